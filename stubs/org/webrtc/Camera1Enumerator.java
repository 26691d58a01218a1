// Stand-in for WebRTC's camera enumerator (org.webrtc): one front and one back camera, no hardware.
package org.webrtc;

public class Camera1Enumerator {

    public Camera1Enumerator(boolean captureToTexture) {
    }

    public String[] getDeviceNames() {
        return new String[] {"front", "back"};
    }

    public boolean isFrontFacing(String deviceName) {
        return "front".equals(deviceName);
    }

    /**
     * The events handler is ignored, so no camera events are ever delivered.
     */
    public CameraVideoCapturer createCapturer(String deviceName, CameraVideoCapturer.CameraEventsHandler eventsHandler) {
        return new CameraVideoCapturer(isFrontFacing(deviceName));
    }
}
