/*
 * Holds the order-commit reply's payment fields and result.
 */
package com.lb.duoduo.model.bean;

import com.google.gson.annotations.SerializedName;

public class ShakeCommitOrderSuccessBean {
    public String nonce_str;
    public String prepay_id;
    public String sign;
    public int time_stamp;
    @SerializedName("package")
    public String packageX;
    public ShakeCommitOrderSuccessResultBean result;

}
