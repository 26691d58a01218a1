// Stand-in for WebRTC's VideoTrack (org.webrtc): keeps its sinks; no frames flow.
package org.webrtc;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class VideoTrack {

    private final String id;
    private final List<VideoSink> sinks = new CopyOnWriteArrayList<>();

    VideoTrack(String id) {
        this.id = id;
    }

    public String id() {
        return id;
    }

    public void addSink(VideoSink sink) {
        sinks.add(sink);
    }
}
