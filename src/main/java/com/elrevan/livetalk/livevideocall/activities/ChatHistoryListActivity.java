/*
 * Shows the user's past chat partners from the local "users" table, newest first. Each partner
 * also gets an unread count, taken from that partner's own table named "user" plus the partner's
 * uuid. loadChatHistory is the one path that rebuilds the list. It runs on onStart, on every
 * "CONNECTION_CHAT_REFRESH" broadcast, and after a chat is deleted from a row's long-press dialog.
 * Starting a new chat needs the name, gender and country prefs to be non-empty; otherwise the user
 * is sent to ChatProfileActivity. onResume restarts the chat service when the device is online and
 * the connection is missing or dropped.
 */
package com.elrevan.livetalk.livevideocall.activities;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.elrevan.livetalk.livevideocall.R;
import com.elrevan.livetalk.livevideocall.utils.ChatService;

import app.ads.nativeads.NativeAdHelper;
import app.main.ChatApplication;
import app.main.data.DatabaseHelper;
import app.main.chat.core.db.ChatUser;
import app.main.dialogs.ReportDialog;
import app.main.dialogs.header.DialogHeader;
import app.main.handlers.IronSourceBaseActivity;

import java.util.ArrayList;
import java.util.List;

public class ChatHistoryListActivity extends IronSourceBaseActivity {
    public ImageView newChatImage;
    public ImageView profileImage;
    public ListView listView;
    /**
     * Created on the first loadChatHistory call and reused afterwards; later loads swap its item
     * list instead of creating a new adapter.
     */
    public HistoryAdapter adapter;
    /**
     * This button has no logic of its own; it forwards to the new-chat click, so it goes through
     * the same profile check.
     */
    public Button syncButton;

    /**
     * Shown in place of the list whenever loadChatHistory finds no rows.
     */
    public LinearLayout emptyLayout;

