/*
 * Lazily created singleton wrapping a pinyin4j output format that the constructor configures once.
 * getSelling walks a string and passes each non-ASCII char through convert, keeping the original
 * char when convert returns null.
 */
package com.lb.duoduo.module.classes.contact;

import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音（联系人按拼音排序、按拼音搜索用）：每个汉字换成小写、不带声调的拼音
 * （多音字取第一个读音，ü 写作 v），其他字符原样保留。如 "张三a" → "zhangsana"。
 */
public class CharacterParser {
    private static CharacterParser instance;
    private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

    private CharacterParser() {
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    /**
     * Synchronized so concurrent first calls cannot build two instances.
     */
    public static synchronized CharacterParser getInstance() {
        if (instance == null) {
            instance = new CharacterParser();
        }
        return instance;
    }

    /** 一个字符的拼音；不是汉字时为 null */
    public String convert(char c) {
        try {
            String[] readings = net.sourceforge.pinyin4j.PinyinHelper.toHanyuPinyinStringArray(c, format);
            // A null or empty readings array returns null, which getSelling treats as "keep the
            // character".
            return readings != null && readings.length > 0 ? readings[0] : null;
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            return null;
        }
    }

    /** 整个字符串的拼音；null 为 "" */
    public String getSelling(String chs) {
        if (chs == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < chs.length(); i++) {
            char c = chs.charAt(i);
            // ASCII chars skip the lookup, so letters, digits and punctuation pass through. For
            // example, "李a1" gives "lia1".
            String py = c < 128 ? null : convert(c);
            sb.append(py != null ? py : String.valueOf(c));
        }
        return sb.toString();
    }
}
