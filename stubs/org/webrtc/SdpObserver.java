// Stand-in for WebRTC's SdpObserver (org.webrtc; the native library cannot load here).
package org.webrtc;

public interface SdpObserver {

    void onCreateSuccess(SessionDescription sdp);

    void onSetSuccess();

    void onCreateFailure(String error);

    void onSetFailure(String error);
}
