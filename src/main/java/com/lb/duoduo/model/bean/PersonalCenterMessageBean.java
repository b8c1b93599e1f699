/*
 * Holds one personal-center message with sender, receiver, title, body, read flag and type, all
 * kept as strings, so a system sender is the text "0", not the number 0.
 */
package com.lb.duoduo.model.bean;

public class PersonalCenterMessageBean {
    public String id;//记录ID
    public String send_user_id;//发送用户id（0为系统）
    public String send_user_nick;//系统消息是此字段
    public String send_user_icon;//系统消息是此字段
    public String msg_title;//系统消息类别（其他消息时是空）
    public String msg_content;
    public String msg_id;//系统消息ID（其他消息时是0）
    public String receive_user_id;//接受用户id
    public String date_add;
    public String msg_is_read;
    public String msg_type;
    public String other_id;
}
