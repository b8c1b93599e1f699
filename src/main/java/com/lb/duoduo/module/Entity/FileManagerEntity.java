/*
 * One downloadable file with its name, description, url and date, plus an isDownload flag that
 * starts false.
 */
package com.lb.duoduo.module.Entity;

/**
 *文件下载对象
 */
public class FileManagerEntity {
    public String id;
    /** 文件名称 */
    public String user_doc_name;
    /** 介绍 */
    public String content;
    /** 文件地址jpg格式 */
    public String url;
    /** 日期 */
    public String date_add;
    /** 是否下载 */
    public boolean isDownload = false;
}
