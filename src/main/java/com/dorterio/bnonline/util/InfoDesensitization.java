/*
 * Masks identity, phone and bank card numbers for display; each method returns an empty string for
 * null or empty input and otherwise keeps a few leading and trailing characters.
 */
package com.dorterio.bnonline.util;

import android.text.TextUtils;

/**
 * @ 类别说明：敏感信息脱敏处理
 */
public class InfoDesensitization {
  /**
   * 身份证号码脱敏处理
   * @param id：需要的处理的身份证号
   * @return 脱敏处理后的结果
   */
  public static String IdNumDesensitization(String id) {
    if (TextUtils.isEmpty(id)) {
      return "";
    }

    int length = id.length();
    // Input needs at least four characters or substring throws; the mask is fixed whatever the
    // length, so '123456789012345678' becomes '123 *** **** **** 5678'.
    String prefix = id.substring(0, 3);
    String suffix = id.substring(length - 4, length);

    StringBuilder builder = new StringBuilder();
    builder.append(prefix).append(" ").append("*** **** ****").append(" ").append(suffix);
    return builder.toString();
  }

  /**
   * 手机号码脱敏处理
   *
   * @param phone：需要处理的手机号
   * @return 脱敏处理后的结果
   */
  public static String phoneNumDes(String phone) {
    if (TextUtils.isEmpty(phone)) {
      return "";
    }

    StringBuilder builder = new StringBuilder();
    for (int i = 0; i < phone.length(); i++) {
      // Keeps indices 0-2 and 7 onward and stars 3-6, so '12345678901' becomes '123****8901'.
      if (i < 3) {
        builder.append(phone.charAt(i));
      } else {
        if (i > 6) {
          builder.append(phone.charAt(i));
        } else {
          builder.append("*");
        }
      }
    }

    return builder.toString();
  }


  /**
   * 银行卡号脱敏处理
   * @param bankNum：需要处理的银行卡号
   * @return 脱敏处理后的结果
   */
  public static String bankNumDes(String bankNum) {
    if (TextUtils.isEmpty(bankNum)) {
      return "";
    }

    int count = 5;
    StringBuilder builder = new StringBuilder();
    for (int i = 0; i < bankNum.length(); i++) {
      if (i < 4) {
        builder.append(bankNum.charAt(i));
      } else {
        int length = bankNum.length();
        // With count 5 this keeps the last four characters: for 16 digits, indices 0-3 and 12-15
        // stay and eight are starred; eight or fewer characters come back unmasked.
        if (i > length - count) {
          builder.append(bankNum.charAt(i));
        } else {
          builder.append("*");
        }
      }
    }
    return builder.toString();
  }
}
