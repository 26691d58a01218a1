/*
 * Shows a one-to-one chat with a peer whose id, name, country and gender come from intent extras.
 * The messages live in a per-peer SQLite table named "user" plus the peer id, and the contact row
 * for the peer in the users table. Sending stores the message, updates that contact row, publishes
 * through ChatService and reloads the list. A broadcast receiver reloads the list and marks
 * messages read when a refresh for this peer arrives. Leaving the chat goes through an
 * interstitial ad, and reporting deletes the local data for the peer.
 */
package com.elrevan.livetalk.livevideocall.activities;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferThreadPool;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.elrevan.livetalk.livevideocall.MainApplication;
import com.elrevan.livetalk.livevideocall.R;
import com.elrevan.livetalk.livevideocall.utils.ChatService;

import app.main.ChatApplication;
import app.ads.callbacks.AdClosedListener;
import app.ads.callbacks.AdsApplication;
import app.ads.nativeads.NativeAdHelper;
import app.chat.sdk.core.config.PayloadCodec;
import app.main.data.DatabaseHelper;
import app.main.data.MessageItem;
import app.main.data.MessageStore;
import app.main.handlers.IronSourceBaseActivity;
import app.main.handlers.ScrollToBottomRunnable;
import app.ui.country.Country;

import com.vanniktech.emoji.EmojiPopup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.idik.lib.cipher.so.CipherClient;

import org.eclipse.paho.android.service.MqttAndroidClient;
import org.json.JSONObject;

public class ChatActivity extends IronSourceBaseActivity {
    public TextView chatTitle;
    /**
     * Filled from extras in onCreate and null when extras are missing; userId feeds every table
     * name and the first argument of ChatService.publish.
     */
    public String userId, userName, country, gender;
    public EditText messageInput;
    public ImageView sendButton, backButton, reportButton, profileImage, emojiButton;
    public ListView chatListView;
    public TextView usernameView;
    public MessageAdapter adapter;
    public RelativeLayout rootLayout;
    public EmojiPopup emojiPopup;
    /**
     * Registered in onCreate and unregistered in onDestroy; these two calls must stay paired, or
     * the receiver leaks or unregistering throws.
     */
    public MessageReceiver messageReceiver;

