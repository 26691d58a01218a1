// Stand-in for WebRTC's VideoFrame (org.webrtc): no frames are produced here.
package org.webrtc;

public class VideoFrame {
}
