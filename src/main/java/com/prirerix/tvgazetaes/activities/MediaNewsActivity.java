/*
 * Collects one or more photos or videos plus a title, date, place and description, and submits
 * them as a news item. onCreate reads the media kind and the source (gallery or camera), then
 * fires the add-media click so that picking or capturing starts at once. Each result becomes an
 * entry in localAssetList and a thumbnail view. On confirm, attemptSendSuggestion builds and
 * validates a Feed, and SenderTask then compresses videos and attaches asset descriptors.
 * sendAssets uploads every file and thumbnail, and only after all of them succeed does sendFeed
 * post the feed, save it and its assets locally, and open SentFeedActivity.
 */
package com.prirerix.tvgazetaes.activities;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.prirerix.tvgazetaes.R;
import com.prirerix.tvgazetaes.core.API.AssetAPI;
import com.prirerix.tvgazetaes.core.API.FeedAPI;
import com.prirerix.tvgazetaes.core.API.FeedWrap;
import com.prirerix.tvgazetaes.core.CustomRestAdapter;
import com.prirerix.tvgazetaes.core.GlobalSettings;
import com.prirerix.tvgazetaes.core.asset.Asset;
import com.prirerix.tvgazetaes.core.asset.LocalAsset;
import com.prirerix.tvgazetaes.core.asset.LocalAssetModel;
import com.prirerix.tvgazetaes.core.db.FeedModel;
import com.prirerix.tvgazetaes.core.feed.Feed;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedFile;

/**
 * Serves as the click listener for both the add button and each thumbnail view, so onClick tells
 * them apart by view id.
 */
public class MediaNewsActivity extends AppCompatActivity implements View.OnClickListener{

    /**
     * These fields are filled by ButterKnife.inject in onCreate through the generated injector,
     * which assigns them directly.
     */
    @InjectView(R.id.img_add_media)
    ImageView imgAddMedia;
    @InjectView(R.id.img_container)
    LinearLayout imgContainer;
    @InjectView(R.id.edit_title)
    EditText editTitle;
    @InjectView(R.id.edit_when)
    EditText editOccurrenceOn;
    @InjectView(R.id.edit_where)
    EditText editOccurrenceLocal;
    @InjectView(R.id.edit_description)
    EditText editDescription;
    @InjectView(R.id.switch_authorize_identification)
    Switch switchIdentification;

