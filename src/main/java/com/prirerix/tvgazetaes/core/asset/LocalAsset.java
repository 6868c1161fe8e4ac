/*
 * Models one media item, either picked on the device or read back from the local assets table. A
 * device asset can compress its video and build a 300x300 thumbnail bitmap. That thumbnail is also
 * written as a PNG into the cache directory. The bitmap is stored as PNG bytes through
 * getBlobThumb. A stored asset carries those bytes and decodes them again with
 * getThumbnailFromBlobImage. The two constructors fill different fields, so each getter only has
 * data for one kind of asset.
 */
package com.prirerix.tvgazetaes.core.asset;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.util.Log;

import com.iceteck.silicompressorr.SiliCompressor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URISyntaxException;

/**
 * Class represents an asset saved locally before it is synched with the
 * Server.
 */

public class LocalAsset {

    /**
     * Row id; it is set only when the asset is rebuilt from the database.
     */
    private int id;
    /**
     * Bare file name of the file to upload: the original at first, then the compressed video once
     * compressVideo succeeds.
     */
    private String original;
    private String thumbnail;
    private String originalPath;
    private String compressedPath;
    private String thumbnailPath;
    /**
     * PNG bytes read back from the database; they are null for assets built from a device path.
     */
    private byte[] thumbnailBlobImage;
    private long   feedId;
    /**
     * Only the device constructor sets this; thumbnail files are written only when it is non-null.
     */
    private Context context          = null;
    private int imgViewId            = 0;
    private Bitmap thumbnailImage    = null;
    /**
     * 0 means an image; any other value makes generateThumbnail treat the file as a video.
     */
    private int mediaType            = 0;

    /**
     * Rebuilds a stored asset from an assets row; the context stays null, so generateThumbnailFile
     * does nothing for it.
     */
    public LocalAsset(int id, int feedId, String originalPath, byte[] blobImage) {
        this.id = id;
        this.feedId = feedId;
        this.originalPath = originalPath;
        this.thumbnailBlobImage = blobImage;
    }

    // Creates an asset from an original file on the device
    public LocalAsset(Context context,
                      String originalPath,
                      int imgViewId,
                      int mediaType) {
        this.originalPath = originalPath;
        this.context = context;
        this.imgViewId = imgViewId;
        this.mediaType = mediaType;
        this.original = fileNameFromString(originalPath);
   }

    /**
     * Requires that a thumbnail was generated first, because thumbnailImage is null until then.
     * Quality 100 has no effect on lossless PNG output.
     */
    public byte[] getBlobThumb(){
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        thumbnailImage.compress(Bitmap.CompressFormat.PNG, 100, stream);
        return stream.toByteArray();
    }

    public void setFeedId(long feedId){
        this.feedId = feedId;
    }

