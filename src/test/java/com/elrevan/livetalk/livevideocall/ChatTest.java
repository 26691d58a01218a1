/*
 * Robolectric tests for the text-chat path: room navigation, matching through the backend queue
 * and an MQTT broker, stored history, the profile form, reporting, the queue screen's gates and
 * the chat screen's send rules. The peer is a plain Paho MqttClient. It reads what the app
 * publishes to the peer's topics and publishes to ChatApplication.userId to reach the app. setUp
 * starts the broker and backend, clears ChatService.connection and saves a complete profile, so
 * tests that need a missing profile overwrite it. partner writes history straight into the
 * DatabaseHelper database, and query reads single values back.
 */
package com.elrevan.livetalk.livevideocall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Insets;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.TextView;

import com.elrevan.livetalk.livevideocall.activities.ChatActivity;
import com.elrevan.livetalk.livevideocall.activities.ChatHistoryListActivity;
import com.elrevan.livetalk.livevideocall.activities.ChatProfileActivity;
import com.elrevan.livetalk.livevideocall.activities.ChatRoomActivity;
import com.elrevan.livetalk.livevideocall.activities.JoinChatQueueActivity;
import com.elrevan.livetalk.livevideocall.activities.StartChatActivity;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.elrevan.livetalk.livevideocall.utils.ChatService;

import net.idik.lib.cipher.so.CipherClient;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import app.ads.nativeads.NativeAdHelper;
import app.main.ChatApplication;
import app.main.data.DatabaseHelper;
import app.main.ui.dialogs.ChatLimitDialog;
import app.ui.country.Country;
import backend.BackendServer;

