/*
 * EJB remote interface that exposes the TransactionTypeGroupDTOFactoryBusiness methods to remote
 * clients through EJBObject.
 */
package com.calderex.rcms.domain.ejb.remote;

import com.calderex.rcms.domain.remote.TransactionTypeGroupDTOFactoryBusiness;

import javax.ejb.EJBObject;

public interface TransactionTypeGroupDTOFactory extends TransactionTypeGroupDTOFactoryBusiness, EJBObject
{

}
