/*
 * Pairs a code string with ScreenAdEntity items; serializing it also needs each ScreenAdEntity to
 * be Serializable.
 */
package com.lb.duoduo.module.Entity;

import java.io.Serializable;
import java.util.List;

public class BaseScreenAdEntity implements Serializable {
    public String code;
    public List<ScreenAdEntity> data;
}
