/*
 * Parses numbers from strings with fallback values, and formats counts in units of ten thousand.
 * Each parse catches any exception, prints it and returns the fallback. The overloads taking a Uri
 * also send a report through SchemeCheckUtil.reportError that names the input and the Uri.
 */
package com.calbedor.plugin.carfriend.utils;

import android.net.Uri;

import java.util.Locale;

public class NumberFormatUtil {
    public static int parseInt(String num){
        // -1 is the fallback, so it cannot be told apart from a parsed "-1". Null, empty text and
        // "1.5" all give -1.
        int n = -1;
        try {
            n = Integer.parseInt(num);
        }catch (Exception e){
            e.printStackTrace();
        }
        return n;
    }

    public static int parseInt(String num,int defult){
        int n = defult;
        try {
            n = Integer.parseInt(num);
        }catch (Exception e){
            e.printStackTrace();
        }
        return n;
    }

    public static int parseInt(String num, int defult, Uri uri){
        // The report is built only in the catch, so uri is read only when parsing fails.
        int n = defult;
        try {
            n = Integer.parseInt(num);
        }catch (Exception e){
            e.printStackTrace();
            // "+" keeps a null input from failing while building the report
            SchemeCheckUtil.reportError("parse"+num+"to int error" + uri.toString(),"");
        }
        return n;
    }

    public static double parseDouble(String num){
        double n = -1;
        try {
            n = Double.parseDouble(num);
        }catch (Exception e){
            e.printStackTrace();
        }
        return n;
    }

    public static double parseDouble(String num,int defult){
        // The int default is widened to double.
        double n = defult;
        try {
            n = Double.parseDouble(num);
        }catch (Exception e){
            e.printStackTrace();
        }
        return n;
    }

    public static double parseDouble(String num,int defult, Uri uri){
        double n = defult;
        try {
            n = Double.parseDouble(num);
        }catch (Exception e){
            e.printStackTrace();
            // "+" keeps a null input from failing while building the report
            SchemeCheckUtil.reportError("parse"+num+"to int error" + uri.toString(),"");
        }
        return n;
    }

    public static String formatNumber(int number) {
        String formatString = "";

        // Above 9999 the value is shown in units of ten thousand with one decimal and a W suffix,
        // so 12345 gives 1.2W and 99999 gives 10.0W. Above 999998 a plus is added, so 999999 shows
        // 100.0W+. The decimal separator follows the default locale.
        if (number > 9999) {
            double divNum = number * 1.0 / 10000;
            formatString = String.format(Locale.getDefault(), "%.1f", divNum)
                    .concat("W");
            if (number > 999998) {
                formatString = String.format(Locale.getDefault(), "%.1f", divNum)
                        .concat("W+");
            }
        } else {
            formatString = String.valueOf(number);
        }

        return formatString;
    }

}
