package com.lb.duoduo.model.bean;

/**
 * 亲属关系类
 */
public class KinshipBean {


    /**
     * data : ["嘟巴","嘉宝","嘟爸","嘟妈","爸","姐","阿木","嘟叔嘟","嘟伯"]
     * code : success
     */

    public String code;
    /**
     * A plain array of kinship titles, not a List.
     */
    public String[] data;
}
