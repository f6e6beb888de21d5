/*
 * Accepts a password only if it has at least one digit and one letter and consists solely of ASCII
 * letters and digits: "qw12" passes, "1234" fails, "qw12!" fails.
 */
package com.zalneno.smw.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PasswordValidator {

    public static boolean isValidPassword(String password) {
        boolean validFlag =
                false; //判断1：密码中须同时包含字母和数字，比如qw12
        boolean num = false;
        boolean letter = false;
        // Non-ASCII letters such as "é" count as letters here, so only the regex below rejects
        // them. A null password throws at length(); an empty one returns false.
        for (int i = 0; i < password.length(); i++) {
            if (Character.isDigit(password.charAt(i))) {
                num = true;
            } else if (Character.isLowerCase(password.charAt(i)) ||
                    Character.isUpperCase(password.charAt(i))) {
                letter = true;
            }
        }
        if (num && letter) {
            validFlag = true;
        }
        //判断2：在判断1的基础上，密码只能由ASCII字母和数字组成
        String asacllStr = "^[a-zA-Z0-9]+$";
        if (validFlag) {
            Pattern p = Pattern.compile(asacllStr);
            Matcher m = p.matcher(password);
            if (!m.matches()) {
                validFlag = false;
            }
        }
        return validFlag;

    }
}
