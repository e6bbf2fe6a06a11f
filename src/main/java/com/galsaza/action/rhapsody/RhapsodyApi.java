package com.galsaza.action.rhapsody;

import com.galsaza.model.rhapsody.Album;
import com.galsaza.utils.callback.HttpClient3;
import com.galsaza.utils.callback.HttpResponse2;
import com.galsaza.utils.callback.ResponseCallback;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Requests to the Napster (Rhapsody) catalogue. The answers come on the main thread.
 */
public class RhapsodyApi {
    /** The catalogue's address; runs and tests on this machine point it at a stand-in. */
    public static String baseUrl = "https://api.napster.com/v2.2";

    /**
     * The albums the Napster staff picked, a page of limit from offset. An answer without an
     * "albums" array is an error.
     */
    public static void getStaffPicks(int limit, int offset, final ListCallback<Album> callback) {
        String url = baseUrl + "/albums/picks?limit=" + limit + "&offset=" + offset;
        HttpClient3.getInstance().get(url, new ResponseCallback() {
            @Override
            public void onSuccess(Object data) {
                try {
                    JsonObject answer = JsonParser.parseString(((HttpResponse2) data).body).getAsJsonObject();
                    Album[] albums = new Gson().fromJson(answer.getAsJsonArray("albums"), Album[].class);
                    callback.onSuccess(new ArrayList<Album>(Arrays.asList(albums)));
                } catch (Exception e) {
                    callback.onError(e);
                }
            }

            @Override
            public void onFailure(Exception e) {
                callback.onError(e);
            }
        });
    }
}
