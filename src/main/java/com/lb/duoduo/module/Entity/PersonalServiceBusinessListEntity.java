/*
 * Pairs a String code with a list of PersonalServiceBusinessListBean records.
 */
package com.lb.duoduo.module.Entity;

import com.lb.duoduo.model.bean.PersonalServiceBusinessListBean;

import java.util.List;

/**
 * 多多服务三级列表（服务内容列表，如教托课外，护理等）
 */
public class PersonalServiceBusinessListEntity {
	public String code;
	public List<PersonalServiceBusinessListBean> data;
}
