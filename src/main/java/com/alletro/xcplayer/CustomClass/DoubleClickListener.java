/*
 * Sorts clicks on a view into single and double clicks, where a click less than 300 ms after the
 * previous one counts as a double click.
 */
package com.alletro.xcplayer.CustomClass;

import android.view.View;

public abstract class DoubleClickListener implements View.OnClickListener {

    private static final long DOUBLE_CLICK_TIME_DELTA = 300;//milliseconds

    long lastClickTime = 0;

    @Override
    public void onClick(View v) {
        long clickTime = System.currentTimeMillis();
        if (clickTime - lastClickTime < DOUBLE_CLICK_TIME_DELTA){
            onDoubleClick(v);
        }
        else{
            onSingleClick(v);
        }
        // The time is stored after every click, so with clicks at 0, 200 and 400 ms both later
        // clicks count as double.
        lastClickTime = clickTime;
    }

    public abstract void onSingleClick(View v);
    public abstract void onDoubleClick(View v);

}
