/*
 * Shows a title-less dialog with the premium title and a message saying the free allowance is used
 * up. The public constructor shows the calls message, and subclasses pass their own string
 * resource through the protected constructor. The close button only dismisses the dialog.
 */
package app.chat.core.main.ui.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.elrevan.livetalk.livevideocall.R;

public class PremiumDialog extends Dialog {

    public PremiumDialog(Context context) {
        this(context, R.string.premium_calls_used);
    }

    protected PremiumDialog(Context context, int message) {
        super(context);
        // Must run before setContentView, because the platform rejects window features requested
        // after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_free_limit);
        ((TextView) findViewById(R.id.limitTitle)).setText(R.string.premium_title);
        ((TextView) findViewById(R.id.limitMessage)).setText(message);
        findViewById(R.id.limitClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
