/*
 * Stores the login token and its save time through LoginSP and reads dash-separated fields out of
 * the token: the first is used as user id, the third as authority. getToken also ends the session
 * eight hours after saveToken.
 */
package com.elsavel.alreadyknow.util;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.elsavel.alreadyknow.ui.login.LoginActivity;
import com.elsavel.alreadyknow.util.sharedpreferences.LoginSP;

public class TokenUtils {

    public static String getToken(Activity context) {
        String returnToken = "";
        if (!LoginSP.loadDate(context).equals("") && !LoginSP.loadToken(context).equals("")) {
            long tokenDate = Long.parseLong(LoginSP.loadDate(context));
            long currntDate = System.currentTimeMillis();
            // 28800000 ms is 8 × 60 × 60 × 1000, eight hours since the stored save time.
            if (currntDate - tokenDate > 28800000) {
                Toast.makeText(context, "登录时间已超过8小时",
                        Toast.LENGTH_SHORT).show();
                LoginSP.clearToken(context);
                context.startActivity(new Intent(context, LoginActivity.class));
                context.finish();
            }
            // The token is read again after the possible clear. Only its first two parts are
            // returned: "12-abc-3" yields "12-abc", and fewer than two parts throws
            // ArrayIndexOutOfBoundsException.
            String split1 = LoginSP.loadToken(context);
            if (!split1.equals("")) {
                String[] split = split1.split("-");
                returnToken = split[0] + "-" + split[1];
            }
        }
        return returnToken;
    }

    public static String getUserId(
            Activity context) {
        String token = LoginSP.loadToken(context);
        // An empty token splits into one empty string, so this returns "".
        String[] split = token.split("-");

        return split[0];
    }
    public static int getUserAuthority(
            Activity context) {
        int authority = 0;
        String token = LoginSP.loadToken(context);
        if (!token.equals("")){
            String[] split = token.split("-");
            // "12-abc-3" gives 3; a missing or non-numeric third part throws.
            authority = Integer.parseInt(split[2]);
        }
        return authority;
    }

    public static void saveToken(
            Activity context, String token) {
        if (token != null) {
            // Milliseconds stored as text, which getToken parses back to measure session age.
            long date = System.currentTimeMillis();
            LoginSP.saveDate(context, date + "");
            LoginSP.saveToken(context, token);
        } else {
            LoginSP.clearToken(context);
        }
    }

    public static boolean clearToken(Activity context) {

        return LoginSP.clearToken(context);
    }

}
