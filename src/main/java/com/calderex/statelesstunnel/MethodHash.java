package com.calderex.statelesstunnel;

import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Computes the hash by which a tunnel request names a method of a business
 * interface. The hash depends only on the method's name and its parameter
 * and return types, so client and server compute the same value in every JVM.
 */
public class MethodHash {

	/**
	 * Returns the hash of a method: the first eight bytes of the SHA-1 digest
	 * of its name and type descriptor.
	 */
	public static long get(Method method) {
		StringBuffer signature = new StringBuffer(method.getName());
		signature.append('(');
		Class[] parameterTypes = method.getParameterTypes();
		for (int i = 0; i < parameterTypes.length; i++) {
			signature.append(descriptor(parameterTypes[i]));
		}
		signature.append(')').append(descriptor(method.getReturnType()));

		byte[] digest;
		try {
			digest = MessageDigest.getInstance("SHA").digest(signature.toString().getBytes("UTF-8"));
		} catch (NoSuchAlgorithmException e) {
			throw new InternalError("SHA not available");
		} catch (java.io.UnsupportedEncodingException e) {
			throw new InternalError("UTF-8 not available");
		}
		long hash = 0;
		for (int i = 0; i < 8; i++) {
			hash |= ((long) (digest[i] & 0xff)) << (i * 8);
		}
		return hash;
	}

	/**
	 * Returns the type descriptor of a class as the class file format writes it.
	 */
	private static String descriptor(Class type) {
		if (type.isArray()) {
			return type.getName().replace('.', '/');
		}
		if (type == Void.TYPE) return "V";
		if (type == Boolean.TYPE) return "Z";
		if (type == Byte.TYPE) return "B";
		if (type == Character.TYPE) return "C";
		if (type == Short.TYPE) return "S";
		if (type == Integer.TYPE) return "I";
		if (type == Long.TYPE) return "J";
		if (type == Float.TYPE) return "F";
		if (type == Double.TYPE) return "D";
		return "L" + type.getName().replace('.', '/') + ";";
	}
}
