/*
 * String-only record of one screen event: user, school, position, project, time, phone type and
 * region ids.
 */
package com.lb.duoduo.module.Entity;

public class ScreenLogDb {
	
	public String id;
	public String user_id;
	public String school_id;
	public String position;
	public String project_id;
	public String opt_time;
	public String mobile_type;
	public String area_id;
	public String city_id;
	public String province_id;

}
