package io.dcloud.H516ADA4C.util;

import java.nio.charset.Charset;

/**
 * Turns Chinese text into pinyin initials for the A-Z lists (media, schools).
 * <p>
 * No pinyin table is kept: the first-level characters of GB2312 (section codes 1601 to 5589) are
 * ordered by pinyin, so the first letter of a character follows from the code range it falls in.
 * Characters outside that block (second-level characters, characters GB2312 lacks) are kept as
 * they are; so are letters, digits and other ASCII, with letters lower-cased.
 * For example "北京小学" gives "bjxx", "ABC学校" gives "abcxx".
 */
public class CharacterParser {
    /** First section code of each initial, in the order of {@link #LETTERS}; the last is the end. */
    private static final int[] SECTION_STARTS = {1601, 1637, 1833, 2078, 2274, 2302, 2433, 2594, 2787,
            3106, 3212, 3472, 3635, 3722, 3730, 3858, 4027, 4086, 4390, 4558, 4684, 4925, 5249, 5590};
    /** No pinyin starts with i, u or v. */
    private static final char[] LETTERS = {'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'j', 'k', 'l', 'm',
            'n', 'o', 'p', 'q', 'r', 's', 't', 'w', 'x', 'y', 'z'};

    private static CharacterParser characterParser = new CharacterParser();
    private final Charset gb2312;

    public static CharacterParser getInstance() {
        return characterParser;
    }

    private CharacterParser() {
        Charset charset = null;
        try {
            charset = Charset.forName("GB2312");
        } catch (Exception e) {
            e.printStackTrace();
        }
        gb2312 = charset;
    }

    /**
     * The initials of a text, one character for each character of it. A null text gives "".
     */
    public String getSelling(String chs) {
        StringBuilder buffer = new StringBuilder();
        if (chs == null) {
            return "";
        }
        for (int i = 0; i < chs.length(); i++) {
            buffer.append(convert(chs.charAt(i)));
        }
        return buffer.toString();
    }

    /**
     * The initial of one character, lower case; the character itself when it has none.
     */
    private char convert(char ch) {
        if (ch < 128) {
            return Character.toLowerCase(ch);
        }
        if (gb2312 == null) {
            return ch;
        }
        byte[] bytes = String.valueOf(ch).getBytes(gb2312);
        if (bytes.length < 2) {
            return ch;
        }
        int code = ((bytes[0] & 0xff) - 160) * 100 + ((bytes[1] & 0xff) - 160);
        if (code < SECTION_STARTS[0] || code >= SECTION_STARTS[SECTION_STARTS.length - 1]) {
            return ch;
        }
        for (int i = LETTERS.length - 1; i >= 0; i--) {
            if (code >= SECTION_STARTS[i]) {
                return LETTERS[i];
            }
        }
        return ch;
    }
}
