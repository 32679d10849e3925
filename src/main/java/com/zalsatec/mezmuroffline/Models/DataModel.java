/*
 * Loads the song catalogue from the asset SongList.json into static lists shared across the app.
 * JsonReader fills four parallel lists, so index i in songName, songPathName, songImagePathName
 * and songArtist describes the same song. ClearDataModel empties them along with songArray, which
 * nothing here fills.
 */
package com.zalsatec.mezmuroffline.Models;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataModel {

    Context context;

    public static ArrayList<String> songName = new ArrayList<>();
    public static ArrayList<String> songPathName = new ArrayList<>();
    public static ArrayList<String> songImagePathName = new ArrayList<>();
    public static ArrayList<String> songArtist = new ArrayList<>();
    public static List<Integer> songArray = new ArrayList<>();

    public DataModel(Context context){
        this.context = context;
    }

    public String loadJSONFromAsset(Context context){
        String json = null;
        try {
            InputStream is = context.getAssets().open("SongList.json");
            // available() sizes the buffer and one read() fills it, taking the whole asset in one
            // pass before the bytes are decoded as UTF-8.
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");

        } catch (IOException ex){
            ex.printStackTrace();
            return null;
        }
        return json;
    }

    /**
     * Appends rather than replaces, so a second call without ClearDataModel duplicates every song.
     * A JSONException, such as an entry missing a key, stops the loop partway and keeps what was
     * already added, so the four lists can end with different lengths.
     */
    public void JsonReader(){
        try {
            JSONObject jsonObject = new JSONObject(loadJSONFromAsset(context));
            JSONArray jsonArray = jsonObject.getJSONArray("SongList");

            for (int i = 0; i < jsonArray.length(); i++){
                JSONObject obj = jsonArray.getJSONObject(i);

                songName.add(obj.get("SongName").toString());
                songPathName.add(obj.get("SongPathName").toString());
                songImagePathName.add(obj.get("SongImagePathName").toString());
                songArtist.add(obj.get("SongArtist").toString());

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void ClearDataModel(){
        songPathName.clear();
        songName.clear();
        songImagePathName.clear();
        songArtist.clear();
        songArray.clear();
    }
}
