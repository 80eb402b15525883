/*
 * Holds one static network-connected flag that starts as true.
 */
package com.lanvarel.aradlibrary.Variables;

public class c_Variables {
    public static boolean     a_IsNetworkConnected = true;
}
