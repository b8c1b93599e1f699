/*
 * Pairs a code string with a list of FeedbackEntity items.
 */
package com.lb.duoduo.module.Entity;

import java.util.List;

/**
 * 回执信息
 */
public class BaseFeedbackEntity {
	public String code;
	public List<FeedbackEntity> data;
}
