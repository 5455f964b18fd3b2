package com.calderex.rcms.domain.remote;

import com.calderex.domain.ClientInfo;
import com.calderex.domain.ValidationException;
import com.calderex.rcms.domain.dto.TransactionTypeGroupLimitsDTO;
import com.calderex.rcms.domain.dto.TransactionTypeLimitsDTO;
import com.calderex.rcms.domain.pk.FunctionGroupPK;
import com.calderex.rcms.domain.pk.FunctionPK;
import com.calderex.rcms.domain.pk.RolePK;
import com.calderex.rcms.domain.pk.UserGroupPK;
import com.calderex.rcms.domain.pk.UserPK;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.FinderException;
import javax.ejb.RemoveException;

public interface RoleDTOFactoryBusiness
{
    /**
     * Insert
     *
     * @param dto the RoleDTO
     */
    void insert(com.calderex.rcms.domain.dto.RoleDTO dto) throws CreateException,RemoteException,ValidationException;

    /**
     * Insert
     *
     * @param dto the RoleDTO
     * @param clientInfo the ClientInfo
     */
    void insert(com.calderex.rcms.domain.dto.RoleDTO dto, ClientInfo clientInfo) throws CreateException,RemoteException,ValidationException;

    /**
     * Update
     *
     * @param dto the RoleDTO
     */
    void update(com.calderex.rcms.domain.dto.RoleDTO dto) throws FinderException,RemoteException,ValidationException;

    /**
     * Update
     *
     * @param dto the RoleDTO
     * @param clientInfo the ClientInfo
     */
    void update(com.calderex.rcms.domain.dto.RoleDTO dto, ClientInfo clientInfo) throws FinderException,RemoteException,ValidationException;

    /**
     * Delete
     *
     * @param pk the RolePK
     */
    void delete(RolePK pk) throws RemoveException,RemoteException;

    /**
     * Delete
     *
     * @param pk the RolePK
     * @param clientInfo the ClientInfo
     */
    void delete(RolePK pk, ClientInfo clientInfo) throws RemoveException,RemoteException;

    /**
     * Find the RoleDTO by its primary key
     *
     * @param pk the RolePK
     */
    com.calderex.rcms.domain.dto.RoleDTO findByPrimaryKey(com.calderex.rcms.domain.pk.RolePK pk) throws FinderException,RemoteException;

    /**
     * Find all the RoleDTO
     */
    com.calderex.rcms.domain.dto.RoleDTO[] findAll() throws FinderException,RemoteException;

    /**
     * Set the user groups of the role
     *
     * @param pk the RolePK
     * @param userGroupPks the UserGroupPKs which belong to the role
     */
    void setUserGroups(RolePK pk, UserGroupPK[] userGroupPks) throws FinderException,RemoteException;

    /**
     * Set the user groups of the role
     *
     * @param pk the RolePK
     * @param userGroupPks the UserGroupPKs which belong to the role
     * @param clientInfo the ClientInfo
     */
    void setUserGroups(RolePK pk, UserGroupPK[] userGroupPks, ClientInfo clientInfo) throws FinderException,RemoteException;

    /**
     * Set the users associated with the role
     *
     * @param pk the RolePK
     * @param userPks the UserPKs which are associated with the role
     */
    void setUsers(RolePK pk, UserPK[] userPks) throws FinderException,RemoteException;

    /**
     * Set the users associated with the role
     *
     * @param pk the RolePK
     * @param userPks the UserPKs which are associated with the role
     * @param clientInfo the ClientInfo
     */
    void setUsers(RolePK pk, UserPK[] userPks, ClientInfo clientInfo) throws FinderException,RemoteException;

    /**
     * Set the function groups which can be accessed with the role.
     *
     * @param pk the RolePK
     * @param functionGroupPks the FunctionGroupPKs which can be accessed with the role.
     */
    void setFunctionGroups(RolePK pk, FunctionGroupPK[] functionGroupPks) throws FinderException,RemoteException;

    /**
     * Set the function groups which can be accessed with the role.
     *
     * @param pk the RolePK
     * @param functionGroupPks the FunctionGroupPKs which can be accessed with the role.
     * @param clientInfo the ClientInfo
     */
    void setFunctionGroups(RolePK pk, FunctionGroupPK[] functionGroupPks, ClientInfo clientInfo) throws FinderException,RemoteException;

    /**
     * Set the functions which can be accessed with the role.
     *
     * @param pk the RolePK
     * @param functionPks the FunctionPKs which can be accessed with the role.
     */
    void setFunctions(RolePK pk, FunctionPK[] functionPks) throws FinderException,RemoteException;

    /**
     * Set the functions which can be accessed with the role.
     *
     * @param pk the RolePK
     * @param functionPks the FunctionPKs which can be accessed with the role.
     * @param clientInfo the ClientInfo
     */
    void setFunctions(RolePK pk, FunctionPK[] functionPks, ClientInfo clientInfo) throws FinderException,RemoteException;

