/*
 * Holds the log id as one string field named $id.
 */
package com.lb.duoduo.model.bean;

/**
 * log_id
 */
public class ShakeResultDataLogIdBean {

    public  String $id;

}
