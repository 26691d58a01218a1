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

/**
 * Lists past chat partners from the local users table, newest first, each with an unread count.
 * The list reloads on every start and on each CONNECTION_CHAT_REFRESH broadcast.
 */
public class ChatHistoryListActivity extends IronSourceBaseActivity {
    public ImageView newChatImage;
    public ImageView profileImage;
    public ListView listView;
    public HistoryAdapter adapter;
    public Button syncButton;

    public LinearLayout emptyLayout;

    @Override
    public void onCreate(Bundle b) {
        super.onCreate(b);
        setContentView(R.layout.activity_chathistorylist);
        listView = (ListView) findViewById(R.id.chatListview);
        syncButton = (Button) findViewById(R.id.snc);
        newChatImage = (ImageView) findViewById(R.id.newChat);
        profileImage = (ImageView) findViewById(R.id.profile);
        emptyLayout = (LinearLayout) findViewById(R.id.linearlayout);
        newChatImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new chat needs all three saved profile fields. If any is missing or empty, the
                // user is sent to create a profile first.
                String nm = NativeAdHelper.getPref(ChatHistoryListActivity.this, "nm", null);
                String gndr = NativeAdHelper.getPref(ChatHistoryListActivity.this, "gndr", null);
                String ctr = NativeAdHelper.getPref(ChatHistoryListActivity.this, "ctr", null);
                if (!TextUtils.isEmpty(nm) && !TextUtils.isEmpty(gndr) && !TextUtils.isEmpty(ctr)) {
                    startActivity(new Intent(ChatHistoryListActivity.this, StartChatActivity.class));
                } else {
                    ReportDialog.Builder builder = new ReportDialog.Builder(ChatHistoryListActivity.this);
                    builder.title = "Create Your Profile";
                    builder.message = "First time you need to create your profile";
                    builder.headerStyle = DialogHeader.HEADER_WITH_ICON;
                    builder.icon = builder.context.getResources().getDrawable(R.drawable.ic_action_user, null);
                    // The dialog cannot be dismissed, so its only exit is the Ok button, which
                    // opens the profile screen.
                    builder.cancelable = false;
                    builder.accentColor = ContextCompat.getColor(builder.context, R.color.colorAccent);
                    builder.reason = "Ok";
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
                // The sync button reuses the new-chat flow, including the profile check, by
                // simulating a click on that image.
                newChatImage.performClick();
            }
        });
        profileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ChatHistoryListActivity.this, ChatProfileActivity.class));
            }
        });
        // Registered here and unregistered in onDestroy, so broadcasts still reload the list while
        // the activity is stopped. Moving one of the two calls to another lifecycle method breaks
        // the pairing.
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
        unregisterReceiver(refreshReceiver);
    }


    @Override
    public void onPause() {
        super.onPause();

    }


    @Override
    public void onResume() {
        super.onResume();
        if (NativeAdHelper.isOnline(this)) {
            // Restarts the chat service only when online and the MQTT client is absent or
            // disconnected. A failure is printed, and the screen still loads.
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
        // Reloading in onStart picks up messages that arrived while another screen was in front.
        loadChatHistory();
    }

    /**
     * Works in two passes. The first reads every partner from users, ordered by time descending.
     * The second counts rows with isread = 0 in each partner's own table. Both passes run on the
     * calling thread.
     */
    public void loadChatHistory() {
        List<ChatUser> chatUslist = new ArrayList<>();
        DatabaseHelper databaseHelper = new DatabaseHelper(this);
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        String query = "Select * from users ORDER BY time DESC";
        Cursor cs = db.rawQuery(query, new String[]{});
        ArrayList<ChatUser> lst = new ArrayList<>();
        // moveToFirst returns false on an empty table, which leaves lst empty so the empty layout
        // is shown.
        if (cs.moveToFirst()) {
            int indexuuid = cs.getColumnIndex("fuuid");
            int indexname = cs.getColumnIndex("fname");
            int indexgender = cs.getColumnIndex("fgender");
            int indexcountry = cs.getColumnIndex("fcountry");
            int indextime = cs.getColumnIndex("time");
            int indexmessage = cs.getColumnIndex("message");
            do {
                String uuid = cs.getString(indexuuid);
                String nm = cs.getString(indexname);
                String gndr = cs.getString(indexgender);
                String ctr = cs.getString(indexcountry);
                String time = cs.getString(indextime);
                String message = cs.getString(indexmessage);
                ChatUser user = new ChatUser(uuid, nm, gndr, ctr, time, message);
                lst.add(user);

            } while (cs.moveToNext());
        }
        cs.close();
        db.close();
        databaseHelper.close();

        String tableName = "user" + "user";
        databaseHelper = new DatabaseHelper(ChatHistoryListActivity.this);
        db = databaseHelper.getWritableDatabase();
        for (ChatUser user : lst) {
            // Each partner has a message table named "user" plus their uuid, e.g. uuid "abc" gives
            // table "userabc".
            String tn = "user" + user.uuid;
            long c = 0;
            // A partner without a message table throws here. The count then stays 0 instead of
            // aborting the whole list.
            try {
                c = DatabaseUtils.queryNumEntries(db, tn, "isread = ?", new String[]{"0"});
            } catch (Exception e) {
                e.printStackTrace();
            }
            user.unreadCount = (int) c;
        }
        db.close();
        databaseHelper.close();

        // The adapter is created once. Later loads replace its items and notify it, instead of
        // setting a new adapter.
        if (adapter == null) {
            adapter = new HistoryAdapter(ChatHistoryListActivity.this, lst);
            listView.setAdapter(adapter);
        } else {
            adapter.items = lst;
            adapter.notifyDataSetChanged();
        }
        try {
            // Exactly one of the list and the empty layout is visible at a time.
            if (lst.size() > 0) {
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

    /**
     * Holds a row's child views in the row's tag, so findViewById runs only when a row is first
     * inflated.
     */
    public class ViewHolder {
        public TextView nameView;
        public TextView messageView;
        public TextView timeView;
        public TextView unreadView;
        public ImageView avatar;

    }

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
            // Ids are positions, so they do not stay with a partner across reloads when the time
            // order changes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View vi = convertView;
            ViewHolder holder;
            // A recycled row keeps its old holder. Every field below is rewritten for the current
            // position so no previous partner's data remains.
            if (convertView == null) {
                holder = new ViewHolder();
                vi = LayoutInflater.from(context).inflate(R.layout.userlist_layout, null);
                holder.nameView = (TextView) vi.findViewById(R.id.title);
                holder.messageView = (TextView) vi.findViewById(R.id.description);
                holder.timeView = (TextView) vi.findViewById(R.id.time);
                holder.unreadView = (TextView) vi.findViewById(R.id.unread);
                holder.avatar = (ImageView) vi.findViewById(R.id.dp);
                vi.setTag(holder);

            } else {
                holder = (ViewHolder) vi.getTag();
            }
            final ChatUser user = items.get(position);
            holder.nameView.setText(user.name);
            holder.messageView.setText(user.message);

            // time holds epoch milliseconds as a string. Under a day, or in the future, shows
            // "Today"; under two days shows "Yesterday". Below 30 days shows whole days, below 365
            // days shows 30-day months, and beyond that 365-day years. E.g. 45 days gives 45/30 =
            // 1, "1 month ago"; 400 days gives "1 year ago". A non-numeric time leaves the label
            // empty.
            String timeInStr = user.time;
            String msg = "";
            try {
                long time = System.currentTimeMillis() - Long.parseLong(timeInStr);
                long day = 1000 * 60 * 60 * 24;
                if (time < 0 || time < day) {
                    msg = "Today";
                } else if (time < 2 * day) {
                    msg = "Yesterday";
                } else if (time / day < 30) {
                    msg = time / day + " days ago";
                } else if (time / day < 365) {
                    if (time / day / 30 == 1) {
                        msg = time / day / 30 + " month ago";
                    } else
                        msg = time / day / 30 + " months ago";
                } else {
                    if (time / day / 365 == 1)
                        msg = time / day / 365 + " year ago";
                    else
                        msg = time / day / 365 + " years ago";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            holder.timeView.setText(msg);
            int gndrImage = R.drawable.lady_active;
            // Gender "1" shows the male avatar. Any other value, including null or empty, shows
            // the female one.
            if (!TextUtils.isEmpty(user.gender) && user.gender.equalsIgnoreCase("1")) {
                gndrImage = R.drawable.gent_active;
            }
            holder.avatar.setImageResource(gndrImage);
            vi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent i = new Intent(context, ChatActivity.class);
                    i.putExtra("uuid", user.uuid);
                    i.putExtra("nm", user.name);
                    i.putExtra("ctr", user.country);
                    i.putExtra("gndr", user.gender);
                    context.startActivity(i);
                }
            });
            vi.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // Confirming deletes the partner's row from users, drops their message table,
                    // and then reloads the list.
                    new AlertDialog.Builder(context).setMessage("Do you Want to delete Chat with " + user.name + " ?").setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            DatabaseHelper databaseHelper = new DatabaseHelper(context);
                            SQLiteDatabase db = databaseHelper.getWritableDatabase();
                            db.delete("users", "fuuid = ?", new String[]{user.uuid});
                            db.close();
                            databaseHelper.close();
                            String tn = "user" + user.uuid;
                            databaseHelper = new DatabaseHelper(context);
                            db = databaseHelper.getWritableDatabase();
                            // A table name cannot be bound as a ? parameter, so it is
                            // concatenated. IF EXISTS keeps this from throwing when the partner
                            // never had a message table.
                            db.execSQL("DROP TABLE IF EXISTS " + tn);
                            db.close();
                            databaseHelper.close();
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
                // INVISIBLE rather than GONE keeps the badge's space, so the row layout does not
                // shift with the unread state.
                if (user.unreadCount > 0) {
                    holder.unreadView.setVisibility(View.VISIBLE);
                    holder.unreadView.setText(user.unreadCount + "");
                } else {
                    holder.unreadView.setVisibility(View.INVISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return vi;
        }

    }
}
