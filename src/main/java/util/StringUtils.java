/*
 * Null-safe emptiness checks; isBlank also treats text of only spaces, such as "  ", as blank.
 */
package util;

public class StringUtils {
    private StringUtils() {}

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    public static boolean isBlank(CharSequence s) {
        return s == null || s.toString().trim().isEmpty();
    }
}