    /**
     * The activity finishes only from the ad-closed callback, so back navigation depends on
     * AdsApplication calling onAdClosed.
     */
    @Override
    public void onBackPressed() {
        AdClosedListener listener = new AdClosedListener() {
            @Override
            public void onAdClosed() {
                ChatActivity.this.finish();
            }
        };
        AdsApplication.showInterstitial(listener, ChatActivity.this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        // With no extras, all four peer fields stay null, so the table name becomes "usernull" and
        // the profile falls back to the lady image.
        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            userId = extras.getString("uuid");
            userName = extras.getString("nm");
            country = extras.getString("ctr");
            gender = extras.getString("gndr");
        }

        chatTitle = findViewById(R.id.cname);
        messageInput = findViewById(R.id.myEditText);
        sendButton = findViewById(R.id.sendtext);
        chatListView = findViewById(R.id.chatListview);
        usernameView = findViewById(R.id.username);
        profileImage = findViewById(R.id.profile);
        reportButton = findViewById(R.id.report_user);
        backButton = findViewById(R.id.backnav);
        emojiButton = findViewById(R.id.emojiopen);
        rootLayout = findViewById(R.id.layout_root);
        emojiPopup = EmojiPopup.Builder.fromRootView(rootLayout).build(messageInput);
        // Loads the interstitial early so that onBackPressed has an ad ready to show.
        AdsApplication.loadInterstitial(this);
        emojiButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the emoji popup: it opens when hidden and is dismissed when showing.
                if (!emojiPopup.isShowing()) {
                    // opens the emoji popup together with the soft keyboard
                    emojiPopup.toggle();
                } else {
                    emojiPopup.dismiss();
                }
            }
        });

        // When the popup is open, the first touch closes it and brings up the soft keyboard.
        // Returning true consumes that touch so the EditText does not also handle it; other
        // touches return false and behave normally.
        messageInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN && emojiPopup.isShowing()) {
                    emojiPopup.dismiss();
                    messageInput.requestFocus();
                    messageInput.setFocusableInTouchMode(true);
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.showSoftInput(messageInput, InputMethodManager.SHOW_IMPLICIT);
                    return true;
                }
                return false;
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        reportButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                new AlertDialog.Builder(ChatActivity.this)
                        .setTitle("Report User")
                        .setMessage("Are you sure you want to Report this user?")
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                try {
                                    // Reads the preferences file named after the package; the
                                    // stored value is decoded with PayloadCodec and joined with
                                    // the CipherClient suffix to form the request URL.
                                    SharedPreferences sp = ChatActivity.this.getSharedPreferences(ChatActivity.this.getPackageName(), Context.MODE_PRIVATE);
                                    String url = new String(PayloadCodec.decode(sp.getString(CipherClient.livetalk(), CipherClient.ip())) + CipherClient.ru2());
                                    // The request is queued and runs asynchronously, so the local
                                    // deletion and finish below happen without waiting for its
                                    // result. Toasts use the application instance because the
                                    // activity may already be finished when a callback fires.
                                    TransferThreadPool.getRequestQueue(ChatActivity.this).add(new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {

                                        @Override
                                        public void onResponse(JSONObject response) {
                                            Toast.makeText(MainApplication.instance2, "User Reported & Deleted Successfully", Toast.LENGTH_SHORT).show();
                                        }
                                    }, new Response.ErrorListener() {

                                        @Override
                                        public void onErrorResponse(VolleyError error) {
                                            Toast.makeText(MainApplication.instance2, "Report could not be sent", Toast.LENGTH_SHORT).show();
                                        }
                                    }) {
                                        @Override
                                        public Map<String, String> getParams() throws AuthFailureError {
                                            Map<String, String> params = new HashMap<>();
                                            params.put("uuid", userId);
                                            params.put("type", "Chat_Inappropriate");
                                            return params;
                                        }
                                    });
                                    // Removes the peer's contact row, matching fuuid to userId
                                    // through a bound argument.
                                    DatabaseHelper dbHelper = new DatabaseHelper(ChatActivity.this);
                                    SQLiteDatabase db = dbHelper.getWritableDatabase();
                                    String whereClause = "fuuid = ?";
                                    db.delete("users", whereClause, new String[]{userId});
                                    db.close();
                                    dbHelper.close();

                                    // Drops the peer's message table; the quoting keeps the id
                                    // inside one identifier. IF EXISTS makes this step a no-op
                                    // when the table was never created.
                                    String currentTable = quoteIdentifier("user" + userId);
                                    DatabaseHelper helper = new DatabaseHelper(ChatActivity.this);
                                    SQLiteDatabase db2 = helper.getWritableDatabase();
                                    db2.execSQL("DROP TABLE IF EXISTS " + currentTable);
                                    db2.close();
                                    helper.close();

                                    ChatActivity.this.finish();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        })

                        .setNegativeButton(android.R.string.no, null)
                        .setIcon(R.drawable.ic_action_block)
                        .show();

            }
        });

        // Only gender "1" selects the gent image; null, empty or any other value shows the lady
        // image.
        if (!TextUtils.isEmpty(gender) && gender.equalsIgnoreCase("1")) {
            profileImage.setImageResource(R.drawable.gent_active);
        } else {
            profileImage.setImageResource(R.drawable.lady_active);
        }
        usernameView.setText(userName);

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trims the text first, so a message made only of whitespace is rejected with a
                // toast.
                String message = messageInput.getText().toString().trim();
                if (TextUtils.isEmpty(message)) {
                    Toast.makeText(ChatActivity.this, "Enter message.", Toast.LENGTH_LONG).show();
                    return;
                }
                // Returns without any message when offline, and the typed text stays in the input.
                if (!NativeAdHelper.isOnline(ChatActivity.this)) {
                    return;
                }

                MqttAndroidClient client = ChatService.connection;
                // The message is stored only when the MQTT client exists and is connected.
                // Otherwise nothing is saved, the user is told, and the chat service is restarted.
                if (client != null && client.isConnected()) {

                    String tableName = quoteIdentifier("user" + userId);
                    DatabaseHelper dbHelper = new DatabaseHelper(ChatActivity.this);
                    SQLiteDatabase db = dbHelper.getWritableDatabase();
                    // Milliseconds since the epoch, stored as a string and shared by the message
                    // row and the contact row so both carry the same time.
                    String time = "" + System.currentTimeMillis();
                    ContentValues values = new ContentValues();
                    // Type "1" marks a row as sent by this user; MessageAdapter shows type "1"
                    // rows in the sent layout and every other type as received.
                    values.put("type", "1");
                    values.put("message", message);
                    values.put("time", time);
                    // Own messages are stored already read, so markMessagesRead has nothing to
                    // change for them.
                    values.put("isread", 1);
                    db.insert(tableName, null, values);
                    db.close();
                    dbHelper.close();

                    DatabaseHelper dbHelper2 = new DatabaseHelper(getApplicationContext());
                    SQLiteDatabase db2 = dbHelper2.getWritableDatabase();

                    String whereClause = "fuuid = ?";
                    String[] whereArgs = new String[]{userId};
                    ContentValues contactValues = new ContentValues();
                    contactValues.put("message", message);
                    contactValues.put("time", time);

                    // Keeps the contact row's last message and time in step with the newest
                    // message; this has no effect if no row has that fuuid.
                    db2.update("users", contactValues, whereClause, whereArgs);
                    db2.close();
                    dbHelper2.close();

                    // Clears the input before publishing and reloading. The message is already
                    // saved, so a publish failure does not remove it from the list.
                    messageInput.setText("");
                    sendMessageToServer(message);
                    loadMessages();
                } else {
                    Toast.makeText(ChatActivity.this, "You are not connected to our server. Try again.", Toast.LENGTH_SHORT).show();
                    try {
                        // Asks the application to start the chat service again; any failure is
                        // printed and the user can retry sending.
                        ChatApplication.instance.startChatService(true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        messageReceiver = new MessageReceiver();
        IntentFilter intentFilter = new IntentFilter();
        // Listens only for the refresh action; MessageReceiver then checks that the broadcast is
        // for this peer.
        intentFilter.addAction("CONNECTION_CHAT_REFRESH");
        registerReceiver(messageReceiver, intentFilter);

        // Loads the list before marking messages read, and the read flags are not shown in the
        // list.
        loadMessages();
        markMessagesRead();

        // Each entry's code is compared with country, ignoring case. If nothing matches, the
        // title keeps its layout text. If several match, the last one wins.
        if (!TextUtils.isEmpty(country)) {
            // Each entry's code is compared with the peer's country.
            for (Country entry : Country.getAll()) {
                if (country.equalsIgnoreCase(entry.code)) {
                    chatTitle.setText("From : " + entry.name);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(messageReceiver);
        // Cancels any pending AdsApplication task and dismisses its loading dialog, so neither
        // outlives the activity; onPause does the same when the activity leaves the foreground.
        if (AdsApplication.handler != null && AdsApplication.pendingTask != null) {
            AdsApplication.handler.removeCallbacks(AdsApplication.pendingTask);
        }
        if (AdsApplication.loadingDialog != null) {
            AdsApplication.loadingDialog.dismiss();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (AdsApplication.handler != null && AdsApplication.pendingTask != null) {
            AdsApplication.handler.removeCallbacks(AdsApplication.pendingTask);
        }
        if (AdsApplication.loadingDialog != null) {
            AdsApplication.loadingDialog.dismiss();
        }
    }

    /**
     * Table names are built from the peer id and cannot be bound as SQL arguments, so they are
     * quoted as identifiers. Every inner double quote is doubled; for example, user a"b becomes
     * "usera""b".
     */
    private static String quoteIdentifier(String name) {
        return "\"" + name.replace("\"", "\"\"") + "\"";
    }

    /**
     * Builds the payload with c set to "ch", ms set to the text and uuid set to this user's own id
     * (ChatApplication.userId). The peer's userId goes only as the first argument to publish. Any
     * JSON or publish error is printed and the message is still kept locally.
     */
    private void sendMessageToServer(String message) {
        JSONObject payload = new JSONObject();
        try {
            payload.put("c", "ch");
            payload.put("ms", message);
            payload.put("uuid", ChatApplication.userId);
            ChatService.publish(userId, payload.toString(), 1, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens a new MessageStore for each load and closes it after reading. The first call creates
     * the adapter; later calls swap in the new list and notify. The scroll is posted so it runs
     * after the ListView has laid out the new rows; failures are printed and the old list stays.
     */
    public void loadMessages() {
        try {
            MessageStore messageStore = new MessageStore(ChatActivity.this, userId);
            List<MessageItem> messages = messageStore.getMessages();
            if (adapter == null) {
                adapter = new MessageAdapter(ChatActivity.this, messages);
                chatListView.setAdapter(adapter);
            } else {
                adapter.messages = messages;
                adapter.notifyDataSetChanged();
            }
            messageStore.close();
            chatListView.post(new ScrollToBottomRunnable(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets isread to "1" on every row of the peer's table whose value differs from "1".
     */
    public void markMessagesRead() {
        Context context = getApplicationContext();
        String table = quoteIdentifier("user" + userId);
        DatabaseHelper helper = new DatabaseHelper(context);
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("isread", "1");
        String whereClause = "isread != ?";
        db.update(table, values, whereClause, new String[]{"1"});
        db.close();
        helper.close();

    }

    public class MessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reloads only when the broadcast's uuid matches this chat's peer, ignoring case.
            // Broadcasts without extras or without a uuid key are ignored.
            if (intent.getAction().equals("CONNECTION_CHAT_REFRESH")) {
                Bundle args = intent.getExtras();
                if (args != null && args.containsKey("uuid")) {
                    String uuid = args.getString("uuid");
                    if (uuid.equalsIgnoreCase(userId)) {
                        loadMessages();
                        markMessagesRead();
                    }
                }
            }
        }
    }

    /**
     * Holds the list given by loadMessages, which replaces it wholesale on each refresh, so the
     * adapter never edits rows itself.
     */
    public class MessageAdapter extends BaseAdapter {
        public Context context;
        public List<MessageItem> messages = new ArrayList<>();

        public MessageAdapter(Context context, List<MessageItem> data) {
            this.context = context;
            this.messages = data;
        }

        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public Object getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Uses the position as the id, so ids are not stable across reloads.
            return position;
        }

        /**
         * Reuses a recycled row through the ViewHolder stored in its tag, and inflates and looks
         * up the views only for a new row.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                LayoutInflater inflater = LayoutInflater.from(context);
                convertView = inflater.inflate(R.layout.chatmessage_layout, null);
                holder.sentLayout = convertView.findViewById(R.id.sentLayout);
                holder.receivedLayout = convertView.findViewById(R.id.receivedLayout);
                holder.sentBody = convertView.findViewById(R.id.message_body);
                holder.sentTime = convertView.findViewById(R.id.time1);
                holder.receivedBody = convertView.findViewById(R.id.message_their);
                holder.receivedTime = convertView.findViewById(R.id.time2);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            MessageItem message = messages.get(position);
            // Both layouts are set on every bind because a recycled row may last have shown the
            // other message type.
            if (message.type.equalsIgnoreCase("1")) {
                holder.sentLayout.setVisibility(View.VISIBLE);
                holder.receivedLayout.setVisibility(View.GONE);
                holder.sentBody.setText(message.text);
                // Formats the time as 24-hour hours and minutes, for example 14:05, with no date,
                // so messages from different days look alike.
                holder.sentTime.setText(DateFormat.format("HH:mm", message.time));
            } else {

                holder.sentLayout.setVisibility(View.GONE);
                holder.receivedLayout.setVisibility(View.VISIBLE);
                holder.receivedBody.setText(message.text);
                holder.receivedTime.setText(DateFormat.format("HH:mm", message.time));
            }

            return convertView;
        }
    }

    /**
     * Caches the row's two layouts and their text views so getView does not call findViewById on
     * recycled rows.
     */
    public class ViewHolder {
        public LinearLayout sentLayout, receivedLayout;
        public TextView sentBody, sentTime;
        public TextView receivedBody, receivedTime;
    }

}
