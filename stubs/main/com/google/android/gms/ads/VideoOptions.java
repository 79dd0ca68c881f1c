// Stand-in for AdMob's video options; the stand-in's ads have no video.
package com.google.android.gms.ads;

public class VideoOptions {
    public static class Builder {
        public Builder setStartMuted(boolean startMuted) {
            // The flag is ignored here; AdMob applies it to playback.
            return this;
        }

        public VideoOptions build() {
            return new VideoOptions();
        }
    }
}
