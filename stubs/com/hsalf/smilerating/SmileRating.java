// Stand-in for the SmileRating library's view: five faces in a row that the user taps; the tapped one is the selected smile.
package com.hsalf.smilerating;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SmileRating extends LinearLayout {

    public static final int TERRIBLE = 0, BAD = 1, OKAY = 2, GOOD = 3, GREAT = 4;
    private static final String[] FACES = {"X(", ":(", ":|", ":)", ":D"};

    private int selected = -1;

    public SmileRating(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < FACES.length; i++) {
            final int smile = i;
            TextView face = new TextView(context);
            face.setText(FACES[i]);
            face.setTextSize(24);
            face.setGravity(Gravity.CENTER);
            face.setOnClickListener(v -> select(smile));
            addView(face, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        select(-1);
    }

    private void select(int smile) {
        selected = smile;
        for (int i = 0; i < getChildCount(); i++) {
            TextView face = (TextView) getChildAt(i);
            face.setTextColor(i == smile ? Color.WHITE : Color.DKGRAY);
            face.setBackgroundColor(i == smile ? Color.rgb(255, 152, 0) : Color.TRANSPARENT);
        }
    }

    public int getSelectedSmile() {
        return selected;
    }
}