    /**
     * Incremented before each asset is created, so the first asset gets 1. The same number becomes
     * the id of its thumbnail view, which lets onClick match a tapped view to the asset whose
     * getImgViewId equals that id.
     */
    private int mediaCount = 0;
    private Feed feed;
    /**
     * Counts successful uploads of both the media file and the thumbnail of every asset. The feed
     * is posted when the count equals twice the list size.
     */
    private int uploadCount = 0;
    /**
     * Kept in the order the thumbnails are added. addImageToLayout and a cancelled capture both
     * act on the last entry, which is the most recently added asset.
     */
    private ArrayList<LocalAsset> localAssetList = new ArrayList<LocalAsset>();
    /**
     * 0 selects images (.jpg, image capture); any other value selects video. A value of 1 also
     * makes uploads use the compressed video file.
     */
    private int mediaType;
    private DatePickerDialog datePickerDialog;
    private SimpleDateFormat dateFormatter;
    private ProgressDialog dialog;
    /**
     * Chooses the picker over the camera. It also decides whether a cancelled result must remove
     * the entry that was added before launching the camera.
     */
    private boolean isFromGallery;
    private RestAdapter restAdapter;
    private ArrayAdapter<String> cities;
    private final static int REQUEST_IMAGE_CAPTURE = 1;
    private final static int REQUEST_GALLERY_CAPTURE = 2;
    /**
     * Holds the compressed path of the last video processed by SenderTask. It is handed to the
     * next screen under the "TESTE" extra and stays null for images.
     */
    private String path;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle extras = this.getIntent().getExtras();
        // The flag stays in effect while this window is shown, which covers capturing, compressing
        // and uploading.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Without extras, mediaType stays 0 and isFromGallery stays false, so the screen defaults
        // to taking a photo.
        if(extras != null){
            mediaType = extras.getInt("media_type");
            isFromGallery = extras.getBoolean("is_from_gallery");
        }
        // Shared by SenderTask, which creates AssetAPI from it, and by the upload callbacks, which
        // create FeedAPI from it. FULL logging prints whole requests and responses.
        restAdapter = new RestAdapter.Builder()
                .setLogLevel(RestAdapter.LogLevel.FULL)
                .setEndpoint(CustomRestAdapter.getEndpoint())
                .setRequestInterceptor(GlobalSettings.REQUEST_INTERCEPTOR)
                .build();
        setContentView(R.layout.activity_media_news);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Must follow setContentView, because the views are looked up in the inflated layout.
        ButterKnife.inject(this);
        // Runs after injection because it configures editOccurrenceOn.
        setDateTimeField();
        imgAddMedia.setOnClickListener(this);
        // callOnClick runs onClick right away, so the camera or picker opens as soon as the screen
        // appears.
        imgAddMedia.callOnClick();
        editOccurrenceLocal.setText(new GlobalSettings(this).currentUser().city);
        // Must run before the place field is tapped, since spinnerCitiesDialog reads the cities
        // adapter it creates.
        configSpinnerCities();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu){
        MenuInflater inflater = this.getMenuInflater();
        inflater.inflate(R.menu.menu_forms, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item returns true, so the selection counts as handled even for ids not listed
        // here.
        switch (item.getItemId()) {
            case android.R.id.home:
                this.finish();
                break;
            case R.id.action_ok:

                // Sending starts only with a connection; otherwise a non-cancelable alert explains
                // why nothing happened.
                if (new GlobalSettings(this).isConnected()) {
                    attemptSendSuggestion();
                } else {
                    new AlertDialog.Builder(this)
                            .setTitle("Media News")
                            .setMessage("Sem conexão com a internet")
                            .setCancelable(false)
                            .setPositiveButton("ok", null)
                            .create()
                            .show();

                }
                break;
        }

        return true;
    }

    /**
     * Shows the city list as a dialog and writes the chosen entry into the place field, which is
     * the only way that field's text changes.
     */
    private void spinnerCitiesDialog() {

        new AlertDialog.Builder(this)
                .setTitle(this.getString(R.string.prompt_city))
                .setAdapter(cities, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        editOccurrenceLocal.setText(cities.getItem(which));
                        dialog.dismiss();
                    }
                }).create().show();

    }

    private void configSpinnerCities() {
        cities =
                new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, this.getResources().getStringArray(R.array.cities));
        cities.setDropDownViewResource(R.layout.spinner_selector);
        // TYPE_NULL stops the soft keyboard from appearing. Listening to both focus and click
        // covers the first tap, which only gives focus, and later taps on the already focused
        // field.
        editOccurrenceLocal.setInputType(InputType.TYPE_NULL);
        editOccurrenceLocal.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    spinnerCitiesDialog();
                }
            }
        });
        editOccurrenceLocal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                spinnerCitiesDialog();
            }
        });

    }



    /**
     * Handles both request codes. A gallery result adds its own asset here, while a camera result
     * only needs its thumbnail, because dispatchTakePictureIntent already added the asset before
     * launching.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            Uri uri;
            if (requestCode == REQUEST_GALLERY_CAPTURE && data != null) {
                uri = data.getData();
                String filePath = null;
                // Photos-app content has no usable file path, so it is copied into the media
                // folder under a random name. Other URIs are resolved through the DATA column,
                // which image and video entries share.
                if ( uri.toString().startsWith("content://com.google.android.apps.photos.content")){
                    try {
                        InputStream is = getContentResolver().openInputStream(uri);
                        filePath = writeInputStreamToFile(is, UUID.randomUUID().toString() + (mediaType == 0 ? ".jpg" : ".mp4"));
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                else {
                    String[] projection = {MediaStore.Video.Media.DATA};
                    Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
                    cursor.moveToFirst();
                    filePath = cursor.getString(cursor.getColumnIndex(projection[0]));
                    cursor.close();
                }
                // A file that could not be copied is handled like a cancelled pick.
                if (filePath == null) {
                    // A failed copy that leaves the list empty closes the screen, just as a
                    // cancelled first pick does.
                    if (localAssetList.isEmpty()) finish();
                    return;
                }
                // ++mediaCount gives the new asset the id its thumbnail view will receive in
                // addImageToLayout.
                localAssetList.add(new LocalAsset(this, filePath, ++mediaCount, mediaType));


            }
            // Draws the last entry of the list, which is the asset just added here or by the
            // camera launch.
            addImageToLayout();
        } else if (!isFromGallery) {
            // A cancelled capture removes the entry created before launching the camera. A
            // cancelled pick added nothing, so nothing is removed for it.
            localAssetList.remove(localAssetList.size()-1);
        }
        // For example, cancelling the capture that opens with the screen removes the only entry,
        // and the screen closes.
        if (localAssetList.isEmpty()) {
            finish();
        }
    }

    @Override
    public void onClick(View v) {

        int idClick = v.getId();

        // The add button starts another pick or capture. Any other ImageView reaching this
        // listener is a thumbnail created in addImageToLayout.
        if (R.id.img_add_media == idClick) {

            if (isFromGallery) {
                dispatchPickPictureIntent();
            } else {
                dispatchTakePictureIntent();
            }
        } else if (v instanceof ImageView) {
            // Finds the list index of the tapped thumbnail's asset. deleteMedia needs that index
            // to remove the matching entry.
            for (int i = 0; i < localAssetList.size(); i++) {
                LocalAsset asset = localAssetList.get(i);
                if (asset.getImgViewId() == v.getId()) {
                    deleteMedia(v, i);
                    break;

                }

            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The progress dialog exists only after SenderTask has started, hence the null check.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Appends a thumbnail for the most recently added asset, sized like the add button and
     * carrying mediaCount as its id for later lookup on tap.
     */
    private void addImageToLayout() {

        ImageView v = new ImageView(this);

        v.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // MATCH_PARENT is -1, and an index of -1 appends the view at the end. The view must be
        // added first, because getLayoutParams returns null until it has a parent.
        imgContainer.addView(v, ViewGroup.LayoutParams.MATCH_PARENT);
        v.getLayoutParams().height = imgAddMedia.getLayoutParams().height;
        v.getLayoutParams().width = imgAddMedia.getLayoutParams().width;
        v.setId(mediaCount);
        v.setOnClickListener(this);

        LocalAsset asset = localAssetList.get(localAssetList.size() - 1);
        // The thumbnail is generated at the add button's size before it is read back as a bitmap.
        asset.generateThumbnail(imgAddMedia.getLayoutParams().height, imgAddMedia.getLayoutParams().width);
        Bitmap thumb = asset.getThumbnailFromOriginalImage();
        v.setImageBitmap(thumb);
    }

    private void dispatchTakePictureIntent() {

        // Take a picture or record a video
        Intent takePictureIntent = new Intent(mediaType == 0 ? MediaStore.ACTION_IMAGE_CAPTURE : MediaStore.ACTION_VIDEO_CAPTURE);

        takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); // set the flag
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(this.getPackageManager()) != null) {

            // The file name is a random UUID in the media folder, so repeated captures never
            // overwrite each other.
            File imageDirectory = new File(GlobalSettings.getMediaFolder() + "/" + UUID.randomUUID() + (mediaType == 0 ? ".jpg" : ".mp4"));

            // The asset is registered before launching because the camera writes straight to this
            // path. A cancelled result then removes it in onActivityResult.
            localAssetList.add(new LocalAsset(this, imageDirectory.getAbsolutePath(), ++mediaCount, mediaType));
            // The authority string must match the FileProvider declared for this package, or
            // getUriForFile cannot produce a URI.
            Uri tempUri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".my.package.name.provider", imageDirectory);

            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, tempUri); // set the output file
            startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE);

        }
    }

    private void dispatchPickPictureIntent() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.INTERNAL_CONTENT_URI);
        // The MIME type limits the picker to images or videos, according to mediaType.
        intent.setType(mediaType == 0 ? "image/*" : "video/*");
        startActivityForResult(intent, REQUEST_GALLERY_CAPTURE);
    }

    /**
     * Asks for confirmation. Only Yes removes the entry at mediaIndex and its thumbnail, keeping
     * the list and the layout in step.
     */
    private void deleteMedia(final View imgSelected, final int mediaIndex) {
        new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(this.getString(R.string.title_erase_media))
                .setMessage(this.getString(R.string.erase_media))
                .setPositiveButton(this.getString(R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // The index was found when the thumbnail was tapped. Removal can empty the
                        // list, and sending then stops at the empty-list alert.
                        localAssetList.remove(mediaIndex);
                        imgContainer.removeView(imgSelected);


                    }
                })
                .setNegativeButton(this.getString(R.string.no), null)
                .show();

    }

    private void attemptSendSuggestion() {

        // Old errors are cleared first so that fields fixed since the last attempt stop showing
        // them.
        editTitle.setError(null);
        editOccurrenceOn.setError(null);
        editOccurrenceLocal.setError(null);
        editDescription.setError(null);

        String titulo = editTitle.getText().toString();
        String occurrenceOn = editOccurrenceOn.getText().toString();
        String occurrenceLocal = editOccurrenceLocal.getText().toString();
        String description  = editDescription.getText().toString();
        // The switch is negated: when it is checked, the feed receives false.
        boolean authorize_identification = !switchIdentification.isChecked();

       feed = new Feed(
                new GlobalSettings(this).getSession(),
                mediaType,
                titulo,
                description,
               occurrenceOn,
               occurrenceLocal,
                authorize_identification
        );

        // An empty media list is reported before field validation runs. Only a valid feed with
        // media starts SenderTask.
        if (localAssetList.isEmpty()) {
            new AlertDialog.Builder(this)
                    .setMessage(this.getString(R.string.empty_asset_list))
                    .setPositiveButton(android.R.string.ok, null)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .show();
        } else if (!feed.hasInvalidFields()) {
            SenderTask task = new SenderTask();
            task.execute();
        } else {
            ArrayList<String> messages = feed.invalidFields();
            setFormErrors(messages);
        }

    }

    /**
     * Maps each key returned by Feed.invalidFields to its field. Unknown keys are ignored, and
     * focus ends on the field of the last recognised key.
     */
    private void setFormErrors(ArrayList<String> messages) {
        View focusView = null;
        for (String field : messages) {
            switch (field) {
                case "title":
                    editTitle.setError(this.getString(R.string.error_field_required));
                    focusView = editTitle;
                    break;
                case "occurrence_on":
                    editOccurrenceOn.setError(this.getString(R.string.error_field_required));
                    focusView = editOccurrenceOn;
                    break;
                case "occurrence_local":
                    editOccurrenceLocal.setError(this.getString(R.string.error_field_required));
                    focusView = editOccurrenceLocal;
                    break;
                case "comment":
                    editDescription.setError(this.getString(R.string.error_field_required));
                    focusView = editDescription;
                    break;
            }
        }
        focusView.requestFocus();

    }

    private void setDateTimeField() {
        // Locale.ROOT keeps the day/month/year digits independent of the device language.
        dateFormatter = new SimpleDateFormat("dd/MM/yyyy", Locale.ROOT);
        Calendar newCalendar = Calendar.getInstance();
        // The field starts with today's date, and the picker opens on today as well.
        editOccurrenceOn.setText(dateFormatter.format(new Date()));
        datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                // The picker's monthOfYear is zero-based, as Calendar.set expects, so the values
                // pass straight through.
                newDate.set(year, monthOfYear, dayOfMonth);
                editOccurrenceOn.setText(dateFormatter.format(newDate.getTime()));
            }

        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
        editOccurrenceOn.setInputType(InputType.TYPE_NULL);
        editOccurrenceOn.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    datePickerDialog.show();
                } else {
                    // Losing focus hides the picker so it does not stay open over the next field.
                    datePickerDialog.hide();
                }
            }
        });
        editOccurrenceOn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                datePickerDialog.show();
            }
        });
    }

    /**
     * Queues two uploads for every asset: the media file and its thumbnail. Completion order does
     * not matter; with 3 assets, the sixth success posts the feed.
     */
    private void sendAssets(AssetAPI assetAPI) {

        for (int i = 0; i < localAssetList.size(); i++) {
            TypedFile typedFile;
            // Videos upload the compressed file created earlier in SenderTask. Images upload the
            // original.
            if (mediaType == 1) {
                typedFile = new TypedFile("multipart/form-data", new File( localAssetList.get(i).getCompressedPath() ));
            } else {
                typedFile = new TypedFile("multipart/form-data", new File(localAssetList.get(i).getOriginalPath()));
            }
            TypedFile thumbTypedFile = new TypedFile("multipart/form-data", new File(localAssetList.get(i).getThumbnailPath()));

            // The feed is sent once every media file and its thumbnail have been uploaded
            assetAPI.upload(typedFile, new Callback<Response>() {
                @Override
                public void success(Response response, Response response2) {

                    uploadCount++;
                    // Retrofit runs these callbacks on the main thread, so the counter is not
                    // updated concurrently. A failure is never counted: it ends the sending.
                    if (uploadCount == (localAssetList.size() * 2)) {
                        FeedAPI feedAPI = restAdapter.create(FeedAPI.class);
                        sendFeed(feedAPI);
                    }
                }

                @Override
                public void failure(RetrofitError retrofitError) {
                    retrofitError.printStackTrace();
                    uploadFailed();
                }
            });

            assetAPI.upload(thumbTypedFile, new Callback<Response>() {
                @Override
                public void success(Response response, Response response2) {

                    uploadCount++;
                    // This is the same threshold as in the media-file callback, so whichever
                    // upload finishes last triggers sendFeed.
                    if (uploadCount == (localAssetList.size() * 2)) {
                        FeedAPI feedAPI = restAdapter.create(FeedAPI.class);
                        sendFeed(feedAPI);
                    }
                }

                @Override
                public void failure(RetrofitError retrofitError) {
                    retrofitError.printStackTrace();
                    uploadFailed();
                }
            });

        }

    }


    /**
     * Once one upload fails the feed can never be sent: the user is told once and the screen
     * closes, which also dismisses the progress dialog in onStop.
     */
    private void uploadFailed() {
        // Later failures arrive after finish, and this check skips them.
        if (!isFinishing()) {
            Toast.makeText(getApplicationContext(), getString(R.string.news_failure_message), Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * Posts the feed assembled in attemptSendSuggestion, whose asset list SenderTask has already
     * set. The returned value is true whether or not the request later succeeds.
     */
    private boolean sendFeed(FeedAPI feedAPI) {

        feedAPI.create(new FeedWrap(feed), new Callback<Feed>() {
            @Override
            public void success(Feed feed, Response response) {

                // The local feed field is stored, not the Feed returned by the server, whose
                // parameter shadows it.
                MediaNewsActivity.this.feed.setUser_id(new GlobalSettings(getApplicationContext()).getSession());
                FeedModel feedModel = new FeedModel(MediaNewsActivity.this.feed, getApplicationContext());

                // The row index from saving the feed becomes the feed id of every asset saved
                // below, linking them in the local database.
                long index = feedModel.save();
                feedModel.close();

                for (LocalAsset asset : localAssetList) {

                    asset.setFeedId(index);
                    LocalAssetModel assetModel = new LocalAssetModel(getApplicationContext(), asset);
                    assetModel.save();
                    assetModel.close();
                }

                redirectTo(SentFeedActivity.class);

            }

            @Override
            public void failure(RetrofitError error) {

                if (error.getMessage() != null) {
                    Log.e("Retrofit Feed error", error.getMessage());
                } else {
                    Log.e("Retrofit Feed error","No messaage");
                }
                Toast.makeText(getApplicationContext(), getString(R.string.news_failure_message), Toast.LENGTH_SHORT).show();
                // Closing also dismisses the progress dialog through onStop.
                finish();
            }


        });
        return true;
    }

    /**
     * Opens the given screen with the compressed video path attached, then closes this one. Any
     * exception is only logged.
     */
    private void redirectTo(final Class destiny){

        Thread t = new Thread() {
            @Override
            public void run() {
                try {
                    Intent i = new Intent(MediaNewsActivity.this, destiny);
                    i.putExtra("TESTE", path);
                    startActivity(i);
                    finish();
                } catch (Exception e) {
                    Log.d("Error:", e.getMessage());
                }
            }
        };
        t.start();
    }

    /**
     * The progress dialog is indeterminate and cannot be cancelled. It is dismissed in onStop when
     * the screen finishes.
     */
    public class SenderTask extends AsyncTask<Void, Integer, Void> {


        @Override
        protected void onPreExecute() {
            dialog = ProgressDialog.show(MediaNewsActivity.this, null, getString(R.string.sending), true, false);
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... url) {

            // Video compression runs here, off the main thread. Every asset is then described by
            // its original and thumbnail for the feed body.
            ArrayList<Asset> assetList = new ArrayList<>();
            for (LocalAsset asset : localAssetList) {
                if (mediaType == 1){
                    asset.compressVideo();
                    path = asset.getCompressedPath();
                }
                assetList.add(new Asset(asset.getOriginal(), asset.getThumbnail()));
            }
            // The assets must be set before the uploads are queued, because the feed posted after
            // the last upload carries this list.
            feed.setAssets(assetList);
            AssetAPI assetAPI = restAdapter.create(AssetAPI.class);
            // Returns once the uploads are queued, not when they finish; their callbacks carry the
            // flow on from here.
            sendAssets(assetAPI);

            return null;
        }
    }
    /**
     * Copies the stream in 1 KB chunks into the media folder. Returns the absolute path, or null
     * on an IOException, which onActivityResult treats like a cancelled pick.
     */
    private String writeInputStreamToFile(InputStream in, String fileName) {

        String filePath = "";

        try {
            File dataFolder = new File(GlobalSettings.getMediaFolder());
            File file = new File(dataFolder, fileName);

            OutputStream out = new FileOutputStream(file);
            byte buf[] = new byte[1024];
            int len;
            while ((len = in.read(buf)) != -1)
                out.write(buf, 0, len);
            in.close();
            out.flush();
            out.close();
            filePath = file.getAbsolutePath();


        } catch (IOException e) {
            filePath = null;
            e.printStackTrace();
        }
        return filePath;
    }


}
