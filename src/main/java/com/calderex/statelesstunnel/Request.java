package com.calderex.statelesstunnel;

import java.io.Serializable;

/**
 * This class represents a stateless tunnel request.
 */
public class Request implements Serializable {

	/** proxy interface class */
	public Class businessInterface;
	
	/** dispatch id */
	public Object dispatchId;
	
	/** method hash */
	public long methodHash;
	
	/** method arguments */
	public Object[] args;
	
	/**
	 * All members are public and stored as passed; args is kept by reference.
	 */
	public Request(Class businessInterface, Object dispatchId, long methodHash, Object[] args) {
		this.businessInterface = businessInterface;
		this.dispatchId = dispatchId;
		this.methodHash = methodHash;
		this.args = args;
	}
}
