/*
 * Stand-in for LibVLC's Media: it keeps the location that it was given, so a run can see what
 * plays.
 */
package org.videolan.libvlc;

import android.net.Uri;

public class Media {
    final LibVLC libVLC;
    final String location;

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
}
