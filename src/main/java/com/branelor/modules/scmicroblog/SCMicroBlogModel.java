/*
 * Holds one microblog entry and converts it to and from a JSON object for the shared list and a
 * Parcel for intents and saved state. Reading JSON starts from the defaults of the no-argument
 * constructor and overwrites each field whose key is present, so a partial object still gives a
 * complete entry. In JSON the two dates travel as text in two patterns; in a Parcel they travel as
 * Serializable. filePath goes through the Parcel but never into JSON. saveJsonToFile writes a
 * whole array of entries to one local file.
 */
package com.branelor.modules.scmicroblog;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SCMicroBlogModel implements Parcelable {

    /**
     * JSON field names shared by toJson and the JSON constructor; changing one leaves that field
     * unreadable in lists already stored.
     */
    private static String KEY_UUID = "blogUUID";
    private static String KEY_TYPE = "blogType";
    private static String KEY_EXTENSION = "blogExtension";
    private static String KEY_DESCRIPTION = "blogDescription";
    private static String KEY_TITLE = "blogTitle";
    private static String KEY_DATE = "blogDate";
    private static String KEY_URL = "blogURLString";
    private static String KEY_CREATE_DATE = "blogCreate";

    /**
     * Rebuilds entries from a Parcel through the private Parcel constructor, as Parcelable
     * requires.
     */
    public static final Creator<SCMicroBlogModel> CREATOR = new Creator<SCMicroBlogModel>() {
        @Override
        public SCMicroBlogModel createFromParcel(Parcel in) {
            return new SCMicroBlogModel(in);
        }

        @Override
        public SCMicroBlogModel[] newArray(int size) {
            return new SCMicroBlogModel[size];
        }
    };

    public String getType() {
        return type;
    }
    /**
     * Appended to a directory path, so saveJsonToFile given "dir" writes "dir/json.json".
     */
    private static String FILE_NAME = "/json.json";
    private String uuid;
    private String type;
    private String extension;
    private String description;
    private String title;
    private Date date;
    private String url;
    private Date createDate;
    private String filePath;

    /**
     * createDate is written without a time zone, in the device's current zone, while date below
     * carries a numeric offset from the Z letter, such as +0100.
     */
    private String formatSimpleDate() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        return dateFormat.format(createDate);
    }

    private String formatIsoDate() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.getDefault());
        return dateFormat.format(date);
    }

    /**
     * Replaces the file each time: an existing file is deleted, the array's compact text is
     * written as UTF-8 and the path is returned; an IOException on write or close returns null
     * instead.
     */
    public static String saveJsonToFile(JSONArray dataObj, String path) {
        String finalPath = path + FILE_NAME;
        File file = new File(finalPath);
        if (file.exists()) {
            file.delete();
        }
        BufferedOutputStream jsonFile = null;
        try {
            jsonFile = new BufferedOutputStream(new FileOutputStream(file));
            jsonFile.write(dataObj.toString().getBytes(Charset.forName("UTF8")));
            jsonFile.flush();
        } catch (IOException e) {
            Log.e(DropboxClient.class.getSimpleName(), "Error save JSON To File", e);
            finalPath = null;
        }
        try {
            if (jsonFile != null) {
                jsonFile.close();
            }
        } catch (IOException e) {
            Log.e(DropboxClient.class.getSimpleName(), "Error save JSON To File", e);
            finalPath = null;
        }
        return finalPath;
    }


    /**
     * A string that does not match the pattern leaves parsed null, and the finally block stores
     * that null as createDate.
     */
    private void parseCreateDate(String sourceDate) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        Date parsed = null;
        try {
            parsed = dateFormat.parse(sourceDate);
        } catch (ParseException e) {
            e.printStackTrace();
        } finally {
            setCreateDate(parsed);
        }
    }

    /**
     * Same parsing for date, but setDate turns a failed null into the current time.
     */
    private void parseDate(String sourceDate) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.getDefault());
        Date parsed = null;
        try {
            parsed = dateFormat.parse(sourceDate);
        } catch (ParseException e) {
            e.printStackTrace();
        } finally {
            setDate(parsed);
        }
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    /**
     * Each field has its own try, so one failing put does not drop the others; org.json removes a
     * key whose value is null, and reading it back then gives the constructor default.
     */
    public JSONObject toJson() {
        JSONObject obj = new JSONObject();
        try {
            obj.put(KEY_UUID, getUuid());
        } catch (JSONException e) {
            Log.e(SCMicroBlogModel.class.getSimpleName(), "Error put UUID to JSON", e);
        }
        try {
            obj.put(KEY_TYPE, getType());
        } catch (JSONException e) {
            Log.e(SCMicroBlogModel.class.getSimpleName(), "Error put Type to JSON", e);
        }
        try {
            obj.put(KEY_EXTENSION, getExtension());
        } catch (JSONException e) {
            Log.e(SCMicroBlogModel.class.getSimpleName(), "Error put Extension to JSON", e);
        }
        try {
            obj.put(KEY_DESCRIPTION, getDescription());
        } catch (JSONException e) {
            Log.e(SCMicroBlogModel.class.getSimpleName(), "Error put Description to JSON", e);
        }
        try {
            obj.put(KEY_TITLE, getTitle());
        } catch (JSONException e) {
            Log.e(SCMicroBlogModel.class.getSimpleName(), "Error put Title to JSON", e);
        }
        try {
            obj.put(KEY_DATE, formatIsoDate());
        } catch (JSONException e) {
            Log.e(SCMicroBlogModel.class.getSimpleName(), "Error put Date to JSON", e);
        }
        try {
            // This key is filled from createDate, so the creation time survives a round trip.
            obj.put(KEY_CREATE_DATE, formatSimpleDate());
        } catch (JSONException e) {
            Log.e(SCMicroBlogModel.class.getSimpleName(), "Error put Create Date to JSON", e);
        }
        try {
            obj.put(KEY_URL, getUrl());
        } catch (JSONException e) {
            Log.e(SCMicroBlogModel.class.getSimpleName(), "Error put URL to JSON", e);
        }

        return obj;
    }

    public Date getCreateDate() {
        return createDate;
    }

    public Date getDate() {
        return date;
    }

    /**
     * Full month name in the default locale, used for the date line on screen.
     */
    public String getDisplayDate() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("MMMM dd, yyyy", Locale.getDefault());
        return dateFormat.format(date);
    }

    public String getDescription() {
        return description;
    }

    public String getExtension() {
        return extension;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getUuid() {
        return uuid;
    }

    public void setCreateDate(Date created) {
        this.createDate = created;
    }

    /**
     * Never stores null: a null date becomes the moment of the call.
     */
    public void setDate(Date date) {
        if (date == null) {
            this.date = new Date();
        } else {
            this.date = date;
        }

    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    /**
     * Returns this so calls can be chained.
     */
    public SCMicroBlogModel setFilePath(String filePath) {
        this.filePath = filePath;
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uuid);
        dest.writeString(type);
        dest.writeString(extension);
        dest.writeString(description);
        dest.writeString(title);
        dest.writeSerializable(date);
        dest.writeSerializable(createDate);
        dest.writeString(url);
        dest.writeString(filePath);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Defaults for a new entry: a random UUID, type "text", empty strings, and both dates set to
     * now.
     */
    public SCMicroBlogModel() {
        this.uuid = UUID.randomUUID().toString();
        this.type = "text";
        this.extension = "";
        this.description = "";
        this.title = "";
        this.date = new Date();
        this.url = "";
        this.createDate = new Date();
    }

    /**
     * Runs the default constructor first, so any key missing from obj keeps its default; getString
     * throws JSONException for a missing key, which is only logged.
     */
    public SCMicroBlogModel(JSONObject obj) {
        this();

        try {
            setUuid(obj.getString(KEY_UUID));
        } catch (org.json.JSONException e) {
            Log.v(SCMicroBlogModel.class.getSimpleName(), "Error Set Blog UUID ", e);
        }

        try {
            setType(obj.getString(KEY_TYPE));
        } catch (org.json.JSONException e) {
            Log.v(SCMicroBlogModel.class.getSimpleName(), "Error Set Blog Type ", e);
        }
        try {
            setExtension(obj.getString(KEY_EXTENSION));
        } catch (org.json.JSONException e) {
            Log.v(SCMicroBlogModel.class.getSimpleName(), "Error Set Blog Extension ", e);
        }
        try {
            setDescription(obj.getString(KEY_DESCRIPTION));
        } catch (org.json.JSONException e) {
            Log.v(SCMicroBlogModel.class.getSimpleName(), "Error Set Blog Description ", e);
        }

        try {
            setTitle(obj.getString(KEY_TITLE));
        } catch (org.json.JSONException e) {
            Log.v(SCMicroBlogModel.class.getSimpleName(), "Error Set Blog Title ", e);
        }

        try {
            // Present date strings go through the parse helpers, so a malformed value is handled
            // there rather than by this catch.
            parseDate(obj.getString(KEY_DATE));
        } catch (org.json.JSONException e) {
            Log.v(SCMicroBlogModel.class.getSimpleName(), "Error Set Blog Date ", e);
        }
        try {
            parseCreateDate(obj.getString(KEY_CREATE_DATE));
        } catch (org.json.JSONException e) {
            Log.v(SCMicroBlogModel.class.getSimpleName(), "Error Set Blog Create Date ", e);
        }
        try {
            setUrl(obj.getString(KEY_URL));
        } catch (org.json.JSONException e) {
            Log.v(SCMicroBlogModel.class.getSimpleName(), "Error Set Blog URL ", e);
        }


    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them.
     */
    private SCMicroBlogModel(Parcel in) {
        uuid = in.readString();
        type = in.readString();
        extension = in.readString();
        description = in.readString();
        title = in.readString();
        date = (Date) in.readSerializable();
        createDate = (Date) in.readSerializable();
        url = in.readString();
        filePath = in.readString();
    }
}
