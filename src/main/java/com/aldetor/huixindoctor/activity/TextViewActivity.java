/*
 * Shows a text passed in the intent extra "MSG_CONTENT" in a full-screen EditText with the title
 * bar hidden, and closes the screen when the user taps it quickly. The touch listener records when
 * each press starts and compares that with its release, so the timing depends on seeing
 * ACTION_DOWN before ACTION_UP.
 */
package com.aldetor.huixindoctor.activity;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.aldetor.huixindoctor.R;

public class TextViewActivity extends BaseActivity {

    private static final String TAG = TextViewActivity.class.getSimpleName();
    /**
     * Time in milliseconds of the most recent ACTION_DOWN, read back on ACTION_UP to measure how
     * long the press lasted.
     */
    private long clickStartTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateLayout(R.layout.activity_text_view);
        titleBar.setup("", getString(R.string.app_name), "", 0, 0, 0);
        titleBar.setBarVisibility(View.GONE);

        String msgContent = getIntent().getStringExtra("MSG_CONTENT");
        EditText contentTV = (EditText) findViewById(R.id.contentTV);
        contentTV.setText(msgContent);
        contentTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        // a short tap (under 200 ms) closes the screen
        contentTV.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        clickStartTime = System.currentTimeMillis();
                        break;
                    case MotionEvent.ACTION_UP:
                        long time = System.currentTimeMillis() - clickStartTime;
                        // Example: down at 1000 ms and up at 1150 ms gives 150, so the screen
                        // finishes; a press held for 500 ms leaves it open.
                        if (time < 200) {
                            finish();
                        }
                        break;
                }
                // Returning false leaves the event to the EditText as well, so its own touch
                // handling (cursor, selection) still runs.
                return false;
            }
        });
    }

    @Override
    public void loadIntentData() {

    }

    @Override
    public void initViews() {

    }

    @Override
    public void loadData() {

    }

    @Override
    public void bindListeners() {

    }
}
