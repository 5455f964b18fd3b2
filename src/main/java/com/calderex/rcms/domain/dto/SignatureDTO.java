/*
 * Concrete signature DTO that adds nothing to its generated base.
 */
package com.calderex.rcms.domain.dto;

import com.calderex.rcms.domain.dto.gen.SignatureDTOGen;

public class SignatureDTO extends SignatureDTOGen
{
}
