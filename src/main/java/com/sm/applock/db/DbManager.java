/*
 * Keeps the safe's albums in the SQLite database safe.db, one row per album type, with the album's
 * file paths stored as a JSON array string. getPhotoAlbumBeanByType creates a missing album the
 * first time it is asked for. Callers add to the returned path list, and updatePhotoAlbumBean
 * writes the whole list back by id. All instances share one helper per application context, built
 * under the class lock in the constructor.
 */
package com.sm.applock.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.blankj.utilcode.util.GsonUtils;
import com.sm.applock.bean.PhotoAlbumBean;

import java.util.List;

/**
 * The albums of the safe: one row per type, its file paths kept as a JSON list.
 */
public class DbManager {
    private static final String TABLE = "photo_album";
    private static final String[] COLUMNS = {"id", "type", "paths"};

    /** One helper per process, shared by the fragments and ScanActivity. */
    private static Helper sHelper;
    private final Helper mHelper;

    public DbManager(Context context) {
        Context app = context.getApplicationContext();
        synchronized (DbManager.class) {
            if (sHelper == null || sHelper.context != app) {
                sHelper = new Helper(app);
            }
            mHelper = sHelper;
        }
    }

    public PhotoAlbumBean getPhotoAlbumBeanById(String id) {
        return query("id=?", id);
    }

    /** The album of the type, created empty the first time. */
    public PhotoAlbumBean getPhotoAlbumBeanByType(String type) {
        // On the first call for a type no row exists, so an empty "[]" row is inserted and read
        // back, giving the returned bean its generated id.
        PhotoAlbumBean bean = query("type=?", type);
        if (bean == null) {
            ContentValues values = new ContentValues();
            values.put("type", type);
            values.put("paths", "[]");
            // CONFLICT_IGNORE keeps a row that another caller inserted in the meantime, instead of
            // failing on the UNIQUE type column.
            mHelper.getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_IGNORE);
            bean = query("type=?", type);
        }
        return bean;
    }

    public void updatePhotoAlbumBean(PhotoAlbumBean bean) {
        ContentValues values = new ContentValues();
        // The whole list is rewritten, so paths removed from the bean's list vanish from the row;
        // a bean whose id has no row changes nothing.
        values.put("paths", GsonUtils.toJson(bean.getPhotoPathList()));
        mHelper.getWritableDatabase().update(TABLE, values, "id=?", new String[]{bean.getId()});
    }

    private PhotoAlbumBean query(String selection, String arg) {
        Cursor c = mHelper.getReadableDatabase().query(TABLE, COLUMNS, selection, new String[]{arg}, null, null, null);
        try {
            if (!c.moveToFirst()) {
                return null;
            }
            // Gson parses the stored text into a List of String; for example ["/a.jpg"] gives one
            // path, and the "[]" of a new album gives an empty list.
            List<String> paths = GsonUtils.fromJson(c.getString(2), GsonUtils.getListType(String.class));
            return new PhotoAlbumBean(c.getString(0), c.getString(1), paths);
        } finally {
            c.close();
        }
    }

    private static class Helper extends SQLiteOpenHelper {
        final Context context;

        Helper(Context context) {
            super(context, "safe.db", null, 1);
            this.context = context;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // type is UNIQUE, so each type has at most one album row; SQLite generates the id,
            // which is read back as a string.
            db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, type TEXT UNIQUE, paths TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
