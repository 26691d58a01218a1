// Stand-in for WebRTC's MediaStream (org.webrtc): the remote stream a peer connection hands its observer.
package org.webrtc;

import java.util.ArrayList;
import java.util.List;

public class MediaStream {

    public final List<VideoTrack> videoTracks = new ArrayList<>();
}
