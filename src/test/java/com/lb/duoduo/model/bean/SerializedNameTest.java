/*
 * Parses server-shaped JSON with Gson into ServiceDataBean and checks that each snake_case key
 * lands on its camelCase field, including the nested sub_cat list and is_all read as an int.
 */
package com.lb.duoduo.model.bean;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;

import org.junit.Test;

/** The server's snake_case names reach the beans' fields through @SerializedName. */
public class SerializedNameTest {
    @Test
    public void subCategoriesFillFromServerNames() {
        ServiceDataBean bean = new Gson().fromJson("{\"sub_cat\":[{\"id\":\"3\",\"img_url\":\"http://x/a.png\","
                + "\"name\":\"游泳\",\"is_all\":1,\"parent_id\":\"2\"}]}", ServiceDataBean.class);
        // If sub_cat failed to map to subCats, the list would stay null and this line would fail
        // with a NullPointerException.
        SubCatBean sub = bean.subCats.get(0);
        assertEquals("http://x/a.png", sub.imgUrl);
        assertEquals(1, sub.isAll);
        assertEquals("2", sub.parentId);
        assertEquals("游泳", sub.name);
    }
}
