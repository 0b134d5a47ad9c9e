/*
 * Serves local files to the TV over HTTP from the phone. getFileUrl registers a path in
 * sharedFiles and builds a URL from the phone's first non-loopback IPv4 address and port. The
 * constructor binds that port and starts a daemon accept thread, which serves each connection on
 * its own thread. serve reads the request line and headers and answers 404 unless the path was
 * registered and is a regular file. Otherwise it writes a 200 or 206 response with the file's
 * bytes. The registry is static, so it is shared by all instances.
 */
package com.galvivo.cast.dms;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import com.galvivo.utils.debug.DLog;

import org.fourthline.cling.model.meta.Device;
import org.fourthline.cling.model.meta.DeviceDetails;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The phone's own media server: a small HTTP file server on {@link #port} that lets the TV fetch
 * a local video. Only files handed out through getFileUrl are served.
 */
public class MediaServer {

    /**
     * Set by CastProvider.setPort from the app's start.
     */
    public static int port = 9001;

    /**
     * Only paths in this set are answered. Entries are added by getFileUrl and never removed in
     * this class.
     */
    private static final Set<String> sharedFiles = new CopyOnWriteArraySet<>();

    private final Device localDevice;
    private final ServerSocket serverSocket;

    public MediaServer(Context context) throws IOException {
        localDevice = new Device(new DeviceDetails("MediaServer (" + Build.MODEL + ")"));
        serverSocket = new ServerSocket();
        serverSocket.setReuseAddress(true);
        // port is read once here. A later setPort changes the URLs getFileUrl builds but not the
        // port already bound, so it must be set before the server is created.
        serverSocket.bind(new InetSocketAddress(port));
        Thread thread = new Thread(this::acceptLoop, "MediaServer");
        // Daemon, so the accept thread does not keep the process alive.
        thread.setDaemon(true);
        thread.start();
    }

    public Device getLocalDevice() {
        return localDevice;
    }

    /**
     * The address at which the TV fetches the file from this phone.
     */
    public static String getFileUrl(String path) {
        // Registering before building the URL means the TV's request can be answered as soon as it
        // has the address.
        sharedFiles.add(path);
        // Uri.encode keeps slashes and escapes the rest, so /sdcard/my video.mp4 becomes
        // /sdcard/my%20video.mp4. serve decodes it back, so the lookup in sharedFiles matches.
        return "http://" + getLocalAddress() + ":" + port + Uri.encode(path, "/");
    }

    private static String getLocalAddress() {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    // The first match in enumeration order wins. With no such address, the
                    // loopback fallback below is reachable only from the phone itself.
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (IOException e) {
            DLog.error("MediaServer", "no network address: " + e);
        }
        return "127.0.0.1";
    }

    private void acceptLoop() {
        // Runs until the socket is closed, and a failed accept is logged before the loop tries
        // again.
        while (!serverSocket.isClosed()) {
            try {
                final Socket socket = serverSocket.accept();
                // One thread per connection, so a long transfer does not hold up the next request.
                new Thread(() -> serve(socket), "MediaServer-client").start();
            } catch (IOException e) {
                DLog.error("MediaServer", "accept failed: " + e);
            }
        }
    }

    /**
     * Answers GET/HEAD with the whole file, or with the part a "Range: bytes=a-b" header asks for.
     */
    private void serve(Socket socket) {
        try (Socket s = socket) {
            BufferedReader reader = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.ISO_8859_1));
            String requestLine = reader.readLine();
            // A connection that closes before sending anything gets no reply.
            if (requestLine == null) {
                return;
            }
            String range = null;
            // Headers end at the first empty line. Only the Range value is kept, matched without
            // regard to case, and 6 is the length of range:.
            for (String line = reader.readLine(); line != null && !line.isEmpty(); line = reader.readLine()) {
                if (line.toLowerCase().startsWith("range:")) {
                    range = line.substring(6).trim();
                }
            }
            String[] parts = requestLine.split(" ");
            OutputStream out = s.getOutputStream();
            // parts[1] is the request target, decoded to a file path, so GET /sdcard/a%20b.mp4
            // HTTP/1.1 gives /sdcard/a b.mp4.
            String path = parts.length > 1 ? Uri.decode(parts[1]) : "";
            File file = new File(path);
            // Any path not handed out by getFileUrl is refused, even if the file exists.
            if (!sharedFiles.contains(path) || !file.isFile()) {
                out.write("HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                return;
            }
            long length = file.length();
            long start = 0;
            long end = length - 1;
            // For a 1000-byte file, bytes=100- gives start 100 and end 999, bytes=100-199 gives
            // end 199, and any end past 999 is cut to 999. An empty file gives end -1 and
            // Content-Length 0. A non-numeric bound throws NumberFormatException, which is caught
            // below, and the connection closes with no response.
            if (range != null && range.startsWith("bytes=")) {
                String[] bounds = range.substring(6).split("-", 2);
                start = bounds[0].isEmpty() ? 0 : Long.parseLong(bounds[0].trim());
                if (bounds.length > 1 && !bounds[1].trim().isEmpty()) {
                    end = Math.min(Long.parseLong(bounds[1].trim()), length - 1);
                }
            }
            // Any Range header makes this a 206, even one not starting with bytes=, which then
            // covers the whole file.
            StringBuilder header = new StringBuilder(range == null ? "HTTP/1.1 200 OK\r\n" : "HTTP/1.1 206 Partial Content\r\n");
            header.append("Content-Type: ").append(getMimeType(path)).append("\r\n");
            header.append("Accept-Ranges: bytes\r\n");
            header.append("Content-Length: ").append(end - start + 1).append("\r\n");
            if (range != null) {
                header.append("Content-Range: bytes ").append(start).append('-').append(end).append('/').append(length).append("\r\n");
            }
            header.append("Connection: close\r\n\r\n");
            out.write(header.toString().getBytes(StandardCharsets.ISO_8859_1));
            // HEAD gets the headers only, and every other method also gets the body.
            if ("HEAD".equals(parts[0])) {
                return;
            }
            try (InputStream in = new FileInputStream(file)) {
                in.skip(start);
                byte[] buffer = new byte[64 * 1024];
                long left = end - start + 1;
                int n;
                // Reads no more than what is left of the range, 64 KiB at a time, and stops early
                // if the file ends.
                while (left > 0 && (n = in.read(buffer, 0, (int) Math.min(buffer.length, left))) > 0) {
                    out.write(buffer, 0, n);
                    left -= n;
                }
            }
            out.flush();
        } catch (IOException | RuntimeException e) {
            DLog.error("MediaServer", "serve failed: " + e);
        }
    }

    /**
     * Chosen by file extension without regard to case. Anything else is sent as
     * application/octet-stream.
     */
    private static String getMimeType(String path) {
        String lower = path.toLowerCase();
        if (lower.endsWith(".mp4")) {
            return "video/mp4";
        }
        if (lower.endsWith(".m3u8")) {
            return "application/vnd.apple.mpegurl";
        }
        if (lower.endsWith(".ts")) {
            return "video/mp2t";
        }
        if (lower.endsWith(".mkv")) {
            return "video/x-matroska";
        }
        return "application/octet-stream";
    }
}
