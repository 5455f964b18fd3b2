/*
 * EJB remote interface that exposes the MoneyLaunderingRecordDTOFactoryBusiness methods as an
 * EJBObject, obtained through the home's create().
 */
package com.calderex.rcms.domain.ejb.remote;

import com.calderex.rcms.domain.remote.MoneyLaunderingRecordDTOFactoryBusiness;

import javax.ejb.EJBObject;

public interface MoneyLaunderingRecordDTOFactory extends MoneyLaunderingRecordDTOFactoryBusiness, EJBObject
{

}
