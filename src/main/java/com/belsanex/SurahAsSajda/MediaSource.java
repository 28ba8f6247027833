/*
 * Immutable holder of one parsed status line from a live stream server. parse is the only way to
 * build one from text. empty() always returns the same instance, so callers can test for it with
 * ==.
 */
package com.belsanex.SurahAsSajda;

/**
 * A live stream server's status line, CURRENTLISTENERS,STREAMSTATUS,PEAKLISTENERS,MAXLISTENERS,
 * REPORTEDLISTENERS,BITRATE,SONGTITLE; empty() is the no-data value, compared by identity.
 */
public final class MediaSource {
    /**
     * Shared no-data instance; because callers compare by identity, a parsed line of all zeros
     * with an empty title is still a separate object and not empty.
     */
    private static final MediaSource EMPTY = new MediaSource(0, 0, 0, 0, 0, 0, "");

    private final int currentListeners;
    private final int status;
    private final int peakListeners;
    private final int maxListeners;
    private final int listenerLimit;
    private final int bitrate;
    private final String streamTitle;

    MediaSource(int currentListeners, int status, int peakListeners, int maxListeners,
                int listenerLimit, int bitrate, String streamTitle) {
        this.currentListeners = currentListeners;
        this.status = status;
        this.peakListeners = peakListeners;
        this.maxListeners = maxListeners;
        this.listenerLimit = listenerLimit;
        this.bitrate = bitrate;
        this.streamTitle = streamTitle;
    }

    static MediaSource empty() {
        return EMPTY;
    }

    /**
     * Reads a status line; null when it is not one.
     */
    static MediaSource parse(String line) {
        // Limit 7 keeps any commas inside the title: "3,1,9,100,100,128,A, B" gives six numbers
        // and the title "A, B". Fewer than seven fields, as with a blank line, returns null.
        String[] fields = line.trim().split(",", 7);
        if (fields.length < 7) {
            return null;
        }
        try {
            // Numeric fields are trimmed but the title is not, so a space after the sixth comma
            // stays in it.
            return new MediaSource(Integer.parseInt(fields[0].trim()), Integer.parseInt(fields[1].trim()),
                    Integer.parseInt(fields[2].trim()), Integer.parseInt(fields[3].trim()),
                    Integer.parseInt(fields[4].trim()), Integer.parseInt(fields[5].trim()), fields[6]);
        } catch (NumberFormatException e) {
            // Any non-numeric number field, or one beyond int range, yields null rather than a
            // partial result.
            return null;
        }
    }

    public int getCurrentListeners() {
        return currentListeners;
    }

    public int getStatus() {
        return status;
    }

    public int getPeakListeners() {
        return peakListeners;
    }

    public int getMaxListeners() {
        return maxListeners;
    }

    public int getListenerLimit() {
        return listenerLimit;
    }

    public int getBitrate() {
        return bitrate;
    }

    public String getStreamTitle() {
        return streamTitle;
    }
}
