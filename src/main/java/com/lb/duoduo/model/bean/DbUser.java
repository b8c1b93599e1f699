/*
 * Holds one account's identity, device and credential strings in a Serializable form.
 */
package com.lb.duoduo.model.bean;

import java.io.Serializable;

public class DbUser implements Serializable {

    public String id;
    public String tel;
    public String devicename;
    public String secret;
    public String osversion;
    public String pwd;

}
