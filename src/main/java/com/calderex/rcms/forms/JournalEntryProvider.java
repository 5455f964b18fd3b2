package com.calderex.rcms.forms;

import com.calderex.rcms.domain.dto.JournalEntryDTO;

import java.util.Date;

/**
 * 
 * This interface provides data for Journal creation.
 * 
  */
public interface JournalEntryProvider
{

    /**
     * Provides journal entries.
     * 
     * @param filterType
     *            Index of filter type.
     * @param from
     *            Journal number from - in case of filter by journal number.
     * @param operationDescription
     *            Description to filter by.
     * @param dateFrom
     *            In case of filter by date From - To.
     * @param dateTo
     *            In case of filter by date From - To.
     * @return List of journal data.
     * @throws Exception
     *             On any exception.
     */
    public JournalEntryDTO[] provideData(final int filterType,
            final Long from, final String operationDescription,
            final Date dateFrom, final Date dateTo) throws Exception;
}