    @Override
    public void onCreate(Bundle b) {
        super.onCreate(b);
        setContentView(R.layout.activity_chathistorylist);
        listView = findViewById(R.id.chatListview);
        syncButton = findViewById(R.id.snc);
        newChatImage = findViewById(R.id.newChat);
        profileImage = findViewById(R.id.profile);
        emptyLayout = findViewById(R.id.linearlayout);
        newChatImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // These are the same pref keys ChatProfileActivity writes. The null default makes
                // a missing pref fail the isEmpty check below, which routes the user to the
                // profile dialog.
                String name = NativeAdHelper.getPref(ChatHistoryListActivity.this, "nm", null);
                String gender = NativeAdHelper.getPref(ChatHistoryListActivity.this, "gndr", null);
                String country = NativeAdHelper.getPref(ChatHistoryListActivity.this, "ctr", null);
                if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(gender) && !TextUtils.isEmpty(country)) {
                    startActivity(new Intent(ChatHistoryListActivity.this, StartChatActivity.class));
                } else {
                    ReportDialog.Builder builder = new ReportDialog.Builder(ChatHistoryListActivity.this);
                    builder.title = "Create Your Profile";
                    builder.message = "First time you need to create your profile";
                    builder.headerStyle = DialogHeader.HEADER_WITH_ICON;
                    builder.icon = builder.context.getResources().getDrawable(R.drawable.ic_action_user, null);
                    // With cancelable off, the Ok button set below is this dialog's exit, and it
                    // opens the profile screen.
                    builder.cancelable = false;
                    builder.accentColor = ContextCompat.getColor(builder.context, R.color.colorAccent);
                    builder.positiveText = "Ok";
                    builder.onPositive = new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            startActivity(new Intent(ChatHistoryListActivity.this, ChatProfileActivity.class));
                        }
                    };

                    ReportDialog dialog = new ReportDialog(builder);
                    dialog.show();
                }
            }
        });
        syncButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // performClick runs newChatImage's listener, so both buttons behave identically.
                newChatImage.performClick();
            }
        });
        profileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ChatHistoryListActivity.this, ChatProfileActivity.class));
            }
        });
        // Must stay paired with the unregisterReceiver call in onDestroy. Each onCreate registers
        // a fresh receiver instance.
        refreshReceiver = new ChatRefreshReceiver();
        registerReceiver(refreshReceiver, new IntentFilter("CONNECTION_CHAT_REFRESH"));

    }

    public ChatRefreshReceiver refreshReceiver;

    public class ChatRefreshReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("CONNECTION_CHAT_REFRESH")) {
                loadChatHistory();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the instance registered in onCreate. Unregistering a receiver that was never
        // registered throws IllegalArgumentException, so the two calls must change together.
        unregisterReceiver(refreshReceiver);
    }


    @Override
    public void onPause() {
        super.onPause();

    }


    @Override
    public void onResume() {
        super.onResume();
        // The reconnect is tried only when online and when ChatService.connection is null or not
        // connected. Any exception from starting the service is printed and does not block
        // resuming.
        if (NativeAdHelper.isOnline(this)) {
            if (ChatService.connection == null || !ChatService.connection.isConnected()) {
                try {
                    ChatApplication.instance.startChatService(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        // Reloading on every start shows messages and unread counts that changed while another
        // screen, such as ChatActivity, was in front.
        loadChatHistory();
    }

    /**
     * Reads every partner row, then opens the database again to count unread rows per partner. It
     * then hands the list to the adapter and toggles the list against emptyLayout. It runs on the
     * UI thread, both from lifecycle callbacks and from the broadcast receiver.
     */
    public void loadChatHistory() {
        DatabaseHelper databaseHelper = new DatabaseHelper(this);
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        String query = "Select * from users ORDER BY time DESC";
        Cursor cursor = db.rawQuery(query, new String[]{});
        ArrayList<ChatUser> users = new ArrayList<>();
        // moveToFirst returns false on an empty table, which leaves users empty so the empty layout
        // is shown.
        if (cursor.moveToFirst()) {
            // Column indexes are looked up once before the loop. getColumnIndex returns -1 for a
            // missing column, and getString would then throw.
            int indexuuid = cursor.getColumnIndex("fuuid");
            int indexname = cursor.getColumnIndex("fname");
            int indexgender = cursor.getColumnIndex("fgender");
            int indexcountry = cursor.getColumnIndex("fcountry");
            int indextime = cursor.getColumnIndex("time");
            int indexmessage = cursor.getColumnIndex("message");
            do {
                String uuid = cursor.getString(indexuuid);
                String name = cursor.getString(indexname);
                String gender = cursor.getString(indexgender);
                String country = cursor.getString(indexcountry);
                String time = cursor.getString(indextime);
                String message = cursor.getString(indexmessage);
                ChatUser user = new ChatUser(uuid, name, gender, country, time, message);
                users.add(user);

            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        databaseHelper.close();

        // A second connection is opened just for the unread counts after the first is closed.
        databaseHelper = new DatabaseHelper(ChatHistoryListActivity.this);
        db = databaseHelper.getWritableDatabase();
        for (ChatUser user : users) {
            // Each partner's messages live in their own table. For example, uuid "abc" gives the
            // table "userabc".
            String tableName = "user" + user.uuid;
            long unreadCount = 0;
            try {
                // Counts rows whose isread is "0". If the partner's table does not exist, the
                // query throws, the exception is printed, and the count stays 0.
                unreadCount = DatabaseUtils.queryNumEntries(db, tableName, "isread = ?", new String[]{"0"});
            } catch (Exception e) {
                e.printStackTrace();
            }
            user.unreadCount = (int) unreadCount;
        }
        db.close();
        databaseHelper.close();

        // Keeping the existing adapter and calling notifyDataSetChanged refreshes the rows in
        // place rather than resetting the ListView.
        if (adapter == null) {
            adapter = new HistoryAdapter(ChatHistoryListActivity.this, users);
            listView.setAdapter(adapter);
        } else {
            adapter.items = users;
            adapter.notifyDataSetChanged();
        }
        try {
            if (users.size() > 0) {
                listView.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.GONE);
            } else {
                listView.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public class ViewHolder {
        public TextView nameView;
        public TextView messageView;
        public TextView timeView;
        public TextView unreadView;
        public ImageView avatar;

    }

    /**
     * Binds ChatUser rows to userlist_layout, using ViewHolder tags to reuse inflated rows.
     */
    public class HistoryAdapter extends BaseAdapter {
        public Context context;
        public List<ChatUser> items = new ArrayList<>();

        public HistoryAdapter(Context context, List<ChatUser> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is simply the list position, so it changes whenever rows are reordered or
            // deleted.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView;
            ViewHolder holder;
            // A recycled row already carries its ViewHolder in its tag, so findViewById runs only
            // for newly inflated rows.
            if (convertView == null) {
                holder = new ViewHolder();
                // With a null parent, layout params declared on the row layout's root are not
                // applied.
                row = LayoutInflater.from(context).inflate(R.layout.userlist_layout, null);
                holder.nameView = row.findViewById(R.id.title);
                holder.messageView = row.findViewById(R.id.description);
                holder.timeView = row.findViewById(R.id.time);
                holder.unreadView = row.findViewById(R.id.unread);
                holder.avatar = row.findViewById(R.id.dp);
                row.setTag(holder);

            } else {
                holder = (ViewHolder) row.getTag();
            }
            final ChatUser user = items.get(position);
            holder.nameView.setText(user.name);
            holder.messageView.setText(user.message);

            String timeInStr = user.time;
            String label = "";
            try {
                // time is parsed as epoch milliseconds. A null or non-numeric value throws, is
                // printed, and leaves the label as an empty string.
                long elapsed = System.currentTimeMillis() - Long.parseLong(timeInStr);
                long day = 1000 * 60 * 60 * 24;
                // Labels count elapsed 24-hour spans, not calendar days, and a future timestamp
                // (negative elapsed) also reads "Today". Examples: 30 hours gives "Yesterday"; 3.5
                // days gives "3 days ago"; 45 days gives 45/30 = 1, "1 month ago"; 364 days gives
                // "12 months ago"; 400 days gives "1 year ago".
                if (elapsed < 0 || elapsed < day) {
                    label = "Today";
                } else if (elapsed < 2 * day) {
                    label = "Yesterday";
                } else if (elapsed / day < 30) {
                    label = elapsed / day + " days ago";
                } else if (elapsed / day < 365) {
                    if (elapsed / day / 30 == 1) {
                        label = elapsed / day / 30 + " month ago";
                    } else
                        label = elapsed / day / 30 + " months ago";
                } else {
                    if (elapsed / day / 365 == 1)
                        label = elapsed / day / 365 + " year ago";
                    else
                        label = elapsed / day / 365 + " years ago";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            holder.timeView.setText(label);
            // Gender "1" is male, matching the value ChatProfileActivity saves for male. Any other
            // value, including null or empty, shows the female avatar.
            int avatarImage = R.drawable.lady_active;
            if (!TextUtils.isEmpty(user.gender) && user.gender.equalsIgnoreCase("1")) {
                avatarImage = R.drawable.gent_active;
            }
            holder.avatar.setImageResource(avatarImage);
            // Listeners are set again on every bind because rows are recycled, so each closure
            // captures the user now shown in that row.
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The extras use the same "nm", "ctr" and "gndr" keys as the profile prefs,
                    // plus the partner's uuid.
                    Intent i = new Intent(context, ChatActivity.class);
                    i.putExtra("uuid", user.uuid);
                    i.putExtra("nm", user.name);
                    i.putExtra("ctr", user.country);
                    i.putExtra("gndr", user.gender);
                    context.startActivity(i);
                }
            });
            row.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // Returning true below consumes the long press, so the row's click listener
                    // does not also open the chat.
                    new AlertDialog.Builder(context).setMessage("Do you Want to delete Chat with " + user.name + " ?").setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            DatabaseHelper databaseHelper = new DatabaseHelper(context);
                            SQLiteDatabase db = databaseHelper.getWritableDatabase();
                            // The partner's row is removed first, and then its message table is
                            // dropped on a fresh connection.
                            db.delete("users", "fuuid = ?", new String[]{user.uuid});
                            db.close();
                            databaseHelper.close();
                            String tableName = "user" + user.uuid;
                            databaseHelper = new DatabaseHelper(context);
                            db = databaseHelper.getWritableDatabase();
                            // IF EXISTS lets deletion succeed for a partner whose message table
                            // was never created.
                            db.execSQL("DROP TABLE IF EXISTS " + tableName);
                            db.close();
                            databaseHelper.close();
                            // Reloading rebuilds the list and shows emptyLayout if this was the
                            // last chat.
                            loadChatHistory();
                        }
                    }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                        }
                    }).show();
                    return true;
                }
            });
            try {
                // INVISIBLE rather than GONE keeps the badge's space, so rows without unread
                // messages keep the same layout.
                if (user.unreadCount > 0) {
                    holder.unreadView.setVisibility(View.VISIBLE);
                    holder.unreadView.setText(user.unreadCount + "");
                } else {
                    holder.unreadView.setVisibility(View.INVISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return row;
        }

    }
}
