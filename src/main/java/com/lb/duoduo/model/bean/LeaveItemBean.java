package com.lb.duoduo.model.bean;

public class LeaveItemBean {


    /**
     * date_add : 2017-07-13 16:38:48
     * type : 1
     * class_id : 113
     * user_id : 84
     * desc : 8mdf
     * end_time : 2017-07-13
     * id : 46
     * start_time : 2017-07-13
     * parent_name : 雪 at ev
     * student_id : 221
     * student_name : 6K at 64
     */

    public String date_add;
    /**
     * type is a number sent as text, for example "1".
     */
    public String type;
    public String class_id;
    public String user_id;
    public String desc;
    public String end_time;
    public String id;
    public String start_time;
    public String parent_name;
    public String student_id;
    public String student_name;
    
}
