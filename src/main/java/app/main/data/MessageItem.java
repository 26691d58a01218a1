/*
 * A plain value holder. MessageStore fills time by parsing the text column as a long.
 */
package app.main.data;

/**
 * One message of a partner's table: type "1" is the user's own, time is epoch milliseconds.
 */
public class MessageItem {
    public String type, text;
    public long time;

    public MessageItem(String type, String text, long time) {
        this.type = type;
        this.text = text;
        this.time = time;
    }
}
