package com.lanvarel.aradlibrary.Public;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.net.NetworkInterface;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Collections;
import java.util.Locale;

public class c_Public {

    /** versionName of the installed package ("4.1.2"), or "" when it cannot be read. */
    public static String a_getAppVerName(Context a_Context) {
        PackageInfo a_Info = b_getPackageInfo(a_Context);
        return a_Info == null ? "" : a_Info.versionName;
    }

    /** versionCode of the installed package (412), or 0 when it cannot be read. */
    public static int a_getAppVerCode(Context a_Context) {
        PackageInfo a_Info = b_getPackageInfo(a_Context);
        return a_Info == null ? 0 : a_Info.versionCode;
    }

    private static PackageInfo b_getPackageInfo(Context a_Context) {
        try {
            // Flags 0: only the basic package fields are needed.
            return a_Context.getPackageManager().getPackageInfo(a_Context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * MAC address of the Wi-Fi interface (wlan0) as "AA:BB:CC:DD:EE:FF". Without one it gives
     * "02:00:00:00:00:00", the value Android itself reports for a hidden address.
     */
    public static String a_getMacAddress(Context a_Context) {
        try {
            // Only the first wlan0 with a non-empty address is used; every other interface is
            // skipped.
            for (NetworkInterface a_Nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] a_Mac = a_Nif.getHardwareAddress();
                if (!a_Nif.getName().equalsIgnoreCase("wlan0") || a_Mac == null || a_Mac.length == 0)
                    continue;
                StringBuilder a_Res = new StringBuilder();
                for (byte a_Byte : a_Mac)
                    a_Res.append(a_Res.length() == 0 ? "" : ":").append(String.format("%02X", a_Byte));
                return a_Res.toString();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "02:00:00:00:00:00";
    }

    public static boolean b_isNetworkConnected(Context a_Context) {
        ConnectivityManager a_Cm = (ConnectivityManager) a_Context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager and a missing active network both count as offline.
        NetworkInfo a_Info = a_Cm == null ? null : a_Cm.getActiveNetworkInfo();
        return a_Info != null && a_Info.isConnected();
    }

    /**
     * Money text: grouped digits and " ریال", e.g. 25000000.0 -> "25,000,000 ریال", 0.0 -> "0 ریال".
     * A value that is not a number (or numeric text) is returned as its text, without the unit.
     */
    public static String a_setCashFormat(Object a_Value) {
        Double a_Number = b_toNumber(a_Value);
        // Blank or non-numeric text fails the parse and comes back unchanged, with no unit.
        return a_Number == null ? String.valueOf(a_Value) : a_setNumberFormat(a_Number) + " ریال";
    }

    /**
     * Grouped digits with ASCII "," separators (c_Text.a_getValue strips them again), e.g.
     * 1234567 -> "1,234,567". A value that is not a number is returned as its text.
     */
    public static String a_setNumberFormat(Object a_Value) {
        Double a_Number = b_toNumber(a_Value);
        if (a_Number == null) return String.valueOf(a_Value);
        // Locale.US fixes "," as the separator whatever the device locale. The pattern has no
        // fraction digits, so decimals are rounded half-even: 1234.5 -> "1,234".
        return new DecimalFormat("#,###", DecimalFormatSymbols.getInstance(Locale.US)).format(a_Number);
    }

    /** A Number, or text holding one (grouped or with Persian digits); null otherwise. */
    private static Double b_toNumber(Object a_Value) {
        // null fails instanceof, so the null test may come second.
        if (a_Value instanceof Number) return ((Number) a_Value).doubleValue();
        if (a_Value == null) return null;
        try {
            // Digits are converted before the commas are removed, e.g. "۲۵,۰۰۰" -> 25000.0.
            return Double.parseDouble(a_arabicToDecimal(a_Value.toString()).replace(",", "").trim());
        } catch (NumberFormatException ex) {
            return null;
        }
    }

    /** Persian (۰-۹) and Arabic-Indic (٠-٩) digits and the Arabic decimal sign (٫) to ASCII. */
    public static String a_arabicToDecimal(String a_Text) {
        // a_Text must not be null; b_toNumber checks this before calling.
        char[] a_Chars = a_Text.toCharArray();
        for (int i = 0; i < a_Chars.length; i++) {
            char a_Ch = a_Chars[i];
            if (a_Ch >= '\u06F0' && a_Ch <= '\u06F9')
                a_Chars[i] = (char) ('0' + a_Ch - '\u06F0');
            else if (a_Ch >= '\u0660' && a_Ch <= '\u0669')
                a_Chars[i] = (char) ('0' + a_Ch - '\u0660');
            else if (a_Ch == '\u066B')
                a_Chars[i] = '.';
        }
        return new String(a_Chars);
    }
}
