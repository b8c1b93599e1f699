/*
 * One row with an int icon value, text content and a flag for showing dots.
 */
package com.lb.duoduo.module.Entity;

public class ClassSnsEntity {
    public int	drawableIcon;
    public String	content;
    public boolean	dotsShow;
}
