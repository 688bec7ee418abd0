package com.cloud.common.util;

import android.media.MediaMetadataRetriever;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Length of remote recordings.
 */
public class VideoUtil {

    private static final Map<String, String> DURATIONS = new ConcurrentHashMap<>();
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "VideoUtil");
            t.setDaemon(true);
            return t;
        }
    });

    /**
     * The length of the recording at url in whole seconds, as e.g. "12\"". Reading it takes a
     * network round trip, so the first call for a url only starts the reading in the background
     * and returns ""; calls after it has finished (e.g. the next bind of the row) return the text.
     */
    public static String getRingDuringForSec(final String url) {
        String text = DURATIONS.get(url);
        if (text != null) {
            return text;
        }
        DURATIONS.put(url, "");
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                    retriever.setDataSource(url, new HashMap<String, String>());
                    String ms = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                    if (ms != null) {
                        DURATIONS.put(url, Math.round(Long.parseLong(ms) / 1000f) + "\"");
                    }
                } catch (RuntimeException e) {
                    // An unreadable recording keeps the empty text.
                } finally {
                    try {
                        retriever.release();
                    } catch (Exception ignored) {
                    }
                }
            }
        });
        return "";
    }
}
