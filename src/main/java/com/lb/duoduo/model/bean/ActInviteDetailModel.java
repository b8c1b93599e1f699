/*
 * Serializable holder for an invitation's detail; writing it fails with NotSerializableException
 * unless a non-null sender is itself Serializable.
 */
package com.lb.duoduo.model.bean;

import com.lb.duoduo.module.Entity.SenderModel;

import java.io.Serializable;

public class ActInviteDetailModel implements Serializable{
    public String id;
    public String title;
    public String content;
    public String status;
    public SenderModel sender;
    public String create_time;
    public String end_time;
    public String type;
}
