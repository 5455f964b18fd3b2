/*
 * EJB remote interface that exposes the TransactionTypeDTOFactoryBusiness methods through
 * EJBObject.
 */
package com.calderex.rcms.domain.ejb.remote;

import com.calderex.rcms.domain.remote.TransactionTypeDTOFactoryBusiness;

import javax.ejb.EJBObject;

public interface TransactionTypeDTOFactory extends TransactionTypeDTOFactoryBusiness, EJBObject
{

}
