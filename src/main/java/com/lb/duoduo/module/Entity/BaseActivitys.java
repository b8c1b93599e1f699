/*
 * Pairs a code string with a list of Activitys records.
 */
package com.lb.duoduo.module.Entity;

import java.util.List;

public class BaseActivitys {
    public String code;
    public List<Activitys> data;
}
