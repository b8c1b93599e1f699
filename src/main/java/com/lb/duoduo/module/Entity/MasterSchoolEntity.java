/*
 * Serializable record of one school, holding location ids, flags kept as strings, a background
 * image record and its list of classes.
 */
package com.lb.duoduo.module.Entity;

import java.io.Serializable;
import java.util.List;

public class MasterSchoolEntity implements Serializable {

	public String group_id;
	public String school_id;
	public String date_add;
	public String area_id;
	public String city_id;
	public String school_name;
	public String province_id;
	public String is_public;
	public String is_active;

	public BgImgEntity bg_img;

	/**
	 * The element type SchoolClassesEntity is Serializable as well.
	 */
	public List<SchoolClassesEntity> classes;
}
