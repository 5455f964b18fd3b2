package com.calderex.statelesstunnel.client.http;

import com.calderex.statelesstunnel.Request;
import com.calderex.statelesstunnel.Response;
import com.calderex.statelesstunnel.client.Requestor;

import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

/**
 * Requestor that communicates through http.
 */
public class HttpRequestor extends Requestor {

	/** servlet URL */
	private URL servlet;
	
	/**
	 * Creates an HttpRequestor instance.
	 */
	public HttpRequestor() throws MalformedURLException {
		
		// Compute servlet url
		String servletUrl = System.getProperty("httpTunnelURL", "http://localhost:8080/servlet/HttpTunnelServlet");
		
		// Save canonized servlet url
		servlet = canonicalizeURL(new URL(servletUrl));
	}
	
	/**
	 * Posts a request.
	 */
	public Response postRequest(Request request) throws IOException {
	
		// Open servlet connection
		URLConnection connection = servlet.openConnection();
		if (!(connection instanceof HttpURLConnection)) throw new IOException("invalid url connection");

		// Configure connection
		connection.setDoInput(true);
		connection.setDoOutput(true);
		connection.setUseCaches(false);
		connection.setRequestProperty("Content-Type", "application/x-java-serialized-object");
		
		// Write request
		ObjectOutputStream out = new ObjectOutputStream(connection.getOutputStream());
		out.writeObject(request);
		out.flush();
		out.close();
		
		// Read response: only classes of the program and of Java itself
		ObjectInputStream in = new ObjectInputStream(connection.getInputStream()) {
			protected Class resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
				String name = desc.getName().replaceFirst("^\\[+L", "");
				if (!name.startsWith("[") && !name.startsWith("java.") && !name.startsWith("javax.") && !name.startsWith("com.calderex.")) {
					throw new InvalidClassException(desc.getName(), "not a class of a response");
				}
				return super.resolveClass(desc);
			}
		};
		Object object;
		try {
			object = in.readObject();
		} catch (ClassNotFoundException e) {
			throw new IOException("class not found for response");
		}
		if (!(object instanceof Response)) throw new IOException("invalid type for response");

		// Return response
		return (Response) object;
	}

	/**
	 * Canonicalizes an url.
	 */
	private static URL canonicalizeURL(URL url) {

		// Get file component
		String file = url.getFile();
		
		if (file != null && file.length() > 0 && file.charAt(0) == '/') {
			
			// Compute scheme and authority part
			StringBuffer scheme = new StringBuffer(url.getProtocol());
			scheme.append(":");
			if (url.getAuthority() != null && url.getAuthority().length() > 0) {
				scheme.append("//");
				scheme.append(url.getAuthority());
			}
			// Append /
			scheme.append("/");
			
			// Compute file and reference
			StringBuffer fileRef = new StringBuffer();
			fileRef.append(file.substring(1));
			if (url.getRef() != null) {
				fileRef.append("#");
				fileRef.append(url.getRef());
			}
			
			// Compute canonical URL
			try {
				url = new URL(new URL(scheme.toString()), fileRef.toString());
			} catch (MalformedURLException e) {}
		}
		
		// Return canonical URL
		return url;
	}
}
