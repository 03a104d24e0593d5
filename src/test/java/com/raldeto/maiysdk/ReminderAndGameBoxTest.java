package com.raldeto.maiysdk;

import static android.Manifest.permission.READ_CALENDAR;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_CALENDAR;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.CalendarContract;
import android.provider.Settings;

import com.raldeto.maiysdk.net.SPUtils;
import com.raldeto.maiysdk.util.CalendarReminderUtils;
import com.raldeto.maiysdk.util.DataRequestUtil;
import com.raldeto.maiysdk.util.InstallGameBoxUtil;
import com.seldeno.h5game.AppHost;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

/** Calendar reminders for game reservations and the game-box app install helper. */
@RunWith(RobolectricTestRunner.class)
public class ReminderAndGameBoxTest {
    private static final Uri EVENTS = Uri.parse("content://com.android.calendar/events");

    @Rule
    public final AppHost app = new AppHost();

    /**
     * Permissions are granted before launch so the game activity starts with calendar access.
     */
    private Activity grantedGame() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(READ_CALENDAR, WRITE_CALENDAR);
        return app.launchGame();
    }

    /** The rows of a calendar table as "column=value" lists, one a row. */
    private static List<String> rows(String table, String... columns) {
        List<String> rows = new ArrayList<>();
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // Sorting by _id keeps rows in insert order so string comparisons are stable;
        // try-with-resources closes the cursor even when an assertion is not reached.
        try (Cursor cursor = resolver.query(Uri.parse("content://com.android.calendar/" + table), columns, null, null, "_id")) {
            while (cursor.moveToNext()) {
                StringBuilder row = new StringBuilder();
                for (int i = 0; i < columns.length; i++) {
                    // Every column is read with getString, so numbers come back as decimal text,
                    // and columns are joined by one space: a reminder row reads "event_id=5
                    // minutes=20 method=1".
                    row.append(i > 0 ? " " : "").append(columns[i]).append('=').append(cursor.getString(i));
                }
                rows.add(row.toString());
            }
        }
        return rows;
    }

    @Test
    public void withTheCalendarGrantedThePermissionCheckAnswers1() {
        Activity game = grantedGame();
        List<Object> answers = new ArrayList<>();
        // The answers list records every callback, so a missing or repeated answer shows up in its
        // string form; "[1]" means exactly one answer of 1.
        CalendarReminderUtils.calendarPermission(game, "日历", "预约提醒需要日历权限", answers::add);
        assertEquals("[1]", answers.toString());
    }

    @Test
    public void withTheCalendarDeniedTheApplyDialogAsksThenTheSettingsDialogLeadsToSettingsAndNoEventIsAdded() {
        // Launched without granting calendar access, so the utility must ask.
        Activity game = app.launchGame();
        List<Object> answers = new ArrayList<>();
        CalendarReminderUtils.calendarPermission(game, "日历", "预约提醒需要日历权限", answers::add);
        AlertDialog apply = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("权限申请提示", shadowOf(apply).getTitle());
        assertEquals("预约提醒需要日历权限", shadowOf(apply).getMessage());
        // Declining the apply dialog must lead to a second dialog pointing to the app's settings.
        apply.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        app.settle();
        AlertDialog settings = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("权限未开启", shadowOf(settings).getTitle());
        // Cleared so the settings intent is the first one recorded.
        app.external().clear();
        settings.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        app.until(() -> !app.external().isEmpty());
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, app.external().get(0).getAction());
        // On the denied path the callback is never invoked.
        assertTrue(answers.isEmpty());

        // storage granted and asked for last does not stand in for the calendar
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE);
        // Storage is now granted and the storage check answers 1, yet calendar access is still
        // missing, so adding an event returns 0 and no row reaches the events table.
        CalendarReminderUtils.calendarPermission(game, "存储", "需要存储权限", answers::add);
        assertEquals("[1]", answers.toString());
        assertEquals(0, CalendarReminderUtils.addCalendarFromSleepAlarm(game, "新游上线", "今晚开服", System.currentTimeMillis() + 3600 * 1000));
        assertTrue(rows("events", "title").isEmpty());
    }

    @Test
    public void aReservationAddsItsEventOnceWithAReminderAndIsFoundByItsGame() {
        Activity game = grantedGame();
        // later is two hours ahead and soon five minutes ahead; the expected rows below differ by
        // this: later gets a 20-minute reminder and ends 15000 ms after its start, while soon gets
        // a 0-minute reminder and ends at its start.
        long later = System.currentTimeMillis() + 2 * 3600 * 1000;
        long soon = System.currentTimeMillis() + 5 * 60 * 1000;
        long first = CalendarReminderUtils.addCalendarFromSleepAlarm(game, "新游上线", "今晚开服", later);
        long second = CalendarReminderUtils.addCalendarFromSleepAlarm(game, "限时活动", "马上开始", soon);
        // Ids come from successive provider inserts, so the second is larger than the first.
        assertTrue(first > 0 && second > first);
        // Both events share one calendar, created once with _id 1, not one calendar per event.
        assertEquals("[_id=1 name=新游预约 account_name=星河应用提醒 account_type=LOCAL]",
                rows("calendars", "_id", "name", "account_name", "account_type").toString());
        assertEquals("[title=新游上线 calendar_id=1 dtstart=" + later + " dtend=" + (later + 15000) + " hasAlarm=1,"
                        + " title=限时活动 calendar_id=1 dtstart=" + soon + " dtend=" + soon + " hasAlarm=1]",
                rows("events", "title", "calendar_id", "dtstart", "dtend", "hasAlarm").toString());
        assertEquals("[event_id=" + first + " minutes=20 method=" + CalendarContract.Reminders.METHOD_ALERT
                        + ", event_id=" + second + " minutes=0 method=" + CalendarContract.Reminders.METHOD_ALERT + "]",
                rows("reminders", "event_id", "minutes", "method").toString());

        // Maps each event id to a game id, which getEventid then reverses.
        CalendarReminderUtils.setStoreData(game, first, "9001");
        CalendarReminderUtils.setStoreData(game, second, "9002");
        assertEquals(second, CalendarReminderUtils.getEventid(game, "9002"));
        assertEquals(first, CalendarReminderUtils.getEventid(game, "9001"));
        // A game id with no stored event gives 0.
        assertEquals(0, CalendarReminderUtils.getEventid(game, "404"));
        assertTrue(CalendarReminderUtils.checkCalendarEvent(game, first));
    }

    @Test
    public void updatingChangesTheTitleAndDeletingRemovesTheEventAndItsStoredId() {
        Activity game = grantedGame();
        long id = CalendarReminderUtils.addCalendarFromSleepAlarm(game, "新游上线", "今晚开服", System.currentTimeMillis() + 3600 * 1000);
        CalendarReminderUtils.setStoreData(game, id, "9001");
        // Updating replaces the event's title with a fixed value, as the read-back shows.
        CalendarReminderUtils.updateCalendarEvent(game, id);
        assertEquals("[title=XXXX]", rows("events", "title").toString());
        CalendarReminderUtils.deleteCalendarEvent(game, id);
        assertTrue(rows("events", "title").isEmpty());
        assertFalse(CalendarReminderUtils.checkCalendarEvent(game, id));
        assertEquals(0, CalendarReminderUtils.getEventid(game, "9001"));
        // Deleting also removes the id from the stored list, leaving it empty here.
        assertTrue(((List<?>) SPUtils.getSharedObjectData(game, "sp_key_calendar_from")).isEmpty());
    }

    @Test
    public void theGameBoxIsFoundByTheServersPackageAndInstalledFromDownloadsOrDownloaded() throws Exception {
        Activity game = app.launchGame();
        Context context = RuntimeEnvironment.getApplication();
        DownloadManager downloads = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // Before any game-box data has been requested, the helper downloads to default.apk in
        // Downloads.
        InstallGameBoxUtil.installGameBox(game, "https://sdk.gamebox.example/gamebox.apk");
        ShadowDownloadManager.ShadowRequest unknownAgent = shadowOf(shadowOf(downloads).getRequest(0));
        assertTrue(unknownAgent.getDestination().getPath().endsWith("/Download/default.apk"));
        assertEquals(Uri.parse("https://sdk.gamebox.example/gamebox.apk"), unknownAgent.getUri());

        // Fetching the game-box data supplies the package isInstalledGameBox looks for; until a
        // package of that name is installed it answers false.
        DataRequestUtil.getInstance(game).requestGameBoxData(game, object -> { });
        app.until(() -> StandInServer.accepted("/gameBoxData").size() == 1);
        app.settle();
        assertFalse(InstallGameBoxUtil.isInstalledGameBox(game));
        PackageInfo box = new PackageInfo();
        box.packageName = "com.gznb.game";
        shadowOf(context.getPackageManager()).installPackage(box);
        assertTrue(InstallGameBoxUtil.isInstalledGameBox(game));

        // Once the data is loaded, the same call downloads to miluBox.apk, the second request.
        InstallGameBoxUtil.installGameBox(game, "https://sdk.gamebox.example/gamebox.apk");
        assertTrue(shadowOf(shadowOf(downloads).getRequest(1)).getDestination().getPath().endsWith("/Download/miluBox.apk"));
        // a file of that name that another app left in the shared Downloads, or one that is no package, is not installed
        File shared = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "miluBox.apk");
        File apk = new File(game.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "miluBox.apk");
        // Creates empty files of that name in the shared Downloads and in the app's own Downloads
        // folder; mkdirs returns false when the folder already exists, hence the isDirectory
        // check.
        assertTrue((shared.getParentFile().mkdirs() || shared.getParentFile().isDirectory()) && shared.createNewFile() && apk.createNewFile());
        app.external().clear();
        // Neither file is a usable package: no intent leaves the app, a third download is queued,
        // and the app's own empty file is deleted.
        InstallGameBoxUtil.installGameBox(game, "https://sdk.gamebox.example/gamebox.apk");
        app.settle();
        assertTrue(app.external().isEmpty());
        assertEquals(3, shadowOf(downloads).getRequestCount());
        assertFalse(apk.exists());
        // A real package file in the app's Downloads folder makes the next call install it rather
        // than download.
        Files.copy(Paths.get("target/gamebox.apk"), apk.toPath());
        InstallGameBoxUtil.installGameBox(game, "https://sdk.gamebox.example/gamebox.apk");
        app.until(() -> !app.external().isEmpty());
        Intent install = app.external().get(0);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The install URI is served by the app's FileProvider under its downloads path, and the
        // download count stays at 3, so no new request was queued.
        assertEquals("content://com.seldeno.h5game.fileprovider/downloads/miluBox.apk", install.getData().toString());
        assertEquals(3, shadowOf(downloads).getRequestCount());
    }
}
