/*
 * Adds, checks, updates and deletes device calendar events through the CalendarContract provider,
 * and keeps a list pairing event ids with game ids in shared preferences. Adding an event first
 * finds a calendar row or inserts a local one, then inserts the event, then inserts a reminder row
 * that points at the new event id. Provider work is skipped unless both calendar permissions are
 * already granted. calendarPermission and applyPermission obtain permissions through prompts and
 * share the static PERMISSION_LIST, so calendarPermission must run first to fill it. The add,
 * delete and update paths catch exceptions around provider writes and log them, and failed add
 * steps return 0 or -1.
 */
package com.raldeto.maiysdk.util;

import android.app.Activity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.provider.CalendarContract;
import android.util.ArrayMap;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.raldeto.maiysdk.bean.CalendarReminderInfo;
import com.raldeto.maiysdk.interfaces.ObjectCallBack;
import com.raldeto.maiysdk.interfaces.OnCallBackListener;
import com.raldeto.maiysdk.net.SPUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * <日历提醒>
 */
public class CalendarReminderUtils {


    /**
     * Values written into the calendar row created by addCalendarAccount; the account name and
     * type must match the query parameters on the insert URI.
     */
    private static final String CALENDARS_NAME = "新游预约";
    private static final String CALENDARS_ACCOUNT_NAME = "星河应用提醒";
    private static final String CALENDARS_ACCOUNT_TYPE = "LOCAL";
    private static final String CALENDARS_DISPLAY_NAME = "账户";

    /**
     * Raw provider URIs for calendars, events and reminders, used instead of the CalendarContract
     * constants.
     */
    private static final String CALENDAR_URL = "content://com.android.calendar/calendars";
    private static final String CALENDAR_EVENT_URL = "content://com.android.calendar/events";
    private static final String CALENDAR_REMINDER_URL = "content://com.android.calendar/reminders";

    /**
     * Mutable list read by applyPermission and by the system settings shortcut; it stays empty
     * until calendarPermission assigns it, and an unmatched permission label leaves the previous
     * value in place.
     */
    private static String[] PERMISSION_LIST = new String[]{} ;
    private static final String[] CALENDAR_PERMISSIONS = new String[]{
            android.Manifest.permission.READ_CALENDAR,
            android.Manifest.permission.WRITE_CALENDAR
    };

    /**
     * 检查是否已经添加了日历账户，如果没有添加先添加一个日历账户再查询，失败返回-1
     */
    private static int checkAndAddCalendarAccount(Context context) {
        // A non-negative id from the lookup is used as is, whether or not this class created that
        // calendar.
        int oldId = checkCalendarAccount(context);
        if (oldId >= 0) {
            return oldId;
        } else {
            // addCalendarAccount's returned row id is only used as a success test; the id handed
            // back comes from querying again.
            long addId = addCalendarAccount(context);
            if (addId >= 0) {
                return checkCalendarAccount(context);
            } else {
                return -1;
            }
        }
    }

    /**
     * 查询第一个日历账户的id，没有则返回-1
     */
    private static int checkCalendarAccount(Context context) {
        // No selection or sort is given, so the provider returns every calendar and the first
        // row's _ID wins, which can be any calendar on the device.
        Cursor cursor = context.getContentResolver().query(Uri.parse(CALENDAR_URL), null,
                null, null, null);
        int result = -1;
        if (null == cursor) {
            if (cursor != null) {
                cursor.close();
            }
            return result;
        }
        int count = 0;
        try {
            // An empty result keeps -1, which tells checkAndAddCalendarAccount to insert a
            // calendar.
            count = cursor.getCount();
            if (count > 0) {
                cursor.moveToFirst();
                int columnIndex = cursor.getColumnIndex(CalendarContract.Calendars._ID);
                result = cursor.getInt(columnIndex);

                return result;
            } else {
                return result;
            }
        } catch (Exception e) {
            return result;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * 添加日历账户
     */
    private static long addCalendarAccount(Context context) {

        // The new calendar takes the device's default time zone id.
        TimeZone timeZone = TimeZone.getDefault();
        ContentValues value = new ContentValues();
        //日历名
        value.put(CalendarContract.Calendars.NAME, CALENDARS_NAME);
        //账户名
        value.put(CalendarContract.Calendars.ACCOUNT_NAME, CALENDARS_ACCOUNT_NAME);
        value.put(CalendarContract.Calendars.ACCOUNT_TYPE, CALENDARS_ACCOUNT_TYPE);
        //账户显示名称
        value.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, CALENDARS_DISPLAY_NAME);
        //账户可见
        value.put(CalendarContract.Calendars.VISIBLE, 1);
        //账户颜色
        value.put(CalendarContract.Calendars.CALENDAR_COLOR, Color.BLUE);
        //访问级别
        value.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER);
        //同步事件
        value.put(CalendarContract.Calendars.SYNC_EVENTS, 1);
        //时区
        value.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, timeZone.getID());
        //所有者账户
        value.put(CalendarContract.Calendars.OWNER_ACCOUNT, CALENDARS_ACCOUNT_NAME);
        //组织者不可回复
        value.put(CalendarContract.Calendars.CAN_ORGANIZER_RESPOND, 0);

