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
 * Remote business view for FunctionGroup DTOs. setFunctions takes FunctionPK keys and declares
 * only FinderException and RemoteException. getFunctions returns FunctionDTO objects instead, so
 * what is read is not in the form the setter accepts. FunctionDTOFactoryBusiness.setFunctionGroups
 * uses the key types the other way round. RoleDTOFactoryBusiness has its own setFunctionGroups and
 * setFunctions, keyed by RolePK. Each mutating method has a ClientInfo overload with the same
 * throws clause.
 */
public interface FunctionGroupDTOFactoryBusiness
{
    /**
     * Insert
     *
     * @param dto the FunctionGroupDTO
     */
    void insert(com.calderex.rcms.domain.dto.FunctionGroupDTO dto) throws CreateException,RemoteException,ValidationException;

    /**
     * Insert
     *
     * @param dto the FunctionGroupDTO
     * @param clientInfo the ClientInfo
     */
    void insert(com.calderex.rcms.domain.dto.FunctionGroupDTO dto, ClientInfo clientInfo) throws CreateException,RemoteException,ValidationException;

    /**
     * Update
     *
     * @param dto the FunctionGroupDTO
     */
    void update(com.calderex.rcms.domain.dto.FunctionGroupDTO dto) throws FinderException,RemoteException,ValidationException;

    /**
     * Update
     *
     * @param dto the FunctionGroupDTO
     * @param clientInfo the ClientInfo
     */
    void update(com.calderex.rcms.domain.dto.FunctionGroupDTO dto, ClientInfo clientInfo) throws FinderException,RemoteException,ValidationException;

    /**
     * Delete
     *
     * @param pk the FunctionGroupPK
     */
    void delete(FunctionGroupPK pk) throws RemoveException,RemoteException;

    /**
     * Delete
     *
     * @param pk the FunctionGroupPK
     * @param clientInfo the ClientInfo
     */
    void delete(FunctionGroupPK pk, ClientInfo clientInfo) throws RemoveException,RemoteException;

    /**
     * Find the FunctionGroupDTO by its primary key
     *
     * @param pk the FunctionGroupPK
     */
    com.calderex.rcms.domain.dto.FunctionGroupDTO findByPrimaryKey(com.calderex.rcms.domain.pk.FunctionGroupPK pk) throws FinderException,RemoteException;

    /**
     * Find all the FunctionGroupDTO
     */
    com.calderex.rcms.domain.dto.FunctionGroupDTO[] findAll() throws FinderException,RemoteException;

    /**
     * set functions of the function group
     *
     * @param pk the FunctionGroupPK
     * @param functionPks the FunctionPKs which belong to the function group
     */
    void setFunctions(FunctionGroupPK pk, FunctionPK[] functionPks) throws FinderException,RemoteException;

    /**
     * set functions of the function group
     *
     * @param pk the FunctionGroupPK
     * @param functionPks the FunctionPKs which belong to the function group
     * @param clientInfo the ClientInfo
     */
    void setFunctions(FunctionGroupPK pk, FunctionPK[] functionPks, ClientInfo clientInfo) throws FinderException,RemoteException;

    /**
     * get functions of the function group
     *
     * @param pk the FunctionGroupPK
     */
    com.calderex.rcms.domain.dto.FunctionDTO[] getFunctions(FunctionGroupPK pk) throws FinderException,RemoteException;
}
