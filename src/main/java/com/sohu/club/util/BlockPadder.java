/*
 * Pads a string with zero bytes up to the next multiple of 16 bytes, for block encryption without
 * padding.
 */
package com.sohu.club.util;

import java.io.UnsupportedEncodingException;

/**
 * 此类主要操作加密字符串的补位操作工具类.
 *
 */
public final class BlockPadder {

  /**
   * 不够16的倍数的字符串进行扩展到16的倍数.
   *
   * @param plainText 密码
   * @return 扩展16位的密码
   */
  static String padToBlock(final String plainText) {
    String newText = plainText;

    int plainLength = plainText.getBytes().length;
    // Text already a multiple of 16 bytes, including the empty string, is returned unchanged. For
    // example, 20 bytes gives blockLength 1 and a 32-byte array: bytes 0..19 are copied and bytes
    // 20..31 stay zero.
    if (plainLength % 16 != 0) {
      int blockLength = plainLength / 16;
      byte[] paddedTextBytes = new byte[16 * (blockLength + 1)];
      for (int i = 0; i < paddedTextBytes.length; i++) {
        paddedTextBytes[i] = 0;
      }

      try {
        byte[] plainTextBytes = plainText.getBytes("UTF-8");
        for (int i = 0; i < plainLength; i++) {
          paddedTextBytes[i] = plainTextBytes[i];
        }

        newText = new String(paddedTextBytes);
      } catch (UnsupportedEncodingException e) {
        e.printStackTrace();
        // Callers get null when the encoding is unavailable.
        return null;
      }
    }

    return newText;
  }

}
