/*
 * Wraps an integer code and a list of message beans from the model package.
 */
package com.lb.duoduo.module.Entity;

import com.lb.duoduo.model.bean.PersonalCenterMessageBean;

import java.util.List;

/**
 * 个人中心消息
 */
public class PersonalCenterMessageEntity {
	public int code;
	public List<PersonalCenterMessageBean>  data;
}
