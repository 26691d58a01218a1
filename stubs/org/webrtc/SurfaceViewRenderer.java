// Stand-in for WebRTC's SurfaceViewRenderer (org.webrtc): a plain View that remembers its mirror setting; it draws no frames.
package org.webrtc;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class SurfaceViewRenderer extends SurfaceView implements VideoSink {

    private boolean mirror;

    public SurfaceViewRenderer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMirror(boolean mirror) {
        this.mirror = mirror;
    }

    public boolean isMirror() {
        return mirror;
    }

    @Override
    public void onFrame(VideoFrame frame) {
    }
}
