/*
 * Checks StringCache.load(start, end) against a test ContentProvider registered under the media
 * authority, which always returns albums 1 to 5. The results show that loading works page by page,
 * with the size of one result used as the next start.
 */
package com.media.cache;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.app.common.AppContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StringCacheTest {

    /** The media store's albums: ids 1 to 5, album 3 without cover art. */
    public static class Albums extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Columns follow the caller's projection, and each row gives the id as a string
            // followed by the cover path.
            MatrixCursor cursor = new MatrixCursor(projection);
            // Selection, arguments and sort order are ignored and all five rows are always
            // returned, so the range limits seen in the test come from StringCache itself.
            for (int id = 1; id <= 5; id++) {
                cursor.addRow(new Object[]{String.valueOf(id), id == 3 ? null : "/covers/" + id + ".jpg"});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    @Test
    public void loadsTheAlbumsOfTheRangeSoTheCountIsTheNextStart() {
        AppContext.context = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(Albums.class, "media");

        Map<String, String> first = StringCache.load(0, 3);
        // The range 0 to 3 gives the first three albums, and album 3's null cover path shows up as
        // an empty value.
        assertEquals("{1=/covers/1.jpg, 2=/covers/2.jpg, 3=}", first.toString());

        // first.size() is 3, so this loads from 3 to 6; only albums 4 and 5 exist in that range.
        Map<String, String> rest = StringCache.load(first.size(), first.size() + 3);
        assertEquals("{4=/covers/4.jpg, 5=/covers/5.jpg}", rest.toString());
        // A range past the last album gives an empty map, not an error.
        assertTrue(StringCache.load(5, 8).isEmpty());
    }
}
