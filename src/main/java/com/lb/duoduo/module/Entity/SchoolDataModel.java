/*
 * Serializable page of MasterProductBean items, plus the item count, total pages and current page,
 * all as Strings.
 */
package com.lb.duoduo.module.Entity;

import java.io.Serializable;
import java.util.List;

/**
 *大学堂相关商品
 *
 */
public class SchoolDataModel implements Serializable {
    public List<MasterProductBean> list;
    public String count_items;
    public String total_page;
    public String cur_page;

}
