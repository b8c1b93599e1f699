/*
 * String-only record of a screen stay: device, start and end times, position, project, phone type
 * and region ids.
 */
package com.lb.duoduo.module.Entity;

public class ScreenRemain {
	
	public String user_id;
	public String device_id;
	public String opt_start_time;
	public String opt_end_time;
	public String school_id;
	public String position;
	public String project_id;
	public String mobile_type;
	public String area_id;
	public String city_id;
	public String province_id;

}
