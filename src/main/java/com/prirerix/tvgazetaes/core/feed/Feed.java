/*
 * Holds one feed entry, which the app both sends when a user submits an entry and reads back when
 * showing past entries in a grid. Gson maps the fields to JSON, with occurrence_local going out as
 * "city" and the image bytes left out. The first constructor builds an entry to submit, carrying
 * the author and the anonymous flag. The second rebuilds a stored entry with its id and thumbnail
 * bytes. Both pass the date through GlobalSettings.processDate. The two validation methods check
 * the same four text fields, so they agree on whether an entry is complete.
 */
package com.prirerix.tvgazetaes.core.feed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.prirerix.tvgazetaes.core.GlobalSettings;
import com.prirerix.tvgazetaes.core.asset.Asset;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

public class Feed {
    private int id;
    private int kind;
    private int user_id;
    private boolean anonymous;
    private String title;
    private String comment;
    private String occurrence_on;
    /**
     * On the wire this field uses the JSON key "city", not its field name.
     */
    @SerializedName("city") private String occurrence_local;
    private ArrayList<Asset> assets;
    /**
     * Marked transient, so Gson neither writes nor reads these bytes; they only come from the
     * second constructor.
     */
    private transient byte[] blobFace;

    public Feed(int user_id, int kind, String title, String comment,String occurrence_on, String occurrence_local,  boolean anonymous) {
        this.kind = kind;
        this.title = title;
        this.comment = comment;
        this.user_id = user_id;
        this.anonymous = anonymous;
        this.occurrence_local = occurrence_local;
        this.occurrence_on = GlobalSettings.processDate(occurrence_on);
    }

    public Feed(int id, int kind, String title, String comment,String occurrence_on, String occurrence_local,  byte[] blobFace) {
        this.id = id;
        this.kind = kind;
        this.title = title;
        this.comment = comment;
        this.occurrence_local = occurrence_local;
        this.blobFace = blobFace;
        this.occurrence_on = GlobalSettings.processDate(occurrence_on);
    }

    /**
     * Null and "" both count as empty under TextUtils.isEmpty, so either value fails the check.
     */
    public boolean hasInvalidFields() {
        return TextUtils.isEmpty(title) ||
                TextUtils.isEmpty(comment) ||
                TextUtils.isEmpty(occurrence_local) ||
                TextUtils.isEmpty(occurrence_on);
    }

    public void setAssets(ArrayList<Asset> assets) {
        this.assets = assets;
    }

    /**
     * Fields are collected as title, occurrence_on, occurrence_local, comment and then reversed.
     * With title and comment both empty, the result is ["comment", "title"].
     */
    public ArrayList<String> invalidFields() {
        ArrayList<String> fields = new ArrayList<String>();
        if(TextUtils.isEmpty(title)) {
            fields.add("title");
        }
        if(TextUtils.isEmpty(occurrence_on)){
            fields.add("occurrence_on");
        }
        if(TextUtils.isEmpty(occurrence_local)){
            fields.add("occurrence_local");
        }
        if(TextUtils.isEmpty(comment)){
            fields.add("comment");
        }

        Collections.reverse(fields);
        return fields;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public int getUser_id() {
        return user_id;
    }

    public int getKind() {
        return kind;
    }

    public String getTitle() {
        return title;
    }

    public String getComment() {
        return comment;
    }

    public String getOccurrence_on() {
        return occurrence_on;
    }

    public String getOccurrence_local() {
        return occurrence_local;
    }

    public int getId() {
        return id;
    }

    /**
     * blobFace must be non-null, which only the second constructor ensures. Otherwise
     * blobFace.length throws. BitmapFactory returns null for bytes it cannot decode.
     */
    public Bitmap getThumbImage(){
        return BitmapFactory.decodeByteArray(blobFace, 0, blobFace.length);
    }

    public ArrayList<Asset> getAssets() {
        return assets;
    }

    @Override
    public String toString() {
        return "Feed{" +
                "id=" + id +
                ", kind=" + kind +
                ", user_id=" + user_id +
                ", anonymous=" + anonymous +
                ", title='" + title + '\'' +
                ", comment='" + comment + '\'' +
                ", occurrence_on='" + occurrence_on + '\'' +
                ", occurrence_local='" + occurrence_local + '\'' +
                ", assets=" + assets +
                ", blobFace=" + Arrays.toString(blobFace) +
                '}';
    }
}
