/*
 * ReportDialog reads the Builder's public fields only when show() runs, so changes made to the
 * builder before then take effect. show() inflates dialog_header and fills in its colour, icon,
 * title and message. It then wraps that view in a MaterialDialog whose single positive button uses
 * the same accent colour and callback.
 */
package app.main.dialogs;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.elrevan.livetalk.livevideocall.R;

import app.main.dialogs.header.DialogHeader;

/**
 * A dialog with a coloured header (icon and title), a message and one button that calls onPositive.
 */
public class ReportDialog {

    private final Builder builder;

    public ReportDialog(Builder builder) {
        this.builder = builder;
    }

    public void show() {
        // Inflated without a parent because MaterialDialog attaches it as its custom view.
        View view = LayoutInflater.from(builder.context).inflate(R.layout.dialog_header, null);
        view.findViewById(R.id.dialog_header).setBackgroundColor(builder.accentColor);
        ((ImageView) view.findViewById(R.id.dialog_icon)).setImageDrawable(builder.icon);
        ((TextView) view.findViewById(R.id.dialog_title)).setText(builder.title);
        ((TextView) view.findViewById(R.id.dialog_message)).setText(builder.message);
        // The false passed to customView means the header view is not wrapped in a scroll view.
        new MaterialDialog.Builder(builder.context)
                .customView(view, false)
                .cancelable(builder.cancelable)
                .positiveText(builder.positiveText)
                .positiveColor(builder.accentColor)
                .onPositive(builder.onPositive)
                .show();
    }

    public static class Builder {
        public Context context;
        public String title, message, positiveText;
        public DialogHeader headerStyle;
        public Drawable icon;
        /**
         * False by default, so unless it is set, the dialog closes only through its button.
         */
        public boolean cancelable;
        /**
         * A colour int rather than a resource id. It is applied directly to both the header
         * background and the button text.
         */
        public int accentColor;
        public MaterialDialog.SingleButtonCallback onPositive;

        public Builder(Context context) {
            this.context = context;
        }
    }
}
