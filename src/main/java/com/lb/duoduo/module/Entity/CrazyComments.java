/*
 * Response wrapper holding a string code and the CrazyComment list in data.
 */
package com.lb.duoduo.module.Entity;

import java.util.List;

/**
 * 评论列表的返回
 */
public class CrazyComments {
    public String code;
    public List<CrazyComment> data;

    public List<CrazyComment> getData() {
        return data;
    }
}
