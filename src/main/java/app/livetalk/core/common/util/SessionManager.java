/*
 * A single shared instance that stores the username in two places. The default preferences hold it
 * under "nm" so it survives restarts, and ChatApplication.userName holds it for immediate reads.
 */
package app.livetalk.core.common.util;

import android.content.Context;

import app.ads.nativeads.NativeAdHelper;
import app.main.ChatApplication;

public class SessionManager {

    private static final SessionManager INSTANCE = new SessionManager();

    public static SessionManager getInstance() {
        return INSTANCE;
    }

    public void saveUsername(String name, Context context) {
        NativeAdHelper.savePref(context, "nm", name);
        ChatApplication.userName = name;
    }
}
