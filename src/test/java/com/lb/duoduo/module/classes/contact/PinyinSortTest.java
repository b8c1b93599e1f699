package com.lb.duoduo.module.classes.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lb.duoduo.model.bean.FriendBean;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The contact list is sorted the way ContactListActivity / MainContactActivity do it: each nick
 * gets the upper-case first letter of its pinyin as sortLetters ("#" when that is not A–Z), the
 * list is sorted with PinyinComparator, and the side bar jumps to the first row of a letter.
 */
public class PinyinSortTest {
    private final CharacterParser parser = CharacterParser.getInstance();

    /** as filledData in the contact screens */
    private FriendBean friend(String nick) {
        FriendBean f = new FriendBean();
        f.user_nick = nick;
        String sortString = parser.getSelling(nick).substring(0, 1).toUpperCase();
        f.sortLetters = sortString.matches("[A-Z]") ? sortString : "#";
        return f;
    }

    private static List<String> nicks(List<FriendBean> list) {
        List<String> out = new ArrayList<String>();
        for (FriendBean f : list) {
            out.add(f.user_nick);
        }
        return out;
    }

    @Test
    public void commonNamesBecomeTonelessPinyin() {
        assertEquals("zhangsan", parser.getSelling("张三"));
        assertEquals("liuxiaoming", parser.getSelling("刘晓明"));
        assertEquals("wangmama", parser.getSelling("王妈妈"));
        assertEquals("chenlaoshi", parser.getSelling("陈老师"));
        assertEquals("zhaoyue", parser.getSelling("赵悦"));
        assertEquals("lv", parser.getSelling("吕"));
        // other characters stay as they are
        assertEquals("Tom's mama", parser.getSelling("Tom's 妈妈"));
        assertEquals("123", parser.getSelling("123"));
        assertEquals("", parser.getSelling(null));
        assertEquals(parser.getSelling("小明"), PinyinHelper.getInstance().toPinyin("小明"));
    }

    @Test
    public void friendsAreGroupedByInitialWithHashLast() {
        List<FriendBean> list = new ArrayList<FriendBean>();
        for (String nick : new String[]{"张三", "阿姨", "123", "王妈妈", "Bob", "安安", "赵悦", "☆星星", "白老师", "张爸爸"}) {
            list.add(friend(nick));
        }
        Collections.sort(list, new PinyinComparator());
        assertEquals(java.util.Arrays.asList("安安", "阿姨", "白老师", "Bob", "王妈妈", "张爸爸", "张三", "赵悦",
                "123", "☆星星"), nicks(list));
        // every letter's rows are together, so the first row of a letter is where the side bar jumps
        String last = "";
        List<String> seen = new ArrayList<String>();
        for (FriendBean f : list) {
            if (!f.sortLetters.equals(last)) {
                assertTrue("letter " + f.sortLetters + " appears twice", !seen.contains(f.sortLetters));
                seen.add(f.sortLetters);
                last = f.sortLetters;
            }
        }
        assertEquals(java.util.Arrays.asList("A", "B", "W", "Z", "#"), seen);
    }

    @Test
    public void filteringByPinyinPrefixFindsTheName() {
        // filterData: a nick matches when it contains the text or its pinyin starts with it
        assertTrue(parser.getSelling("张三").startsWith("zhang"));
        assertTrue(parser.getSelling("赵悦").startsWith("zhao"));
        assertTrue(!parser.getSelling("赵悦").startsWith("zhang"));
    }
}
