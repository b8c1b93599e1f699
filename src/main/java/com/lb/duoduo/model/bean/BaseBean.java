/*
 * Supplies the int id shared by the serializable beans extending it.
 */
package com.lb.duoduo.model.bean;

public class BaseBean implements java.io.Serializable {

    /**
     * id : 2
     */
    public int id;
}
