/*
 * Holds the result as one string field, $id, which is a legal Java name.
 */
package com.lb.duoduo.model.bean;

/**
 * result
 */
public class ShakeCommitOrderSuccessResultBean {
    public String $id;

}
