/*
 * Serializable holder of the wait_to_confirm and wait_to_read values, both strings.
 */
package com.lb.duoduo.module.Entity;

import java.io.Serializable;

public class InviteData implements Serializable {
    public String wait_to_confirm;
    public String wait_to_read;
}
