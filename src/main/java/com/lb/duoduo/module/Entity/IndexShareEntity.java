/*
 * Share content: a title, text, an image path and a list of IUser users.
 */
package com.lb.duoduo.module.Entity;

import java.util.List;

public class IndexShareEntity {
    public String title;
    public String content;
    public String img_url;
    public List<IUser> users;
}
