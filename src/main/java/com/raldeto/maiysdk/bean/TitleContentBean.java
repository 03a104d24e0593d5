/*
 * Shared title and content pair, reused by service answers and group announcements.
 */
package com.raldeto.maiysdk.bean;

/**
 * 标题与内容
 */
public class TitleContentBean {
    private String title;
    private String content;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
