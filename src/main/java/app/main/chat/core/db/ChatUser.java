/*
 * A plain holder filled from one users row. The constructor doesn't set unreadCount, so it stays 0
 * until the caller assigns it.
 */
package app.main.chat.core.db;

/**
 * A chat partner as a row of the users table, with the count of their unread messages.
 */
public class ChatUser {
    public String uuid, name, gender, country, time, message;
    public int unreadCount;

    public ChatUser(String uuid, String name, String gender, String country, String time, String message) {
        this.uuid = uuid;
        this.name = name;
        this.gender = gender;
        this.country = country;
        this.time = time;
        this.message = message;
    }
}
