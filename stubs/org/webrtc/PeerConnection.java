// Stand-in for WebRTC's PeerConnection (org.webrtc): no codecs or network; offers and answers list the local video tracks,
// and a remote description with video hands the observer a remote stream. Callbacks run on the connection's own thread.
package org.webrtc;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PeerConnection {

    public static class IceServer {
    }

    public interface Observer {
        void onAddStream(MediaStream stream);
    }

    private final Observer observer;
    private final List<VideoTrack> localTracks = new ArrayList<>();
    private final ExecutorService signalingThread = Executors.newSingleThreadExecutor();
    private volatile SessionDescription localDescription, remoteDescription;

    PeerConnection(Observer observer) {
        this.observer = observer;
    }

    public void addTrack(VideoTrack track, List<String> streamIds) {
        localTracks.add(track);
    }

    public void createOffer(SdpObserver sdpObserver, MediaConstraints constraints) {
        signalingThread.execute(() -> sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.OFFER, describe())));
    }

    public void createAnswer(SdpObserver sdpObserver, MediaConstraints constraints) {
        signalingThread.execute(() -> {
            if (remoteDescription == null || remoteDescription.type != SessionDescription.Type.OFFER) {
                sdpObserver.onCreateFailure("no remote offer");
            } else {
                sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.ANSWER, describe()));
            }
        });
    }

    /**
     * Any description is stored unchecked, so onSetFailure is never called here, unlike WebRTC.
     */
    public void setLocalDescription(SdpObserver sdpObserver, SessionDescription sdp) {
        signalingThread.execute(() -> {
            localDescription = sdp;
            sdpObserver.onSetSuccess();
        });
    }

    /**
     * Only a=msid lines under video m= sections are read, and the second word of each becomes a
     * track id, so "a=msid:stream cam" gives track cam; WebRTC parses and validates the whole SDP.
     */
    public void setRemoteDescription(SdpObserver sdpObserver, SessionDescription sdp) {
        signalingThread.execute(() -> {
            remoteDescription = sdp;
            sdpObserver.onSetSuccess();
            MediaStream stream = new MediaStream();
            boolean video = false;
            for (String line : sdp.description.split("\r\n")) {
                if (line.startsWith("m=")) {
                    video = line.startsWith("m=video");
                } else if (video && line.startsWith("a=msid:")) {
                    stream.videoTracks.add(new VideoTrack(line.split(" ")[1]));
                }
            }
            if (!stream.videoTracks.isEmpty()) {
                observer.onAddStream(stream);
            }
        });
    }

    public void close() {
        signalingThread.shutdown();
    }

    private String describe() {
        StringBuilder sdp = new StringBuilder("v=0\r\n");
        for (VideoTrack track : localTracks) {
            sdp.append("m=video 9 UDP/TLS/RTP/SAVPF 96\r\na=rtpmap:96 VP8/90000\r\na=msid:stream ").append(track.id()).append("\r\n");
        }
        return sdp.toString();
    }
}