    /**
     * Set the superVisor functions which can be accessed with the role.
     *
     * @param pk the RolePK
     * @param functionPks the superVisor FunctionPKs which can be accessed with the role.
     */
    void setSupervisorFunctions(RolePK pk, FunctionPK[] functionPks) throws FinderException,RemoteException;

    /**
     * Set the superVisor functions which can be accessed with the role.
     *
     * @param pk the RolePK
     * @param functionPks the superVisor FunctionPKs which can be accessed with the role.
     * @param clientInfo the ClientInfo
     */
    void setSupervisorFunctions(RolePK pk, FunctionPK[] functionPks, ClientInfo clientInfo) throws FinderException,RemoteException;

    /**
     * Set the secondUser functions which can be accessed with the role.
     *
     * @param pk the RolePK
     * @param functionPks the secondUser FunctionPKs which can be accessed with the role.
     */
    void setSecondUserFunctions(RolePK pk, FunctionPK[] functionPks) throws FinderException,RemoteException;

    /**
     * Set the secondUser functions which can be accessed with the role.
     *
     * @param pk the RolePK
     * @param functionPks the secondUser FunctionPKs which can be accessed with the role.
     * @param clientInfo the ClientInfo
     */
    void setSecondUserFunctions(RolePK pk, FunctionPK[] functionPks, ClientInfo clientInfo) throws FinderException,RemoteException;

    /**
     * Get Transaction Type Limits related to Role
     *
     * @param pk the RolePK
     */
    com.calderex.rcms.domain.dto.TransactionTypeLimitsDTO[] getTransactionTypeLimits(com.calderex.rcms.domain.pk.RolePK pk) throws FinderException,RemoteException;

    /**
     * Get Transaction Type Group Limits related to Role
     *
     * @param pk the RolePK
     */
    com.calderex.rcms.domain.dto.TransactionTypeGroupLimitsDTO[] getTransactionTypeGroupLimits(com.calderex.rcms.domain.pk.RolePK pk) throws FinderException,RemoteException;

    /**
     * User groups of the role
     *
     * @param pk the RolePK
     */
    com.calderex.rcms.domain.dto.UserGroupDTO[] getUserGroups(RolePK pk) throws FinderException,RemoteException;

    /**
     * Users associated with the role
     *
     * @param pk the RolePK
     */
    com.calderex.rcms.domain.dto.UserDTO[] getUsers(RolePK pk) throws FinderException,RemoteException;

    /**
     * Function groups associated with the role
     *
     * @param pk the RolePK
     */
    com.calderex.rcms.domain.dto.FunctionGroupDTO[] getFunctionGroups(RolePK pk) throws FinderException,RemoteException;

    /**
     * Functions associated with the role
     *
     * @param pk the RolePK
     */
    com.calderex.rcms.domain.dto.FunctionDTO[] getFunctions(RolePK pk) throws FinderException,RemoteException;

    /**
     * superVisor Functions associated with the role
     *
     * @param pk the RolePK
     */
    com.calderex.rcms.domain.dto.FunctionDTO[] getSupervisorFunctions(RolePK pk) throws FinderException,RemoteException;

    /**
     * secondUser Functions associated with the role
     *
     * @param pk the RolePK
     */
    com.calderex.rcms.domain.dto.FunctionDTO[] getSecondUserFunctions(RolePK pk) throws FinderException,RemoteException;

    /**
     * Set TransactionTypeLimits related to Role
     *
     * @param pk the RolePK
     * @param limits collection of TransactionTypeLimitsDTO
     */
    void setTransactionTypeLimits(RolePK pk, TransactionTypeLimitsDTO[] limits) throws FinderException,CreateException,RemoveException,RemoteException;

    /**
     * Set TransactionTypeLimits related to Role
     *
     * @param pk the RolePK
     * @param limits collection of TransactionTypeLimitsDTO
     * @param clientInfo the ClientInfo
     */
    void setTransactionTypeLimits(RolePK pk, TransactionTypeLimitsDTO[] limits, ClientInfo clientInfo) throws FinderException,CreateException,RemoveException,RemoteException;

    /**
     * Set TransactionTypeGroupLimits related to Role
     *
     * @param pk the RolePK
     * @param limits collection of TransactionTypeGroupLimitsDTO
     */
    void setTransactionTypeGroupLimits(RolePK pk, TransactionTypeGroupLimitsDTO[] limits) throws FinderException,CreateException,RemoveException,RemoteException;

    /**
     * Set TransactionTypeGroupLimits related to Role
     *
     * @param pk the RolePK
     * @param limits collection of TransactionTypeGroupLimitsDTO
     * @param clientInfo the ClientInfo
     */
    void setTransactionTypeGroupLimits(RolePK pk, TransactionTypeGroupLimitsDTO[] limits, ClientInfo clientInfo) throws FinderException,CreateException,RemoveException,RemoteException;
}
