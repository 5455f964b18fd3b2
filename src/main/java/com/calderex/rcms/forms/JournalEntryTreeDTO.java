package com.calderex.rcms.forms;

import com.calderex.rcms.domain.dto.JournalEntryDTO;

/**
 * 
 * This is used as container for data for the tree model.
 * 
  */
public class JournalEntryTreeDTO
{
    /**
     * Both flags stay false until their setters are called.
     */
    private boolean firstRow;
    private boolean isNewLineRow;
    private String line;
    private JournalEntryDTO dto;

    /**
     * Leaves dto and line null; callers must set them before use.
     */
    public JournalEntryTreeDTO()
    {
    }
    
    /**
     * Stores the given DTO as it is; null is accepted.
     */
    public JournalEntryTreeDTO(final JournalEntryDTO dto)
    {
        setDto(dto);
    }
    
    /**
     * @return Returns the isFirstRow.
     */
    public boolean isFirstRow()
    {
        return firstRow;
    }

    /**
     * @param isFirstRow
     *            The isFirstRow to set.
     */
    public void setFirstRow(boolean isFirstRow)
    {
        this.firstRow = isFirstRow;
    }

    /**
     * @return Returns the isNewLineRow.
     */
    public boolean isIsNewLineRow()
    {
        return isNewLineRow;
    }

    /**
     * @param isNewLineRow
     *            The isNewLineRow to set.
     */
    public void setIsNewLineRow(boolean isNewLineRow)
    {
        this.isNewLineRow = isNewLineRow;
    }

    public void setLine(String line)
    {
        this.line = line;
    }

    public String getLine()
    {
        return line;
    }

    public void setDto(JournalEntryDTO dto)
    {
        this.dto = dto;
    }

    public JournalEntryDTO getDto()
    {
        return dto;
    }
}
