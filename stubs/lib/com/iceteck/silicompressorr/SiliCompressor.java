// Stand-in for SiliCompressor: "compresses" a video by copying it unchanged into the destination folder as a new .mp4.
package com.iceteck.silicompressorr;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.nio.file.Files;

public class SiliCompressor {

    private SiliCompressor() {
    }

    public static SiliCompressor with(Context context) {
        return new SiliCompressor();
    }

    /**
     * Copies videoFilePath into destinationDir (created when missing) as "VIDEO_" + millis + ".mp4"
     * and returns the copy's absolute path. The size and bitrate arguments are ignored. A failed
     * copy throws a RuntimeException, since callers take any returned path as success.
     */
    public String compressVideo(String videoFilePath, String destinationDir, int outWidth, int outHeight,
                                int bitrate) throws URISyntaxException {
        File dir = new File(destinationDir);
        dir.mkdirs();
        File out = new File(dir, "VIDEO_" + System.currentTimeMillis() + ".mp4");
        try {
            Files.copy(new File(videoFilePath).toPath(), out.toPath());
        } catch (IOException e) {
            throw new RuntimeException("Could not copy " + videoFilePath + " to " + out, e);
        }
        return out.getAbsolutePath();
    }
}
