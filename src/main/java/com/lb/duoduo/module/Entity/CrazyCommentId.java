/*
 * Holds the single $id string; Java allows $ in identifiers, so the field name mirrors the key.
 */
package com.lb.duoduo.module.Entity;

/**
 * 评论的 id 对象 {"$id": "..."}
 */
public class CrazyCommentId {
    public String $id;

    public String get$id() {
        return $id;
    }

    public void set$id(String $id) {
        this.$id = $id;
    }
}
