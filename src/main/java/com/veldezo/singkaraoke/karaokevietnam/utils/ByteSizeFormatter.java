/*
 * Turns a byte count into text with at most two decimals: 1536 gives "1.5 KB", 1048576 gives "1
 * MB", and 500 gives "500 bytes".
 */
package com.veldezo.singkaraoke.karaokevietnam.utils;

import java.text.DecimalFormat;

public class ByteSizeFormatter {

    public static String formatSize(long size) {
        String str;
        DecimalFormat decimalFormat = new DecimalFormat("#.##");
        if (size >= 1048576) { //1048576 = 1024 * 1024
            str = decimalFormat.format((float) size / 1048576) + " MB";
        } else if (size >= 1024) {
            str = decimalFormat.format((float) size / 1024) + " KB";
        } else {
            str = size + " bytes";
        }
        // DecimalFormat follows the default locale's decimal separator, so a comma is turned into
        // a dot.
        return str.replace(",", ".");
    }
}
