/*
 * Robolectric tests for the video-call flow. They run against the backend and signalling server
 * that TestSupport provides, with the far side played by Phone, a plain WebSocket client. setUp
 * resets the backend, fixes ChatApplication.userId and stores the encoded signalling URL from the
 * stub config under the vcptcc key. It also closes any SignalingManager socket left open, so every
 * test starts disconnected. Tests search through tapFind, wait for the server to assign an id via
 * waitJoined, and build LiveTalkActivity from the intent the queue screen started. settle polls a
 * condition until it holds, and tearDown closes Phone.
 */
package com.elrevan.livetalk.livevideocall;

import static com.elrevan.livetalk.livevideocall.TestSupport.idle;
import static com.elrevan.livetalk.livevideocall.TestSupport.opened;
import static com.elrevan.livetalk.livevideocall.TestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferThreadPool;
import com.elrevan.livetalk.livevideocall.activities.JoinCallQueueActivity;
import com.elrevan.livetalk.livevideocall.activities.LiveTalkActivity;
import com.elrevan.livetalk.livevideocall.activities.LiveTalkNameActivity;
import com.elrevan.livetalk.livevideocall.activities.LiveTalkProfileActivity;
import com.elrevan.livetalk.livevideocall.activities.StartCallActivity;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import net.idik.lib.cipher.so.CipherClient;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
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

import app.ads.nativeads.NativeAdHelper;
import app.chat.core.main.ui.dialogs.PremiumDialog;
import app.chat.sdk.core.config.PayloadCodec;
import app.main.ChatApplication;
import app.main.util.SignalingManager;
import backend.BackendServer;

/** Jobs 5 and 6: the video-call path and the call itself. */
@RunWith(RobolectricTestRunner.class)
public class CallTest {

    /**
     * Minimal SDP with a single video media section. It is enough for the checks on m=video and
     * for the app to show the remote video view.
     */
    private static final String VIDEO_SDP = "v=0\r\nm=video 9 UDP/TLS/RTP/SAVPF 96\r\na=msid:stream bob_video\r\n";

    private BackendServer backend;
    private Application app;
    private SharedPreferences prefs;
    private String rtcUrl;
    /**
     * Null unless a test creates Bob, which is why tearDown checks it first.
     */
    private Phone bob;

