/*
 * Album reply: a string code and a list of image URL entries.
 */
package com.lb.duoduo.module.Entity;

import java.util.List;

public class ActionAlbumEntity {
    public String code;
    public List<ActionAlbum> data;
    /**
     * 类的描述：活动相册
     */
    public static class ActionAlbum {
        public String url;
    }

}
