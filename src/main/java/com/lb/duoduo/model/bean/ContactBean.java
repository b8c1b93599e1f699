/*
 * Holds a contact whose icon is an in-memory Bitmap, not a file name.
 */
package com.lb.duoduo.model.bean;

import android.graphics.Bitmap;

public class ContactBean {

    public String user_nick;
    public String tel;
    public String sortLetters;
    public Bitmap user_icon;

}
