package com.sohu.club.util;

import android.text.TextUtils;

/**
 * 此类主要用于验证字符串的工具类.
 *
 */
public final class StringValidator {

  /**
   * 验证登录的密码是否合法.
   *
   * @param password 新密码.
   * @return 是/否 合法.
   */
  public static boolean isValidPassword(final String password) {
    // Any non-empty string without a space character passes. Other whitespace is allowed.
    return (!TextUtils.isEmpty(password)) && (!password.contains(" "));
  }

  /**
   * 验证手机号码是否合法.
   *
   * @param phone 手机号码.
   * @return 是/否 合法.
   */
  public static boolean isPhoneNumber(String phone) {
    // Accepts digit strings of at least 10 characters, with no upper bound. A plus sign or
    // separators fail.
    return !TextUtils.isEmpty(phone)
        && !phone.contains(" ")
        && TextUtils.isDigitsOnly(phone)
        && phone.length() >= 10;
  }
}
