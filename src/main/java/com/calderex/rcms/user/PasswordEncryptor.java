package com.calderex.rcms.user;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;

/**
 * One-way encryption of passwords. Passwords are stored and compared
 * only in this form: the SHA-1 digest of the UTF-8 bytes, Base64 encoded
 * (28 characters: UserDTO.password holds at most 30).
 */
public class PasswordEncryptor {

  /** gets the single instance */
  public static PasswordEncryptor get() {
    return singleton;
  }

  /** encrypts a password and returns the result Base64 encoded */
  public String encryptToBase64String(String password) {
    try {
      MessageDigest digest = MessageDigest.getInstance("SHA-1");
      return Base64.getEncoder().encodeToString(digest.digest(password.getBytes("UTF-8")));
    } catch (NoSuchAlgorithmException e) {
      throw new InternalError("SHA-1 not available");
    } catch (UnsupportedEncodingException e) {
      throw new InternalError("UTF-8 not available");
    }
  }

  private PasswordEncryptor() {
  }

  /** the single instance */
  private static PasswordEncryptor singleton = new PasswordEncryptor();
}
