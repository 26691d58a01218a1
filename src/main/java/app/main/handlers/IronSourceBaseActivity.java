/*
 * Base activity that forwards each pause and resume to IronSource after the superclass has handled
 * it.
 */
package app.main.handlers;

import com.ironsource.mediationsdk.IronSource;

public class IronSourceBaseActivity extends androidx.appcompat.app.AppCompatActivity {

    @Override
    public void onPause() {
        super.onPause();
        IronSource.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        IronSource.onResume(this);
    }
}
