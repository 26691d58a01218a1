/*
 * A dialog button listener that ignores both the dialog and which button was pressed. It only
 * launches the system details screen for the app's own package.
 */
package app.chat.sdk.core.base;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.elrevan.livetalk.livevideocall.activities.MainActivity;

/**
 * Opens this app's page in the system settings, where the user can grant the permissions.
 */
public class GrantClickListener implements DialogInterface.OnClickListener {

    private final MainActivity activity;

    public GrantClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Builds a package: URI from getPackageName(), which points the settings screen at this
        // app rather than at another one.
        activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null)));
    }
}
