/*
 * Static string search and replace, where search can ignore case.
 */
package strings;

/** String helpers with an ignore-case switch. */
public final class StringExt {
    private StringExt() {
    }

    /** Index of sub in s at or after from, or -1. */
    public static int indexOf(String s, String sub, int from, boolean ignoreCase) {
        if (!ignoreCase) {
            // String.indexOf treats a negative from as 0.
            return s.indexOf(sub, from);
        }
        // Tries each start index, from max(from, 0), at which sub still fits; for example "Hello"
        // and "LL" give 2.
        for (int index = Math.max(from, 0); index + sub.length() <= s.length(); index++) {
            if (s.regionMatches(true, index, sub, 0, sub.length())) {
                return index;
            }
        }
        return -1;
    }

    /** Replaces every occurrence of old in s with replacement. */
    public static String replace(String s, String old, String replacement) {
        // A literal, case-sensitive replace with no ignore-case switch.
        return s.replace(old, replacement);
    }
}
