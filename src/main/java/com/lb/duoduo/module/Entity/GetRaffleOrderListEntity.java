/*
 * Reply that keeps data as a raw string; callers parse it themselves.
 */
package com.lb.duoduo.module.Entity;

public class GetRaffleOrderListEntity {
    public int code;
    public String data;//返回json
}
