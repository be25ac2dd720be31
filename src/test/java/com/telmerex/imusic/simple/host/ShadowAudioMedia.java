package com.telmerex.imusic.simple.host;

import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Part of the Robolectric host, not of the app. A device's SD card is its external media volume:
 * on SDK 35 MediaStore tells the volume of a path by the device's /storage/... layout, which the
 * host's SD card (a temporary folder) lacks, so every path would fall to the internal volume. This
 * names the volume the way the device does for its card: the external one for paths on it.
 */
@Implements(MediaStore.Audio.Media.class)
public class ShadowAudioMedia {

    @Implementation
    protected static Uri getContentUriForPath(String path) {
        return path.startsWith(Environment.getExternalStorageDirectory().getPath())
                ? MediaStore.Audio.Media.EXTERNAL_CONTENT_URI : MediaStore.Audio.Media.INTERNAL_CONTENT_URI;
    }
}
