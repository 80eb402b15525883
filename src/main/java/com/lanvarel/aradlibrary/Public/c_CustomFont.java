/*
 * Replaces the typeface of a view with fonts loaded from the app's asset folder, keeping a bold
 * look for bold text. The tab helper walks a TabLayout's tab views and applies the regular face to
 * their TextView children.
 */
package com.lanvarel.aradlibrary.Public;

import android.content.Context;
import android.graphics.Typeface;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

public class c_CustomFont {

    /**
     * a_Vazir selects Vazir.ttf over IRANSansWeb.ttf. The bold face is loaded on every call, even
     * when it is not used, and views of other types are left unchanged.
     */
    public static void a_ChangeFontByView(Context context, boolean a_Vazir, View v) {
        Typeface a_FontFace;

        if (a_Vazir) {
            a_FontFace = Typeface.createFromAsset(context.getAssets(), "fonts/Vazir.ttf");
        } else {
            a_FontFace = Typeface.createFromAsset(context.getAssets(), "fonts/IRANSansWeb.ttf");
        }
        Typeface a_BoldFontFace = Typeface.createFromAsset(context.getAssets(), "fonts/IRANSansWeb_Bold.ttf");


        // Button is a TextView subclass, so it is tested first and always gets the regular face,
        // even when bold.
        if (v instanceof Button) {
            ((Button) v).setTypeface(a_FontFace);
        } else if (v instanceof TextView) {
            TextView a_Txt = (TextView) v;
            if (a_Txt.getTypeface() != null) {
                // Only a style of exactly BOLD maps to the bold face; BOLD_ITALIC gets the regular
                // face.
                if (a_Txt.getTypeface().getStyle() == Typeface.BOLD) {
                    a_Txt.setTypeface(a_BoldFontFace);
                } else {
                    a_Txt.setTypeface(a_FontFace);
                }
            } else {
                a_Txt.setTypeface(a_FontFace);
            }
        } else if (v instanceof EditText) {
            EditText a_Txt = (EditText) v;
            if (a_Txt.getTypeface() != null) {
                if (a_Txt.getTypeface().getStyle() == Typeface.BOLD) {
                    a_Txt.setTypeface(a_BoldFontFace);
                } else {
                    a_Txt.setTypeface(a_FontFace);
                }
            } else {
                a_Txt.setTypeface(a_FontFace);
            }
        }
    }

    /**
     * The TabLayout's first child must be the ViewGroup that holds the tab views. An index of -1
     * covers every tab; any other value covers only that tab, so 2 sets tabsCount to 3 and the
     * loop runs once with j=2.
     */
    public static void a_ChangeTabLayoutFont(Context a_Context, TabLayout a_Tab, int a_IndexFrom) {
        ViewGroup vg = (ViewGroup) a_Tab.getChildAt(0);
        int tabsCount = vg.getChildCount();
        if (a_IndexFrom == -1) {
            a_IndexFrom = 0;
        } else {
            tabsCount = a_IndexFrom + 1;
        }
        for (int j = a_IndexFrom; j <= tabsCount - 1; j++) {
            ViewGroup vgTab = (ViewGroup) vg.getChildAt(j);
            int tabChildsCount = vgTab.getChildCount();
            for (int i = 0; i < tabChildsCount; i++) {
                View tabViewChild = vgTab.getChildAt(i);
                if (tabViewChild instanceof TextView) {
                    c_CustomFont.a_ChangeFontByView(a_Context, false, tabViewChild);
                }
            }
        }
    }
}
