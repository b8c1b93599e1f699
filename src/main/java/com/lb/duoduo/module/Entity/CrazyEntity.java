/*
 * Groups banners with two CrazyActivity lists, month and hot, each a private field with a getter
 * and setter. The lists stay null until set, so callers must check them before iterating.
 */
package com.lb.duoduo.module.Entity;

import java.util.List;

public class CrazyEntity {
    private List<Banner> banners;
    private List<CrazyActivity> month;
    private List<CrazyActivity> hot;

    public CrazyEntity() {
    }

    public List<Banner> getBanners() {
	return banners;
    }

    public void setBanners(List<Banner> banners) {
	this.banners = banners;
    }

    public List<CrazyActivity> getMonth() {
	return month;
    }

    public void setMonth(List<CrazyActivity> month) {
	this.month = month;
    }

    public List<CrazyActivity> getHot() {
	return hot;
    }

    public void setHot(List<CrazyActivity> hot) {
	this.hot = hot;
    }
}
