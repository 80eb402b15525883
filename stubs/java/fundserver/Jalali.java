// Stand-in for the fund's SOAP server used by tests and the start run: Persian (Jalali) dates "yyyy/mm/dd".
package fundserver;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Jalali calendar (the jalaali-js algorithm) over epoch days, plus the date shifts the seed uses. */
final class Jalali {
    private static final int[] BREAKS = {-61, 9, 38, 199, 426, 686, 756, 818, 1111, 1181, 1210, 1635, 2060, 2097,
            2192, 2262, 2324, 2394, 2456, 3178};
    private static final Pattern DATE = Pattern.compile("(\\d{4})/(\\d{2})/(\\d{2})");
    private static final Pattern OP = Pattern.compile("([+-]\\d+)([md])");

    private Jalali() {
    }

    /** {leap (0 = leap year), Gregorian year, day of March on which Farvardin 1 falls}. */
    private static int[] cal(int jy) {
        int gy = jy + 621, leapJ = -14, jp = BREAKS[0], jump = 0;
        for (int i = 1; i < BREAKS.length; i++) {
            int jm = BREAKS[i];
            jump = jm - jp;
            if (jy < jm) break;
            leapJ += jump / 33 * 8 + jump % 33 / 4;
            jp = jm;
        }
        int n = jy - jp;
        leapJ += n / 33 * 8 + (n % 33 + 3) / 4;
        if (jump % 33 == 4 && jump - n == 4) leapJ++;
        int leapG = gy / 4 - (gy / 100 + 1) * 3 / 4 - 150;
        int march = 20 + leapJ - leapG;
        if (jump - n < 6) n = n - jump + (jump + 4) / 33 * 33;
        int leap = ((n + 1) % 33 - 1) % 4;
        if (leap == -1) leap = 4;
        return new int[]{leap, gy, march};
    }

    static long toDay(int jy, int jm, int jd) {
        int[] r = cal(jy);
        return LocalDate.of(r[1], 3, r[2]).toEpochDay() + (jm - 1) * 31L - jm / 7 * (jm - 7) + jd - 1;
    }

    static String fromDay(long day) {
        int gy = LocalDate.ofEpochDay(day).getYear(), jy = gy - 621;
        int[] r = cal(jy);
        long k = day - LocalDate.of(gy, 3, r[2]).toEpochDay();
        if (k >= 0) {
            if (k <= 185) return fmt(jy, 1 + (int) (k / 31), (int) (k % 31) + 1);
            k -= 186;
        } else {
            jy--;
            k += 179;
            if (r[0] == 1) k++;
        }
        return fmt(jy, 7 + (int) (k / 30), (int) (k % 30) + 1);
    }

    static String today() {
        return fromDay(LocalDate.now(ZoneId.of("Asia/Tehran")).toEpochDay());
    }

    static int monthLength(int jy, int jm) {
        return jm <= 6 ? 31 : jm <= 11 ? 30 : cal(jy)[0] == 0 ? 30 : 29;
    }

    /** Parses "yyyy/mm/dd"; null when it is not a real Persian date. */
    static int[] parse(String s) {
        Matcher m = s == null ? null : DATE.matcher(s.trim());
        if (m == null || !m.matches()) return null;
        int y = Integer.parseInt(m.group(1)), mo = Integer.parseInt(m.group(2)), d = Integer.parseInt(m.group(3));
        return mo < 1 || mo > 12 || d < 1 || d > monthLength(y, mo) ? null : new int[]{y, mo, d};
    }

    /** Applies "+2m-20d..." from left to right: months keep the day (clamped to the month's length). */
    static String shift(String date, String ops) {
        int[] d = parse(date);
        Matcher m = OP.matcher(ops);
        while (m.find()) {
            int k = Integer.parseInt(m.group(1));
            if (m.group(2).equals("d")) {
                d = parse(fromDay(toDay(d[0], d[1], d[2]) + k));
            } else {
                int t = d[0] * 12 + d[1] - 1 + k, y = Math.floorDiv(t, 12), mo = Math.floorMod(t, 12) + 1;
                d = new int[]{y, mo, Math.min(d[2], monthLength(y, mo))};
            }
        }
        return fmt(d[0], d[1], d[2]);
    }

    private static String fmt(int y, int m, int d) {
        return String.format("%04d/%02d/%02d", y, m, d);
    }
}
