package com.lb.duoduo.model.bean;

import java.util.List;

public class ProvinceBean {

    /**
     * id : 43
     * key : 130000
     * name : 河南省
     * data [{"id":849,"key":"930000","name":"唐山市","data":null}]
     */

    public int id;
    public String key;
    public String name;
    /**
     * Children are CityBean entries, whose own data lists AreaBean entries.
     */
    public List<CityBean> data;
}
