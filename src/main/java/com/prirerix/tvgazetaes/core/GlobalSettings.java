package com.prirerix.tvgazetaes.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;

import com.prirerix.tvgazetaes.core.user.User;
import com.prirerix.tvgazetaes.core.util.NetworkConnection;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import retrofit.RequestInterceptor;

/**
 * The app's stored state: the logged-in user, the profile photo and the notifications switch.
 */
public class GlobalSettings {

    private static final String PREFERENCES = "tvgazetaes";
    private static final String PROFILE_PHOTO = "profile_photo.png";
    private static final String MEDIA_FOLDER = "TVGazetaES";

    /**
     * Every request asks for JSON.
     */
    public static final RequestInterceptor REQUEST_INTERCEPTOR = new RequestInterceptor() {
        @Override
        public void intercept(RequestFacade request) {
            request.addHeader("Accept", "application/json");
        }
    };

    private Context context;
    private SharedPreferences preferences;

    public GlobalSettings(Context context) {
        this.context = context;
        this.preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    /**
     * The logged-in user's id, 0 when nobody is logged in.
     */
    public int getSession() {
        return preferences.getInt("id", 0);
    }

    public void setSession(int id, String name, String birthOn, String email, String ddd, String phone, String city) {
        preferences.edit()
                .putInt("id", id)
                .putString("name", name)
                .putString("birth_on", processDate(birthOn))
                .putString("email", email)
                .putString("ddd", ddd)
                .putString("phone", phone)
                .putString("city", city)
                .apply();
    }

    public User currentUser() {
        return new User(getSession(),
                preferences.getString("name", null),
                preferences.getString("birth_on", null),
                preferences.getString("email", null),
                preferences.getString("ddd", null),
                preferences.getString("phone", null),
                preferences.getString("city", null));
    }

    /**
     * Forgets the user and the user's photo.
     */
    public void resetSession() {
        preferences.edit()
                .remove("id").remove("name").remove("birth_on").remove("email")
                .remove("ddd").remove("phone").remove("city")
                .apply();
        profilePhoto().delete();
    }

    public boolean isConnected() {
        return NetworkConnection.with(context).isAvailable();
    }

    public boolean isAppInstalled(String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Stores a downloaded picture; null keeps no photo.
     */
    public void setImageProfile(Bitmap image) {
        if (image == null) {
            profilePhoto().delete();
            return;
        }
        try {
            OutputStream out = new FileOutputStream(profilePhoto());
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the picture picked in the gallery.
     */
    public void setImageProfile(Uri image) throws IOException {
        InputStream in = context.getContentResolver().openInputStream(image);
        Bitmap bitmap = BitmapFactory.decodeStream(in);
        in.close();
        if (bitmap == null) {
            throw new IOException("Not an image: " + image);
        }
        setImageProfile(bitmap);
    }

    /**
     * The stored photo, or null when there is none.
     */
    public Bitmap getImageProfile() {
        File photo = profilePhoto();
        return photo.exists() ? BitmapFactory.decodeFile(photo.getAbsolutePath()) : null;
    }

    public boolean getAuthorizeNotifications() {
        return preferences.getBoolean("authorize_notifications", true);
    }

    public void setAuthorizeNotifications(boolean authorize) {
        preferences.edit().putBoolean("authorize_notifications", authorize).apply();
    }

    private File profilePhoto() {
        return new File(context.getFilesDir(), PROFILE_PHOTO);
    }

    /**
     * The folder that keeps camera and gallery media, made when missing.
     */
    public static String getMediaFolder() {
        File folder = new File(Environment.getExternalStorageDirectory(), MEDIA_FOLDER);
        folder.mkdirs();
        return folder.getAbsolutePath();
    }

    /**
     * Dates are kept as dd/MM/yyyy, the form the screens show and the forms type. A date in the
     * yyyy-MM-dd form (optionally followed by a time) is turned into it; any other text, an empty
     * one included, is kept as it is, so applying this twice changes nothing.
     */
    public static String processDate(String date) {
        if (date == null || !date.matches("\\d{4}-\\d{2}-\\d{2}.*")) {
            return date;
        }
        try {
            SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT);
            return new SimpleDateFormat("dd/MM/yyyy", Locale.ROOT).format(iso.parse(date.substring(0, 10)));
        } catch (ParseException e) {
            return date;
        }
    }

    /**
     * Reads the whole stream as a JSON object.
     */
    public static JSONObject convertInputStreamToString(InputStream inputStream) throws IOException, JSONException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int length;
        while ((length = inputStream.read(buffer)) != -1) {
            body.write(buffer, 0, length);
        }
        inputStream.close();
        return new JSONObject(body.toString("UTF-8"));
    }
}
