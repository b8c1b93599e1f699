/*
 * Holds the home page banners as a list of strings.
 */
package com.lb.duoduo.module.Entity;

import java.util.List;

public class HomeEntity {
	public List<String> banners;
}
