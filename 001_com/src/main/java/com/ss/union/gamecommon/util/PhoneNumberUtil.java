/*
 * Validates, rewrites and lays out phone input by dial code. isValidPhone checks the digits with
 * one regex per area, shouldFormat and formatPhone drop the Taiwanese leading 0, and
 * applyAreaFormat sets the edit field's digit groups and maximum length. All of them go through
 * code, which maps a missing area or a missing value to +86.
 */
package com.ss.union.gamecommon.util;

import android.text.InputFilter;

import com.ss.union.login.sdk.model.KeyValuePair;
import com.ss.union.sdk.views.LGFormattedEditText;

/**
 * Phone number rules per dial code (KeyValuePair.value); a null area means mainland China (+86).
 * Mainland: 11 digits starting with 1. Taiwan (+886): 9 digits starting with 9, or 10 with a
 * leading 0. Hong Kong (+852) and Macau (+853): 8 digits.
 */
public class PhoneNumberUtil {
    private static final String TAIWAN = "+886";

    private static String code(KeyValuePair area) {
        // Never returns null, which the string switches need: switching on a null String throws.
        return area == null || area.value == null ? "+86" : area.value;
    }

    public static boolean isValidPhone(KeyValuePair area, String phone) {
        if (phone == null) {
            return false;
        }
        switch (code(area)) {
            case "+86":
                return phone.matches("1\\d{10}");
            case TAIWAN:
                // "912345678" (9 digits) and "0912345678" (10 digits) both pass.
                return phone.matches("0?9\\d{8}");
            case "+852":
            case "+853":
                return phone.matches("\\d{8}");
            default:
                // Any other dial code only has to be 5 to 15 digits.
                return phone.matches("\\d{5,15}");
        }
    }

    /** Only Taiwanese numbers are rewritten before sending: the trunk 0 goes. */
    public static boolean shouldFormat(KeyValuePair area) {
        return TAIWAN.equals(code(area));
    }

    public static String formatPhone(String phone) {
        // Removes just one leading 0: "0912345678" becomes "912345678".
        return phone.startsWith("0") ? phone.substring(1) : phone;
    }

    /** Groups the digits as the area writes them and caps the length (spaces included). */
    public static void applyAreaFormat(LGFormattedEditText editText, KeyValuePair area) {
        int[] groups;
        switch (code(area)) {
            case "+86":
                groups = new int[]{3, 4, 4};
                break;
            case TAIWAN:
                groups = new int[]{4, 3, 3};
                break;
            default:
                groups = new int[]{4, 4};
                break;
        }
        editText.setGroups(groups);
        // Starts at the number of gaps between groups, one space each: +86 gives 2 + 3+4+4 = 13,
        // Taiwan 2 + 10 = 12, and the others 1 + 8 = 9.
        int length = groups.length - 1;
        for (int group : groups) {
            length += group;
        }
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
    }
}
