/*
 * Saves and restores a Playlist through one JSON object: the Playlist constructor builds it, write
 * stamps and stores it, read loads it, and toPlaylist turns it back into a Playlist. A fresh
 * PlaylistFile has no JSON, so it must be read before write or toPlaylist can work.
 */
package com.belsanex.SurahAsSajda;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * A playlist saved as JSON in the app's private files, with the time it was written. A missing
 * file makes read throw FileNotFoundException; unreadable JSON leaves the state FAILED.
 */
public class PlaylistFile {
    /**
     * Volatile and package-visible so another thread can set CANCELLED during read; the
     * constructors leave it PENDING unless serialising fails.
     */
    volatile PlaylistTaskState state = PlaylistTaskState.PENDING;
    /**
     * Milliseconds since the epoch, set by write and restored by read from the "timestamp" key.
     */
    long timestamp;
    private JSONObject json;

    public PlaylistFile() {
    }

    public PlaylistFile(Playlist playlist) {
        try {
            json = new JSONObject()
                    .put("id", playlist.getId())
                    .put("title", playlist.getTitle())
                    .put("description", playlist.getDescription())
                    .put("author", playlist.getAuthor())
                    .put("image", playlist.getImage())
                    .put("activityClass", playlist.activityClass)
                    .put("playOrder", playlist.getPlayOrder().name())
                    .put("repeatMode", playlist.getRepeatMode().name())
                    .put("currentIndex", playlist.getCurrentIndex());
            // The order array is saved as it stands, so a shuffled order survives a save and
            // reload.
            JSONArray order = new JSONArray();
            for (int index : playlist.order) {
                order.put(index);
            }
            json.put("order", order);
            JSONArray items = new JSONArray();
            // Each track keeps only uri, title, description and type; the player state is not
            // saved, so a restored playlist starts Stopped.
            for (AudioItem item : playlist.getTracks()) {
                items.put(new JSONObject()
                        .put("uri", item.getUri())
                        .put("title", item.getTitle())
                        .put("description", item.getDescription())
                        .put("type", item.getTrackType().name()));
            }
            json.put("items", items);
        } catch (JSONException e) {
            state = PlaylistTaskState.FAILED;
        }
    }

    public void read(Context context, String filename) throws IOException {
        state = PlaylistTaskState.RUNNING;
        // A missing file throws here with the state already RUNNING.
        FileInputStream in = context.openFileInput(filename);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            byte[] buffer = new byte[4096];
            int count;
            // Reads 4096-byte chunks until end of file or until another thread sets CANCELLED.
            while ((count = in.read(buffer)) != -1 && state != PlaylistTaskState.CANCELLED) {
                bytes.write(buffer, 0, count);
            }
        } finally {
            in.close();
        }
        // A cancelled read leaves the previous json and timestamp untouched.
        if (state == PlaylistTaskState.CANCELLED) {
            return;
        }
        try {
            json = new JSONObject(bytes.toString("UTF-8"));
            // A file without a "timestamp" key fails here and the state becomes FAILED, though
            // json already holds the parsed object.
            timestamp = json.getLong("timestamp");
            state = PlaylistTaskState.DONE;
        } catch (JSONException e) {
            state = PlaylistTaskState.FAILED;
        }
    }

    public void write(Context context, String filename) throws IOException {
        // A file made with the no-argument constructor has no json until a read succeeds.
        if (json == null) {
            throw new IOException("no playlist to write");
        }
        state = PlaylistTaskState.RUNNING;
        timestamp = System.currentTimeMillis();
        // MODE_PRIVATE replaces any existing file of that name.
        FileOutputStream out = context.openFileOutput(filename, Context.MODE_PRIVATE);
        try {
            // The timestamp goes into the kept json, so later writes and toPlaylist see it too.
            json.put("timestamp", timestamp);
            out.write(json.toString().getBytes("UTF-8"));
            state = PlaylistTaskState.DONE;
        } catch (JSONException e) {
            state = PlaylistTaskState.FAILED;
            throw new IOException(e);
        } finally {
            out.close();
        }
    }

    /**
     * Rebuilds the playlist that was read, or null when nothing was read.
     */
    public Playlist toPlaylist(Context context) {
        if (json == null) {
            return null;
        }
        try {
            JSONArray items = json.getJSONArray("items");
            List<AudioItem> tracks = new ArrayList<AudioItem>();
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.getJSONObject(i);
                tracks.add(new AudioItem(item.getString("uri"), item.getString("title"),
                        item.getString("description"), TrackType.valueOf(item.getString("type"))));
            }
            Playlist playlist = new Playlist(json.getString("id"), json.getString("title"), tracks);
            // optString gives an empty string for missing fields, while a missing id, title,
            // playOrder, repeatMode, order or currentIndex throws JSONException.
            playlist.description = json.optString("description");
            playlist.author = json.optString("author");
            playlist.image = json.optString("image");
            playlist.activityClass = json.optString("activityClass");
            playlist.setPlayOrder(PlayOrder.valueOf(json.getString("playOrder")));
            playlist.setRepeatMode(RepeatMode.valueOf(json.getString("repeatMode")));
            JSONArray order = json.getJSONArray("order");
            // Copies only as many entries as both arrays hold; any remaining positions keep the
            // index order set by the Playlist constructor.
            for (int k = 0; k < order.length() && k < playlist.order.length; k++) {
                playlist.order[k] = order.getInt(k);
            }
            // A saved index outside the track list becomes -1 through setCurrentIndex.
            playlist.setCurrentIndex(json.getInt("currentIndex"));
            return playlist;
        } catch (JSONException e) {
            // One bad entry fails the whole rebuild rather than skipping that track.
            state = PlaylistTaskState.FAILED;
            return null;
        }
    }

    public boolean isPending() {
        return state == PlaylistTaskState.PENDING;
    }

    public boolean isRunning() {
        return state == PlaylistTaskState.RUNNING;
    }

    public boolean isCancelled() {
        return state == PlaylistTaskState.CANCELLED;
    }

    public boolean isFailed() {
        return state == PlaylistTaskState.FAILED;
    }
}
