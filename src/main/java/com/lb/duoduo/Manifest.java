/*
 * Declares one permission name string as a constant under the nested permission class.
 */
package com.lb.duoduo;

public final class Manifest {
  public static final class permission {
    public static final String duoduo="getui.permission.GetuiService.com.lb.duoduo";
  }
}
