/*
 * Holds one search-history entry: a page type, its amap id, name and address. The fields are
 * public and also have getters and setters that read and write them directly, so both routes see
 * the same value.
 */
package com.lb.duoduo.model.bean;

public class SearchHistoryBean {
    /**
     * Because these are public, code can bypass the setters; nothing in this class checks or trims
     * the input.
     */
    public String pageType;
    public String searchhistoryAmapId;
    public String searchhistoryname;
    public String searchhistoryaddress;

    public String getPageType() {
        return pageType;
    }

    public void setPageType(String pageType) {
        this.pageType = pageType;
    }

    public String getSearchhistoryAmapId() {
        return searchhistoryAmapId;
    }

    public void setSearchhistoryAmapId(String searchhistoryAmapId) {
        this.searchhistoryAmapId = searchhistoryAmapId;
    }

    public String getSearchhistoryname() {
        return searchhistoryname;
    }

    public void setSearchhistoryname(String searchhistoryname) {
        this.searchhistoryname = searchhistoryname;
    }

    public String getSearchhistoryaddress() {
        return searchhistoryaddress;
    }

    public void setSearchhistoryaddress(String searchhistoryaddress) {
        this.searchhistoryaddress = searchhistoryaddress;
    }
}
