/*
 * Keeps one eagerly made instance whose pinyin4j format is set once in the constructor; getSelling
 * walks a string character by character, appending the first pinyin reading or else the
 * lower-cased character itself.
 */
package io.dcloud.H516ADA4C.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Turns Chinese text into pinyin for the A-Z lists (media, schools), through pinyin4j.
 * <p>
 * Each Chinese character gives its full pinyin, lower case and without tones (the first reading
 * where it has several, ü as v); letters are lower-cased, and other characters are kept as they
 * are. For example "绍兴小记者" gives "shaoxingxiaojizhe", "ABC学校" gives "abcxuexiao".
 */
public class CharacterParser {
    /**
     * Made when the class loads, so getInstance always returns this one instance.
     */
    private static CharacterParser characterParser = new CharacterParser();
    private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

    public static CharacterParser getInstance() {
        return characterParser;
    }

    private CharacterParser() {
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    /**
     * The pinyin of a text, character by character. A null text gives "".
     */
    public String getSelling(String chs) {
        StringBuilder buffer = new StringBuilder();
        if (chs == null) {
            return "";
        }
        for (int i = 0; i < chs.length(); i++) {
            char ch = chs.charAt(i);
            // Stays null when pinyin4j has no reading for the character, as for digits and
            // punctuation, or when the format is rejected; either way the character is appended
            // lower-cased, so "X-1" gives "x-1".
            String[] pinyin = null;
            try {
                pinyin = PinyinHelper.toHanyuPinyinStringArray(ch, format);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                e.printStackTrace();
            }
            if (pinyin != null && pinyin.length > 0) {
                // Only the first reading is used, so a character with several readings always
                // gives the same one whatever the word around it.
                buffer.append(pinyin[0]);
            } else {
                buffer.append(Character.toLowerCase(ch));
            }
        }
        return buffer.toString();
    }
}
