/*
 * An SQLite helper for a single database at version 1, whose onCreate creates the table defined by
 * TaskDbContract. insert, delete and query are thin wrappers that get the database on each call.
 * delete builds its WHERE clause from ContentValues: each key becomes a column equality joined
 * with AND, and each value becomes a bound argument.
 */
package com.ralderia.app;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ralderia.module.connectpdf.TaskDbContract;

import java.util.ArrayList;

/**
 * The program's database. delete removes the rows whose columns equal every value given.
 */
public class AppDatabase extends SQLiteOpenHelper {
    AppDatabase(Context context) {
        super(context, "app.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(TaskDbContract.SQL_CREATE_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public long insert(String table, ContentValues values) {
        // Returns the new row id, or -1 when the insert fails.
        return getWritableDatabase().insert(table, null, values);
    }

    public int delete(String table, ContentValues where) {
        StringBuilder clause = new StringBuilder();
        ArrayList<String> args = new ArrayList<String>();
        for (String key : where.keySet()) {
            if (clause.length() > 0) {
                clause.append(" AND ");
            }
            clause.append(key).append("=?");
            // Keys and arguments are added in the same loop, so they stay paired in any iteration
            // order. For example, {id=5, state=done} gives "id=? AND state=?" with ["5", "done"].
            args.add(where.getAsString(key));
        }
        // Returns the number of rows removed. An empty where gives an empty clause, which
        // SQLiteDatabase.delete treats as no clause, so every row goes.
        return getWritableDatabase().delete(table, clause.toString(), args.toArray(new String[0]));
    }

    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy) {
        // The caller owns the returned cursor and must close it.
        return getReadableDatabase().query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
    }
}
