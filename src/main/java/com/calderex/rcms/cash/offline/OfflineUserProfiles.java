/*
 * Keeps user records (name, password, card track data and profile) in memory and stores each
 * record in its own serialized file in the given directory. read() loads the files whose names
 * start with the userprofile prefix, and drops any file older than thirty days or that cannot be
 * read. The setters update or create a record and rewrite its whole file. The getters and the card
 * lookup work only on the in-memory tables. Both tables are keyed by user name. Call read() before
 * the setters: with empty tables a setter picks a fresh file, even for a user who already has one
 * on disk.
 */
package com.calderex.rcms.cash.offline;

import com.calderex.debug.Debug;
import com.calderex.rcms.user.UserProfile;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;

public class OfflineUserProfiles {
	
	private static String FILE_NAME_PREFIX = "userprofile";
	private static long DAY_IN_MILLISECONDS = 1000*60*60*24;
	/**
	 * 30 × 86,400,000 = 2,592,000,000 ms, which is above the int range, but the product is
	 * computed in long because DAY_IN_MILLISECONDS is a long.
	 */
	private static long EXPIRATION_TIME = 30 * DAY_IN_MILLISECONDS;
	
	private File offlineDir;
	/**
	 * Maps user name to UserRecord and is kept in step with userRecordOfflineFiles, which maps the
	 * same names to their backing files.
	 */
	private Hashtable userRecords = new Hashtable();
	private Hashtable userRecordOfflineFiles = new Hashtable();

	public OfflineUserProfiles(File offlineDir) {
		this.offlineDir = offlineDir;
	}
	
	public void read() {

		File[] files;
		files = offlineDir.listFiles(new FilenameFilter(){
			
			public boolean accept(File dir, String name) {
				if ( name.startsWith(FILE_NAME_PREFIX) ) {
					return true;
				} else {
					return false;
				}
			}
			
		});
		
		for ( int i=0; i<files.length; i++ ) {
			// Age is measured from the file's last write; for example, a file last saved 31 days
			// ago exceeds the limit and is deleted without being read.
			if ( (System.currentTimeMillis()-files[i].lastModified()) > EXPIRATION_TIME ) {
				files[i].delete();
			} else {
				try {
					ObjectInputStream in = new ObjectInputStream(new FileInputStream(files[i]));
					try {
						UserRecord record = (UserRecord) in.readObject();
						userRecords.put(record.getName(), record);
						// If two files hold the same name, the one listed later replaces the
						// earlier one in both tables.
						userRecordOfflineFiles.put(record.getName(), files[i]);
					} finally {
						in.close();
					}
				} catch ( Throwable t) {
					Debug.error("Error reading offline user profiles.");
					Debug.exception(t);
					try {
						files[i].delete();
					} catch ( Throwable t2 ) {
						Debug.exception(t2);
					}
				}
			}
		}

	}
	
