/* Stand-in for the Tagish JAAS NT module (com.tagish.auth.win32.NTSystem), which signs on at a Windows domain
   through a native library: only what NTLoginProvider calls. The domain's users are read from a file. */
package com.tagish.auth.win32;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.StringTokenizer;

import javax.security.auth.login.FailedLoginException;
import javax.security.auth.login.LoginException;

/**
 * Signs users on at the domain whose users the file named by the setting <code>ntsystem.users</code> lists
 * (without the setting, the file <code>ntsystem-users.txt</code> on the class path). Its lines:
 * <pre>
 * domain NAME                          the domain of users given without one
 * user DOMAIN\name password [group,...] a user, his password and his groups
 * </pre>
 * Names of domains and users are compared without case, as Windows does.
 */
public class NTSystem {

	private String domain;
	private ArrayList users = new ArrayList();
	private String[] loggedOn;

	public NTSystem() {
		try {
			read();
		} catch (IOException e) {
			throw new IllegalStateException("NT users file: " + e.getMessage());
		}
	}

	private void read() throws IOException {
		String file = System.getProperty("ntsystem.users");
		InputStream in = file != null ? new FileInputStream(file) : NTSystem.class.getResourceAsStream("/ntsystem-users.txt");
		if (in == null) {
			throw new IOException("ntsystem.users is not set");
		}
		BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
		try {
			for (String line = reader.readLine(); line != null; line = reader.readLine()) {
				StringTokenizer t = new StringTokenizer(line);
				if (!t.hasMoreTokens() || line.trim().startsWith("#")) {
					continue;
				}
				String kind = t.nextToken();
				if (kind.equals("domain")) {
					domain = t.nextToken();
				} else if (kind.equals("user")) {
					String name = t.nextToken();
					int index = name.indexOf('\\');
					users.add(new String[] {name.substring(0, index), name.substring(index + 1), t.nextToken(),
							t.hasMoreTokens() ? t.nextToken() : ""});
				}
			}
		} finally {
			reader.close();
		}
	}

	/** signs the user on; fails unless the domain has the user with that password */
	public void logon(String userName, char[] password, String domainName) throws LoginException {
		logoff();
		for (int i = 0; i < users.size(); i++) {
			String[] user = (String[]) users.get(i);
			if (user[0].equalsIgnoreCase(domainName) && user[1].equalsIgnoreCase(userName)
					&& user[2].equals(new String(password))) {
				loggedOn = user;
				return;
			}
		}
		throw new FailedLoginException("Logon failure: unknown user name or bad password");
	}

	public void logoff() {
		loggedOn = null;
	}

	/** the groups of the user signed on (null if none is): plain names, or with the domain in front */
	public String[] getGroupNames(boolean withoutDomain) {
		if (loggedOn == null) {
			return null;
		}
		StringTokenizer t = new StringTokenizer(loggedOn[3], ",");
		String[] groups = new String[t.countTokens()];
		for (int i = 0; i < groups.length; i++) {
			groups[i] = withoutDomain ? t.nextToken() : loggedOn[0] + "\\" + t.nextToken();
		}
		return groups;
	}

	public String getDomain() {
		return domain;
	}
}
