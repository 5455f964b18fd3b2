package com.calderex.rcms.domain.dto;

import com.calderex.rcms.domain.dto.gen.OrganisationUnitDTOGen;

/**
 * Repräsentiert einen Organisationszweig
 * 
 * 
 */
public class OrganisationUnitDTO extends OrganisationUnitDTOGen {

}
