// Stand-in for the device's calendar provider (authority com.android.calendar): calendars, events
// and reminders kept in an in-memory SQLite database, with the columns the app writes and reads.
// Tests and runs register it in the host (Robolectric.setupContentProvider).
package standin;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

public class CalendarProviderStandIn extends ContentProvider {
    public static final String AUTHORITY = "com.android.calendar";
    private SQLiteOpenHelper db;

    @Override
    public boolean onCreate() {
        db = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase sql) {
                sql.execSQL("CREATE TABLE calendars (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, account_name TEXT,"
                        + " account_type TEXT, calendar_displayName TEXT, visible INTEGER, calendar_color INTEGER,"
                        + " calendar_access_level INTEGER, sync_events INTEGER, calendar_timezone TEXT, ownerAccount TEXT,"
                        + " canOrganizerRespond INTEGER)");
                sql.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, description TEXT,"
                        + " calendar_id INTEGER, dtstart INTEGER, dtend INTEGER, hasAlarm INTEGER, eventTimezone TEXT)");
                sql.execSQL("CREATE TABLE reminders (_id INTEGER PRIMARY KEY AUTOINCREMENT, event_id INTEGER,"
                        + " minutes INTEGER, method INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase sql, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    /** The table a uri names (calendars, events or reminders). */
    private static String table(Uri uri) {
        return uri.getPathSegments().get(0);
    }

    /** The uri's row id as a selection, added to the caller's. */
    private static String where(Uri uri, String selection) {
        if (uri.getPathSegments().size() < 2) {
            return selection;
        }
        String byId = "_id = " + ContentUris.parseId(uri);
        return selection == null ? byId : "(" + selection + ") AND " + byId;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        return db.getReadableDatabase().query(table(uri), projection, where(uri, selection), args, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Writes the values as given, unlike the Android calendar provider, which throws on an
        // event that lacks its start time or its time zone.
        long id = db.getWritableDatabase().insert(table(uri), null, values);
        return id < 0 ? null : ContentUris.withAppendedId(uri.buildUpon().clearQuery().build(), id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return db.getWritableDatabase().update(table(uri), values, where(uri, selection), args);
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return db.getWritableDatabase().delete(table(uri), where(uri, selection), args);
    }

    @Override
    public String getType(Uri uri) {
        // Always null here, unlike the Android calendar provider, which answers a MIME type for
        // event and reminder uris.
        return null;
    }
}
