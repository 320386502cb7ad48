/*
 * Stand-in for LibVLC's Media: it keeps the location that it was given, so a run can see what
 * plays. Like the native object it is counted: whoever made it holds one reference and a player
 * that it is set on another, and it is released when the last one lets go.
 */
package org.videolan.libvlc;

import android.net.Uri;

public class Media {
    final LibVLC libVLC;
    final String location;
    int references = 1;

    public Media(LibVLC libVLC, Uri uri) {
        this(libVLC, uri.toString());
    }

    public Media(LibVLC libVLC, String path) {
        this.libVLC = libVLC;
        this.location = path;
    }

    public String getLocation() {
        return location;
    }

    void retain() {
        references++;
    }

    public void release() {
        if (references > 0) {
            references--;
        }
    }

    public boolean isReleased() {
        return references == 0;
    }
}
