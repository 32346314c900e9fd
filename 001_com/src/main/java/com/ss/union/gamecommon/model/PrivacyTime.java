/*
 * Immutable triple stored exactly as passed; nothing checks that it is a real date.
 */
package com.ss.union.gamecommon.model;

/** A date of the game's privacy policy, as the game gives it. */
public class PrivacyTime {
    private final int year;
    private final int month;
    private final int day;

    public PrivacyTime(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }
}
