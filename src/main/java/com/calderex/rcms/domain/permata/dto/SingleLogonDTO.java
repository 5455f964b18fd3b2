package com.calderex.rcms.domain.permata.dto;

import com.calderex.domain.dto.AbstractDTO;
import com.calderex.domain.dto.DTOField;

/**
 * The terminal a user is logged on at (single logon: one terminal per user),
 * and when he logged on there. A user without a terminal has none set.
 */
public class SingleLogonDTO extends AbstractDTO {

	private String id;
	private String terminalName;
	private Long dateTime;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTerminalName() {
		return terminalName;
	}

	public void setTerminalName(String terminalName) {
		this.terminalName = terminalName;
	}

	public Long getDateTime() {
		return dateTime;
	}

	public void setDateTime(Long dateTime) {
		this.dateTime = dateTime;
	}

	public Object createPrimaryKey() {
		return id;
	}

	public String schemaName() {
		return "SingleLogon";
	}

	public DTOField[] getFields() {
		return new DTOField[0];
	}
}
