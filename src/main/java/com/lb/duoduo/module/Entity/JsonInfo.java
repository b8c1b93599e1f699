/*
 * Generic reply envelope: integer code plus data of any type T.
 */
package com.lb.duoduo.module.Entity;

/**
 * 类的描述：通信基础类
 */
public class JsonInfo<T> {
    public int code;
    public T data;
}
