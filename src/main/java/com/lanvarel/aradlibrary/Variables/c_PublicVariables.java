/*
 * Holds app-wide session strings and a network flag as static fields. Also wraps writing and
 * reading a single string in a named, private SharedPreferences file.
 */
package com.lanvarel.aradlibrary.Variables;

import android.content.Context;
import android.content.SharedPreferences;

public class c_PublicVariables {
    /**
     * These are static, so every caller in the process shares the same values until they are
     * reset.
     */
    public static String      a_WCFPath     = "",
                              a_WebPath     = "",
                              a_Token       = "",
                              a_CuCode      = "",
                              a_CuName      = "",
                              a_LinkHampaPay = "";

    public static boolean a_IsNetworkConnected = true;


    /**
     * Clears the six session strings; a_IsNetworkConnected keeps its value.
     */
    public static void a_EmptyVariable() {
        a_WCFPath     = "";
        a_WebPath     = "";
        a_Token       = "";
        a_CuCode      = "";
        a_CuName      = "";
        a_LinkHampaPay = "";
    }



    public static void a_setShareData(Context a_context,String a_FileName,String a_Name,String a_Value) {
        SharedPreferences.Editor a_editor =  a_context.getSharedPreferences(a_FileName, Context.MODE_PRIVATE ).edit();
        a_editor.putString(a_Name,a_Value);
        // commit writes synchronously before returning, and its success result is discarded.
        a_editor.commit();
    }

    public static String a_getShareData(Context a_context,String a_FileName,String a_Name) {
        SharedPreferences a_SDcu    = a_context.getSharedPreferences (a_FileName,Context.MODE_PRIVATE);
        // A missing key returns the text "null", not a null reference, so callers have to test
        // against that string.
        String a_Res                = a_SDcu.getString (a_Name,"null");
        return a_Res;
    }
}
