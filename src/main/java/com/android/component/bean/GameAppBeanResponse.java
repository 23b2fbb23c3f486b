/*
 * A plain bean for one page; ResultConsumer decides whether more pages follow from pageNo,
 * pageSize and total.
 */
package com.android.component.bean;

import java.util.ArrayList;

/**
 * One page of the game list in the app's own item type.
 */
public class GameAppBeanResponse {
    private int total;
    /**
     * ResultConsumer's test pageNo * pageSize < total treats pageNo as counting from 1.
     */
    private int pageNo;
    private int pageSize;
    /**
     * This is null if never set, and ResultConsumer passes it on as is.
     */
    private ArrayList<GameAppBean> pageData;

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

    public ArrayList<GameAppBean> getPageData() {
        return pageData;
    }

    public void setPageData(ArrayList<GameAppBean> pageData) {
        this.pageData = pageData;
    }
}
