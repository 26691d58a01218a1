// Stand-in for WebRTC's MediaConstraints (org.webrtc): no constraints are read.
package org.webrtc;

public class MediaConstraints {
}
