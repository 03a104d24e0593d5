/*
 * The fixed serialVersionUID keeps stored copies readable. setEventid takes a boxed Long, so
 * passing null throws a NullPointerException on unboxing.
 */
package com.raldeto.maiysdk.bean;

import java.io.Serializable;

/**
 * 游戏预约的日历提醒：日历事件与游戏
 */
public class CalendarReminderInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    private long eventid;
    private String gameid;

    public long getEventid() {
        return eventid;
    }

    public void setEventid(Long eventid) {
        this.eventid = eventid;
    }

    public String getGameid() {
        return gameid;
    }

    public void setGameid(String gameid) {
        this.gameid = gameid;
    }
}
