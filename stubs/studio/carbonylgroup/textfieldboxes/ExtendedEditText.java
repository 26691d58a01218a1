// Stand-in for the TextFieldBoxes library's ExtendedEditText: a plain EditText.
package studio.carbonylgroup.textfieldboxes;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class ExtendedEditText extends EditText {

    public ExtendedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
