/*
 * A game's group: its id, name and page url, plus an announcement that wraps a list of
 * title-content entries.
 */
package com.raldeto.maiysdk.bean;

import java.util.List;

/**
 * 游戏的群聊：群号、群聊页面与公告
 */
public class TeamBulletinInfo {
    private String tid;
    private String name;
    private String url;
    private Announcement announcement;

    public String getTid() {
        return tid;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public Announcement getAnnouncement() {
        return announcement;
    }

    /**
     * This extra layer only holds the list; a missing announcement leaves getAnnouncement null.
     */
    public static class Announcement {
        private List<TitleContentBean> list;

        public List<TitleContentBean> getList() {
            return list;
        }
    }
}
