/*
 * Static string helpers with no shared state: blank and e-mail checks, Chinese to pinyin through
 * pinyin4j, number formatting and lenient parsing, counting and joining separated parts, HTML
 * stripping, domain extraction, millisecond-to-second rounding and a random Chinese character.
 * Parse and conversion failures are swallowed and turned into fallbacks such as 0, null or an
 * empty string.
 */
package com.aldetor.huixindoctor.util;

import android.text.Html;
import android.text.TextUtils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.text.DecimalFormat;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtil {
    /**
     * Adding any value below this to 0x4E00 stays within 0x4E00 to 0x9FA5.
     */
    private static final int CHINESE_CHAR_COUNT = 0x51A6;


    public static boolean isBlank(String text) {
        // Null and whitespace-only text both count as blank.
        return text == null || text.trim().isEmpty();
    }

    public static boolean isEmail(String email) {
        if (isBlank(email)) {
            return false;
        }
        String regex = "\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*";
        return Pattern.compile(regex).matcher(email).matches();
    }


    /**
     * A character with several readings yields only the first one the library lists; one with no
     * reading gives null.
     */
    public static String toPinyin(char hans) {
        String[] pinyins = PinyinHelper.toHanyuPinyinStringArray(hans);
        if (pinyins == null) {
            return null;
        }
        return pinyins[0];
    }

    public static String formatInt(String pattern, int value) {
        // The pattern follows DecimalFormat: pattern 00 with value 5 gives 05.
        DecimalFormat df = new DecimalFormat(pattern);
        return df.format(value);
    }

    public static String formatLong(String pattern, long value) {
        DecimalFormat df = new DecimalFormat(pattern);
        return df.format(value);
    }

    /**
     * Lowercase, no tone marks, ü written as v, no separator between syllables, non-Chinese
     * characters kept; returns null if the library rejects the format combination.
     */
    public static String toPinyinString(String str) {
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
        String pinyinStr = null;
        try {
            pinyinStr = PinyinHelper.toHanYuPinyinString(str, format, "", true);
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            e.printStackTrace();
        }
        return pinyinStr;
    }

    /**
     * An empty or null separator falls back to a comma, and the separator is treated as a regular
     * expression. Empty or null text counts as 0 parts; a,b,c counts as 3.
     */
    public static int countParts(String string, String separator) {
        String defaultSplit = ",";
        String splitStr = TextUtils.isEmpty(separator) ? defaultSplit : separator;
        return !TextUtils.isEmpty(string) ? TextUtils.split(string, splitStr).length : 0;
    }

    public static int countParts(String string) {
        return countParts(string, "");
    }

    public static boolean isLetter(int i) {
        // ASCII codes only: 97 to 122 is a to z, 65 to 90 is A to Z.
        return i >= 97 && i <= 122 || i >= 65 && i <= 90;
    }

    public static String stripHtml(String html) {
        // Tags are removed first, then Html.fromHtml decodes entities such as &amp;; a null
        // argument throws.
        return Html.fromHtml(html.replaceAll("<[^>]*>", "")).toString();
    }

    public static String extractDomain(String url) {
        String domainRegex = "(?<=//|)((\\w)+\\.)+\\w+";
        Pattern pattern = Pattern.compile(domainRegex);
        Matcher matcher = pattern.matcher(url);
        return matcher.find() ? matcher.group() : null;
    }

    /**
     * Null, empty, malformed or out-of-range input yields 0.
     */
    public static long parseLong(String longString) {
        long parsed = 0;
        if (!TextUtils.isEmpty(longString)) {
            try {
                parsed = Long.parseLong(longString);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return parsed;
    }

    public static int parseInt(String intString) {
        int parsed = 0;
        if (!TextUtils.isEmpty(intString)) {
            try {
                parsed = Integer.parseInt(intString);
            } catch (Exception e) {
                Logger.printError(e);
            }
        }
        return parsed;
    }

    /**
     * Rounds up: 1001 ms gives 2 s, 1000 ms gives 1 s, and null gives 0.
     */
    public static int secondsFromMillis(Long millis) {
        return millis != null ? (int)Math.ceil(millis / 1000.0) : 0;
    }

    public static int millisToSeconds(int millis) {
        return (int)Math.ceil(millis / 1000.0);
    }

    /**
     * Appends the separator after every element, then cuts the last one: ("-", "a", "b") gives
     * a-b. No elements gives an empty string, and a null separator throws inside the try and also
     * leaves an empty string.
     */
    public static String join(String separator, String... strings) {
        String result = "";
        if (strings != null && strings.length > 0) {
            try {
                StringBuffer sb = new StringBuffer();
                for (int i = 0; i < strings.length; i++) {
                    sb.append(strings[i]);
                    sb.append(separator);
                }
                result = sb.toString().substring(0, sb.toString().length() - separator.length());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    // random character from the CJK Unified Ideographs block
    public static char randomChineseChar() {
        // Picks uniformly from 0x4E00 to 0x9FA5 inclusive, with a new Random on each call.
        return (char)(0x4e00 + new Random().nextInt(CHINESE_CHAR_COUNT));
    }
}
