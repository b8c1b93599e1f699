/*
 * Holds a user's province, city and area ids, which UserBean fills from the school.
 */
package com.lb.duoduo.model.bean;

import java.io.Serializable;

public class UserPositionBean extends BaseBean implements Serializable {

    /**
     * privince_id : 2416
     * city_id : 2578
     * area_id : 5184
     * id : 225
     */

    public String privince_id;
    public String city_id;
    public String area_id;



}
