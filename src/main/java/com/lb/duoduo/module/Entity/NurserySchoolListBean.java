/*
 * Flat record of one listing, holding its name and image, location ids and names, a coordinate, an
 * amap_id and an address, all kept as Strings.
 */
package com.lb.duoduo.module.Entity;

public class NurserySchoolListBean {
	public String id;
	public String type;
	public String name;
	public String img;
	public String collections;
	public String date_add;
	public String cityId;
	public String city_name;
	public String province_id;
	public String province_name;
	public String is_active;
	public String area_id;
	public String area_name;
	public String origion_school_id;
	public String is_sign;
	public String coordinate;
	public String amap_id;
	public String address;
}
