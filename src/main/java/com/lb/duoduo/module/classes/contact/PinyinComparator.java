/*
 * Sorts FriendBean entries in three steps: a group rank from sortLetters, then the raw sortLetters
 * string, then the lowercased pinyin of user_nick.
 */
package com.lb.duoduo.module.classes.contact;

import com.lb.duoduo.model.bean.FriendBean;

import java.util.Comparator;

/**
 * 联系人排序：按首字母 sortLetters（"@" 最前，"#" 最后，其余按字母），同一字母内按昵称的拼音（不分大小写）。
 */
public class PinyinComparator implements Comparator<FriendBean> {

    @Override
    public int compare(FriendBean o1, FriendBean o2) {
        int r = rank(o1.sortLetters) - rank(o2.sortLetters);
        if (r != 0) {
            return r;
        }
        int c = letters(o1.sortLetters).compareTo(letters(o2.sortLetters));
        if (c != 0) {
            return c;
        }
        CharacterParser parser = CharacterParser.getInstance();
        // A null nick becomes "" in getSelling, so it sorts first within its letter.
        return parser.getSelling(o1.user_nick).toLowerCase().compareTo(parser.getSelling(o2.user_nick).toLowerCase());
    }

    /**
     * "@" ranks 0, "#" or null ranks 2, and anything else ranks 1. So "@" comes before "B", "B"
     * before "Z", and "Z" before "#".
     */
    private static int rank(String letter) {
        if ("@".equals(letter)) {
            return 0;
        } else if ("#".equals(letter) || letter == null) {
            return 2;
        }
        return 1;
    }

    private static String letters(String letter) {
        return letter == null ? "" : letter;
    }
}
