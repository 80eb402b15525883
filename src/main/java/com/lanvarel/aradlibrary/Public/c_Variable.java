/*
 * Static state shared across the app. c_WebService resets a_Timer to 600.0 before each request.
 */
package com.lanvarel.aradlibrary.Public;

import java.util.HashMap;
import java.util.List;

public class c_Variable {
    public static double a_Timer = 600.0;
    public static List<HashMap<String, Object>> b_drSetting;
}
