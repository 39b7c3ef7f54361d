/*
 * Opens version 7 of the "Viewer_Data.db" database. It creates no tables itself and only patches
 * existing ones on upgrade. onUpgrade uses tableExists and columnExists to add each missing
 * column, so running it again on an already patched schema changes nothing. Both helpers
 * synchronize on the helper instance.
 */
package app.common;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.signature.inkpopup.SignKeys;

public class DatabaseHelper extends SQLiteOpenHelper {

    public DatabaseHelper(Context context) {
        super(context, "Viewer_Data.db", null, 7);
    }

    public synchronized boolean tableExists(SQLiteDatabase database, String table) {
        if (database == null)
            return false;
        if (table == null)
            return false;
        Cursor cur = null;
        boolean ret = false;
        try {
            String sql = "select count(*) as CNT from sqlite_master where type ='table' and name = ?";
            // The name is trimmed and bound as a parameter, then counted in sqlite_master among
            // entries of type 'table'.
            cur = database.rawQuery(sql, new String[]{table.trim()});
            if (cur.moveToNext() && cur.getInt(0) > 0)
                ret = true;
        } catch (Exception e) {
        } finally {
            if (cur != null)
                cur.close();
        }
        return ret;
    }

    public synchronized boolean columnExists(SQLiteDatabase database, String table, String column) {
        if (database == null)
            return false;
        boolean ret = false;
        // The table name is concatenated into the SQL text. The query is run only to read the
        // cursor's column names, and its rows are never stepped through.
        String sql = "select * from " + table;
        Cursor c = database.rawQuery(sql, null);
        int index = c.getColumnIndex(column);
        if (index != -1)
            ret = true;
        c.close();
        return ret;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // All ALTER statements share one transaction, so they commit together at
        // setTransactionSuccessful/endTransaction.
        db.beginTransaction();

        if (tableExists(db, "cloudserver")) {
            if (!columnExists(db, "cloudserver", "refreshtoken")) {
                db.execSQL("ALTER TABLE cloudserver ADD COLUMN refreshtoken TEXT");
            }

            if (!columnExists(db, "cloudserver", "unique_id")) {
                db.execSQL("ALTER TABLE cloudserver ADD COLUMN unique_id TEXT");
            }
        }

        if (tableExists(db, "cloudtask")) {
            if (!columnExists(db, "cloudtask", "refreshtoken")) {
                db.execSQL("ALTER TABLE cloudtask ADD COLUMN refreshtoken TEXT");
            }
            if (!columnExists(db, "cloudtask", "unique_id")) {
                db.execSQL("ALTER TABLE cloudtask ADD COLUMN unique_id TEXT");
            }
            if (!columnExists(db, "cloudtask", "eTag")) {
                db.execSQL("ALTER TABLE cloudtask ADD COLUMN eTag TEXT");
            }
            if (!columnExists(db, "cloudtask", "isFinish")) {
                db.execSQL("ALTER TABLE cloudtask ADD COLUMN isFinish INTEGER");
            }
        }

        // This table's name comes from SignKeys at runtime and is concatenated directly into the
        // ALTER statement.
        if (tableExists(db, SignKeys.getModifiedKey())) {
            if (!columnExists(db, SignKeys.getModifiedKey(), "_sg_dsgPath")) {
                db.execSQL("ALTER TABLE " + SignKeys.getModifiedKey()+ " ADD COLUMN _sg_dsgPath VARCHAR");
            }
        }

        db.setTransactionSuccessful();
        db.endTransaction();
    }
}
