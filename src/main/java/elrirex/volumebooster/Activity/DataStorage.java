/*
 * Stores named presets, each a name plus ten integer values b1 to b10, in one local SQLite table,
 * and offers insert, query, update and delete on it. The constructor only builds the helper, and
 * open() must run before any other method because it supplies the database they all use. Rows are
 * addressed by their autoincrement _id, which insertPreset returns and the other methods take.
 * Both queries return cursors whose columns run _id, b1 to b10, then name.
 */
package elrirex.volumebooster.Activity;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DataStorage {
    static final String KEY_ROWID = "_id";
    static final String KEY_b1 = "b1";
    static final String KEY_b2 = "b2";
    static final String KEY_b3 = "b3";
    static final String KEY_b4 = "b4";
    static final String KEY_b5 = "b5";
    static final String KEY_b6 = "b6";
    static final String KEY_b7 = "b7";
    static final String KEY_b8 = "b8";
    static final String KEY_b9 = "b9";
    static final String KEY_b10 = "b10";
    static final String KEY_NAME = "name";
    static final String TAG = "DBAdapter";
    static final String DATABASE_NAME = "CustomPresets";
    static final String DATABASE_TABLE = "presets";
    /**
     * Raising this above the stored version makes the helper run onUpgrade, which deletes every
     * saved preset.
     */
    static final int DATABASE_VERSION = 1;
    /**
     * SQLite matches table and column names without regard to case, so PRESETS, _ID and NAME here
     * are the same as presets, _id and name used elsewhere. Every value column is NOT NULL, so
     * every insert must supply all eleven values.
     */
    static final String DATABASE_CREATE =
            "CREATE TABLE PRESETS(_ID INTEGER PRIMARY KEY AUTOINCREMENT,b1 INTEGER NOT NULL,b2 INTEGER NOT NULL,b3 INTEGER NOT NULL,b4 INTEGER NOT NULL,b5 INTEGER NOT NULL,b6 INTEGER NOT NULL,b7 INTEGER NOT NULL,b8 INTEGER NOT NULL,b9 INTEGER NOT NULL,b10 INTEGER NOT NULL,NAME TEXT NOT NULL);";


    Context context;
    DatabaseHelper DBHelper;
    /**
     * Null until open() is called.
     */
    SQLiteDatabase db;

    public DataStorage(Context ctx) {


        DBHelper = new DatabaseHelper(ctx);
        context = ctx;
    }

    //---opens the database---
    public DataStorage open() throws SQLException {
        // On the first call for a new database file, the helper's onCreate builds the table.
        db = DBHelper.getWritableDatabase();
        return this;
    }

    //---closes the database---
    public void close() {
        DBHelper.close();
    }

    //---insert a preset into the database---
    public long insertPreset(String name, int first, int second, int third, int forth, int fifth, int sixth, int seven, int eight, int nine, int ten) {

        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_NAME, name);

        initialValues.put(KEY_b1, first);
        initialValues.put(KEY_b2, second);
        initialValues.put(KEY_b3, third);
        initialValues.put(KEY_b4, forth);
        initialValues.put(KEY_b5, fifth);

        initialValues.put(KEY_b6, sixth);
        initialValues.put(KEY_b7, seven);
        initialValues.put(KEY_b8, eight);
        initialValues.put(KEY_b9, nine);
        initialValues.put(KEY_b10, ten);

        // Returns the new row's _id, or -1 if the insert fails, for example when name is null and
        // breaks the NOT NULL rule.
        return db.insert(DATABASE_TABLE, null, initialValues);

    }

    //---insert a preset into the database---
    public long insertPreset(String name, int first, int second, int third, int forth, int fifth) {

        // The name and the first five levels; b6 to b10 are 0.
        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_NAME, name);

        initialValues.put(KEY_b1, first);
        initialValues.put(KEY_b2, second);
        initialValues.put(KEY_b3, third);
        initialValues.put(KEY_b4, forth);
        initialValues.put(KEY_b5, fifth);
        initialValues.put(KEY_b6, 0);
        initialValues.put(KEY_b7, 0);
        initialValues.put(KEY_b8, 0);
        initialValues.put(KEY_b9, 0);
        initialValues.put(KEY_b10, 0);

        return db.insert(DATABASE_TABLE, null, initialValues);

    }

    //---deletes a particular preset---
    public boolean deletePreset(long rowId) {
        // The id is joined into the where clause as text, so deletePreset(5) runs "_id=5". The
        // result is true only if a row was removed, so an unknown id gives false.
        return db.delete(DATABASE_TABLE, KEY_ROWID +
                "=" + rowId, null) > 0;
    }

    //---retrieves all the presets---
    public Cursor getAllPresets() {
        // Null selection and ordering return every row in the table's own order; with the column
        // list above, getInt(1) reads b1 and getString(11) reads name.
        return db.query(DATABASE_TABLE, new String[]{
                        KEY_ROWID,
                        KEY_b1,
                        KEY_b2,
                        KEY_b3,
                        KEY_b4,
                        KEY_b5,
                        KEY_b6,
                        KEY_b7,
                        KEY_b8,
                        KEY_b9,
                        KEY_b10,
                        KEY_NAME},
                null,
                null,
                null,
                null,
                null);
    }

    //---retrieves a particular preset---
    public Cursor getPreset(long _id) throws SQLException {
        Cursor mCursor =
                db.query(true, DATABASE_TABLE, new String[]{
                                KEY_ROWID,
                                KEY_b1,
                                KEY_b2,
                                KEY_b3,
                                KEY_b4,
                                KEY_b5,
                                KEY_b6,
                                KEY_b7,
                                KEY_b8,
                                KEY_b9,
                                KEY_b10,
                                KEY_NAME}, KEY_ROWID + " = " + _id, null,
                        null,
                        null,
                        null,
                        null);
        if (mCursor != null) {
            // Places the cursor on the single matching row; when no row has that id, moveToFirst
            // returns false and the cursor is empty, so callers should check getCount before
            // reading.
            mCursor.moveToFirst();
        }
        return mCursor;
    }


    //---updates a preset---
    public boolean updatePreset(long rowId, String name, int first, int second, int third, int forth, int fifth, int sixth, int seven, int eight, int nine, int ten) {
        ContentValues args = new ContentValues();
        args.put(KEY_b1, first);
        args.put(KEY_b2, second);
        args.put(KEY_b3, third);
        args.put(KEY_b4, forth);
        args.put(KEY_b5, fifth);
        args.put(KEY_b6, sixth);
        args.put(KEY_b7, seven);
        args.put(KEY_b8, eight);
        args.put(KEY_b9, nine);
        args.put(KEY_b10, ten);


        args.put(KEY_NAME, name);
        // Overwrites all ten values and the name; true only if a row with rowId existed and was
        // changed.
        return db.update(DATABASE_TABLE, args,
                KEY_ROWID + "=" + rowId, null) > 0;
    }


    /**
     * Opens or creates the database file with version 1, calling onCreate when the file does not
     * exist yet and onUpgrade when the stored version is lower.
     */
    private static class DatabaseHelper extends SQLiteOpenHelper {
        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            try {
                db.execSQL(DATABASE_CREATE);
            } catch (SQLException e) {
                // A failed CREATE is only printed, so the database opens without the table and
                // later calls fail on it.
                e.printStackTrace();
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion,
                              int newVersion) {
            Log.w(TAG, "Upgrading database from version " + oldVersion
                    + " to "
                    + newVersion + ", which will destroy all old data");
            // Drops the table and builds it empty again, so saved presets are lost.
            db.execSQL("DROP TABLE IF EXISTS presets");
            onCreate(db);
        }
    }
}
