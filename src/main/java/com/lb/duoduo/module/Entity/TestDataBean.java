/*
 * Declares no members, so an instance carries no data.
 */
package com.lb.duoduo.module.Entity;

public class TestDataBean {
}
