// Stand-in for WebRTC's camera capturer (org.webrtc): no camera is opened; switchCamera flips between the front and back camera and reports which.
package org.webrtc;

public class CameraVideoCapturer {

    public interface CameraEventsHandler {
    }

    public interface CameraSwitchHandler {
        void onCameraSwitchDone(boolean isFrontCamera);

        void onCameraSwitchError(String errorDescription);
    }

    private boolean front;

    CameraVideoCapturer(boolean front) {
        this.front = front;
    }

    public void startCapture(int width, int height, int framerate) {
    }

    public void stopCapture() throws InterruptedException {
    }

    /**
     * Calls back at once on the caller's thread, whereas WebRTC switches asynchronously.
     */
    public void switchCamera(CameraSwitchHandler switchEventsHandler) {
        front = !front;
        if (switchEventsHandler != null) {
            switchEventsHandler.onCameraSwitchDone(front);
        }
    }
}
