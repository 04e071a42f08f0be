package elrirex.volumebooster.stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the device's media library, which Robolectric lacks: a ContentProvider for
 * MediaStore's "media" authority that serves the audio rows added to it, and registers each
 * song's length with Robolectric's ShadowMediaPlayer so that a player can take the song's URI as
 * its source and prepare it. It holds no album art, so opening one fails as on a song without any.
 */
public class MediaLibrary extends ContentProvider {
    static final List<String> COLUMNS = Arrays.asList(MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE,
            MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.ALBUM_ID, MediaStore.Audio.Media.DURATION);
    final List<Object[]> rows = new ArrayList<Object[]>();

    /** Registers a new, empty library as this process's "media" authority. */
    public static MediaLibrary install() {
        return Robolectric.setupContentProvider(MediaLibrary.class, MediaStore.AUTHORITY);
    }

    /** Adds a song of lengthMs milliseconds, alone on its album, and returns its id. */
    public long add(String title, String artist, int lengthMs) {
        long id = rows.size() + 1;
        rows.add(new Object[]{id, title, artist, id, lengthMs});
        Uri uri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(getContext(), uri), new ShadowMediaPlayer.MediaInfo(lengthMs, 0));
        return id;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(projection == null ? COLUMNS.toArray(new String[0]) : projection);
        for (Object[] row : rows) {
            MatrixCursor.RowBuilder builder = cursor.newRow();
            for (String column : cursor.getColumnNames())
                builder.add(row[COLUMNS.indexOf(column)]);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("read-only");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("read-only");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("read-only");
    }
}
