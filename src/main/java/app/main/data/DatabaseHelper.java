/*
 * Opens chat.db at version 1. onCreate makes only the users table, whose columns match the fields
 * of ChatUser. onUpgrade is empty, so raising the version leaves existing tables untouched.
 */
package app.main.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The chat's local database: the users table (one row per partner); each partner's message table
 * is created by JoinChatQueueActivity.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    public DatabaseHelper(Context context) {
        super(context, "chat.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE users (fuuid TEXT,fname TEXT,fgender TEXT,fcountry TEXT,time TEXT,message TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
