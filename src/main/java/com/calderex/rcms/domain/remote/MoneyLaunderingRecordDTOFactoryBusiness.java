package com.calderex.rcms.domain.remote;

import com.calderex.domain.ClientInfo;
import com.calderex.domain.ValidationException;
import com.calderex.rcms.domain.pk.MoneyLaunderingRecordPK;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.FinderException;
import javax.ejb.RemoveException;

/**
 * Remote business view for MoneyLaunderingRecord DTOs, limited to insert, update, delete and two
 * finders. Insert declares FinderException along with CreateException and ValidationException. The
 * MoneyLaunderingCode and MoneyLaunderingExclusion inserts do not declare it, so callers must also
 * handle a failed lookup here. There is no finder by code. Records for one code are read through
 * MoneyLaunderingCodeDTOFactoryBusiness.getMoneyLaunderingRecords.
 */
public interface MoneyLaunderingRecordDTOFactoryBusiness
{
    /**
     * Insert
     *
     * @param dto the MoneyLaunderingRecordDTO
     */
    void insert(com.calderex.rcms.domain.dto.MoneyLaunderingRecordDTO dto) throws CreateException,FinderException,RemoteException,ValidationException;

    /**
     * Insert
     *
     * @param dto the MoneyLaunderingRecordDTO
     * @param clientInfo the ClientInfo
     */
    void insert(com.calderex.rcms.domain.dto.MoneyLaunderingRecordDTO dto, ClientInfo clientInfo) throws CreateException,FinderException,RemoteException,ValidationException;

    /**
     * Update
     *
     * @param dto the MoneyLaunderingRecordDTO
     */
    void update(com.calderex.rcms.domain.dto.MoneyLaunderingRecordDTO dto) throws FinderException,RemoteException,ValidationException;

    /**
     * Update
     *
     * @param dto the MoneyLaunderingRecordDTO
     * @param clientInfo the ClientInfo
     */
    void update(com.calderex.rcms.domain.dto.MoneyLaunderingRecordDTO dto, ClientInfo clientInfo) throws FinderException,RemoteException,ValidationException;

    /**
     * Delete
     *
     * @param pk the MoneyLaunderingRecordPK
     */
    void delete(MoneyLaunderingRecordPK pk) throws RemoveException,RemoteException;

    /**
     * Delete
     *
     * @param pk the MoneyLaunderingRecordPK
     * @param clientInfo the ClientInfo
     */
    void delete(MoneyLaunderingRecordPK pk, ClientInfo clientInfo) throws RemoveException,RemoteException;

    /**
     * Find the MoneyLaunderingRecordDTO by its primary key
     *
     * @param pk the MoneyLaunderingRecordPK
     */
    com.calderex.rcms.domain.dto.MoneyLaunderingRecordDTO findByPrimaryKey(com.calderex.rcms.domain.pk.MoneyLaunderingRecordPK pk) throws FinderException,RemoteException;

    /**
     * Find all the MoneyLaunderingRecordDTO
     */
    com.calderex.rcms.domain.dto.MoneyLaunderingRecordDTO[] findAll() throws FinderException,RemoteException;
}
