package com.lb.duoduo.model.bean;

import java.util.List;

public class CityBean {

    /**
     * id : 849
     * key : 130200
     * name : 唐山市
     * data : null
     */

    public int id;
    public String key;
    public String name;
    public String coordinate;
    public List<AreaBean> data;
}
