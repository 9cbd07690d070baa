/*
 * Static input checks built on string length and full-string regular expressions, with no shared
 * state.
 */
package com.aldetor.huixindoctor.util;

import android.text.TextUtils;

import java.util.regex.Pattern;

public class ValidateUtil {
    /**
     * Accepts 6 to 16 ASCII letters or digits; null or empty gives false.
     */
    public static boolean isValidPassword(String password) {
        if (TextUtils.isEmpty(password)) {
            return false;
        } else if (password.length() < 6 || password.length() > 16) {
            return false;
        }

        return Pattern.compile("^[A-Za-z0-9]{6,16}$").matcher(password).matches();
    }

    public static boolean isValidStudentId(String studentId) {
        // Three ASCII letters followed by eight digits, such as abc12345678; null input throws.
        Pattern studentIdPattern = Pattern.compile("[A-Za-z][A-Za-z][A-Za-z]\\d{8}$");
        return studentIdPattern.matcher(studentId).matches();
    }

    public static boolean isAlphanumeric6To16(String string) {
        // Same rule as isValidPassword, but null input throws instead of returning false.
        return Pattern.compile("^[A-Za-z0-9]{6,16}$").matcher(string).matches();
    }

    /**
     * 4 to 16 characters inclusive, of any kind.
     */
    public static boolean hasValidLength(String string) {
        return !TextUtils.isEmpty(string) && string.length() >= 4 && string.length() <= 16;
    }

    public static boolean isValidPhone(String phoneNo) {
        if (TextUtils.isEmpty(phoneNo)) {
            return false;
        }
        // Exactly eleven digits, the first being 1.
        return Pattern.compile("^1\\d{10}$").matcher(phoneNo).matches();
    }
}
