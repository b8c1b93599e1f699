/*
 * Serializable payment summary for an activity; pay_sum is its only numeric field.
 */
package com.lb.duoduo.module.Entity;

import java.io.Serializable;

public class ActivityPayEntity implements Serializable {
    public String desc;
    public String nub;
    public String id;
    public String name;
    public double pay_sum;
    public String phone;
}
