/*
 * Pairs a code string with a list of Banner objects.
 */
package com.lb.duoduo.module.Entity;

import java.util.List;

public class Banners {
    public String code;
    public List<Banner> data;
}
