/*
 * Serializable response that pairs a String code with one SchoolDataModel page.
 */
package com.lb.duoduo.module.Entity;

import java.io.Serializable;

public class ResSchoolDataModel implements Serializable {
    public String code;
    public SchoolDataModel data;
}
