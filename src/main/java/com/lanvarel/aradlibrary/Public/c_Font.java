/*
 * Picks one of two asset fonts from an integer font-family value.
 */
package com.lanvarel.aradlibrary.Public;

import android.content.Context;
import android.graphics.Typeface;

public class c_Font {

    public static Typeface a_getTypeface(Context a_Context, int a_fontsFamilyVal) {
        Typeface a_FontFace;

        // Values 0, 4 and 5 give Vazir; any other value, such as 1, gives IRANSansWeb. The
        // typeface is loaded from assets on every call.
        if (a_fontsFamilyVal == 0 || a_fontsFamilyVal == 4 || a_fontsFamilyVal == 5) {
            a_FontFace = Typeface.createFromAsset(a_Context.getAssets(), "fonts/Vazir.ttf");
        } else {
            a_FontFace = Typeface.createFromAsset(a_Context.getAssets(), "fonts/IRANSansWeb.ttf");
        }
        return a_FontFace;
    }
}
