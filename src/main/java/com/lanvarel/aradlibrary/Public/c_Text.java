/*
 * A TextWatcher that regroups the digits of an EditText with commas every three places while the
 * user types, plus static helpers to regroup or strip commas and to decode a Base64 string as
 * UTF-8. afterTextChanged detaches the watcher before its own setText calls and reattaches it
 * afterwards, on both the normal and the exception path, so each edit is reformatted once.
 * a_setCama does the grouping, and a_getValue reverses it for parsing.
 */
package com.lanvarel.aradlibrary.Public;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.widget.EditText;

import java.io.UnsupportedEncodingException;
import java.util.StringTokenizer;

public class c_Text implements TextWatcher {
    EditText editText;

    public c_Text(EditText editText) {
        this.editText = editText;
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        try {
            // Detaching first stops the setText calls below from re-entering afterTextChanged.
            editText.removeTextChangedListener(this);
            String text = editText.getText().toString();
            if (text != null && !text.equals("")) {
                // Both checks read the original text. A leading "." replaces the whole field with
                // "0.", and a leading "0" not followed by "." empties it.
                if (text.startsWith(".")) {
                    editText.setText("0.");
                }
                if (text.startsWith("0") && !text.startsWith("0.")) {
                    editText.setText("");
                }
                // Existing commas are stripped so grouping always starts from bare digits.
                String str = editText.getText().toString().replaceAll(",", "");
                if (!text.equals("")) {
                    editText.setText(a_setCama(str));
                }
                // Rewriting the text moves the cursor, so it is put back at the end.
                editText.setSelection(editText.getText().toString().length());
            }
            editText.addTextChangedListener(this);
        } catch (Exception ex) {
            ex.printStackTrace();
            // The catch also reattaches the watcher. One path that reaches it is a field emptied
            // by the leading-zero rule, because a_setCama("") throws.
            editText.addTextChangedListener(this);
        }
    }

    public static String input = "aHR0cDovL2hhbXBhLmJlcm5vcGEuY29tL0JucEhhbXBhU2VydmljZS5zdmM=\n";

    /**
     * Decodes Base64 (DEFAULT flags) and reads the bytes as UTF-8. Returns "" only if UTF-8 is
     * unsupported.
     */
    public static String PrivateMethod(String inputText) {
        String str;
        str = "";
        try {
            byte[] decodedBytes = Base64.decode(inputText, Base64.DEFAULT);
            String decodedServiceName = new String(decodedBytes, "UTF-8");
            str = decodedServiceName;
        } catch (UnsupportedEncodingException ex) {

        }
        return str;
    }

    /**
     * Groups the part before the first '.' from the right and reattaches the second token. For
     * example, "1234567.89" becomes "1,234,567.89" and "1234." becomes "1,234.". Tokens after the
     * second are dropped, so "1.2.3" gives "1.2". An empty argument throws at charAt.
     */
    public static String a_setCama(String str1) {
        String str = str1;
        StringTokenizer st = new StringTokenizer(str1, ".");

        String str2 = "";
        int i = 1;
        // With one token (no '.', or only a trailing one), str keeps the whole input and any
        // trailing '.' is handled below.
        if (st.countTokens() > i) {
            str = st.nextToken(); // number before .
            str2 = st.nextToken();// number after .
        }

        str1 = "";
        i = 0;
        int a = str.length() - 1;
        if (str.charAt(str.length() - 1) == '.') {
            a = a - 1;
            str1 = ".";
        }
        for (; a >= 0; a--) {
            // i counts digits emitted since the last comma, so a comma goes in before every fourth
            // digit from the right.
            if (i == 3) {
                str1 = "," + str1;
                i = 0;
            }
            str1 = str.charAt(a) + str1;
            i++;
        }

        if (str2.length() > 0) {
            str1 += "." + str2;
        }

        return str1;
    }


    /**
     * Undoes a_setCama's grouping, e.g. "1,234.5" becomes "1234.5".
     */
    public static String a_getValue(String str) {
        if (str.contains(","))
            return str.replace(",", "");
        else
            return str;
    }
}
