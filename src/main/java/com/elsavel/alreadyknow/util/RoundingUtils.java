/*
 * Parses a number and rounds its magnitude up to the next multiple of 10, keeping the sign: "23"
 * gives 30, "-23.5" gives -30, "40" stays 40.
 */
package com.elsavel.alreadyknow.util;

public class RoundingUtils {
    public static float Round(String ct) {
        float  ctt = Float.parseFloat(ct);

        if (ctt >= 0) {
            if (ctt %10 != 0) {
                ctt = ctt + (10 - (ctt %10));
            }
        } else {
            ctt = -ctt;
            if (ctt %10 != 0) {
                ctt = ctt + (10 - (ctt %10));

            }
            ctt = -ctt;
        }

        return ctt;
    }
}
