/*
 * Declares the class c_Help, which has no members.
 */
package com.lanvarel.aradlibrary.Public;

public class c_Help {}
