package com.lb.duoduo.model.bean;

/**
 * 密钥介绍类
 */

public class SecretBean extends BaseBean {

    /**
     * id : 23
     */

    public String secret;
}