    @Before
    public void setUp() throws Exception {
        backend = TestSupport.backend();
        backend.reset();
        app = RuntimeEnvironment.getApplication();
        // a device's ANDROID_ID, which Robolectric leaves empty
        ChatApplication.userId = "ann-uuid";
        prefs = app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);
        // The first entry of the info_rtc array in the stub config is the signalling URL. The app
        // gets it encoded through prefs, and Phone connects to it directly.
        rtcUrl = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/backend/config.json")), StandardCharsets.UTF_8))
                .getJSONArray(CipherClient.info_rtc()).getString(0);
        // commit writes synchronously, so the URL is stored before any activity reads it.
        prefs.edit().putString(CipherClient.vcptcc(), PayloadCodec.encode(rtcUrl)).commit();
        SignalingManager signaling = SignalingManager.getInstance();
        // SignalingManager is a singleton, so a socket from an earlier test would otherwise be
        // reused. Setting it to null makes the next connect open a fresh one, and some tests
        // assert that it stays null.
        if (signaling.socket != null) {
            signaling.socket.close();
        }
        signaling.socket = null;
    }

    @After
    public void tearDown() {
        if (bob != null) {
            bob.close();
        }
    }

    @Test
    public void matchedCallerOffersShowsTheAnsweredVideoAndReports() throws Exception {
        bob = new Phone();
        get(CipherClient.ncurlg() + "?uid=" + bob.id + "&uname=Bob");
        tapFind();
        waitJoined();
        settle("call screen opened", () -> opened(LiveTalkActivity.class));
        // Building the activity from the intent that was actually started gives it the real
        // extras, including the peer it should call.
        LiveTalkActivity call = Robolectric.buildActivity(LiveTalkActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        JSONObject offer = bob.next("offer");
        assertEquals(String.valueOf(bob.id), call.remotePeerId);
        assertTrue(offer.getString(CipherClient.sdp()).contains("m=video"));
        // free_vcall counts calls made, so one matched call makes it 1.
        assertEquals(1, prefs.getInt("free_vcall", 0));

        // The answer goes to the offer's "from" id. Its uuid becomes call.remoteUuid, and the
        // report later carries that uuid.
        bob.send(new JSONObject().put("type", "answer").put("to", offer.getString("from")).put(CipherClient.sdp(), VIDEO_SDP).put("uuid", "bob-uuid").toString());
        settle("remote video shown", () -> call.remoteVideoView.getVisibility() == View.VISIBLE);

        call.findViewById(R.id.report_user).performClick();
        // Confirming the dialog posts work to the main looper, which is idled before the activity
        // is checked for finishing.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(call.isFinishing());
        settle("report received", () -> !backend.reports.isEmpty());
        // The report must name the uuid that arrived with the answer, not the signalling id.
        assertEquals("bob-uuid", backend.reports.get(0).get("uuid"));
    }

    @Test
    public void queuedUserAnswersAnIncomingOffer() throws Exception {
        JoinCallQueueActivity queue = tapFind().get();
        waitJoined();
        // needsCallRequest becomes true once Ann is queued and waiting for an incoming offer.
        settle("queued", () -> queue.needsCallRequest);
        bob = new Phone();
        // Bob's queue lookup returns Ann's entry. Its uid is her signalling id and becomes the
        // target of his offer.
        JSONObject ann = new JSONObject(get(CipherClient.ncurlg() + "?uid=" + bob.id + "&uname=Bob")).getJSONArray("data").getJSONObject(0);
        bob.send(new JSONObject().put("type", "offer").put("to", ann.getString("uid")).put(CipherClient.sdp(), VIDEO_SDP)
                .put(CipherClient.ivcall(), true).put("uuid", "bob-uuid").toString());

        settle("call screen opened", () -> opened(LiveTalkActivity.class));
        LiveTalkActivity call = Robolectric.buildActivity(LiveTalkActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        JSONObject answer = bob.next("answer");
        // Ann's answer must come from the same id the queue reported for her.
        assertEquals(ann.getString("uid"), answer.getString("from"));
        assertTrue(answer.getString(CipherClient.sdp()).contains("m=video"));
        settle("remote video shown", () -> call.remoteVideoView.getVisibility() == View.VISIBLE);
        assertEquals("bob-uuid", call.remoteUuid);
    }

    @Test
    public void leavingWhileSearchingLeavesTheQueue() throws Exception {
        ActivityController<JoinCallQueueActivity> queue = tapFind();
        waitJoined();
        settle("queued", () -> queue.get().needsCallRequest);
        AtomicBoolean left = new AtomicBoolean();
        // The flag is set by the first request that finishes after the listener is added, which
        // the pause below is expected to trigger.
        RequestQueue requests = TransferThreadPool.getRequestQueue(app);
        requests.addRequestEventListener((request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) {
                left.set(true);
            }
        });
        queue.pause();
        settle("left the queue", left::get);
        // Any uid works for this lookup. An empty data array shows that Ann's entry was removed
        // from the queue.
        assertEquals(0, new JSONObject(get(CipherClient.ncurlg() + "?uid=999&uname=Bob")).getJSONArray("data").length());
    }

    @Test
    public void ownQueueEntryFindsNobody() throws Exception {
        // Ann connects first so that she holds a user_id, then queues herself under that id. Her
        // own search then finds only her own entry and ends in the "didn't find" dialog.
        SignalingManager.getInstance().connect("Ann", app);
        waitJoined();
        get(CipherClient.ncurlg() + "?uid=" + PreferenceManager.getDefaultSharedPreferences(app).getInt("user_id", 0) + "&uname=Ann");
        JoinCallQueueActivity queue = tapFind().get();
        settle("dialog shown", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("didn't find"));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(queue.isFinishing());
    }

    @Test
    public void eachTapWaitsTheFullTimeForTheSignalling() throws Exception {
        // a server that takes the connection and never answers the handshake
        try (ServerSocket silent = new ServerSocket(0, 5, InetAddress.getLoopbackAddress())) {
            // Port 0 picks a free loopback port. The socket accepts TCP connections but never
            // replies, so the WebSocket handshake hangs until the app's timeout.
            prefs.edit().putString(CipherClient.vcptcc(), PayloadCodec.encode("ws://" + silent.getInetAddress().getHostAddress() + ":" + silent.getLocalPort())).commit();
            ActivityController<JoinCallQueueActivity> queue = tapFind();
            // The first tap's wait has 2 s behind it before the second tap. The dialog still shows
            // 3 s after the second tap and is gone 600 ms later. So each tap restarts the full
            // wait instead of sharing what is left of the first one.
            idle(2000);
            queue.pause().resume();
            queue.get().editor.putBoolean("adshownpref", true).commit();
            queue.get().splashButton.performClick();
            idle(3000);
            assertTrue("still waiting", queue.get().loadingDialog.dialog.isShowing());
            idle(600);
            assertFalse("gave up", queue.get().loadingDialog.dialog.isShowing());
        }
    }

    @Test
    public void usedUpFreeCallsShowPremiumDialog() throws Exception {
        // Free calls used (free_vcall) equal the freecalls limit of 2, so the tap shows
        // PremiumDialog and never opens a signalling socket.
        MainApplication.sdkHelper.prefs.edit().putInt(CipherClient.freecalls(), 2).putInt("free_vcall", 2).commit();
        tapFind();
        assertTrue(ShadowDialog.getLatestDialog() instanceof PremiumDialog);
        assertNull(SignalingManager.getInstance().socket);
    }

    @Test
    public void blockedUserGetsTheViolationDialog() throws Exception {
        backend.blocked.add(ChatApplication.userId);
        // With checknum at 5, creating the activity runs the block check. For a user in
        // backend.blocked, that check stores blckedcheck as true, and the test waits for it below.
        prefs.edit().putInt(CipherClient.checknum(), 5).commit();
        JoinCallQueueActivity queue = Robolectric.buildActivity(JoinCallQueueActivity.class).setup().get();
        settle("block status stored", () -> prefs.getBoolean(CipherClient.blckedcheck(), false));
        queue.editor.putBoolean("adshownpref", true).commit();
        queue.splashButton.performClick();
        // The violation dialog appears instead of a search, and no socket is opened.
        TextView title = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_title);
        assertEquals(app.getString(R.string.vio_title), title.getText().toString());
        assertNull(SignalingManager.getInstance().socket);
    }

    @Test
    public void switchCameraMirrorsTheFrontCameraOnly() throws Exception {
        // An intent shaped like an incoming video offer from peer 7 lets the call screen start
        // without any signalling.
        Intent incoming = new Intent(app, LiveTalkActivity.class).putExtra(CipherClient.ivcall(), true).putExtra(CipherClient.rtcjsn(),
                new JSONObject().put("from", "7").put(CipherClient.sdp(), VIDEO_SDP).put("uuid", "bob-uuid").toString());
        LiveTalkActivity call = Robolectric.buildActivity(LiveTalkActivity.class, incoming).setup().get();
        // The front camera is mirrored by default, and each switch toggles mirroring between the
        // two cameras.
        assertTrue(call.localVideoView.isMirror());
        call.findViewById(R.id.switch_camera).performClick();
        assertFalse(call.localVideoView.isMirror());
        call.findViewById(R.id.switch_camera).performClick();
        assertTrue(call.localVideoView.isMirror());
    }

    @Test
    public void profileShowsGenderAndStoresAgeThenNameIsRequired() throws Exception {
        LiveTalkProfileActivity profile = Robolectric.buildActivity(LiveTalkProfileActivity.class).setup().get();
        profile.maleIcon.performClick();
        assertShows(R.drawable.gent_active, profile.maleIcon);
        assertShows(R.drawable.lady_inactive, profile.femaleIcon);
        profile.femaleIcon.performClick();
        assertShows(R.drawable.gent_inactive, profile.maleIcon);
        assertShows(R.drawable.lady_active, profile.femaleIcon);
        profile.agePicker.setValue(30);
        profile.findViewById(R.id.ivLetsGO).performClick();
        settle("name screen opened", () -> opened(LiveTalkNameActivity.class));
        // The age is saved only when the lets-go button is pressed.
        assertEquals(30, prefs.getInt("ageofuser", 0));
        // Started activities are cleared here so that the later peek sees only what the name
        // screen starts.
        shadowOf(app).clearNextStartedActivities();

        prefs.edit().putBoolean("ratedialog", true).commit();
        LiveTalkNameActivity name = Robolectric.buildActivity(LiveTalkNameActivity.class).setup().get();
        // An empty name opens the "Username Requires" dialog and starts nothing.
        name.letsGoButton.performClick();
        TextView title = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_title);
        assertEquals("Username Requires", title.getText().toString());
        assertNull(shadowOf(app).peekNextStartedActivity());
        name.nameField.setText("Ann");
        name.letsGoButton.performClick();
        assertTrue(opened(StartCallActivity.class));
        // The name is passed on as an extra, saved in prefs under "nm" and set on ChatApplication.
        assertEquals("Ann", shadowOf(app).getNextStartedActivity().getStringExtra("self_username"));
        assertEquals("Ann", NativeAdHelper.getPref(app, "nm", ""));
        assertEquals("Ann", ChatApplication.userName);
    }

    private void assertShows(int drawable, ImageView view) {
        // Two drawables loaded from the same resource are different objects but share a
        // ConstantState, so comparing the states tells which image is shown.
        assertEquals(app.getDrawable(drawable).getConstantState(), view.getDrawable().getConstantState());
    }

    private ActivityController<JoinCallQueueActivity> tapFind() {
        ActivityController<JoinCallQueueActivity> queue = Robolectric.buildActivity(JoinCallQueueActivity.class,
                new Intent(app, JoinCallQueueActivity.class).putExtra("self_username", "Ann")).setup();
        // this tap skips the alternating interstitial
        queue.get().editor.putBoolean("adshownpref", true).commit();
        // This click starts the search, unless an earlier gate such as the free-call limit stops
        // it.
        queue.get().splashButton.performClick();
        return queue;
    }

    private void waitJoined() throws InterruptedException {
        // user_id in the default prefs becomes non-zero once the signalling server has assigned
        // one. The wait allows up to 10 s.
        TestSupport.waitFor("signalling joined", 10_000, () -> PreferenceManager.getDefaultSharedPreferences(app).getInt("user_id", 0) != 0);
    }

    private static String get(String pathAndQuery) throws Exception {
        // Sends a GET to the backend base address from CipherClient.ip() and returns the whole
        // body as UTF-8. Any HTTP or connection failure throws and fails the test.
        return new String(new URL(CipherClient.ip() + pathAndQuery).openStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** The other phone: a plain WebSocket client on the signalling server. */
    private class Phone extends WebSocketClient {
        /**
         * Filled on the WebSocket client thread and drained by next on the test thread, which is
         * why a blocking queue is used.
         */
        final BlockingQueue<JSONObject> inbox = new LinkedBlockingQueue<>();
        /**
         * The id the server assigned in its joined reply; the test uses it as Bob's queue uid.
         */
        final int id;

        Phone() throws Exception {
            super(URI.create(rtcUrl));
            // Waits up to 5 s for the connection and fails the test if it does not open.
            assertTrue(connectBlocking(5, TimeUnit.SECONDS));
            send(new JSONObject().put("type", "join").put("name", "Bob").toString());
            // The first message after joining must be "joined", because next checks the type of
            // each message in order.
            id = next("joined").getInt("id");
        }

        JSONObject next(String type) throws Exception {
            // Waits up to 10 s for the next message. Messages must arrive in the order the test
            // expects, because a different type fails the assertion.
            JSONObject message = inbox.poll(10, TimeUnit.SECONDS);
            assertNotNull("no " + type, message);
            assertEquals(type, message.getString("type"));
            return message;
        }

        @Override
        public void onMessage(String message) {
            try {
                inbox.add(new JSONObject(message));
            } catch (Exception e) {
                // A message that is not valid JSON is rethrown on the client thread.
                throw new IllegalStateException(e);
            }
        }

        /**
         * These callbacks are required by WebSocketClient and need no action here.
         */
        @Override
        public void onOpen(ServerHandshake handshake) {
        }

        @Override
        public void onClose(int code, String reason, boolean remote) {
        }

        @Override
        public void onError(Exception ex) {
        }
    }
}
