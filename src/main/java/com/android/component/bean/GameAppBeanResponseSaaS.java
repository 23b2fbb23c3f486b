/*
 * A server-side page with the same paging fields as GameAppBeanResponse but with its items in
 * list, typed GameAppBeanSaaS.
 */
package com.android.component.bean;

import java.util.ArrayList;

/**
 * One page of the game list as the server sends it.
 */
public class GameAppBeanResponseSaaS {
    private int total;
    private int pageNo;
    private int pageSize;
    /**
     * The items are named list rather than pageData, so the two page types cannot stand in for
     * each other without copying.
     */
    private ArrayList<GameAppBeanSaaS> list;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getPageNo() {
        return pageNo;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public ArrayList<GameAppBeanSaaS> getList() {
        return list;
    }

    public void setList(ArrayList<GameAppBeanSaaS> list) {
        this.list = list;
    }
}
