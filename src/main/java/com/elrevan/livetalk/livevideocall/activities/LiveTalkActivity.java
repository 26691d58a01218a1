/*
 * Builds a WebRTC peer connection that carries the front camera's track. It registers itself with
 * SignalingManager to receive answers, then takes one of two paths. As caller it creates an offer
 * and passes it to CallOfferSdpObserver; as callee it applies the received offer and creates an
 * answer passed to CallAnswerSdpObserver. Remote video arrives through onAddStream. onDestroy
 * unregisters the screen, closes the connection and stops the camera.
 */
package com.elrevan.livetalk.livevideocall.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;

import com.elrevan.livetalk.livevideocall.R;

import app.main.ChatApplication;
import app.main.handlers.AttachVideoSinkRunnable;
import app.main.handlers.CallAnswerSdpObserver;
import app.main.handlers.CallOfferSdpObserver;
import app.main.handlers.CameraSwitchMirrorHandler;
import app.main.handlers.IronSourceBaseActivity;
import app.main.handlers.ReportUserListener;
import app.main.util.SignalingManager;
import app.main.util.SimpleSdpObserver;

import java.util.ArrayList;
import java.util.Collections;

import net.idik.lib.cipher.so.CipherClient;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.Camera1Enumerator;
import org.webrtc.CameraVideoCapturer;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.SessionDescription;
import org.webrtc.SurfaceViewRenderer;
import org.webrtc.VideoTrack;

/**
 * The call screen: the caller (extra init()) offers to the matched user cuid(); the callee
 * answers the offer in rtcjsn(). Next ends the call and returns to the queue screen.
 */
public class LiveTalkActivity extends IronSourceBaseActivity implements PeerConnection.Observer {
    public SurfaceViewRenderer remoteVideoView, localVideoView;
    public PeerConnection peerConnection;
    public CameraVideoCapturer videoCapturer;
    public String remotePeerId, remoteUuid;
    public Button nextButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_livetalk);
        remoteVideoView = findViewById(R.id.remote_video_view);
        localVideoView = findViewById(R.id.local_video_view);
        nextButton = findViewById(R.id.next_button);

        // false turns off Camera1's capture-to-texture mode.
        Camera1Enumerator enumerator = new Camera1Enumerator(false);
        // Uses the first front-facing camera found. A front camera is required, because
        // videoCapturer stays null when none exists.
        for (String deviceName : enumerator.getDeviceNames()) {
            if (enumerator.isFrontFacing(deviceName)) {
                videoCapturer = enumerator.createCapturer(deviceName, null);
                break;
            }
        }
        // Mirrors the self-view. CameraSwitchMirrorHandler receives this activity whenever the
        // camera is switched.
        localVideoView.setMirror(true);
        PeerConnectionFactory factory = PeerConnectionFactory.builder().createPeerConnectionFactory();
        VideoTrack localVideoTrack = factory.createVideoTrack("local_video", factory.createVideoSource(false));
        localVideoTrack.addSink(localVideoView);
        videoCapturer.startCapture(1280, 720, 30);
        // Created with an empty ICE server list; this activity receives the connection's events as
        // its Observer.
        peerConnection = factory.createPeerConnection(new ArrayList<>(), this);
        // Adds the track under the stream id local_stream, which the far end receives in its
        // onAddStream.
        peerConnection.addTrack(localVideoTrack, Collections.singletonList("local_stream"));
        // Registered before any offer goes out, so an answer that arrives early still reaches
        // onAnswer.
        SignalingManager.getInstance().callScreen = this;

        Intent intent = getIntent();
        if (intent.getBooleanExtra(CipherClient.init(), false)) {
            // The matched user's signalling id arrives as an int extra and is kept as text, the
            // same form as an offer's from field. It is 0 when the extra is absent.
            remotePeerId = String.valueOf(intent.getIntExtra(CipherClient.cuid(), 0));
            peerConnection.createOffer(new CallOfferSdpObserver(this, "createOffer", ChatApplication.userId), new MediaConstraints());
        } else {
            try {
                // The full offer frame that SignalingManager received, as JSON text. from is the
                // sender's signalling id and uuid is its user id.
                JSONObject offer = new JSONObject(intent.getStringExtra(CipherClient.rtcjsn()));
                remotePeerId = offer.getString("from");
                remoteUuid = offer.optString("uuid");
                // The remote offer must be set before createAnswer, because the answer is
                // generated against it.
                peerConnection.setRemoteDescription(new SimpleSdpObserver("setRemoteDescription(offer)"), new SessionDescription(SessionDescription.Type.OFFER, offer.getString(CipherClient.sdp())));
                peerConnection.createAnswer(new CallAnswerSdpObserver(this, "createAnswer"), new MediaConstraints());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        findViewById(R.id.switch_camera).setOnClickListener(v -> videoCapturer.switchCamera(new CameraSwitchMirrorHandler(this)));
        findViewById(R.id.report_user).setOnClickListener(v -> new AlertDialog.Builder(this)
                .setTitle(R.string.call_report_title)
                .setMessage(R.string.call_report_message)
                .setPositiveButton(R.string.call_report_yes, new ReportUserListener(this))
                .setNegativeButton(R.string.call_report_no, null)
                .show());
        // Next only finishes the activity, and all cleanup happens in onDestroy.
        nextButton.setOnClickListener(v -> finish());
    }

    /** An answer from the signalling connection: it becomes the remote description. */
    public void onAnswer(JSONObject answer) {
        try {
            // optString gives "" when the answer has no uuid.
            remoteUuid = answer.optString("uuid");
            // A missing sdp field throws JSONException, which is caught and printed, and the
            // remote description then stays unset.
            peerConnection.setRemoteDescription(new SimpleSdpObserver("setRemoteDescription(answer)"), new SessionDescription(SessionDescription.Type.ANSWER, answer.getString(CipherClient.sdp())));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAddStream(MediaStream stream) {
        // Called on a WebRTC thread, so attaching the first video track to the view is posted to
        // the UI thread.
        runOnUiThread(new AttachVideoSinkRunnable(this, stream.videoTracks.get(0)));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the registration only if it still points at this screen, so a newer call screen
        // that has already registered keeps receiving answers.
        if (SignalingManager.getInstance().callScreen == this) {
            SignalingManager.getInstance().callScreen = null;
        }
        peerConnection.close();
        try {
            // stopCapture waits for the camera to stop, which is why it declares
            // InterruptedException.
            videoCapturer.stopCapture();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
