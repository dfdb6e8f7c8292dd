/*
 * Activity that only inflates the message module's main layout, with no data loading or event
 * handling.
 */
package com.mivaro.ailabs.soundbox.messagemodule;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_activity_main);
    }

}
