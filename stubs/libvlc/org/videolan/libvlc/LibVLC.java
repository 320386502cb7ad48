/*
 * Stand-in for LibVLC, the native player library, which loads only on an Android device. It has
 * just the members that the screens call and plays nothing; see MediaPlayer.
 */
package org.videolan.libvlc;

import android.content.Context;

public class LibVLC {
    final Context context;
    boolean released = false;

    public LibVLC(Context context) {
        this.context = context;
    }

    public void release() {
        released = true;
    }
}
