/*
 * The reply's data list; each entry is just a question title and its answer content.
 */
package com.raldeto.maiysdk.bean;

import java.util.List;

/**
 * 快捷服务详情：问题与解答
 */
public class QuickServiceDetailsBean {
    private List<DataDTO> data;

    public List<DataDTO> getData() {
        return data;
    }

    /** 问题与解答 */
    public static class DataDTO extends TitleContentBean {
    }
}