        // The provider accepts inserts into the calendars table only from callers flagged as a
        // sync adapter with the account name and type given as query parameters.
        Uri calendarUri = Uri.parse(CALENDAR_URL);
        calendarUri = calendarUri.buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, CALENDARS_ACCOUNT_NAME)
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, CALENDARS_ACCOUNT_TYPE)
                .build();

        Uri result = context.getContentResolver().insert(calendarUri, value);
        // The new row id is parsed from the returned URI; a null URI means the insert failed and
        // maps to -1.
        return result == null ? -1 : ContentUris.parseId(result);
    }

    /**
     * 闹钟 增加日历事件  包裹异常
     *
     * @param mContext 上下文
     * @param title          标题
     * @param content        内容
     * @param reminderTime   开始时间
     * @return 事件id
     */
    public static long addCalendarFromSleepAlarm(Context mContext, String title, String content, @Nullable Long reminderTime) {
        // Returned unchanged when addCalendarEvent throws, so 0 means failure from any step.
        long eventid = 0;
        Map<String, Object> params = new ArrayMap<>();
        params.put("title", title);
        params.put("description", content);
        // A null reminderTime is stored as null, which addCalendarEvent treats as no start time
        // and uses 0 for start, end and reminder minutes.
        params.put("start_time", reminderTime);
        try {
            eventid = addCalendarEvent(mContext, params);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("CalendarReminderUtils", "Exception  =" + e.toString());
        }
        return eventid;
    }

    /**
     * 添加日历事件
     *
     * 1.如果没有日历账户，先添加账户
     * 2.添加日历事件
     * 3.添加日历事件的提醒
     */
    private static long addCalendarEvent(Context context, @NonNull Map<String, Object> params) {
        // Returns 0 without touching the provider when there is no context or either calendar
        // permission is missing.
        if (null == context) return 0;
        if (!XXPermissions.isGranted(context , CALENDAR_PERMISSIONS)) return 0;
        //获取日历账户
        int calId = checkAndAddCalendarAccount(context); // 获取日历账户的id
        Log.e("CalendarReminderUtils", "addCalendarEvent checkAndAddCalendarAccount calId=" + calId);
        // Negative means no calendar could be found or created, so no event is written.
        if (calId < 0) { // 获取账户id失败直接返回，添加日历事件失败
            return 0;
        }
        //添加日历事件
        String title = (String) params.get("title");
        String description = (String) params.get("description");
        long dtStart = 0;
        long dtEnd = 0;
        long minMinutes = 0;
        Object startTime = params.get("start_time");
        // Only a Long value sets the times; any other value leaves all three at 0.
        if (startTime instanceof Long) {
            dtStart = (long) startTime;
            // Example: a start 30 minutes ahead is 1,800,000 ms away, not below 1,200,000, so the
            // event lasts 15 seconds and the reminder fires 20 minutes early; a start 10 minutes
            // ahead gets a zero-length event and a reminder at start time.
            if ((dtStart - System.currentTimeMillis()) < 20 * 60 * 1000) {// 不足20分钟则准时提醒，否则提前20分钟提醒并持续15秒
                dtEnd = dtStart;
                minMinutes = 0;
            } else {
                dtEnd = dtStart + 15000;
                minMinutes = 20;
            }
        }
        String rule = (String) params.get("rule");
        //事件
        ContentValues event = new ContentValues();
        event.put(CalendarContract.Events.TITLE, title);
        event.put(CalendarContract.Events.DESCRIPTION, description);
        // 插入账户的id
        event.put(CalendarContract.Events.CALENDAR_ID, calId);
        // All times are epoch milliseconds, the unit CalendarContract expects for DTSTART and
        // DTEND.
        event.put(CalendarContract.Events.DTSTART, dtStart);
        event.put(CalendarContract.Events.DTEND, dtEnd);
        event.put(CalendarContract.Events.HAS_ALARM, 1);// 设置有闹钟提醒

        // The event time zone is the device default, read again here rather than taken from the
        // calendar row.
        event.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());  //时区
        //该插入一般返回uri
        Uri newEvent = context.getContentResolver().insert(Uri.parse(CALENDAR_EVENT_URL), event);
        // Without an event URI there is no id to attach a reminder to, so the method stops with 0.
        if (null == newEvent) {  //添加日历事件失败直接返回
            Log.e("CalendarReminderUtils", "addCalendarEvent2 newEvent 添加日历事件失败直接返回");
            return 0;
        }
        //事件提醒的设定
        ContentValues values = new ContentValues();
        // Links the reminder to the event just inserted through the id parsed from its URI.
        values.put(CalendarContract.Reminders.EVENT_ID, ContentUris.parseId(newEvent));
        // 提前多少分钟有提醒
        values.put(CalendarContract.Reminders.MINUTES, minMinutes);
        values.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
        Uri reminderEvent = context.getContentResolver().insert(Uri.parse(CALENDAR_REMINDER_URL), values);
        // A failed reminder insert is only logged; the event stays and its id is still returned.
        if (null == reminderEvent) { //添加事件提醒失败
            Log.e("CalendarReminderUtils", "addCalendarEvent2 reminderEvent 添加日历事件失败直接返回");
        }
        Log.e("CalendarReminderUtils", "addCalendarEvent 事件id=" + Long.parseLong(newEvent.getLastPathSegment()));
        // The event id is read from the last path segment of the event URI, the same number
        // parseId returned above.
        return Long.parseLong(newEvent.getLastPathSegment());
    }

    /**
     * 查询-查询日历事件是否存在
     */
    public static boolean checkCalendarEvent(Context context, long eventId) {
        boolean result = false;
        // Non-positive ids are rejected up front, so 0 from a failed add never reaches the
        // provider.
        if (null == context || eventId <= 0) return result;
        if (!XXPermissions.isGranted(context , CALENDAR_PERMISSIONS)) return false;
        // Queries the single event URI; any returned row counts as existing.
        Uri eventUri = ContentUris.withAppendedId(Uri.parse(CALENDAR_EVENT_URL), eventId);
        Cursor eventCursor = context.getContentResolver().query(eventUri, null, null, null, null);
        if (null == eventCursor) return result;
        if (eventCursor.getCount() > 0) {
            result = true;
        }
        Log.e("CalendarReminderUtils", "checkCalendarEvent eventCursor=" + eventCursor.getCount() + ",result=" + result);
        eventCursor.close();
        return result;
    }

    /**
     * 根据事件id删除 日历事件
     */
    public static void deleteCalendarEvent(Context context, long eventId) {
        // Same guards as checkCalendarEvent, plus an existence check, so ids the provider does not
        // know leave the stored list untouched.
        if (null == context || eventId <= 0) return;

        if (!XXPermissions.isGranted(context , CALENDAR_PERMISSIONS)) return;

        if (!checkCalendarEvent(context, eventId)) return;
        //删除存储
        ArrayList<CalendarReminderInfo> calendarReminderlist =  (ArrayList<CalendarReminderInfo>) SPUtils.getSharedObjectData(context,"sp_key_calendar_from");
        // Removes every stored entry with this event id; i-- steps back after removal so the
        // element that shifts into slot i is also checked, e.g. ids [5, 5, 7] with 5 leave [7].
        if (calendarReminderlist != null) {
            for (int i = 0; i <calendarReminderlist.size() ; i++) {
                if (calendarReminderlist.get(i).getEventid() == eventId) {
                    calendarReminderlist.remove(i--);
                }
            }
        }
        // The filtered list is written back before the provider delete, and a null list is written
        // back as null.
        SPUtils.setSharedObjectData(context,"sp_key_calendar_from",calendarReminderlist);
        try {
            final Uri uri = ContentUris.withAppendedId(Uri.parse(CALENDAR_EVENT_URL), eventId);
            // rows is the provider's count of deleted events, logged only.
            int rows = context.getContentResolver().delete(uri, null, null);
            Log.e("CalendarReminderUtils", "deleteCalendarEventById rows=" + rows);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends a new pair without checking for an existing entry for the same game, so duplicates
     * can build up; getEventid returns the earliest.
     */
    public static void setStoreData(Context mContext, Long eventid, String gameid) {
        CalendarReminderInfo calendarReminderInfo = new CalendarReminderInfo();
        calendarReminderInfo.setEventid(eventid);
        calendarReminderInfo.setGameid(gameid);

        // A missing list starts a new one, so the first stored pair creates the preference entry.
        ArrayList<CalendarReminderInfo> calendarReminderlist = (ArrayList<CalendarReminderInfo>) SPUtils.getSharedObjectData(mContext,"sp_key_calendar_from");
        if (calendarReminderlist != null) {
            calendarReminderlist.add(calendarReminderInfo);
        } else {
            calendarReminderlist = new ArrayList<>();
            calendarReminderlist.add(calendarReminderInfo);
        }
        SPUtils.setSharedObjectData(mContext,"sp_key_calendar_from",calendarReminderlist);
    }

    /**
     * Returns the event id of the first entry whose game id equals gameid, or 0 when none matches.
     */
    public static long getEventid(Context mContext, String gameid) {
        try {
            long eventid = 0;
            ArrayList<CalendarReminderInfo> calendarReminderlist =  new ArrayList<CalendarReminderInfo>();
            calendarReminderlist = (ArrayList<CalendarReminderInfo>) SPUtils.getSharedObjectData(mContext,"sp_key_calendar_from");
            for (int i = 0; i <calendarReminderlist.size() ; i++) {
                if (gameid.equals(calendarReminderlist.get(i).getGameid())) {
                    eventid = calendarReminderlist.get(i).getEventid();
                    return eventid;
                }
            }
            return eventid;
        } catch (Exception e) {
            // Also covers a missing stored list or a null gameid, both of which throw inside the
            // loop.
            return 0L;
        }
    }

    /**
     * 查询-更新日历标题信息
     */
    public static void updateCalendarEvent(Context context, long eventId) {
        // Same guards as deleteCalendarEvent: a context, a positive id, both permissions and an
        // existing event.
        if (null == context || eventId <= 0) return;

        if (!XXPermissions.isGranted(context , CALENDAR_PERMISSIONS)) return;

        if (!checkCalendarEvent(context, eventId)) return;
        try {
            Uri uri = ContentUris.withAppendedId(Uri.parse(CALENDAR_EVENT_URL), eventId);
            ContentValues e = new ContentValues();
            // The only field changed is the title, set to a fixed literal.
            e.put(CalendarContract.Events.TITLE, "XXXX");
            int rows = context.getContentResolver().update(uri, e, null, null);
            Log.e("CalendarReminderUtils", "updateCalendarEvent rows=" + rows);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Callback value 1 means every permission in PERMISSION_LIST is held, either at once or after
     * the request in applyPermission.
     */
    public static  void calendarPermission( Activity mContext , String Permission, String content, ObjectCallBack callBack){

        // The label selects the permission set; a label matching neither case leaves
        // PERMISSION_LIST as it was.
        switch (Permission) {

            case "日历":
                PERMISSION_LIST = CALENDAR_PERMISSIONS;
                break;
            case "存储":
                PERMISSION_LIST = new String[]{
                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        android.Manifest.permission.READ_EXTERNAL_STORAGE
                };
                break;
        }
        // Already granted: report success at once with no dialog.
        if (XXPermissions.isGranted(mContext, PERMISSION_LIST)) {
            callBack.getCallBack(1);
        }else{
            //弹窗-权限申请
            DialogUtil.applyPermissionsPop(mContext,"权限申请提示" , content,new OnCallBackListener() {
                @Override
                public void callBack(Object object) {
                    // Dialog result 1 goes on to the system request; any other result offers the
                    // shortcut to the app's permission settings.
                    int type = (int) object;
                    if (1 == type) {
                        applyPermission(mContext, callBack);
                    }else{
                        DialogUtil.spacePermissionsPop(mContext, new OnCallBackListener() {
                            @Override
                            public void callBack(Object object) {
                                int type = (int) object;
                                // Only result 1 from the second dialog opens the settings page,
                                // for the same PERMISSION_LIST.
                                if (1 == type) XXPermissions.startPermissionActivity(mContext, PERMISSION_LIST);
                            }
                        });
                    }
                }
            });

        }
    }


    /**
     * Requests whatever PERMISSION_LIST holds, so it relies on calendarPermission having set it.
     */
    public static void applyPermission(Activity mContext,ObjectCallBack callBack) {
        XXPermissions.with(mContext)
                .permission(PERMISSION_LIST)
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        // A partial grant calls nothing, so the caller hears back only when all
                        // permissions are granted.
                        if (all) callBack.getCallBack(1);
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        // never is true when the system will not ask again, so the user is offered
                        // the settings page instead of a toast.
                        if (never) {
                            DialogUtil.spacePermissionsPop(mContext, new OnCallBackListener() {
                                @Override
                                public void callBack(Object object) {
                                    int type = (int) object;
                                    if (1 == type) XXPermissions.startPermissionActivity(mContext, PERMISSION_LIST);
                                }
                            });
                        } else {
                            Toast.makeText(mContext, "权限获取失败！", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

}
