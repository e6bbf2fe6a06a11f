/*
 * Read-only holder of a page number and page size, both initialized to zero.
 */
package com.galsaza.newXmly;

public class PageState {
    private int pageNo = 0;
    private int pageSize = 0;

    public int getPageNo() {
        return pageNo;
    }

    public int getPageSize() {
        return pageSize;
    }
}
