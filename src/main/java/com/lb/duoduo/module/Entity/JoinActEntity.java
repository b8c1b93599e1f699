/*
 * Serializable wrapper around a list of JoinActModel, reached only through its getter and setter;
 * the setter stores the list as given.
 */
package com.lb.duoduo.module.Entity;

import java.io.Serializable;
import java.util.List;

/**
 * 类的描述：参与活动数据
 */
public class JoinActEntity implements Serializable {
    private List<JoinActModel> data;

    public List<JoinActModel> getData() {
        return data;
    }

    public void setData(List<JoinActModel> data) {
        this.data = data;
    }
}
