/*
 * Gives lazily created, cached access to one shared-preferences file and one SQLite database, both
 * named "ralretec.danuma". execute runs raw SQL that returns nothing, and search runs a query and
 * returns its cursor. The first database use creates the app_user table if it is missing.
 */
package com.ralretec.denuma.cls;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class LocalStore {

    private static SharedPreferences.Editor editor;
    private static SharedPreferences spref;
    private static SQLiteDatabase database;

    /**
     * Callers must call apply or commit on the cached editor, or their changes are not saved.
     */
    public static SharedPreferences.Editor getSEditor(Context context) {
        if (editor == null) {
            editor = context.getSharedPreferences("ralretec.danuma", Context.MODE_PRIVATE).edit();
        }
        return editor;
    }

    public static SharedPreferences getSPreference(Context context) {
        if (spref == null) {
            spref = context.getSharedPreferences("ralretec.danuma", Context.MODE_PRIVATE);
        }
        return spref;
    }

    /**
     * Only the first call's context is used to open the database; later calls reuse the open
     * handle.
     */
    private static SQLiteDatabase init(Context context) {
        if (database == null) {
            database = context.openOrCreateDatabase("ralretec.danuma", Context.MODE_PRIVATE, null);
            database.execSQL("create table if not exists app_user (u_email varchar,status int)");
        }
        return database;
    }

    public static void execute(String query, Context context) {
        init(context).execSQL(query);
    }

    /**
     * The caller owns the returned cursor and must close it.
     */
    public static Cursor search(String query, Context context) {
        return init(context).rawQuery(query, null);
    }

}
