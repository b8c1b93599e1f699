/*
 * Pairs a code string with a list of CommentDataEntity comments behind getters and setters, and
 * toString prints both.
 */
package com.lb.duoduo.module.Entity;

import java.util.List;

/**
 * 评论实体类
 */
public class CommentEntity {

    private String code;
    private List<CommentDataEntity> data;

    public String getCode() {
	return code;
    }

    public void setCode(String code) {
	this.code = code;
    }

    public List<CommentDataEntity> getData() {
	return data;
    }

    public void setData(List<CommentDataEntity> data) {
	this.data = data;
    }

    @Override
    public String toString() {
	return "CommentEntity [code=" + code + ", data=" + data + "]";
    }

    public CommentEntity() {
	super();
    }

    /**
     * Stores both arguments directly, so the list is shared with the caller rather than copied.
     */
    public CommentEntity(String code, List<CommentDataEntity> data) {
	super();
	this.code = code;
	this.data = data;
    }

}
