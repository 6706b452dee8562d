/*
 * Defines the order that the list comparators delegate to. Two keys starting with A to Z compare
 * as whole strings, and such a key comes before any other key.
 */
package io.dcloud.H516ADA4C.util;

/**
 * The order the three A-Z list comparators share: letters A to Z first, then "#" (and anything
 * else that is not a letter, or no letter at all).
 */
class SortLetters {

    static int compare(String l1, String l2) {
        boolean letter1 = isLetter(l1);
        boolean letter2 = isLetter(l2);
        if (letter1 && letter2) {
            return l1.compareTo(l2);
        }
        if (letter1) {
            return -1;
        }
        if (letter2) {
            return 1;
        }
        return 0;
    }

    /**
     * Only the first character is checked, and only in upper case, so 'a', '#', an empty string or
     * null all sort after Z.
     */
    private static boolean isLetter(String letters) {
        return letters != null && letters.length() > 0
                && letters.charAt(0) >= 'A' && letters.charAt(0) <= 'Z';
    }
}
