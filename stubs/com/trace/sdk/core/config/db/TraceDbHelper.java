// Stand-in for the trace SDK's event store (com.trace.sdk, not served): one SQLite table of event JSON rows.
package com.trace.sdk.core.config.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class TraceDbHelper extends SQLiteOpenHelper {
    private static TraceDbHelper instance;
    private Context appContext;

    private TraceDbHelper(Context context) {
        super(context, "xm_trace.db", null, 1);
        appContext = context;
    }

    public static synchronized TraceDbHelper getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.appContext != app) {
            instance = new TraceDbHelper(app);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE events (id INTEGER PRIMARY KEY AUTOINCREMENT, json TEXT NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public synchronized long insert(String json) {
        ContentValues values = new ContentValues();
        values.put("json", json);
        return getWritableDatabase().insert("events", null, values);
    }

    public synchronized long getUnreportedCount() {
        return DatabaseUtils.queryNumEntries(getReadableDatabase(), "events");
    }

    /**
     * The oldest rows first, at most limit of them.
     */
    public synchronized List<String> queryEvents(int limit) {
        List<String> list = new ArrayList<>();
        try (Cursor c = getReadableDatabase().rawQuery("SELECT json FROM events ORDER BY id LIMIT ?", new String[]{String.valueOf(limit)})) {
            while (c.moveToNext()) {
                list.add(c.getString(0));
            }
        }
        return list;
    }

    /**
     * The oldest rows joined one per line, with the id of the last one; null when the table is
     * empty.
     */
    public synchronized EventBatch queryBatch(long limit) {
        StringBuilder sb = new StringBuilder();
        int lastId = -1;
        try (Cursor c = getReadableDatabase().rawQuery("SELECT id, json FROM events ORDER BY id LIMIT ?", new String[]{String.valueOf(limit)})) {
            while (c.moveToNext()) {
                if (sb.length() > 0) {
                    sb.append('\n');
                }
                sb.append(c.getString(1));
                lastId = c.getInt(0);
            }
        }
        return lastId < 0 ? null : new EventBatch(sb.toString(), lastId);
    }

    public synchronized boolean deleteEvents(int count) {
        try {
            getWritableDatabase().execSQL("DELETE FROM events WHERE id IN (SELECT id FROM events ORDER BY id LIMIT ?)", new Object[]{count});
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public synchronized boolean deleteUpTo(int lastId) {
        try {
            getWritableDatabase().delete("events", "id <= ?", new String[]{String.valueOf(lastId)});
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public synchronized void delete(long rowId) {
        getWritableDatabase().delete("events", "id = ?", new String[]{String.valueOf(rowId)});
    }

    public synchronized void clear() {
        getWritableDatabase().delete("events", null, null);
    }
}
