// Stand-in for WebRTC's PeerConnectionFactory (org.webrtc): makes the stand-in sources, tracks and connections.
package org.webrtc;

import java.util.List;

public class PeerConnectionFactory {

    public static class Builder {
        public PeerConnectionFactory createPeerConnectionFactory() {
            return new PeerConnectionFactory();
        }
    }

    public static Builder builder() {
        return new Builder();
    }

    public VideoSource createVideoSource(boolean isScreencast) {
        return new VideoSource();
    }

    /**
     * The source is not linked to the track, so no frames reach its sinks.
     */
    public VideoTrack createVideoTrack(String id, VideoSource source) {
        return new VideoTrack(id);
    }

    public PeerConnection createPeerConnection(List<PeerConnection.IceServer> iceServers, PeerConnection.Observer observer) {
        return new PeerConnection(observer);
    }
}
