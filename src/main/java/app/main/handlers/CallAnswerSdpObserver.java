/*
 * Handles a successfully created answer: it sets that description as the activity's local
 * description, then sends it through the SignalingManager singleton to activity.remotePeerId. The
 * SDP text travels in a JSON object under the key returned by CipherClient.sdp().
 */
package app.main.handlers;

import com.elrevan.livetalk.livevideocall.activities.LiveTalkActivity;

import app.main.util.SignalingManager;
import app.main.util.SimpleSdpObserver;

import org.json.JSONException;
import org.json.JSONObject;

import net.idik.lib.cipher.so.CipherClient;

import org.webrtc.SessionDescription;

public class CallAnswerSdpObserver extends SimpleSdpObserver {

    public final LiveTalkActivity activity;

    public CallAnswerSdpObserver(LiveTalkActivity activity, String tag) {
        super(tag);
        this.activity = activity;
    }

    // region SdpObserver overriding

    @Override
    public void onCreateSuccess(final SessionDescription sessionDescription) {

        // The outcome of setting the local description goes only to a SimpleSdpObserver, and
        // sending below does not wait for it.
        activity.peerConnection.setLocalDescription(new SimpleSdpObserver(CipherClient.lclsetlcl()), sessionDescription);

        try
        {
            // If building the JSON throws, the answer is never sent, though the local description
            // has already been set.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(CipherClient.sdp(), sessionDescription.description);

            SignalingManager.getInstance().sendAnswer(sessionDescription, jsonObject, activity.remotePeerId);
        }
        catch (JSONException e)
        { e.printStackTrace(); }
    }

    // endregion
}
