/*
 * After a camera switch, mirrors the local preview when the front camera opened and turns
 * mirroring off for any other camera. onCameraSwitchError does nothing, so a failed switch leaves
 * the mirror setting as it was.
 */
package app.main.handlers;

import com.elrevan.livetalk.livevideocall.activities.LiveTalkActivity;

import org.webrtc.CameraVideoCapturer;

public class CameraSwitchMirrorHandler implements CameraVideoCapturer.CameraSwitchHandler {

    public final LiveTalkActivity activity;

    public CameraSwitchMirrorHandler(LiveTalkActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCameraSwitchDone(boolean openingFrontCamera) {
        if(openingFrontCamera)
            activity.localVideoView.setMirror(true);
        else
            activity.localVideoView.setMirror(false);
    }

    @Override
    public void onCameraSwitchError(String errorDescription) {

    }

}
