/*
 * Opens the database in the constructor and keeps it open until close() releases both the database
 * and the helper. getMessages can be called any number of times in between.
 */
package app.main.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads one partner's message table ("user" followed by their id), in the order sent and received.
 */
public class MessageStore {
    public DatabaseHelper helper;
    public SQLiteDatabase db;
    public String table;

    public MessageStore(Context context, String partnerUuid) {
        helper = new DatabaseHelper(context);
        db = helper.getReadableDatabase();
        // Wraps the name in double quotes and doubles any quote inside it, so an id with odd
        // characters still forms one identifier. For example, ab"c becomes "userab""c".
        table = "\"user" + partnerUuid.replace("\"", "\"\"") + "\"";
    }

    public List<MessageItem> getMessages() {
        List<MessageItem> list = new ArrayList<>();
        Cursor cursor = db.query(table, new String[]{"type", "message", "time"}, null, null, null, null, "id");
        while (cursor.moveToNext()) {
            // The time is stored as text, so a non-numeric cell makes Long.parseLong throw
            // NumberFormatException.
            list.add(new MessageItem(cursor.getString(0), cursor.getString(1), Long.parseLong(cursor.getString(2))));
        }
        cursor.close();
        return list;
    }

    public void close() {
        db.close();
        helper.close();
    }
}
