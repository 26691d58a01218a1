/*
 * Receives incoming call offers that SignalingManager posts to the main thread.
 */
package app.chat.core.main.config;

import org.json.JSONObject;

public interface AdCallbacks {

    void openLiveTalk(JSONObject result, boolean isCallType);
}
