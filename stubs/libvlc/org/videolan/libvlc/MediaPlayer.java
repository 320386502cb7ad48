/*
 * Stand-in for LibVLC's MediaPlayer, which decodes on an Android device only. It renders nothing:
 * it keeps the media that it was given, play/pause/stop change its state, and play tells the
 * EventListener Playing on the main thread as a player would (EncounteredError for a media
 * without a location). setTime/getTime keep the position. It holds a reference to its media
 * until another media replaces it or the player is released. The media has no length and no
 * tracks unless a test describes them with describeMedia, as Robolectric's shadows let a test
 * describe a device.
 */
package org.videolan.libvlc;

import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;

import java.util.ArrayList;

public class MediaPlayer {

    public static class Event {
        public static final int Playing = 1;
        public static final int EncounteredError = 2;

        public final int type;

        public Event(int type) {
            this.type = type;
        }
    }

    public interface EventListener {
        void onEvent(Event event);
    }

    public static class TrackDescription {
        public final int id;
        public final String name;

        public TrackDescription(int id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    static long described_length = 0;
    static TrackDescription[] described_audio_tracks = null, described_spu_tracks = null;

    /**
     * What every media played from now on holds: its length in ms and its audio and subtitle
     * tracks (null for none).
     */
    public static void describeMedia(long length, TrackDescription[] audio_tracks, TrackDescription[] spu_tracks) {
        described_length = length;
        described_audio_tracks = audio_tracks;
        described_spu_tracks = spu_tracks;
    }

    final LibVLC libVLC;
    final Handler mainHandler = new Handler(Looper.getMainLooper());
    final VLCVout vout = new VLCVout();
    EventListener listener;
    Media media;
    boolean playing = false;
    boolean released = false;
    long time = 0;
    int audio_track = -1, spu_track = -1;

    public MediaPlayer(LibVLC libVLC) {
        this.libVLC = libVLC;
    }

    public void setEventListener(EventListener listener) {
        this.listener = listener;
    }

    public IVLCVout getVLCVout() {
        return vout;
    }

    public void setMedia(Media media) {
        if (media != null) {
            media.retain();
        }
        if (this.media != null) {
            this.media.release();
        }
        this.media = media;
        time = 0;
    }

    public Media getMedia() {
        return media;
    }

    public void play() {
        boolean playable = media != null && !media.getLocation().isEmpty();
        playing = playable;
        final Event event = new Event(playable ? Event.Playing : Event.EncounteredError);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onEvent(event);
                }
            }
        });
    }

    public void pause() {
        playing = false;
    }

    public void stop() {
        playing = false;
        time = 0;
    }

    public void release() {
        if (!released) {
            released = true;
            playing = false;
            if (media != null) {
                media.release();
            }
        }
    }

    public boolean isReleased() {
        return released;
    }

    public boolean isPlaying() {
        return playing;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public long getLength() {
        return media == null ? 0 : described_length;
    }

    public TrackDescription[] getAudioTracks() {
        return media == null ? null : described_audio_tracks;
    }

    public TrackDescription[] getSpuTracks() {
        return media == null ? null : described_spu_tracks;
    }

    public int getAudioTrack() {
        return audio_track;
    }

    public void setAudioTrack(int id) {
        audio_track = id;
    }

    public int getSpuTrack() {
        return spu_track;
    }

    public void setSpuTrack(int id) {
        spu_track = id;
    }

    class VLCVout implements IVLCVout {
        final ArrayList<Callback> callbacks = new ArrayList<>();
        SurfaceView videoView;
        int width, height;

        @Override
        public void setVideoView(SurfaceView videoView) {
            this.videoView = videoView;
        }

        @Override
        public void setWindowSize(int width, int height) {
            this.width = width;
            this.height = height;
        }

        @Override
        public void addCallback(Callback callback) {
            callbacks.add(callback);
        }

        @Override
        public void removeCallback(Callback callback) {
            callbacks.remove(callback);
        }

        @Override
        public void attachViews() {
            for (Callback callback : new ArrayList<>(callbacks)) {
                callback.onSurfacesCreated(this);
            }
        }

        @Override
        public void detachViews() {
            for (Callback callback : new ArrayList<>(callbacks)) {
                callback.onSurfacesDestroyed(this);
            }
        }
    }
}
