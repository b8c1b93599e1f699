/*
 * Holds one detail image entry, an intro_id and a URL, with plain accessors added to what BaseBean
 * declares.
 */
package com.lb.duoduo.model.bean;

public class ShopDesDetailBean extends BaseBean{

    private String intro_id;
    private String url;
    public String getIntro_id() {
        return intro_id;
    }

    public String getUrl() {
        return url;
    }

    public void setIntro_id(String intro_id) {
        this.intro_id = intro_id;
    }

    public void setUrl(String url) {
        this.url = url;
    }

}
