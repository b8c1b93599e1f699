/*
 * One class photo: its id and image path.
 */
package com.lb.duoduo.module.Entity;

public class ClassPhotoEntity {

	public String	id;
	public String	img_url;
}
