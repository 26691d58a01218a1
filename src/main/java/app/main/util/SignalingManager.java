/*
 * A lazily created singleton that owns one WebSocket. connect() reads the server URL from the
 * package-named preferences through PayloadCodec, sends a join once the socket opens, and routes
 * each incoming frame by its type. Offer and answer frames are posted to the main looper, then
 * delivered to listener and callScreen respectively. sendOffer and sendAnswer add their fields to
 * the caller's JSON, then send() stamps the type and recipient. All three send on the same socket,
 * so connect() must have run first.
 */
package app.main.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.elrevan.livetalk.livevideocall.activities.LiveTalkActivity;

import app.chat.core.main.config.AdCallbacks;
import app.chat.sdk.core.config.PayloadCodec;
import app.main.ChatApplication;

import java.net.URI;

import net.idik.lib.cipher.so.CipherClient;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.SessionDescription;

/**
 * The call signalling connection (JSON text frames, see stubs/backend/SignalingServer): join with
 * the user's name, the id the server gives is stored under "user_id"; offers and answers go to the
 * peer's id and arrive with the sender's id in "from".
 */
public class SignalingManager {

    /**
     * Created on first use. getInstance is synchronized so that concurrent callers share one
     * instance.
     */
    private static SignalingManager instance;

    public WebSocketClient socket;
    /**
     * Read on the main thread only when the posted runnable runs, so if it is null at that moment
     * the offer is dropped.
     */
    public AdCallbacks listener;
    /**
     * LiveTalkActivity sets this in onCreate and clears it in onDestroy. An answer that arrives
     * while it is null is dropped.
     */
    public LiveTalkActivity callScreen;
    /**
     * WebSocket callbacks run on the library's own thread, and this handler moves offer and answer
     * delivery onto the UI thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized SignalingManager getInstance() {
        if (instance == null) {
            instance = new SignalingManager();
        }
        return instance;
    }

    public WebSocketClient connect(final String name, Context context) {
        // Keeps only the application context, so the joined handler holds no reference to the
        // calling activity.
        final Context appContext = context.getApplicationContext();
        // Uses "" when no URL is stored.
        String url = PayloadCodec.decode(context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getString(CipherClient.vcptcc(), ""));
        try {
            socket = new WebSocketClient(URI.create(url)) {
                @Override
                public void onOpen(ServerHandshake handshake) {
                    try {
                        // The join carries only the name. The server replies with a joined frame
                        // that holds the assigned id.
                        send(new JSONObject().put("type", "join").put("name", name).toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onMessage(String message) {
                    try {
                        final JSONObject json = new JSONObject(message);
                        // A frame without a type throws JSONException, which is caught and
                        // printed. Frames of an unrecognised type fall through every branch and
                        // are ignored.
                        String type = json.getString("type");
                        if (type.equals("joined")) {
                            // Saved in the default preferences, not in the package-named file the
                            // URL came from.
                            PreferenceManager.getDefaultSharedPreferences(appContext).edit().putInt("user_id", json.getInt("id")).apply();
                        } else if (type.equals("offer")) {
                            mainHandler.post(() -> {
                                if (listener != null) {
                                    // An offer without the video flag defaults to true, so it
                                    // opens as a video call.
                                    listener.openLiveTalk(json, json.optBoolean(CipherClient.ivcall(), true));
                                }
                            });
                        } else if (type.equals("answer")) {
                            mainHandler.post(() -> {
                                if (callScreen != null) {
                                    callScreen.onAnswer(json);
                                }
                            });
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onClose(int code, String reason, boolean remote) {
                }

                @Override
                public void onError(Exception ex) {
                    ex.printStackTrace();
                }
            };
            // Returns immediately. The handshake completes on the library's thread, and onOpen
            // then sends the join.
            socket.connect();
        } catch (IllegalArgumentException e) {
            // If URI.create rejects the URL, socket is not reassigned and keeps its previous
            // value, which is what gets returned.
            e.printStackTrace();
        }
        return socket;
    }

    public void sendOffer(SessionDescription sessionDescription, JSONObject json, String to, boolean isVideoCall, String uuid) {
        try {
            // Modifies the caller's json in place, adding the video flag and uuid before send()
            // adds the type and recipient.
            json.put(CipherClient.ivcall(), isVideoCall).put("uuid", uuid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        send(sessionDescription, json, to);
    }

    public void sendAnswer(SessionDescription sessionDescription, JSONObject json, String to) {
        try {
            // Puts the local user's id into the answer; the caller's onAnswer reads it as
            // remoteUuid.
            json.put("uuid", ChatApplication.userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        send(sessionDescription, json, to);
    }

    private void send(SessionDescription sessionDescription, JSONObject json, String to) {
        try {
            // The type comes from the description's kind, so an OFFER sends "offer", which is the
            // string the receiver's onMessage matches. Any failure, such as a null or closed
            // socket, is only printed.
            socket.send(json.put("type", sessionDescription.type.canonicalForm()).put("to", to).toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
