/*
 * Dialog button handler that reports the remote user and then moves on. It builds the report URL
 * from a stored preference, decodes it with PayloadCodec, appends the path from
 * CipherClient.ru2(), and queues a GET through TransferThreadPool's request queue. The request's
 * getParams() supplies the remote uuid and a fixed report type. The next button is clicked right
 * after queuing, without waiting for any reply.
 */
package app.main.handlers;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferThreadPool;
import com.elrevan.livetalk.livevideocall.MainApplication;
import com.elrevan.livetalk.livevideocall.activities.LiveTalkActivity;

import app.chat.sdk.core.config.PayloadCodec;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import net.idik.lib.cipher.so.CipherClient;

public class ReportUserListener implements DialogInterface.OnClickListener
{
    public final LiveTalkActivity activity;

    public ReportUserListener(LiveTalkActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {

            // The preferences file is named after the package and opened in private mode.
            SharedPreferences prefs = activity.getSharedPreferences(activity.getPackageName() , Context.MODE_PRIVATE);
            // When the key is absent, the value from CipherClient.ip() is used.
            String url = prefs.getString(CipherClient.livetalk(),CipherClient.ip());
            // Decoding applies equally to a stored value and to the fallback.
            url = PayloadCodec.decode(url);
            url = url + CipherClient.ru2();

            // A GET with its parameters built in getParams(). Success shows a toast, and a failure is
            // ignored.
            TransferThreadPool.getRequestQueue(activity).add(new JsonObjectRequest(Request.Method.GET, url, null, ReportUserListener::onReportSuccess, NoOpErrorListener.INSTANCE) {
                @Override
                public Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();

                    // remoteUuid is read from the activity when getParams() runs, not captured at
                    // click time.
                    params.put("uuid",  activity.remoteUuid);
                    params.put("type",  "VCall_Sexual_Content");

                    return params;
                }
            });
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        // Runs after the try/catch, so it still happens when building or queuing the request
        // throws.
        activity.nextButton.performClick();
    }

    public static void onReportSuccess(JSONObject response) {
        // Uses the context held in MainApplication.instance2 rather than the activity, so this
        // static method keeps no reference to the activity.
        Toast.makeText(MainApplication.instance2, "User Reported Successfully", Toast.LENGTH_SHORT).show();
    }
}
