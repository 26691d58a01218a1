// Stand-in for the TextFieldBoxes library's frame around a text field: a FrameLayout with an end icon button.
package studio.carbonylgroup.textfieldboxes;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageButton;

public class TextFieldBoxes extends FrameLayout {

    private final ImageButton endIconImageButton;

    public TextFieldBoxes(Context context, AttributeSet attrs) {
        super(context, attrs);
        endIconImageButton = new ImageButton(context);
        // Always shows this platform icon, whereas the library reads it from the endIcon
        // attribute.
        endIconImageButton.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        addView(endIconImageButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, android.view.Gravity.END | android.view.Gravity.CENTER_VERTICAL));
    }

    public ImageButton getEndIconImageButton() {
        return endIconImageButton;
    }
}
