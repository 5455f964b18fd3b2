package com.calderex.rcms.domain.remote;

import com.calderex.domain.ClientInfo;
import com.calderex.domain.ValidationException;
import com.calderex.rcms.domain.pk.MoneyLaunderingCodePK;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.FinderException;
import javax.ejb.RemoveException;

/**
 * Remote business view for MoneyLaunderingCode DTOs. getMoneyLaunderingRecords returns the
 * MoneyLaunderingRecordDTO objects for one code. There is no matching setter here; records are
 * inserted, updated and deleted through MoneyLaunderingRecordDTOFactoryBusiness. Insert declares
 * CreateException and ValidationException without FinderException. Delete declares only
 * RemoveException besides RemoteException. Each mutating method has a ClientInfo overload with the
 * same throws clause.
 */
public interface MoneyLaunderingCodeDTOFactoryBusiness
{
    /**
     * Insert
     *
     * @param dto the MoneyLaunderingCodeDTO
     */
    void insert(com.calderex.rcms.domain.dto.MoneyLaunderingCodeDTO dto) throws CreateException,RemoteException,ValidationException;

    /**
     * Insert
     *
     * @param dto the MoneyLaunderingCodeDTO
     * @param clientInfo the ClientInfo
     */
    void insert(com.calderex.rcms.domain.dto.MoneyLaunderingCodeDTO dto, ClientInfo clientInfo) throws CreateException,RemoteException,ValidationException;

    /**
     * Update
     *
     * @param dto the MoneyLaunderingCodeDTO
     */
    void update(com.calderex.rcms.domain.dto.MoneyLaunderingCodeDTO dto) throws FinderException,RemoteException,ValidationException;

    /**
     * Update
     *
     * @param dto the MoneyLaunderingCodeDTO
     * @param clientInfo the ClientInfo
     */
    void update(com.calderex.rcms.domain.dto.MoneyLaunderingCodeDTO dto, ClientInfo clientInfo) throws FinderException,RemoteException,ValidationException;

    /**
     * Delete
     *
     * @param pk the MoneyLaunderingCodePK
     */
    void delete(MoneyLaunderingCodePK pk) throws RemoveException,RemoteException;

    /**
     * Delete
     *
     * @param pk the MoneyLaunderingCodePK
     * @param clientInfo the ClientInfo
     */
    void delete(MoneyLaunderingCodePK pk, ClientInfo clientInfo) throws RemoveException,RemoteException;

    /**
     * Find the MoneyLaunderingCodeDTO by its primary key
     *
     * @param pk the MoneyLaunderingCodePK
     */
    com.calderex.rcms.domain.dto.MoneyLaunderingCodeDTO findByPrimaryKey(com.calderex.rcms.domain.pk.MoneyLaunderingCodePK pk) throws FinderException,RemoteException;

    /**
     * Find all the MoneyLaunderingCodeDTO
     */
    com.calderex.rcms.domain.dto.MoneyLaunderingCodeDTO[] findAll() throws FinderException,RemoteException;

    /**
     * Get Money Laundering Records related to MoneyLaunderingCode
     *
     * @param pk the MoneyLaunderingCodePK
     */
    com.calderex.rcms.domain.dto.MoneyLaunderingRecordDTO[] getMoneyLaunderingRecords(com.calderex.rcms.domain.pk.MoneyLaunderingCodePK pk) throws FinderException,RemoteException;
}
