/*
 * Static string checks: an 11-character length test for phone numbers and a blank test that treats
 * null and whitespace-only text as blank.
 */
package com.quarevex.sdklib.util;

import java.util.regex.Pattern;

/**
 * 验证工具
 **/
public class Validator {
    private static final Pattern wordPattern = Pattern.compile("^[A-Z_a-z0-9]{1,}$");
    private static final Pattern alphanumPattern = Pattern.compile("^[A-Za-z0-9]{1,}$");
    private static final Pattern digitsPattern = Pattern.compile("^[0-9]*$");

    public static boolean isPhoneNumber(String str) {
        // Only the length is checked, so any 11 characters pass.
        if(str.length() != 11){
            return false;
        }
        return true;
    }

    public static boolean isBlank(String str) {
        return str == null ? true : str.trim().equals("");
    }

}
