/*
 * Handles a successfully created offer: it sets that description as the activity's local
 * description, then sends it through the SignalingManager singleton to activity.remotePeerId, with
 * the flag true and the uuid given at construction. The SDP text travels in a JSON object under
 * the key returned by CipherClient.sdp().
 */
package app.main.handlers;

import com.elrevan.livetalk.livevideocall.activities.LiveTalkActivity;

import app.main.util.SignalingManager;
import app.main.util.SimpleSdpObserver;

import org.json.JSONException;
import org.json.JSONObject;

import net.idik.lib.cipher.so.CipherClient;

import org.webrtc.SessionDescription;

public class CallOfferSdpObserver extends SimpleSdpObserver {

    public final LiveTalkActivity activity;
    /**
     * Passed unchanged to sendOffer and not read anywhere else here.
     */
    public final String uuid;

    public CallOfferSdpObserver(LiveTalkActivity activity, String tag, String uuid) {
        super(tag);
        this.activity = activity;
        this.uuid = uuid;
    }

    // region SdpObserver overriding

    @Override
    public void onCreateSuccess(final SessionDescription sessionDescription) {

        // The outcome of setting the local description goes only to a SimpleSdpObserver, and
        // sending does not wait for it.
        activity.peerConnection.setLocalDescription(new SimpleSdpObserver(CipherClient.lclsetlcldes()), sessionDescription);

        try {

            JSONObject jsonObject = new JSONObject();
            jsonObject.put(CipherClient.sdp(), sessionDescription.description);

            // Only offers carry true and this uuid; sendAnswer adds the user's own uuid.
            SignalingManager.getInstance().sendOffer(sessionDescription, jsonObject , activity.remotePeerId, true, this.uuid );
        }
        catch (JSONException e)
        {
            // Nothing is sent in this case, though the local description is already set.
            e.printStackTrace();
        }
    }

    // endregion
}
