// Host part, beside the backend stand-in: gives java.net.HttpURLConnection Android's case-insensitive response-header map (the JDK's is case-sensitive, and the JDK server sends "Content-length").
package standin;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.security.Permission;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * On Android, HttpURLConnection.getHeaderFields() finds "Content-Length" whatever case the server
 * used; libraries such as Aria read it that way. Under Robolectric the JDK's connection answers
 * instead, so http connections are wrapped once per JVM to answer as Android's does.
 */
public final class HostHttpConnections {

    private static boolean installed;

    private HostHttpConnections() {
    }

    public static synchronized void install() {
        if (installed) return;
        installed = true;
        try {
            // A URL made before the factory is set keeps the JDK's own http handler; URLs made
            // against it as context reuse that handler.
            URL jdkContext = new URL("http://127.0.0.1/");
            // Only the "http" protocol is wrapped; for any other protocol the factory returns
            // null, so the JDK's built-in handler serves it. As a result, https connections still
            // return the JDK's case-sensitive header map, not Android's case-insensitive one.
            URL.setURLStreamHandlerFactory(protocol -> !"http".equals(protocol) ? null : new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL u) throws IOException {
                    return new Conn(u, (HttpURLConnection) new URL(jdkContext, u.toExternalForm()).openConnection());
                }
            });
        } catch (Throwable alreadySet) {
            // another copy of this class (another Robolectric sandbox) installed it already
        }
    }

    /** Delegates everything to the JDK connection; only the header map differs. */
    private static final class Conn extends HttpURLConnection {
        private final HttpURLConnection d;

        Conn(URL u, HttpURLConnection d) {
            super(u);
            this.d = d;
        }

        @Override public Map<String, List<String>> getHeaderFields() {
            // The JDK's header map holds the status line under a null key, and a plain TreeMap
            // would throw on that key. This comparator sorts null ahead of every name, so the
            // status line survives the copy. The returned map is a fresh, mutable copy rather than
            // the JDK's own map.
            Map<String, List<String>> m = new TreeMap<>((a, b) -> a == null ? (b == null ? 0 : -1) : b == null ? 1 : a.compareToIgnoreCase(b));
            m.putAll(d.getHeaderFields());
            return m;
        }
        @Override public void connect() throws IOException { d.connect(); connected = true; }
        @Override public void disconnect() { d.disconnect(); }
        @Override public boolean usingProxy() { return d.usingProxy(); }
        @Override public InputStream getInputStream() throws IOException { return d.getInputStream(); }
        @Override public OutputStream getOutputStream() throws IOException { return d.getOutputStream(); }
        @Override public InputStream getErrorStream() { return d.getErrorStream(); }
        @Override public int getResponseCode() throws IOException { return d.getResponseCode(); }
        @Override public String getResponseMessage() throws IOException { return d.getResponseMessage(); }
        @Override public String getHeaderField(String name) { return d.getHeaderField(name); }
        @Override public String getHeaderField(int n) { return d.getHeaderField(n); }
        @Override public String getHeaderFieldKey(int n) { return d.getHeaderFieldKey(n); }
        @Override public long getHeaderFieldDate(String name, long def) { return d.getHeaderFieldDate(name, def); }
        @Override public void setRequestMethod(String method) throws ProtocolException { d.setRequestMethod(method); }
        @Override public String getRequestMethod() { return d.getRequestMethod(); }
        @Override public void setRequestProperty(String k, String v) { d.setRequestProperty(k, v); }
        @Override public void addRequestProperty(String k, String v) { d.addRequestProperty(k, v); }
        @Override public String getRequestProperty(String k) { return d.getRequestProperty(k); }
        @Override public Map<String, List<String>> getRequestProperties() { return d.getRequestProperties(); }
        @Override public void setConnectTimeout(int t) { d.setConnectTimeout(t); }
        @Override public int getConnectTimeout() { return d.getConnectTimeout(); }
        @Override public void setReadTimeout(int t) { d.setReadTimeout(t); }
        @Override public int getReadTimeout() { return d.getReadTimeout(); }
        @Override public void setDoInput(boolean b) { d.setDoInput(b); }
        @Override public boolean getDoInput() { return d.getDoInput(); }
        @Override public void setDoOutput(boolean b) { d.setDoOutput(b); }
        @Override public boolean getDoOutput() { return d.getDoOutput(); }
        @Override public void setUseCaches(boolean b) { d.setUseCaches(b); }
        @Override public boolean getUseCaches() { return d.getUseCaches(); }
        @Override public void setDefaultUseCaches(boolean b) { d.setDefaultUseCaches(b); }
        @Override public void setAllowUserInteraction(boolean b) { d.setAllowUserInteraction(b); }
        @Override public void setIfModifiedSince(long t) { d.setIfModifiedSince(t); }
        @Override public void setInstanceFollowRedirects(boolean b) { d.setInstanceFollowRedirects(b); }
        @Override public boolean getInstanceFollowRedirects() { return d.getInstanceFollowRedirects(); }
        @Override public void setChunkedStreamingMode(int n) { d.setChunkedStreamingMode(n); }
        @Override public void setFixedLengthStreamingMode(int n) { d.setFixedLengthStreamingMode(n); }
        @Override public void setFixedLengthStreamingMode(long n) { d.setFixedLengthStreamingMode(n); }
        @Override public Permission getPermission() throws IOException { return d.getPermission(); }
        @Override public URL getURL() { return d.getURL(); }
        @Override public String toString() { return d.toString(); }
    }
}
