/*
 * Makes the activity's remote video view visible and then adds it as a sink of the given track, so
 * the track's frames render in that view. Any exception, for example from a released track, is
 * printed and swallowed.
 */
package app.main.handlers;

import android.view.View;

import com.elrevan.livetalk.livevideocall.activities.LiveTalkActivity;

import org.webrtc.VideoTrack;

public class AttachVideoSinkRunnable implements Runnable {

    public final LiveTalkActivity activity;
    public final VideoTrack track;

    public AttachVideoSinkRunnable(LiveTalkActivity activity, VideoTrack track) {
        this.activity = activity;
        this.track = track;
    }

    @Override
    public void run() {
        try
        {
            activity.remoteVideoView.setVisibility(View.VISIBLE);
            track.addSink(activity.remoteVideoView);
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
