package com.ss.union.sdk.views;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * A phone field that shows its digits in groups split by spaces ("138 1234 5678");
 * getPhone() gives the digits alone.
 */
public class LGFormattedEditText extends EditText {
    /**
     * Group sizes from the left; the last group takes every remaining digit.
     */
    private int[] groups = {3, 4, 4};
    private boolean formatting;

    public LGFormattedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The replace below fires this watcher again, and the flag stops that nested call.
                if (formatting) {
                    return;
                }
                // Only spaces are removed before regrouping; other characters are kept as typed.
                String formatted = format(s.toString().replace(" ", ""));
                if (!formatted.equals(s.toString())) {
                    formatting = true;
                    s.replace(0, s.length(), formatted);
                    formatting = false;
                }
            }
        });
    }

    /**
     * Applies from the next edit on. The array must have at least one entry: with none, format
     * returns an empty string and every edit empties the field.
     */
    public void setGroups(int[] groups) {
        this.groups = groups;
    }

    private String format(String digits) {
        StringBuilder builder = new StringBuilder();
        int index = 0;
        for (int g = 0; g < groups.length && index < digits.length(); g++) {
            if (g > 0) {
                builder.append(' ');
            }
            // With {3, 4, 4}, "138123456789" becomes "138 1234 56789" and "1381" becomes "138 1".
            int end = g == groups.length - 1 ? digits.length() : Math.min(digits.length(), index + groups[g]);
            builder.append(digits, index, end);
            index = end;
        }
        return builder.toString();
    }

    public String getPhone() {
        return getText().toString().replace(" ", "");
    }
}
