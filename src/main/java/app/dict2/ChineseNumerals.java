/*
 * Converts numeral strings built from the characters in digitValues, optionally mixed with unit
 * characters, into Arabic digit strings. normalizeNumber picks the path. Strings made only of
 * digit characters go through digitsToArabic, which transcribes them place by place. Any other
 * string goes through parseChineseNumber, which computes a value from digits and units.
 */
package app.dict2;

import java.util.List;
import java.util.Map;
import java.util.Set;
import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.collections.SetsKt;
import kotlin.jvm.internal.Intrinsics;

public abstract class ChineseNumerals {
    public static final List periodNames = CollectionsKt.listOf("上午", "下午", "晚上", "早上", "清晨", "傍晚", "凌晨", "中午");

    public static final Set measureWords = SetsKt.setOf('个', '只', '条', '张', '次', '分', '秒', '天', '年', '月', '日', '号', '点', '元', '块', '毛', '倍', '周', '层', '楼', '位', '件', '台', '部', '辆', '页', '岁', '斤', '米', '克', '吨', '升', '公', '杯', '碗', '篇', '章', '节', '课', '题', '字', '句', '词', '人', '家', '种', '样', '批', '组', '队', '轮', '遍', '趟', '场', '局', '步', '折', '成');

    /**
     * Two keys map to 1 and two map to 2, so the mapping cannot be reversed. Values are Long so
     * both converters can use them directly.
     */
    public static final Map digitValues = MapsKt.mapOf(new Pair<>('零', 0L), new Pair<>('一', 1L), new Pair<>('二', 2L), new Pair<>('两', 2L), new Pair<>('三', 3L), new Pair<>('四', 4L), new Pair<>('五', 5L), new Pair<>('六', 6L), new Pair<>('七', 7L), new Pair<>('八', 8L), new Pair<>('九', 9L), new Pair<>('幺', 1L));

    public static NumberLexicon instance;

    public static final String normalizeNumber(String text) {
        for (int i = 0; i < text.length(); i++) {
            if (!digitValues.containsKey(Character.valueOf(text.charAt(i)))) {
                // This is reached at the first character outside digitValues. The parsed value is
                // used when non-null; otherwise the text comes back unchanged, because
                // digitsToArabic also yields null once any character is not a digit.
                return (parseChineseNumber(text) != null ? String.valueOf(parseChineseNumber(text)) : null) != null ? (parseChineseNumber(text) != null ? String.valueOf(parseChineseNumber(text)) : null) : digitsToArabic(text) != null ? digitsToArabic(text) : text;
            }
        }
        // Only all-digit strings reach here, including the empty one. Empty gets null from
        // digitsToArabic, so the input is returned as is. Digit runs are never parsed for units,
        // so 一二 gives 12 rather than failing.
        String digits = digitsToArabic(text);
        return digits != null ? digits : text;
    }

    /* Maps each digit character to its value, e.g. 二零二四 to 2024; null if any character is not a digit. */
    public static final String digitsToArabic(String cn) {
        if (cn.length() == 0) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < cn.length(); i++) {
            Long value = (Long) digitValues.get(Character.valueOf(cn.charAt(i)));
            if (value == null) {
                return null;
            }
            // Appends each decimal value, so leading zeros survive; for example, 零七 becomes 07.
            sb.append(value.longValue());
        }
        String result = sb.toString();
        Intrinsics.checkNotNullExpressionValue(result, "toString(...)");
        return result;
    }

    /* Parses numerals with units such as 三千五百万 into their value; null if malformed. */
    public static final Long parseChineseNumber(String cn) {
        if (cn.length() == 0) {
            return null;
        }
        // total collects completed groups scaled by code 20159, and section is the value built
        // since the last such group. digit is the pending single digit. hasDigit means the
        // previous character was a digit, and hasUnit means some unit has been seen.
        boolean hasUnit = false;
        boolean hasDigit = false;
        long total = 0;
        long section = 0;
        long digit = 0;
        for (int i = 0; i < cn.length(); i++) {
            char ch = cn.charAt(i);
            Map map = digitValues;
            if (map.containsKey(Character.valueOf(ch))) {
                // Two consecutive digits are rejected unless the first is zero, so 零五 parses as 5
                // while 五三 returns null.
                if (hasDigit && digit != 0) {
                    return null;
                }
                Long value = (Long) map.get(Character.valueOf(ch));
                Intrinsics.checkNotNull(value);
                digit = value.longValue();
                hasDigit = true;
            } else {
                if (ch == (char) 21313) {
                    // A 21313 unit with no digit right before it counts as one ten. On its own it
                    // yields 10, and with digit 3 after it the result is 13.
                    if (!hasDigit) {
                        digit = 1;
                    }
                    section += digit * 10;
                    digit = 0;
                } else if (ch == (char) 30334 || ch == (char) 21315) {
                    // The condition reduces to !hasDigit, so codes 30334 and 21315 always need a
                    // digit immediately before them.
                    if ((!hasDigit && !hasUnit) || !hasDigit) {
                        return null;
                    }
                    // Example: digit 3, then code 21315, then digit 5, then code 30334 leaves
                    // section at 3000 and then 3500.
                    section = ((ch == (char) 30334 ? 100 : 1000) * digit) + section;
                    digit = 0;
                } else if (ch == (char) 19975) {
                    if (!hasDigit && !hasUnit) {
                        return null;
                    }
                    // Scales everything accumulated since the last 20159 group, so section 3500
                    // followed by 19975 becomes 35,000,000. Unlike the smaller units, this one may
                    // follow another unit with no digit in between.
                    section = (section + digit) * 10000;
                    digit = 0;
                } else {
                    // Any character that is neither a digit nor one of the five unit codes ends
                    // parsing with null. Code 20159 moves section plus digit, times 100,000,000,
                    // into total and starts a new section.
                    if (ch != (char) 20159 || (!hasDigit && !hasUnit)) {
                        return null;
                    }
                    total += (section + digit) * 100000000;
                    section = 0;
                    digit = 0;
                }
                hasUnit = true;
                hasDigit = false;
            }
        }
        // A trailing digit counts as ones. For example, digit 5 after code 30334 has made section
        // 300 yields 305.
        return Long.valueOf(total + section + digit);
    }

    public static final boolean isNumeralChar(char c) {
        // Unit characters are accepted regardless of position, so a caller scanning one character
        // at a time treats units and digits alike.
        return digitValues.containsKey(Character.valueOf(c)) || "十百千万亿".indexOf(c) >= 0;
    }
}
