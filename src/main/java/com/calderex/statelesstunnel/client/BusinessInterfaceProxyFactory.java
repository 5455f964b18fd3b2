package com.calderex.statelesstunnel.client;

import com.calderex.statelesstunnel.MethodHash;
import com.calderex.statelesstunnel.Request;
import com.calderex.statelesstunnel.Response;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Map;

/**
 * Factory for business interface proxies.
 */
public class BusinessInterfaceProxyFactory {

	/** proxy classes for business interface classes */
	private Map proxyClasses = new HashMap();
	
	/** request dispatcher */
	private Requestor requestor;
	
	
	/**
	 * Creates a factory instance.
	 */
	public static BusinessInterfaceProxyFactory newInstance() throws Exception {
		return new BusinessInterfaceProxyFactory();
	}
	
	/**
	 * Protected constructor.
	 */
	protected BusinessInterfaceProxyFactory() throws Exception {
		requestor = Requestor.newInstance();
	}
	
	/**
	 * Creates a business interface proxy.
	 */
	public Object createProxy(Class businessInterface, Object dispatchId){

		Class proxyClass;
		
		// Allocate the proxy class.
		// We keep existing proxy classes so that we don't need
		// to create them every time that we need a proxy.
		synchronized (proxyClasses) {
			// One proxy class is made per business interface and kept under its lock for all later
			// proxies.
			if ((proxyClass = (Class) proxyClasses.get(businessInterface)) == null) {
				proxyClass = Proxy.getProxyClass(businessInterface.getClassLoader(), new Class[] {businessInterface});
				proxyClasses.put(businessInterface, proxyClass);
			}
		}
		
		// Instantiate and return the proxy object
		try {
			// Proxy classes take their InvocationHandler in the constructor. Any failure here
			// becomes an InternalError.
			return proxyClass.getConstructor(invocationHandlerClass == null
				? (invocationHandlerClass = loadClass("java.lang.reflect.InvocationHandler"))
				: invocationHandlerClass).newInstance(new Object[] {new Handler(businessInterface, dispatchId)});
		} catch (Exception e) {
			throw new InternalError("cannot instantiate business interface proxy object");
		}
	}

	/** invocation handler class */
	static Class invocationHandlerClass;
	
	static Class loadClass(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	/**
	 * Invocation handler.
	 */
	private final class Handler implements InvocationHandler {
		
		Class businessInterface;
		Object dispatchId;
		
		Handler(Class businessInterface, Object dispatchId){
			this.businessInterface = businessInterface;
			this.dispatchId = dispatchId;
		}
		
		public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
		
			// Methods declared by Object, such as equals, hashCode and toString, run locally on
			// dispatchId and never reach the server.
			if (method.getDeclaringClass() != (objectClass == null
					? (objectClass = loadClass("java.lang.Object"))
					: objectClass
			))
			{
				
				// Method is not an Object method: send request to server
				Response response;
				try {
					// The server finds the method by its MethodHash. Any transport failure reaches
					// the caller as a RemoteException.
					response = requestor.postRequest(new Request(businessInterface, dispatchId, MethodHash.get(method), args));
				} catch (Throwable e) {
					throw new RemoteException(null, e);
				}
				
				// Response has exception: throw exception
				if (response.throwable != null) throw response.throwable;
				
				// Return method result
				return response.result;
			}
			
			// Method is an Object method: invoke it
			try {
				return method.invoke(dispatchId, args);
			} catch (InvocationTargetException e) {
				// The exception thrown by the called method is passed on unwrapped.
				if (e.getTargetException() != null) throw e.getTargetException();
				throw e;
			}
		}
		
		/** object class */
		Class objectClass;
		
		Class loadClass(String name) {
			try {
				return Class.forName(name);
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
		}
	}
}
