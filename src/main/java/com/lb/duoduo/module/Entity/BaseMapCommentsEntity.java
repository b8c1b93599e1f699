/*
 * Reply holding a string code and a list of MapCommentsEntity behind getters and setters. The
 * empty constructor leaves both fields null; the other stores the given list reference as is.
 */
package com.lb.duoduo.module.Entity;

import java.util.List;

public class BaseMapCommentsEntity {
    private String code;
    private List<MapCommentsEntity> data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public List<MapCommentsEntity> getData() {
        return data;
    }

    public void setData(List<MapCommentsEntity> data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "BaseMapCommentsEntity [code=" + code + ", data=" + data + "]";
    }

    public BaseMapCommentsEntity() {
    }

    public BaseMapCommentsEntity(String code, List<MapCommentsEntity> data) {
        this.code = code;
        this.data = data;
    }

}
