/*
 * Groups a class's photos under the date they were added.
 */
package com.lb.duoduo.module.Entity;

import java.util.List;

public class ClassTimeUrl {

    public String date_add;
    public List<ClassPhotoEntity> imgs;

}