/** Jobs 7 and 8: the chat path, with a second user as a plain MQTT client. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    private BackendServer backend;
    private Application app;
    private MqttClient peer;
    /**
     * Filled on Paho's callback thread and drained by receive on the test thread.
     */
    private final LinkedBlockingQueue<JSONObject> inbox = new LinkedBlockingQueue<>();

    @Before
    public void setUp() throws Exception {
        TestSupport.broker();
        backend = TestSupport.backend();
        backend.reset();
        app = RuntimeEnvironment.getApplication();
        // Clearing the static connection makes startChatService wait for a new connection rather
        // than one left over from an earlier test.
        ChatService.connection = null;
        // a device's ANDROID_ID, which Robolectric leaves empty
        ChatApplication.userId = "chat-user";
        // A complete profile of name, gender and country, so the queue screens do not ask for one.
        NativeAdHelper.savePref(app, "nm", "Ann");
        NativeAdHelper.savePref(app, "gndr", "0");
        NativeAdHelper.savePref(app, "ctr", "DE");
    }

    @After
    public void tearDown() throws Exception {
        if (peer != null) {
            peer.disconnectForcibly(1000);
            peer.close();
        }
    }

    @Test
    public void roomsLeadToTheQueue() throws Exception {
        ChatRoomActivity rooms = Robolectric.buildActivity(ChatRoomActivity.class).setup().get();
        // The adapter is expected to hold nine rooms.
        assertEquals(9, rooms.roomList.getAdapter().getItemCount());
        rooms.roomList.getChildAt(0).performClick();
        assertEquals(ChatHistoryListActivity.class, started(rooms));
        ChatHistoryListActivity list = Robolectric.buildActivity(ChatHistoryListActivity.class).setup().get();
        list.newChatImage.performClick();
        assertEquals(StartChatActivity.class, started(list));
        StartChatActivity start = Robolectric.buildActivity(StartChatActivity.class).setup().get();
        start.startChatButton.performClick();
        assertEquals(JoinChatQueueActivity.class, started(start));
    }

    @Test
    public void matchedUsersChat() throws Exception {
        // The peer listens as both peerC and peerD. peerC then asks the queue first and, finding
        // no one, stays waiting for Ann's search to find.
        peer("peerC", "peerD");
        queueAsk("peerC");
        JoinChatQueueActivity queue = Robolectric.buildActivity(JoinChatQueueActivity.class).setup().get();
        // The service must be connected before the tap so that the app can publish its request.
        startChatService();
        tap(queue);
        // the app finds peerC waiting and asks; peerC acknowledges
        JSONObject hello = receive();
        // The app's request to peerC is a "new" message carrying Ann's name.
        assertEquals("new Ann", hello.getString("c") + " " + hello.getString("nm"));
        // An "ack" that carries peerC's profile makes the queue screen open a chat with peerC.
        send("{\"c\":\"ack\",\"uuid\":\"peerC\",\"nm\":\"Cleo\",\"ctr\":\"FR\",\"gndr\":\"1\"}");
        Intent chat = nextStarted(queue);
        assertEquals("peerC", chat.getStringExtra("uuid"));
        // peerD asks the app; it acknowledges
        send("{\"c\":\"new\",\"uuid\":\"peerD\",\"nm\":\"Dan\",\"ctr\":\"IT\",\"gndr\":\"1\"}");
        JSONObject ack = receive();
        // The app's ack carries its own uuid, chat-user, so the peer knows who accepted.
        assertEquals("ack chat-user", ack.getString("c") + " " + ack.getString("uuid"));
        assertEquals("peerD", nextStarted(queue).getStringExtra("uuid"));

        // peerC's ctr of FR is shown as the country name France.
        ChatActivity screen = Robolectric.buildActivity(ChatActivity.class, chat).setup().get();
        assertEquals("From : France", ((TextView) screen.findViewById(R.id.cname)).getText().toString());
        // The padded text is published as "hello", so surrounding spaces are trimmed before
        // sending.
        screen.messageInput.setText(" hello ");
        screen.sendButton.performClick();
        JSONObject sent = receive();
        assertEquals("ch hello", sent.getString("c") + " " + sent.getString("ms"));
        assertEquals(1, screen.adapter.getCount());

        // With the chat screen open, the incoming reply is stored as already read in userpeerC and
        // becomes the last message in peerC's users row. Two matches took place, so the free-chat
        // count is 2.
        send("{\"c\":\"ch\",\"uuid\":\"peerC\",\"ms\":\"hi Ann\"}");
        TestSupport.waitFor("reply shown", 5000, () -> screen.adapter.getCount() == 2);
        assertEquals("0", query("SELECT count(*) FROM userpeerC WHERE isread = 0"));
        assertEquals("hi Ann", query("SELECT message FROM users WHERE fuuid = 'peerC'"));
        assertEquals(2, MainApplication.sdkHelper.getFreeChatCount());
    }

    @Test
    public void historyListsNewestFirstAndDeletes() throws Exception {
        // One day is 86,400,000 ms.
        long day = 24 * 3600 * 1000L, now = System.currentTimeMillis();
        // Rows are inserted out of order to show the list sorts newest first. The extra second
        // puts "old" past three days and "mid" past one day, so they read "3 days ago" and
        // "Yesterday". "old" has no unread messages, so its badge is hidden.
        partner("old", now - 3 * day - 1000, 0);
        partner("new", now, 2);
        partner("mid", now - day - 1000, 1);
        ChatHistoryListActivity screen = Robolectric.buildActivity(ChatHistoryListActivity.class).setup().get();
        assertEquals("name-new Today 2", row(screen, 0));
        assertEquals("name-mid Yesterday 1", row(screen, 1));
        assertEquals("name-old 3 days ago -", row(screen, 2));

        // a finger held on the row until the delete dialog opens, then lifted: no chat opens
        View row = screen.listView.getChildAt(1);
        // Down at time 0 and up at 1000 ms, with 1 s idled in between, goes past the long-press
        // timeout. The delete dialog opens and the up event is not treated as a click.
        row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        row.dispatchTouchEvent(MotionEvent.obtain(0, 1000, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(screen).getNextStartedActivity());
        // Confirming deletes the partner's users row and drops its usermid table, leaving two rows
        // in the list.
        confirm();
        assertEquals(2, screen.adapter.getCount());
        assertEquals("0", query("SELECT count(*) FROM users WHERE fuuid = 'mid'"));
        assertEquals("0", query("SELECT count(*) FROM sqlite_master WHERE name = 'usermid'"));
    }

    @Test
    public void newChatNeedsProfile() throws Exception {
        // A blank name and country make the profile incomplete, so a new chat first asks for one.
        NativeAdHelper.savePref(app, "nm", "");
        NativeAdHelper.savePref(app, "ctr", "");
        ChatHistoryListActivity list = Robolectric.buildActivity(ChatHistoryListActivity.class).setup().get();
        list.newChatImage.performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(ChatProfileActivity.class, started(list));

        ChatProfileActivity profile = Robolectric.buildActivity(ChatProfileActivity.class).setup().get();
        // Save checks the name before the country.
        profile.saveButton.performClick();
        assertTrue(shows(ShadowDialog.getLatestDialog(), "Enter Name"));
        profile.nameEditText.setText("Bea");
        profile.saveButton.performClick();
        assertTrue(shows(ShadowDialog.getLatestDialog(), "Select Country"));
        profile.findViewById(R.id.country).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        int de = 0;
        // Finds the position of DE in Country.getAll(), expecting the picker to list countries in
        // that order. If DE is missing, the loop ends with an index error.
        while (!Country.getAll().get(de).code.equals("DE")) {
            de++;
        }
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(de);
        assertEquals("Germany", ((TextView) profile.findViewById(R.id.counrty)).getText().toString());
        assertEquals(View.VISIBLE, profile.findViewById(R.id.flag).getVisibility());
        profile.saveButton.performClick();
        assertTrue(profile.isFinishing());
        // Save stores the trimmed name and the country code in prefs, then closes the screen.
        assertEquals("Bea DE", NativeAdHelper.getPref(app, "nm", null) + " " + NativeAdHelper.getPref(app, "ctr", null));
    }

    @Test
    public void reportDeletesPartnerAndCloses() throws Exception {
        partner("peerR", System.currentTimeMillis(), 1);
        ChatActivity screen = Robolectric.buildActivity(ChatActivity.class, chatWith("peerR")).setup().get();
        screen.reportButton.performClick();
        confirm();
        assertTrue(screen.isFinishing());
        assertEquals("0", query("SELECT count(*) FROM users WHERE fuuid = 'peerR'"));
        // The toast appears only after the backend answers the report, so the test waits for it.
        TestSupport.waitFor("report toast", 5000, () -> "User Reported & Deleted Successfully".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("peerR Chat_Inappropriate", backend.reports.get(0).get("uuid") + " " + backend.reports.get(0).get("type"));
    }

    @Test
    public void queueScreenRules() throws Exception {
        SharedPreferences prefs = MainApplication.sdkHelper.prefs;
        // blocked: the check on every sixth visit stores the flag, a tap then shows the violation dialog
        backend.blocked.add("chat-user");
        prefs.edit().putInt(CipherClient.checknum(), 5).commit();
        ActivityController<JoinChatQueueActivity> queue = Robolectric.buildActivity(JoinChatQueueActivity.class).setup();
        // The block check runs asynchronously, so the flag is awaited before tapping.
        TestSupport.waitFor("block status", 5000, () -> prefs.getBoolean(CipherClient.blckedcheck(), false));
        tap(queue.get());
        assertTrue(shows(ShadowDialog.getLatestDialog(), app.getString(R.string.vio_title)));

        // leaving while searching takes the user off the queue: the next asker finds no one
        prefs.edit().putBoolean(CipherClient.blckedcheck(), false).commit();
        tap(queue.get());
        TestSupport.waitFor("queued", 5000, () -> queue.get().searching);
        queue.pause();
        // Gives the leave request one second of wall time to reach the backend.
        long until = System.currentTimeMillis() + 1000;
        TestSupport.waitFor("leave request", 2000, () -> System.currentTimeMillis() > until);
        // An empty data array for a new asker shows that chat-user is no longer waiting in the
        // queue.
        assertEquals("{\"data\":[]}", queueAsk("peerQ"));

        // free chats used up
        prefs.edit().putInt(CipherClient.freecalls(), 2).putInt("free_rchat", 2).commit();
        queue.resume().get().splashButton.performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ChatLimitDialog);
    }

    @Test
    public void sendRulesAndEmoji() throws Exception {
        partner("peerE", System.currentTimeMillis(), 0);
        ChatActivity screen = Robolectric.buildActivity(ChatActivity.class, chatWith("peerE")).setup().get();
        // An empty message only shows a toast.
        screen.sendButton.performClick();
        assertEquals("Enter message.", ShadowToast.getTextOfLatestToast());
        screen.messageInput.setText("hi");
        screen.sendButton.performClick();
        // With no broker connection, sending shows a toast and starts ChatService to reconnect.
        assertEquals("You are not connected to our server. Try again.", ShadowToast.getTextOfLatestToast());
        assertEquals(ChatService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        screen.emojiButton.performClick();
        // the device's keyboard opens in answer (Robolectric has none)
        screen.getWindow().getDecorView().dispatchApplyWindowInsets(new WindowInsets.Builder().setSystemWindowInsets(Insets.of(0, 0, 0, 800)).build());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(screen.emojiPopup.isShowing());
        // A second tap closes the popup.
        screen.emojiButton.performClick();
        assertFalse(screen.emojiPopup.isShowing());
    }

    /** A matched partner as the queue screen stores one, with some unread messages. */
    private void partner(String uuid, long time, int unread) {
        // try-with-resources closes the database after each partner is written.
        try (SQLiteDatabase db = new DatabaseHelper(app).getWritableDatabase()) {
            ContentValues user = new ContentValues();
            user.put("fuuid", uuid);
            user.put("fname", "name-" + uuid);
            // Times are stored as text holding epoch milliseconds.
            user.put("time", "" + time);
            db.insert("users", null, user);
            // The uuid becomes part of the table name, so the tests use plain letters only. isread
            // defaults to 0, so every row inserted below counts as unread.
            db.execSQL("CREATE TABLE user" + uuid + " (id INTEGER PRIMARY KEY,type INTEGER,message TEXT,time TEXT,delivery INTEGER,isread INTEGER DEFAULT 0)");
            for (int i = 0; i < unread; i++) {
                ContentValues m = new ContentValues();
                m.put("type", "2");
                m.put("message", "m" + i);
                m.put("time", "" + time);
                db.insert("user" + uuid, null, m);
            }
        }
    }

    /** A history row as "name label unread" ("-" when the badge is hidden). */
    private String row(ChatHistoryListActivity screen, int i) {
        // Passing a null convertView makes the adapter inflate a fresh row for the given position.
        View v = screen.adapter.getView(i, null, screen.listView);
        TextView unread = v.findViewById(R.id.unread);
        return ((TextView) v.findViewById(R.id.title)).getText() + " " + ((TextView) v.findViewById(R.id.time)).getText() + " "
                + (unread.getVisibility() == View.VISIBLE ? unread.getText() : "-");
    }

    /** A tap on search; when the alternating gate shows an interstitial instead, the next tap searches. */
    private static void tap(JoinChatQueueActivity queue) {
        queue.splashButton.performClick();
        // adshownpref read after the first click tells whether that click went to the interstitial
        // gate.
        if (queue.prefs.getBoolean("adshownpref", false)) {
            queue.splashButton.performClick();
        }
    }

    private static void confirm() {
        // Clicks the latest dialog's positive button, then idles the main looper so the work it
        // posts has run.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean shows(Dialog dialog, String text) {
        // Only a dialog that is showing counts. Its whole view tree is searched for the text.
        return dialog.isShowing() && has(dialog.getWindow().getDecorView(), text);
    }

    private static boolean has(View v, String text) {
        // contentEquals compares the String with the TextView's CharSequence without needing a
        // plain String.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return true;
        }
        // Depth-first search through the children; any view that is not a ViewGroup ends the loop
        // at once.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (has(((ViewGroup) v).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    private Intent chatWith(String uuid) {
        return new Intent(app, ChatActivity.class).putExtra("uuid", uuid).putExtra("nm", "Eve").putExtra("ctr", "ES").putExtra("gndr", "0");
    }

    private void peer(String... topics) throws Exception {
        // A client id based on nanoTime keeps consecutive peers from clashing on the broker, and
        // MemoryPersistence keeps Paho's state off disk.
        peer = new MqttClient(app.getString(R.string.chat_broker), "test-" + System.nanoTime(), new MemoryPersistence());
        peer.connect();
        for (String topic : topics) {
            // Every payload on the subscribed topics is parsed as JSON on Paho's callback thread
            // and queued for receive.
            peer.subscribe(topic, (t, m) -> inbox.add(new JSONObject(new String(m.getPayload()))));
        }
    }

    private JSONObject receive() throws Exception {
        long deadline = System.currentTimeMillis() + 5000;
        JSONObject o;
        // Polls in 20 ms steps and idles the main looper between polls, so the app's main-thread
        // work, such as publishing, can proceed. It fails after 5 s.
        while ((o = inbox.poll(20, TimeUnit.MILLISECONDS)) == null) {
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue("nothing received", System.currentTimeMillis() < deadline);
        }
        return o;
    }

    private void send(String payload) throws Exception {
        // Publishes to the app's own topic with QoS 1 and no retain flag.
        peer.publish(ChatApplication.userId, payload.getBytes(), 1, false);
    }

    private void startChatService() throws Exception {
        // Creates the service and calls onStartCommand with flags 0 and startId 1.
        Robolectric.buildService(ChatService.class).create().startCommand(0, 1);
        TestSupport.waitFor("chat connected", 5000, () -> ChatService.connection.isConnected());
        Thread.sleep(300);
    }

    private String queueAsk(String uuid) throws Exception {
        // Asks the backend chat queue for a match for this uuid and returns the raw JSON body, for
        // example {"data":[]} when no one is waiting.
        try (InputStream in = new URL(CipherClient.ip() + CipherClient.cturlg() + "?uuid=" + uuid).openStream()) {
            return new String(in.readAllBytes());
        }
    }

    private static Class<?> started(Activity from) throws Exception {
        // Consumes the next started activity and returns its class.
        return Class.forName(shadowOf(from).getNextStartedActivity().getComponent().getClassName());
    }

    private Intent nextStarted(Activity from) throws Exception {
        Intent[] next = new Intent[1];
        // The array lets the polling lambda keep the intent it consumed, because
        // getNextStartedActivity removes it.
        TestSupport.waitFor("next screen", 5000, () -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return next[0];
    }

    private String query(String sql) {
        try (SQLiteDatabase db = new DatabaseHelper(app).getReadableDatabase()) {
            // Returns the first column of the first row as a string, so a count comes back as "0"
            // rather than a number.
            return DatabaseUtils.stringForQuery(db, sql, null);
        }
    }
}
