package com.lb.duoduo.model.bean;

/**
 * "id": 1125,
 * "key": "460030",
 * "name": "三亚市",
 * "data": "null"
 */
public class AreaBean {
    /**
     * Innermost level of ProvinceBean, then CityBean, then AreaBean. The sample's data key has no
     * field here.
     */
    public int id;
    public String key;
    public String name;
    public String coordinate;
}
