// Stand-in for Tencent LiteAV TXVodPlayer: decodes no video; reads the source (an m3u8 playlist's #EXTINF lengths, or an MP4's header) and runs a timeline that reports the player's events on the main looper.
package com.tencent.rtmp;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.tencent.rtmp.ui.TXCloudVideoView;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public class TXVodPlayer {

    // Event codes, as the app's ListenerWrapper reads them.
    private static final int PLAY_EVT_PLAY_BEGIN = 2004;
    private static final int PLAY_EVT_PLAY_PROGRESS = 2005;
    private static final int PLAY_EVT_PLAY_END = 2006;
    private static final int PLAY_EVT_PLAY_LOADING = 2007;
    private static final int PLAY_EVT_VOD_PLAY_PREPARED = 2013;
    private static final int PLAY_EVT_VOD_LOADING_END = 2014;
    private static final int PLAY_EVT_SEEK_COMPLETE = 2019;
    private static final int PLAY_ERR_NET_DISCONNECT = -2301;
    private static final int PLAY_ERR_FILE_NOT_FOUND = -2303;
    private static final int PLAY_ERR_GET_PLAYINFO_FAIL = -2306;

    // Bundle keys: progress and duration in ms, a text for every event, network speed in KB/s.
    public static final String EVT_PLAY_PROGRESS_MS = "EVT_PLAY_PROGRESS_MS";
    public static final String EVT_PLAY_DURATION_MS = "EVT_PLAY_DURATION_MS";
    public static final String EVT_MSG = "EVT_MSG";
    public static final String NET_SPEED = "NET_SPEED";

    private static final long TICK_MS = 1000;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            onTick();
        }
    };

    private ITXVodPlayListener listener;
    private TXVodPlayConfig config = new TXVodPlayConfig();
    private TXCloudVideoView playerView;
    private boolean autoPlay = true;
    private boolean mute;
    private int renderMode;
    private float rate = 1f;

    /** Bumped by every start and stop, so a source read for an earlier URL is dropped. */
    private int session;
    private boolean prepared;
    private boolean begun;
    private boolean playing;
    private boolean ended;
    private long durationMs;
    /** Position at anchorUptime; while playing it advances with the clock times the rate. */
    private long positionMs;
    private long anchorUptime;
    private int pendingSeekMs = -1;
    private int width;
    private int height;
    private int netSpeed;

    public TXVodPlayer(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void setPlayerView(TXCloudVideoView view) {
        // The view is only kept and never drawn into.
        playerView = view;
    }

    public void setVodListener(ITXVodPlayListener vodListener) {
        listener = vodListener;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void setConfig(TXVodPlayConfig playConfig) {
        config = playConfig == null ? new TXVodPlayConfig() : playConfig;
    }

    public void setRenderMode(int mode) {
        // The mode is only stored and never read, so it changes nothing here, while the real
        // player uses it to fit the picture in its view.
        renderMode = mode;
    }

    public void setMute(boolean mute) {
        // The flag is only stored and never read: no sound is played here, so muting has no
        // effect, while the real player silences its audio.
        this.mute = mute;
    }

    /** Reads the source on a worker thread; the events follow on the main looper. */
    public int startVodPlay(final String url) {
        stopPlay(true);
        final int token = session;
        final Map<String, String> headers = config.headers;
        final int retries = Math.max(0, config.connectRetryCount);
        final int timeoutMs = Math.max(1, config.timeout) * 1000;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (token == session) {
                    emit(PLAY_EVT_PLAY_LOADING, "loading");
                }
            }
        });
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Source source = new Source();
                int error = 0;
                String message = null;
                try {
                    if (url == null || url.isEmpty()) {
                        throw new FileNotFoundException("empty url");
                    }
                    source.read(normalise(url), headers, retries, timeoutMs, 0);
                } catch (FileNotFoundException e) {
                    error = PLAY_ERR_FILE_NOT_FOUND;
                    message = "file not found: " + e.getMessage();
                } catch (UnknownSourceException e) {
                    error = PLAY_ERR_GET_PLAYINFO_FAIL;
                    message = e.getMessage();
                } catch (IOException | RuntimeException e) {
                    error = PLAY_ERR_NET_DISCONNECT;
                    message = "read failed: " + e;
                }
                final int code = error;
                final String text = message;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (token != session) {
                            return;
                        }
                        if (code != 0) {
                            emit(code, text);
                        } else {
                            onSourceRead(source);
                        }
                    }
                });
            }
        }, "TXVodPlayer-source").start();
        return 0;
    }

    /**
     * clearLastFrame is ignored, as no frame is ever drawn.
     */
    public int stopPlay(boolean clearLastFrame) {
        session++;
        mainHandler.removeCallbacks(tick);
        prepared = false;
        begun = false;
        playing = false;
        ended = false;
        durationMs = 0;
        positionMs = 0;
        pendingSeekMs = -1;
        width = 0;
        height = 0;
        return 0;
    }

    public void pause() {
        if (!playing) {
            return;
        }
        positionMs = currentPositionMs();
        playing = false;
        mainHandler.removeCallbacks(tick);
    }

    public void resume() {
        if (!prepared || playing || ended) {
            return;
        }
        anchorUptime = SystemClock.uptimeMillis();
        playing = true;
        if (!begun) {
            begun = true;
            emit(PLAY_EVT_PLAY_BEGIN, "play begin");
            emit(PLAY_EVT_VOD_LOADING_END, "loading end");
        }
        scheduleTick();
    }

    /** Milliseconds; before the source is read the seek is kept and done once it is. */
    public void seek(int timeMs) {
        if (!prepared) {
            pendingSeekMs = timeMs;
            return;
        }
        positionMs = Math.max(0, Math.min(durationMs, timeMs));
        anchorUptime = SystemClock.uptimeMillis();
        ended = false;
        emit(PLAY_EVT_SEEK_COMPLETE, "seek complete");
        if (playing) {
            scheduleTick();
        }
    }

    public void setRate(float newRate) {
        if (newRate <= 0) {
            return;
        }
        positionMs = currentPositionMs();
        anchorUptime = SystemClock.uptimeMillis();
        rate = newRate;
        if (playing) {
            scheduleTick();
        }
    }

    public boolean isPlaying() {
        return playing;
    }

    public float getDuration() {
        return durationMs;
    }

    public float getCurrentPlaybackTime() {
        return currentPositionMs();
    }

    /** The whole source has been read before playback starts, so all of it counts as buffered. */
    public float getBufferDuration() {
        return prepared ? durationMs : 0;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    private void onSourceRead(Source source) {
        prepared = true;
        durationMs = source.durationMs;
        width = source.width;
        height = source.height;
        netSpeed = source.speedKBps();
        if (pendingSeekMs >= 0) {
            positionMs = Math.min(durationMs, pendingSeekMs);
            pendingSeekMs = -1;
        }
        sendNetStatus();
        emit(PLAY_EVT_VOD_PLAY_PREPARED, "prepared");
        if (autoPlay && prepared && !begun) {
            resume();
        }
    }

    private void onTick() {
        if (!playing) {
            return;
        }
        long position = currentPositionMs();
        if (position >= durationMs) {
            positionMs = durationMs;
            playing = false;
            ended = true;
            emitProgress();
            emit(PLAY_EVT_PLAY_END, "play end");
            return;
        }
        emitProgress();
        sendNetStatus();
        scheduleTick();
    }

    private void scheduleTick() {
        mainHandler.removeCallbacks(tick);
        long left = (long) Math.ceil((durationMs - currentPositionMs()) / rate);
        mainHandler.postDelayed(tick, Math.max(1, Math.min(TICK_MS, left)));
    }

    private long currentPositionMs() {
        if (!playing) {
            return positionMs;
        }
        long advanced = (long) ((SystemClock.uptimeMillis() - anchorUptime) * rate);
        return Math.min(durationMs, positionMs + advanced);
    }

    private void emitProgress() {
        Bundle bundle = new Bundle();
        bundle.putInt(EVT_PLAY_PROGRESS_MS, (int) currentPositionMs());
        bundle.putInt(EVT_PLAY_DURATION_MS, (int) durationMs);
        bundle.putString(EVT_MSG, "progress");
        if (listener != null) {
            listener.onPlayEvent(this, PLAY_EVT_PLAY_PROGRESS, bundle);
        }
    }

    private void sendNetStatus() {
        Bundle bundle = new Bundle();
        bundle.putInt(NET_SPEED, netSpeed);
        if (listener != null) {
            listener.onNetStatus(this, bundle);
        }
    }

    private void emit(int event, String message) {
        Bundle bundle = new Bundle();
        bundle.putString(EVT_MSG, message);
        if (listener != null) {
            listener.onPlayEvent(this, event, bundle);
        }
    }

    /** A plain path becomes a file URI, so relative playlist entries resolve against it. */
    private static String normalise(String url) {
        return url.startsWith("/") ? Uri.fromFile(new File(url)).toString() : url;
    }

    private static final class UnknownSourceException extends IOException {
        UnknownSourceException(String message) {
            super(message);
        }
    }

    /** What the source says about itself: its length and, where it tells, the picture size. */
    private final class Source {
        long durationMs;
        int width;
        int height;
        long bytes;
        long readMs;

        int speedKBps() {
            return readMs > 0 ? (int) (bytes / readMs) : (int) (bytes / 1024);
        }

        void read(String url, Map<String, String> headers, int retries, int timeoutMs, int depth) throws IOException {
            IOException last = null;
            for (int attempt = 0; attempt <= retries; attempt++) {
                long start = SystemClock.elapsedRealtime();
                try (CountingStream in = new CountingStream(open(url, headers, timeoutMs))) {
                    try {
                        parse(url, in, headers, retries, timeoutMs, depth);
                    } finally {
                        bytes += in.count;
                        readMs += SystemClock.elapsedRealtime() - start;
                    }
                    return;
                } catch (FileNotFoundException | UnknownSourceException e) {
                    throw e;
                } catch (IOException e) {
                    last = e;
                }
            }
            throw last;
        }

        private InputStream open(String url, Map<String, String> headers, int timeoutMs) throws IOException {
            Uri uri = Uri.parse(url);
            String scheme = uri.getScheme();
            if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(timeoutMs);
                connection.setReadTimeout(timeoutMs);
                if (headers != null) {
                    for (Map.Entry<String, String> header : headers.entrySet()) {
                        connection.setRequestProperty(header.getKey(), header.getValue());
                    }
                }
                int status = connection.getResponseCode();
                if (status == HttpURLConnection.HTTP_NOT_FOUND || status == HttpURLConnection.HTTP_GONE) {
                    connection.disconnect();
                    throw new FileNotFoundException(url);
                }
                if (status >= 400) {
                    connection.disconnect();
                    throw new IOException("HTTP " + status + " for " + url);
                }
                return connection.getInputStream();
            }
            if ("file".equalsIgnoreCase(scheme)) {
                return new FileInputStream(uri.getPath());
            }
            InputStream in = context.getContentResolver().openInputStream(uri);
            if (in == null) {
                throw new FileNotFoundException(url);
            }
            return in;
        }

        private void parse(String url, InputStream raw, Map<String, String> headers, int retries, int timeoutMs, int depth) throws IOException {
            BufferedInputStream in = new BufferedInputStream(raw);
            in.mark(16);
            byte[] head = new byte[7];
            int got = in.read(head);
            in.reset();
            if (got == 7 && "#EXTM3U".equals(new String(head, StandardCharsets.US_ASCII))) {
                parsePlaylist(url, in, headers, retries, timeoutMs, depth);
            } else {
                parseMp4(new DataInputStream(in));
            }
        }

        /** Sums the segment lengths; a master playlist is followed to its first variant. */
        private void parsePlaylist(String url, InputStream in, Map<String, String> headers, int retries, int timeoutMs, int depth) throws IOException {
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
            double seconds = 0;
            int segments = 0;
            boolean variantNext = false;
            String variant = null;
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                if (line.startsWith("#EXTINF:")) {
                    String value = line.substring("#EXTINF:".length());
                    int comma = value.indexOf(',');
                    try {
                        seconds += Double.parseDouble((comma >= 0 ? value.substring(0, comma) : value).trim());
                        segments++;
                    } catch (NumberFormatException e) {
                        throw new UnknownSourceException("bad #EXTINF line: " + line);
                    }
                } else if (line.startsWith("#EXT-X-STREAM-INF:")) {
                    variantNext = variant == null;
                    int at = line.indexOf("RESOLUTION=");
                    if (variantNext && at >= 0) {
                        String[] size = line.substring(at + "RESOLUTION=".length()).split("[,\\s]")[0].split("x");
                        if (size.length == 2) {
                            try {
                                width = Integer.parseInt(size[0]);
                                height = Integer.parseInt(size[1]);
                            } catch (NumberFormatException ignored) {
                                // no usable size given
                            }
                        }
                    }
                } else if (variantNext && !line.isEmpty() && !line.startsWith("#")) {
                    variant = URI.create(url).resolve(line).toString();
                    variantNext = false;
                }
            }
            if (segments > 0) {
                durationMs = Math.round(seconds * 1000);
            } else if (variant != null && depth == 0) {
                read(variant, headers, retries, timeoutMs, depth + 1);
            } else {
                throw new UnknownSourceException("playlist has no segments: " + url);
            }
        }

        /** ISO base media file: the movie header gives the length, a track header the picture size. */
        private void parseMp4(DataInputStream in) throws IOException {
            boolean found = false;
            try {
                while (true) {
                    long size = in.readInt() & 0xffffffffL;
                    String type = boxType(in);
                    long header = 8;
                    if (size == 1) {
                        size = in.readLong();
                        header = 16;
                    }
                    if ("moov".equals(type)) {
                        found = parseContainer(in, size == 0 ? Long.MAX_VALUE : size - header);
                        break;
                    }
                    if (size == 0) {
                        break;
                    }
                    skipFully(in, size - header);
                }
            } catch (EOFException e) {
                // end of the source before the movie header
            }
            if (!found) {
                throw new UnknownSourceException("unknown or unreadable media format");
            }
        }

        private boolean parseContainer(DataInputStream in, long length) throws IOException {
            boolean found = false;
            long used = 0;
            while (used + 8 <= length) {
                long size = in.readInt() & 0xffffffffL;
                String type = boxType(in);
                long header = 8;
                if (size == 1) {
                    size = in.readLong();
                    header = 16;
                }
                if (size < header || used + size > length) {
                    break;
                }
                long body = size - header;
                if ("mvhd".equals(type)) {
                    int version = in.readUnsignedByte();
                    skipFully(in, 3 + (version == 1 ? 16 : 8));
                    long timescale = in.readInt() & 0xffffffffL;
                    long duration = version == 1 ? in.readLong() : in.readInt() & 0xffffffffL;
                    if (timescale > 0) {
                        durationMs = duration * 1000 / timescale;
                        found = true;
                    }
                    skipFully(in, body - (version == 1 ? 32 : 20));
                } else if ("trak".equals(type)) {
                    parseContainer(in, body);
                } else if ("tkhd".equals(type)) {
                    int version = in.readUnsignedByte();
                    int before = 3 + (version == 1 ? 32 : 20) + 52;
                    skipFully(in, before);
                    int w = in.readInt() >>> 16;
                    int h = in.readInt() >>> 16;
                    if (w > 0 && h > 0 && width == 0) {
                        width = w;
                        height = h;
                    }
                    skipFully(in, body - 1 - before - 8);
                } else {
                    skipFully(in, body);
                }
                used += size;
            }
            return found;
        }

        private String boxType(DataInputStream in) throws IOException {
            byte[] type = new byte[4];
            in.readFully(type);
            for (byte b : type) {
                if (b < 0x20 || b > 0x7e) {
                    throw new UnknownSourceException("unknown or unreadable media format");
                }
            }
            return new String(type, StandardCharsets.US_ASCII);
        }

        private void skipFully(InputStream in, long count) throws IOException {
            while (count > 0) {
                long skipped = in.skip(count);
                if (skipped <= 0) {
                    if (in.read() < 0) {
                        throw new EOFException();
                    }
                    skipped = 1;
                }
                count -= skipped;
            }
        }
    }

    private static final class CountingStream extends FilterInputStream {
        long count;

        CountingStream(InputStream in) {
            super(in);
        }

        @Override
        public int read() throws IOException {
            int b = super.read();
            if (b >= 0) {
                count++;
            }
            return b;
        }

        @Override
        public int read(byte[] buffer, int offset, int length) throws IOException {
            int n = super.read(buffer, offset, length);
            if (n > 0) {
                count += n;
            }
            return n;
        }

        @Override
        public long skip(long n) throws IOException {
            long skipped = super.skip(n);
            count += Math.max(0, skipped);
            return skipped;
        }
    }
}
