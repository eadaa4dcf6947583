/*
 * Attaches a TextWatcher that trims price input as it is typed. Each fix calls setText, which
 * fires the watcher again. The early returns let one fix happen per pass until the text needs no
 * change.
 */
package com.weltaza.swissgearlibrary.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * EditText 工具类
 */
public class EditTextUtils {

    private EditTextUtils() {
    }

    /**
     * 金额输入：最多两位小数；以"."开头时补"0"；不允许"0"后直接跟数字
     */
    public static void setPricePoint(final EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String text = s.toString();
                int dot = text.indexOf('.');
                // More than two digits after the dot, e.g. "1.234" becomes "1.23".
                if (dot >= 0 && text.length() - 1 - dot > 2) {
                    text = text.substring(0, dot + 3);
                    editText.setText(text);
                    // setText would otherwise put the cursor back at the start.
                    editText.setSelection(text.length());
                    return;
                }
                // ".5" becomes "0.5".
                if (text.startsWith(".")) {
                    text = "0" + text;
                    editText.setText(text);
                    editText.setSelection(text.length());
                    return;
                }
                // "05" becomes "0", dropping everything after the leading zero. "0.5" is kept
                // because its second character is the dot.
                if (text.startsWith("0") && text.length() > 1 && text.charAt(1) != '.') {
                    editText.setText(text.substring(0, 1));
                    editText.setSelection(1);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }
}
