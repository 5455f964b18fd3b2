package com.calderex.rcms.domain.remote;

import com.calderex.domain.ClientInfo;
import com.calderex.domain.ValidationException;
import com.calderex.rcms.domain.pk.FunctionGroupPK;
import com.calderex.rcms.domain.pk.FunctionPK;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.FinderException;
import javax.ejb.RemoveException;

/**
 * Remote business view for Function DTOs. setFunctionGroups takes FunctionGroupPK keys rather than
 * DTOs and declares only FinderException and RemoteException. The DTO-array setters in the other
 * interfaces also declare CreateException and RemoveException. getFunctionGroups returns
 * FunctionGroupDTO objects, so a list read from it cannot be passed straight back to
 * setFunctionGroups. FunctionGroupDTOFactoryBusiness.setFunctions uses the key types the other way
 * round. Each mutating method has a ClientInfo overload with the same throws clause.
 */
public interface FunctionDTOFactoryBusiness
{
    /**
     * Insert
     *
     * @param dto the FunctionDTO
     */
    void insert(com.calderex.rcms.domain.dto.FunctionDTO dto) throws CreateException,RemoteException,ValidationException;

    /**
     * Insert
     *
     * @param dto the FunctionDTO
     * @param clientInfo the ClientInfo
     */
    void insert(com.calderex.rcms.domain.dto.FunctionDTO dto, ClientInfo clientInfo) throws CreateException,RemoteException,ValidationException;

    /**
     * Update
     *
     * @param dto the FunctionDTO
     */
    void update(com.calderex.rcms.domain.dto.FunctionDTO dto) throws FinderException,RemoteException,ValidationException;

    /**
     * Update
     *
     * @param dto the FunctionDTO
     * @param clientInfo the ClientInfo
     */
    void update(com.calderex.rcms.domain.dto.FunctionDTO dto, ClientInfo clientInfo) throws FinderException,RemoteException,ValidationException;

    /**
     * Delete
     *
     * @param pk the FunctionPK
     */
    void delete(FunctionPK pk) throws RemoveException,RemoteException;

    /**
     * Delete
     *
     * @param pk the FunctionPK
     * @param clientInfo the ClientInfo
     */
    void delete(FunctionPK pk, ClientInfo clientInfo) throws RemoveException,RemoteException;

    /**
     * Find the FunctionDTO by its primary key
     *
     * @param pk the FunctionPK
     */
    com.calderex.rcms.domain.dto.FunctionDTO findByPrimaryKey(com.calderex.rcms.domain.pk.FunctionPK pk) throws FinderException,RemoteException;

    /**
     * Find all the FunctionDTO
     */
    com.calderex.rcms.domain.dto.FunctionDTO[] findAll() throws FinderException,RemoteException;

    /**
     * Set the function groups of the selected function
     *
     * @param pk the FunctionPK
     * @param functionGroupPks the FunctionGroupPKs to which the function belongs
     */
    void setFunctionGroups(FunctionPK pk, FunctionGroupPK[] functionGroupPks) throws FinderException,RemoteException;

    /**
     * Set the function groups of the selected function
     *
     * @param pk the FunctionPK
     * @param functionGroupPks the FunctionGroupPKs to which the function belongs
     * @param clientInfo the ClientInfo
     */
    void setFunctionGroups(FunctionPK pk, FunctionGroupPK[] functionGroupPks, ClientInfo clientInfo) throws FinderException,RemoteException;

    /**
     * Get function groups of the function
     *
     * @param pk the FunctionPK
     */
    com.calderex.rcms.domain.dto.FunctionGroupDTO[] getFunctionGroups(FunctionPK pk) throws FinderException,RemoteException;
}
