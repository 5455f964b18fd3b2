/*
 * Event object that carries a MoneyLaunderingRecordDTO, an int mode and an optional exception from
 * its source. All three are set once in a constructor and only read back through getters.
 */
package com.calderex.rcms.cash.forms.events;

import com.calderex.rcms.domain.dto.MoneyLaunderingRecordDTO;

import java.util.EventObject;

public class MoneyLaunderingSaveEvent extends EventObject 
{ 

    public static final int MODE_INSERT = 1; 
    public static final int MODE_UPDATE = 2;
    public static final int MODE_CANCELLED = 3;

    private MoneyLaunderingRecordDTO dto;
    private int mode;
    private Exception ex;
	
    public MoneyLaunderingSaveEvent(
            Object source,
            MoneyLaunderingRecordDTO dto,
            int mode)
    {
        // Delegates with a null exception, so getEx returns null for events built this way; the
        // mode is never checked against the three constants.
        this( source, dto, mode, null );
    }

    public MoneyLaunderingSaveEvent(
            Object source,
            MoneyLaunderingRecordDTO dto,
            int    mode,
            Exception   ex   )
    {
        super( source );
        this.dto = dto;
        this.mode = mode;
        this.ex = ex;
    }

    public MoneyLaunderingRecordDTO getDto()
    {
        return dto;
    }

    public int getMode()
    {
        return mode;
    }

    public Exception getEx()
    {
        return ex;
    }
}
