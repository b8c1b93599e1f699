/*
 * Pairs a code string with a list of ClassTimeUrl photo groups.
 */
package com.lb.duoduo.module.Entity;

import java.util.List;

public class ClassBaseEntity {

    public String code;
    public List<ClassTimeUrl> data;
}
