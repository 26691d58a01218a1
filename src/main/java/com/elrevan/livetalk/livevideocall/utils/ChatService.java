/*
 * A started, sticky service. Each onStartCommand reuses a connected client or replaces a
 * disconnected one, and after connecting it subscribes to the user's own topic. publish() sends on
 * the shared static client, so the service must have been started first. messageArrived dispatches
 * on the "c" field. A chat message is written into the partner's table and copied into that
 * partner's users row as the latest text and time.
 */
package com.elrevan.livetalk.livevideocall.utils;

import android.app.Service;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.IBinder;

import com.elrevan.livetalk.livevideocall.R;

import org.eclipse.paho.android.service.MqttAndroidClient;
import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.json.JSONObject;

import app.main.ChatApplication;
import app.main.data.DatabaseHelper;

/**
 * Keeps the one MQTT connection of the chat: client id and own topic are the user's id. A "new"
 * or "ack" arriving becomes a CONNECTION_ESTABLISH / CONNECTION_ACKNOWLEDGE broadcast, a "ch" is
 * stored as an unread received message and announced with CONNECTION_CHAT_REFRESH.
 */
public class ChatService extends Service implements MqttCallback {
    /**
     * Static so that publish() works without binding to the service. It is null until the service
     * has been started once.
     */
    public static MqttAndroidClient connection;

    public static void publish(String toUuid, String payload, int qos, boolean retained) throws MqttException {
        // The topic is the recipient's id, because every client subscribes to its own id.
        connection.publish(toUuid, payload.getBytes(), qos, retained);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Builds a new client only when none exists or the old one is disconnected. With a live
        // connection, repeated starts do nothing.
        if (connection == null || !connection.isConnected()) {
            if (connection != null) {
                // Releases the old client's registered resources before it is replaced.
                connection.unregisterResources();
            }
            // ChatApplication.userId is both the MQTT client id and the subscribed topic, so it
            // must be set before the service starts.
            connection = new MqttAndroidClient(getApplicationContext(), getString(R.string.chat_broker), ChatApplication.userId);
            connection.setCallback(this);
            try {
                connection.connect(new MqttConnectOptions(), null, new IMqttActionListener() {
                    @Override
                    public void onSuccess(IMqttToken token) {
                        try {
                            // Subscribes only after a successful connect. QoS 1 means
                            // at-least-once delivery, so the same message can arrive twice.
                            connection.subscribe(ChatApplication.userId, 1);
                        } catch (MqttException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(IMqttToken token, Throwable e) {
                        e.printStackTrace();
                    }
                });
            } catch (MqttException e) {
                e.printStackTrace();
            }
        }
        // Asks the system to restart the service after it has been killed.
        return START_STICKY;
    }

    @Override
    public void messageArrived(String topic, MqttMessage message) throws Exception {
        String data = new String(message.getPayload());
        JSONObject json = new JSONObject(data);
        // A payload without "c" throws JSONException, which leaves messageArrived before anything
        // is stored or broadcast.
        String command = json.getString("c");
        Intent intent;
        if (command.equals("new")) {
            intent = new Intent("CONNECTION_ESTABLISH").putExtra("data", data);
        } else if (command.equals("ack")) {
            intent = new Intent("CONNECTION_ACKNOWLEDGE").putExtra("data", data);
        } else if (command.equals("ch")) {
            String uuid = json.getString("uuid");
            String text = json.getString("ms");
            // The arrival time in epoch milliseconds, stored as text, which is the form
            // MessageStore parses.
            String time = "" + System.currentTimeMillis();
            DatabaseHelper helper = new DatabaseHelper(this);
            SQLiteDatabase db = helper.getWritableDatabase();
            ContentValues values = new ContentValues();
            // "2" marks a received message; MessageItem treats "1" as the user's own.
            values.put("type", "2");
            values.put("message", text);
            values.put("time", time);
            // Stored as unread.
            values.put("isread", 0);
            // Quoted and escaped the same way as in MessageStore, so both address the same table.
            // The table must already exist, otherwise insert returns -1 and the message is not
            // stored.
            db.insert("\"user" + uuid.replace("\"", "\"\"") + "\"", null, values);
            ContentValues userValues = new ContentValues();
            userValues.put("message", text);
            userValues.put("time", time);
            // Updates only an existing users row; if the partner has no row, none is created.
            db.update("users", userValues, "fuuid = ?", new String[]{uuid});
            // Each message opens and closes its own database connection.
            db.close();
            helper.close();
            intent = new Intent("CONNECTION_CHAT_REFRESH").putExtra("uuid", uuid).putExtra("ms", text);
        } else {
            // Unknown commands are dropped without a broadcast.
            return;
        }
        // setPackage limits delivery to this app's own receivers.
        sendBroadcast(intent.setPackage(getPackageName()));
    }

    @Override
    public void connectionLost(Throwable cause) {
    }

    @Override
    public void deliveryComplete(IMqttDeliveryToken token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so the service can only be started, not bound; other code reaches the
        // client through the static connection.
        return null;
    }
}
