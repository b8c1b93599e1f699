/*
 * Serializable holder for the content, link and title of one share.
 */
package com.lb.duoduo.module.Entity;

public class ShareWxEntity implements java.io.Serializable {
	
	public String content; //微信分享的内容
	public String url;      //分享内容的连接
	public String title;    //分享标题
}
