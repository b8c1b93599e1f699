/*
 * Holds only an order id string in a public field.
 */
package com.lb.duoduo.model.bean;

public class OrderBeanTest {

    public String orderId;

}
