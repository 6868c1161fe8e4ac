/*
 * Adapter for a three-column grid of square cells, one per entry in the static Profile.feeds
 * array. getCount and getView read that array directly, so it must be set before the adapter is
 * attached. The cell content depends on the entry's kind: kind 2 shows a fixed icon on red, kind 1
 * shows the thumbnail with a video badge drawn over it, and every other kind shows the plain
 * thumbnail.
 */
package com.prirerix.tvgazetaes.core.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.prirerix.tvgazetaes.R;
import com.prirerix.tvgazetaes.fragments.Profile;

public class ImageAdapter extends BaseAdapter {
    private Context context;
    private int gridWidth;

    /**
     * gridWidth is the grid's pixel width. Each new cell is a square of gridWidth / 3, so 1080
     * gives 360 by 360.
     */
    public ImageAdapter(Context context, int gridWidth) {
        this.context = context;
        this.gridWidth = gridWidth;
    }

    public int getCount() {
        return Profile.feeds.length;
    }

    public Object getItem(int position) {
        // Returns the position itself rather than the feed, so callers must index Profile.feeds on
        // their own.
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    // create a new ImageView for each item referenced by the Adapter
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView;
        if (convertView == null) {
            // if it's not recycled, initialize some attributes
            imageView = new ImageView(context);
            imageView.setLayoutParams(new AbsListView.LayoutParams(gridWidth / 3, gridWidth / 3));
        } else {
            // Recycled views keep their size and are restyled below for the new position.
            imageView = (ImageView) convertView;
        }

        if(Profile.feeds[position].getKind() == 2){
            imageView.setImageResource(R.mipmap.suggest_news_white);
            imageView.setBackgroundColor(context.getResources().getColor(R.color.default_red));
            imageView.setScaleType(ImageView.ScaleType.CENTER);
        } else if(Profile.feeds[position].getKind() == 1){
            imageView.setImageBitmap(
                    putOverlay(Profile.feeds[position].getThumbImage(), BitmapFactory.decodeResource(context
                            .getResources(), R.mipmap.ic_video)));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        } else{
            imageView.setImageBitmap(Profile.feeds[position].getThumbImage());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        return imageView;
    }

    /**
     * Copies bGround onto a new ARGB_8888 bitmap of the same size. The overlay is scaled to a
     * square whose sides are a quarter of the width, then drawn near the top right. For a width of
     * 300, the overlay is 75 by 75 at x = 300 - 100 = 200 and y = 10.
     */
    public Bitmap putOverlay(Bitmap bGround, Bitmap bOverlay){
        Bitmap bmOverlay = Bitmap.createBitmap(bGround.getWidth(), bGround.getHeight(), Bitmap.Config
                .ARGB_8888);
        bOverlay = Bitmap.createScaledBitmap(bOverlay, bmOverlay.getWidth()/4, bmOverlay.getWidth()/4, true);

        Canvas canvas = new Canvas(bmOverlay);

        canvas.drawBitmap(bGround, 0, 0, null);
        canvas.drawBitmap(bOverlay, (bmOverlay.getWidth()-bmOverlay.getWidth()/3), bmOverlay.getWidth()/30,
                null);
        return bmOverlay;
    }
}
