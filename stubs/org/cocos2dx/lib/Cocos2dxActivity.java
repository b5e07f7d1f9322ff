package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

/**
 * Stand-in for the game engine's activity base class: it holds the frame the game view would live
 * in (there is no game view here) and runs tasks on the engine's thread, which is the UI thread here.
 */
public class Cocos2dxActivity extends Activity {
    protected FrameLayout frame;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        frame = new FrameLayout(this);
        setContentView(frame);
    }

    public void runOnGLThread(Runnable task) {
        runOnUiThread(task);
    }
}
