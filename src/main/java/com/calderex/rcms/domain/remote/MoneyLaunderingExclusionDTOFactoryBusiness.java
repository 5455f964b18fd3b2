package com.calderex.rcms.domain.remote;

import com.calderex.domain.ClientInfo;
import com.calderex.domain.ValidationException;
import com.calderex.rcms.domain.pk.MoneyLaunderingExclusionPK;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.FinderException;
import javax.ejb.RemoveException;

/**
 * Remote business view for MoneyLaunderingExclusion DTOs, limited to insert, update, delete,
 * findByPrimaryKey and findAll, with no related-entity getters or setters. Insert declares no
 * FinderException. Update declares FinderException and ValidationException. Delete declares only
 * RemoveException. findByPrimaryKey returns one DTO, while findAll returns an array. Each mutating
 * method has a ClientInfo overload; keep both throws clauses in step.
 */
public interface MoneyLaunderingExclusionDTOFactoryBusiness
{
    /**
     * Insert
     *
     * @param dto the MoneyLaunderingExclusionDTO
     */
    void insert(com.calderex.rcms.domain.dto.MoneyLaunderingExclusionDTO dto) throws CreateException,RemoteException,ValidationException;

    /**
     * Insert
     *
     * @param dto the MoneyLaunderingExclusionDTO
     * @param clientInfo the ClientInfo
     */
    void insert(com.calderex.rcms.domain.dto.MoneyLaunderingExclusionDTO dto, ClientInfo clientInfo) throws CreateException,RemoteException,ValidationException;

    /**
     * Update
     *
     * @param dto the MoneyLaunderingExclusionDTO
     */
    void update(com.calderex.rcms.domain.dto.MoneyLaunderingExclusionDTO dto) throws FinderException,RemoteException,ValidationException;

    /**
     * Update
     *
     * @param dto the MoneyLaunderingExclusionDTO
     * @param clientInfo the ClientInfo
     */
    void update(com.calderex.rcms.domain.dto.MoneyLaunderingExclusionDTO dto, ClientInfo clientInfo) throws FinderException,RemoteException,ValidationException;

    /**
     * Delete
     *
     * @param pk the MoneyLaunderingExclusionPK
     */
    void delete(MoneyLaunderingExclusionPK pk) throws RemoveException,RemoteException;

    /**
     * Delete
     *
     * @param pk the MoneyLaunderingExclusionPK
     * @param clientInfo the ClientInfo
     */
    void delete(MoneyLaunderingExclusionPK pk, ClientInfo clientInfo) throws RemoveException,RemoteException;

    /**
     * Find the MoneyLaunderingExclusionDTO by its primary key
     *
     * @param pk the MoneyLaunderingExclusionPK
     */
    com.calderex.rcms.domain.dto.MoneyLaunderingExclusionDTO findByPrimaryKey(com.calderex.rcms.domain.pk.MoneyLaunderingExclusionPK pk) throws FinderException,RemoteException;

    /**
     * Find all the MoneyLaunderingExclusionDTO
     */
    com.calderex.rcms.domain.dto.MoneyLaunderingExclusionDTO[] findAll() throws FinderException,RemoteException;
}
