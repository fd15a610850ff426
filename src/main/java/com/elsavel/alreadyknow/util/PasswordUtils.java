/*
 * Reports whether a password contains at least one ASCII digit and at least one ASCII letter.
 */
package com.elsavel.alreadyknow.util;

public class PasswordUtils {
    /**
     * 判断密码中是否同时存在字母和数字
     * @param password
     */
    public static boolean isExistNumberAndWord(String password) {
        boolean isExistNumber = false;
        boolean isExistWord = false;
        // Splitting on the empty pattern yields one-character strings tested one by one, so
        // "abc123" gives true, "abcdef" false. Letters outside a-z/A-Z don't count, and a null
        // password throws NullPointerException.
        String[] pwd = password.split("");
        for (int n = 0; n < pwd.length; n ++) {
            String pass = pwd[n];
            String mn= "[0-9]";
            if (pass.matches(mn)) {
                isExistNumber = true;
            }

            String mm= "[a-zA-Z]";
            if (pass.matches(mm)) {
                isExistWord = true;
            }
        }
        if (isExistNumber && isExistWord) {
            return true;
        }
        return false;
    }
}
