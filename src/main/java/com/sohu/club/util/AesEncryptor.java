/*
 * Encrypts a string with AES using a key taken from a hash of salt and password, and returns the
 * ciphertext as Base64 text, or "" when any step throws.
 */
package com.sohu.club.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 此类主要用来做aes加密的工具类.
 *
 */
public class AesEncryptor {

  private static final String TAG = AesEncryptor.class.getSimpleName();


  /**
   * 对字符串进行AES加密.
   *
   * @param content 内容
   * @param salt 盐
   * @param password 密码
   * @return 字符串
   */
  public static String encryptAes(String content, String salt, String password) {
    byte[] result = null;
    try {
      // The key is the first 16 characters of HashUtil.hash(salt + password); a shorter hash makes
      // substring throw, which ends in the catch and returns "".
      String masterPassword = HashUtil.hash(salt + password).substring(0, 16);

      if (masterPassword != null && masterPassword.length() == 16) {
        // With NoPadding the input must be a multiple of 16 bytes, so BlockPadder pads it first.
        String paddedText = BlockPadder.padToBlock(content);
        byte[] privateKey = masterPassword.getBytes();
        SecretKeySpec skeySpec = new SecretKeySpec(privateKey, "AES");

        final Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
        result = cipher.doFinal(paddedText.getBytes());
      }
      byte[] encodedStr = Base64.encode(result, Base64.DEFAULT);
      return new String(encodedStr);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return "";
  }
}