	public void setUserProfile(UserProfile userProfile) throws IOException {
		
		File file = (File) userRecordOfflineFiles.get(userProfile.getUserName());
		UserRecord record = (UserRecord) userRecords.get(userProfile.getUserName());
		// An existing record is reused, so a password and card data stored earlier survive a
		// profile update; setUserPassword reuses the record in the same way and keeps the profile.
		if ( record == null ) {
			record = new UserRecord();
			record.setName(userProfile.getUserName());
		}
		record.setUserProfile(userProfile);
		userRecords.put(userProfile.getUserName(), record);
		if (file == null ) {
			file = getNewOfflineUserProfileFile();
			userRecordOfflineFiles.put(userProfile.getUserName(), file);
		}
		// The whole record is written and replaces the file's previous contents.
		ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file));
		try {
			out.writeObject(record);
		} finally {
			out.close();
		}
		
	}

	
	public void setUserPassword ( String userName, String password, byte cardInfo[][]) throws IOException {
		
		File file = (File) userRecordOfflineFiles.get(userName);
		UserRecord record = (UserRecord) userRecords.get(userName);
		if ( record == null ) {
			record = new UserRecord();
			record.setName(userName);
		}
		record.setPassword(password);
		record.setCardInfo(cardInfo);
		userRecords.put(userName, record);
		if (file == null ) {
			file = getNewOfflineUserProfileFile();
			userRecordOfflineFiles.put(userName, file);
		}
		ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file));
		try {
			out.writeObject(record);
		} finally {
			out.close();
		}
		
	}
	
	public void removeUserRecord(String userName) {
		File file = (File) userRecordOfflineFiles.get(userName);
		if ( file != null ) {
			file.delete();
		}
	}
	
	public UserProfile getUserProfile(String userName) {
		UserRecord record = (UserRecord) userRecords.get(userName);
		if ( record != null ) {
			return record.getUserProfile();
		} else {
			return null;
		}
	}
	

	/**
	 * Returns the first matching name in the table's enumeration order; when several records
	 * match, which one is returned is not defined.
	 */
	public String getUserByCardInfo(byte cardInfo[][]) {
		
		Enumeration e = userRecords.keys();
		String name;
		UserRecord record;
		while (e.hasMoreElements()) {
			name = (String) e.nextElement();
			record = (UserRecord) userRecords.get(name);
			if (checkCardInfo(record, cardInfo) ) {
				return name;
			}
		}
		return null;
	}
	
	/**
	 * Expects cardInfo to have at least three entries, read as tracks 0 to 2, and a query with all
	 * three null never matches; for example, {a, null, b} matches a record whose tracks 0 and 2
	 * equal a and b, whatever its track 1 holds.
	 */
	private boolean checkCardInfo(UserRecord record, byte cardInfo[][]) {
		
		// every non-null track given must match
		if (record.getCardInfo() == null) {
			return false;
		}
		boolean res = true;
		if (cardInfo[0] != null) {
			res = res && Arrays.equals(record.getCardInfo()[0], cardInfo[0]);
		}
		if (cardInfo[1] != null) {
			res = res && Arrays.equals(record.getCardInfo()[1], cardInfo[1]);
		}
		if (cardInfo[2] != null) {
			res = res && Arrays.equals(record.getCardInfo()[2], cardInfo[2]);
		}
		if (cardInfo[0] == null && cardInfo[1] == null && cardInfo[2] == null) {
			res = false;
		}
		return res;

	}
	
	public String getUserPassword(String userName) {
		UserRecord record = (UserRecord) userRecords.get(userName);
		if ( record != null ) {
			return record.getPassword();
		} else {
			return null;
		}
	}

	/**
	 * Tries userprofile1, userprofile2 and so on, and returns the first name not present on disk;
	 * if 1 and 2 exist it returns userprofile3. The file is only created when the caller writes to
	 * it.
	 */
	private File getNewOfflineUserProfileFile() {
		
		File f = null;
		int i = 1;
		while ( f == null ) {
			f = new File ( offlineDir, FILE_NAME_PREFIX + (i++));
			if ( f.exists() ) {
				f = null;
			}
		}
		return f;
		
	}
	
	
	/**
	 * Serialized as a whole into one file per user, so changing its fields changes the stored
	 * format that read() expects.
	 */
	static class UserRecord implements Serializable {
		
		private String name;
		private String password;
		private byte cardInfo[][];
		private UserProfile userProfile;
		
		public String getName() {
			return name;
		}
		public String getPassword() {
			return password;
		}
		public byte[][] getCardInfo() {
			return cardInfo;
		}
		public UserProfile getUserProfile() {
			return userProfile;
		}
		public void setName(String name) {
			this.name = name;
		}
		public void setPassword(String password) {
			this.password = password;
		}
		public void setCardInfo(byte[][] cardInfo) {
			this.cardInfo = cardInfo;
		}
		public void setUserProfile(UserProfile userProfile) {
			this.userProfile = userProfile;
		}
		
	}
	
}
