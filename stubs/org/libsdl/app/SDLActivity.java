// Stand-in for the SDL graphics host activity, which this build does not carry.
package org.libsdl.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class SDLActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shows only a message, unlike SDL's activity, which runs native code.
        TextView message = new TextView(this);
        message.setGravity(Gravity.CENTER);
        message.setText("The SDL graphics host is not part of this build.");
        setContentView(message);
    }
}
