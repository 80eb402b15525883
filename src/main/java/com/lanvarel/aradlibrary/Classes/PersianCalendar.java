package com.lanvarel.aradlibrary.Classes;

import java.util.GregorianCalendar;

/**
 * A GregorianCalendar (so getTime() and the other Calendar methods work as usual) that also reads
 * and sets its date in the Persian (Jalali) calendar. A new instance holds the current time.
 */
public class PersianCalendar extends GregorianCalendar {

    public PersianCalendar() {
        super();
    }

    /** Persian date as zero-padded "yyyy/mm/dd", e.g. "1404/01/01". */
    public String getPersianShortDate() {
        int[] a_Date = getPersianDate();
        return String.format("%04d/%02d/%02d", a_Date[0], a_Date[1], a_Date[2]);
    }

    /** {year, month 1-12, day} in the Persian calendar. */
    int[] getPersianDate() {
        // Calendar months are 0-based, so MONTH + 1 gives 1-12.
        return gregorianToJalali(get(YEAR), get(MONTH) + 1, get(DAY_OF_MONTH));
    }

    /** Moves to the given Persian date; the time of day stays as it is. */
    void setPersianDate(int a_Year, int a_Month, int a_Day) {
        // The month goes back to 0-based for Calendar.set.
        int[] a_Date = jalaliToGregorian(a_Year, a_Month, a_Day);
        set(a_Date[0], a_Date[1] - 1, a_Date[2]);
    }

    /** 31 days in months 1-6, 30 in 7-11, and 29 or 30 (leap year) in month 12. */
    static int getMonthLength(int a_Year, int a_Month) {
        if (a_Month <= 6) return 31;
        if (a_Month <= 11) return 30;
        // Esfand 30 of a common year converts to Farvardin 1 of the next year. The round trip
        // therefore keeps the year only when day 30 exists.
        int[] a_Gregorian = jalaliToGregorian(a_Year, 12, 30);
        return gregorianToJalali(a_Gregorian[0], a_Gregorian[1], a_Gregorian[2])[0] == a_Year ? 30 : 29;
    }

    // Day-count conversion with the 33-year leap rule, which matches the official calendar for
    // the years 1178-1633 AP.
    static int[] gregorianToJalali(int gy, int gm, int gd) {
        int[] g_d_m = {0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334};
        // From March on, the current year's leap day has already passed and is counted.
        int gy2 = (gm > 2) ? gy + 1 : gy;
        int days = 355666 + 365 * gy + (gy2 + 3) / 4 - (gy2 + 99) / 100 + (gy2 + 399) / 400 + gd + g_d_m[gm - 1];
        // 12053 = 33 * 365 + 8, the days in one 33-year cycle with its 8 leap years.
        int jy = -1595 + 33 * (days / 12053);
        days %= 12053;
        // 1461 = 4 * 365 + 1. The first year of each 4-year block is the 366-day one: days 0-365
        // belong to it, and later days are counted from 1.
        jy += 4 * (days / 1461);
        days %= 1461;
        if (days > 365) {
            jy += (days - 1) / 365;
            days = (days - 1) % 365;
        }
        // 186 = 6 * 31, the days in the first six months.
        int jm = (days < 186) ? 1 + days / 31 : 7 + (days - 186) / 30;
        int jd = 1 + ((days < 186) ? days % 31 : (days - 186) % 30);
        return new int[]{jy, jm, jd};
    }

    static int[] jalaliToGregorian(int jy, int jm, int jd) {
        jy += 1595;
        int days = -355668 + 365 * jy + (jy / 33) * 8 + ((jy % 33) + 3) / 4 + jd
                + ((jm < 7) ? (jm - 1) * 31 : (jm - 7) * 30 + 186);
        // 146097 = 400 * 365 + 97 and 36524 = 100 * 365 + 24, the days in 400 and in 100 Gregorian
        // years.
        int gy = 400 * (days / 146097);
        days %= 146097;
        if (days > 36524) {
            gy += 100 * (--days / 36524);
            days %= 36524;
            if (days >= 365) days++;
        }
        gy += 4 * (days / 1461);
        days %= 1461;
        if (days > 365) {
            gy += (days - 1) / 365;
            days = (days - 1) % 365;
        }
        int gd = days + 1;
        boolean a_Leap = (gy % 4 == 0 && gy % 100 != 0) || gy % 400 == 0;
        int[] a_MonthDays = {31, a_Leap ? 29 : 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
        int gm = 0;
        // gm < 12 keeps the index inside the month table.
        while (gm < 12 && gd > a_MonthDays[gm]) {
            gd -= a_MonthDays[gm];
            gm++;
        }
        return new int[]{gy, gm + 1, gd};
    }
}
