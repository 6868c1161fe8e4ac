/*
 * Shows one stored feed entry, chosen by the "feedId" intent extra: its title, time, place and
 * comment, and either a suggested-news header or a row of media thumbnails. onCreate inflates the
 * layout and has ButterKnife fill the view fields. processIntent then reads the feed through
 * FeedModel and its assets through LocalAssetModel. Tapping a thumbnail opens the original file in
 * an external viewer.
 */
package com.prirerix.tvgazetaes.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.prirerix.tvgazetaes.R;
import com.prirerix.tvgazetaes.core.GlobalSettings;
import com.prirerix.tvgazetaes.core.asset.LocalAsset;
import com.prirerix.tvgazetaes.core.asset.LocalAssetModel;
import com.prirerix.tvgazetaes.core.db.FeedModel;
import com.prirerix.tvgazetaes.core.feed.Feed;

import java.io.File;
import java.util.List;

public class FeedDetailsActivity extends AppCompatActivity {

    TextView descriptionText;
    TextView titleText;
    TextView whenText;
    TextView whereText;
    LinearLayout imgContainer;
    ImageView imgSuggestNews;
    HorizontalScrollView horizontalScrollView;
    private Feed feed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_details);
        // Must follow setContentView so the injector finds the views, and precede processIntent,
        // which writes to them.
        ButterKnife.inject(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        processIntent();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_home, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Only Up closes the screen, yet every item is reported handled.
        if(item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }

    private void processIntent() {
        // Without the extra the default 0 fails the check below, and no view is filled.
        int feedId = getIntent().getIntExtra("feedId", 0);
        if(feedId > 0) {
            FeedModel feedModel = new FeedModel(this);
            feed = feedModel.getById(new GlobalSettings(this).getSession(), feedId);
            feedModel.close();

            // Assumes a row exists for this id; if getById returns null, getTitle throws.
            titleText.setText(feed.getTitle());
            whenText.setText(feed.getOccurrence_on());
            whereText.setText(feed.getOccurrence_local());
            descriptionText.setText(feed.getComment());

            // kind 2 is a suggested news item without media
            if(feed.getKind() == 2) {
                horizontalScrollView.setVisibility(View.GONE);
            } else {
                // Other kinds do the reverse: the header hides and each stored asset becomes one
                // thumbnail.
                imgSuggestNews.setVisibility(View.GONE);
                List<LocalAsset> localAssets = new LocalAssetModel(this).getAll(feedId);
                for(final LocalAsset localAsset : localAssets) {
                    addImageToLayout(localAsset);
                }
            }
        }
    }

    private void addImageToLayout(final LocalAsset localAsset) {
        ImageView imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Index -1 appends, so thumbnails follow asset order. The view is added first because its
        // layout params stay null until then.
        imgContainer.addView(imageView, -1);
        int size = 200;
        imageView.getLayoutParams().height = size;
        imageView.getLayoutParams().width = size;
        imageView.setId(localAsset.getId());
        imageView.setImageBitmap(localAsset.getThumbnailFromBlobImage());

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                File mediaFile = new File(localAsset.getOriginalPath());

                if (mediaFile.exists()) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    // The MIME type comes from the text after the last dot. ".jpg" gives
                    // image/jpeg, and any other extension, such as ".mp4", gives video/mp4. A path
                    // with no dot makes substring(-1) throw.
                    intent.setDataAndType(Uri.fromFile(mediaFile), localAsset.getOriginalPath().substring(localAsset.getOriginalPath().lastIndexOf(".")).equals(".jpg") ? "image/jpeg" : "video/mp4");
                    startActivity(intent);
                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.media_not_found), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
