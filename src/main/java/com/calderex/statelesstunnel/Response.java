package com.calderex.statelesstunnel;

import java.io.Serializable;

/**
 * This class represents a stateless tunnel response.
 */
public class Response implements Serializable {

	/** throwable */
	public Throwable throwable;
	
	/** return value */
	public Object result;
	
	public Response(Throwable throwable, Object result) {
		this.throwable = throwable;
		this.result = result;
	}

	/**
	 * Leaves both throwable and result null.
	 */
	public Response() {
	}
}
