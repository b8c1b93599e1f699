/*
 * Eager singleton that only delegates to CharacterParser.getSelling, so null text gives an empty
 * string.
 */
package com.lb.duoduo.module.classes.contact;

/**
 * 全园通讯录用的汉字转拼音，与 CharacterParser 相同。
 */
public class PinyinHelper {
    private static final PinyinHelper INSTANCE = new PinyinHelper();

    public static PinyinHelper getInstance() {
        return INSTANCE;
    }

    public String toPinyin(String text) {
        return CharacterParser.getInstance().getSelling(text);
    }
}
