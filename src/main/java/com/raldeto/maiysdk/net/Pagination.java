/*
 * Holds a page number, counted from 1, and a page size for a paged request.
 */
package com.raldeto.maiysdk.net;

/**
 * 分页请求：页码从 1 开始
 */
public class Pagination {
    public int page;
    public int size;

    public Pagination(int page, int size) {
        this.page = page;
        this.size = size;
    }
}
