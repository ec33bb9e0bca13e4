/*
 * Small integer helpers for percentages and random ranges.
 */
package ralvinor.com.www.utils;

import java.util.Random;

public class MathUtils {

    public static int getPercentage(long outOf, long all) {
        int result = 0;
        if (outOf != 0 && all != 0)
            result = Math.round(outOf * 100 / (float) all);
        return result;
    }

    public static int getValue(long percentage, long all) {
        int result = 0;
        if (percentage != 0 && all != 0)
            result = (int) Math.ceil((percentage / 100.0f) * all);
        return result;
    }

    public static int getRandom(int min, int max){
        Random r = new Random();
        // The result lies in [min, max), and max must exceed min or nextInt throws.
        int result = r.nextInt(max - min) + min;
        return result;
    }
}