    // Compressing movie here
    public boolean compressVideo(){
        // 3gp files skip compression, and the original path is used as the compressed one. The
        // comparison is case-sensitive, so "3GP" still goes through compression.
        if(getExtension().equals("3gp")){
            compressedPath = originalPath;
            original = fileNameFromString(compressedPath);
            return true;
        }

        try {
            File file = File.createTempFile("compressed", ".mp4", null);
            String compressedOutputPath = file.getPath();
            if (!file.exists()) {
                file.mkdirs();
            } else if (!file.isDirectory() && file.canWrite()) {
                file.delete();
                file.mkdirs();
            } else {
                Log.e("Error Compress", "You can't access there with write permission.");
            }

            try {
                // Compresses to 640x360 at a 1600000 bitrate. The path that SiliCompressor
                // returns, not the path passed in, becomes compressedPath and the upload name.
                compressedPath = SiliCompressor.with(context).compressVideo(originalPath, compressedOutputPath, 640, 360, 1600000);
                original = fileNameFromString(compressedPath);
                return true;
            } catch (URISyntaxException e) {
                e.printStackTrace();
                return false;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Reached only when creating the temp file throws an IOException.
        return false;
    }

    // Used to get extension of original file
    public String getExtension(){
        // Takes everything after the last dot, e.g. "/sd/clip.mp4" gives "mp4". With no dot, pos
        // is -1 and the whole path comes back.
        int pos = originalPath.lastIndexOf('.');
        return originalPath.substring(pos+1);
    }

    private String fileNameFromString(String fullPath) {
        // Takes everything after the last slash, e.g. "/sd/a/b.jpg" gives "b.jpg". A string with
        // no slash is returned unchanged.
        return fullPath.substring(fullPath.lastIndexOf('/') + 1);
    }

    // Getters

    public int getId() {
        return id;
    }

    public String getOriginal() {
        return original;
    }

    public long getFeedId() {
        return feedId;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getOriginalPath(){
        return originalPath;
    }

    public String getCompressedPath(){
        return compressedPath;
    }

    // Retrieves thumbnail generated from original path
    public Bitmap getThumbnailFromOriginalImage(){
        // Builds the thumbnail lazily on first use and caches it in thumbnailImage, so later calls
        // reuse it.
        if(thumbnailImage == null && !originalPath.isEmpty()){
            generateThumbnail(300, 300);
        }
        return thumbnailImage;
    }

    public Bitmap getThumbnailFromBlobImage(){
        // Works only for assets built from a stored row, since only that constructor sets the byte
        // array.
        return BitmapFactory.decodeByteArray(thumbnailBlobImage, 0, thumbnailBlobImage.length);
    }


    public int getImgViewId(){
        return imgViewId;
    }

    public String getThumbnailPath(){
        return thumbnailPath;
    }


    /**
     * Generating thumbnail 300x300
     */
    public void generateThumbnail(int width, int height){

        // An empty path leaves thumbnailImage null, so callers get null back.
        if(originalPath.isEmpty()) return;

        final BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only decode fills outWidth and outHeight without allocating pixels, which lets
        // the sample size be chosen before the real decode.
        options.inJustDecodeBounds = true;

        BitmapFactory.decodeFile(originalPath, options);
        final int outWidth = options.outWidth;
        final int outHeight = options.outHeight;

        // Compares the source with the requested box. For a 4000x3000 image and 300x300 this is
        // min(13, 10) = 10, and the halving below gives 5. Sources under twice the box give 0 or
        // 1, which the decoder treats as no subsampling.
        int inSampleSize = Math.min(outWidth / width, outHeight / height);

        options.inJustDecodeBounds = false;
        options.inSampleSize = ( inSampleSize/2 );
        options.inPurgeable = true;

        Bitmap bitmap = null;
        // Images decode from the file with the subsampling above. Video frames come from
        // ThumbnailUtils at micro size and ignore the options.
        if( mediaType == 0 )
            bitmap = BitmapFactory.decodeFile(originalPath, options);
        else
            bitmap = ThumbnailUtils.createVideoThumbnail(originalPath, MediaStore.Images.Thumbnails.MICRO_KIND);
        // Media that cannot be decoded gets a blank thumbnail, so it can still be shown and sent.
        if (bitmap == null)
            bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);

        // The result is always 300x300, whatever width and height were passed, and the aspect
        // ratio is not kept.
        thumbnailImage = Bitmap.createScaledBitmap(bitmap, 300, 300, true);
        generateThumbnailFile();
    }



    /**
     * Writes the thumbnail bitmap into the app cache directory so it has a file path and name; it
     * needs both a generated bitmap and a device context.
     */
    public void generateThumbnailFile(){
        if(thumbnailImage != null && context != null ){
            File root = context.getCacheDir();
            File thumb = null;
            // The "thumb_" prefix keeps the name at the three-character minimum that
            // createTempFile requires. createTempFile also adds random characters, so repeated
            // thumbnails for the same file do not collide.
            String fileName = "thumb_" + fileNameFromString(originalPath);
            try {
                thumb = File.createTempFile( fileName, "", root );
                try (OutputStream out = new FileOutputStream(thumb)) {
                    // PNG is lossless, so the quality value 85 has no effect.
                    thumbnailImage.compress(Bitmap.CompressFormat.PNG, 85, out);
                    out.flush();
                }
                thumbnailPath = thumb.getAbsolutePath();
                // Only a written file gets a name; on failure both stay null.
                thumbnail = fileNameFromString(thumbnailPath);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
