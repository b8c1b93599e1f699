/*
 * Records one downloaded file: its id, name, save path, read flag and four state tag strings.
 */
package com.lb.duoduo.module.Entity;

/**
 * 文件下载管理对象
 */
public class DbdownloadTag {
    public String loadTag;
    public String startTag;
    public String endTag;
    public String failureTag;
    public String id;
    public String filename;
    /**
     * 文件保存路径
     */
    public String path;
    /**
     * 是否已读
     */
    public String readTag;
}
