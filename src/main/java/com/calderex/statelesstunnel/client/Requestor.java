/*
 * Abstract client-side transport: a subclass sends a Request through postRequest and returns the
 * server's Response.
 */
package com.calderex.statelesstunnel.client;

import com.calderex.statelesstunnel.Request;
import com.calderex.statelesstunnel.Response;
import com.calderex.statelesstunnel.client.http.HttpRequestor;

import java.io.IOException;

/**
 * Client side request dispatcher.
 */
public abstract class Requestor {

	public static Requestor newInstance() throws Exception {
		// Always an HttpRequestor, so a malformed httpTunnelURL system property surfaces here as a
		// MalformedURLException.
		return new HttpRequestor();
	}
	
	/**
	 * Protected constructor.
	 */
	protected Requestor() {
	}
	
	/**
	 * Posts a request.
	 */
	public abstract Response postRequest(Request request) throws IOException;
}
