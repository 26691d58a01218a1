// Stand-in for WebRTC's VideoSource (org.webrtc): the camera stand-in feeds it nothing.
package org.webrtc;

public class VideoSource {
}
