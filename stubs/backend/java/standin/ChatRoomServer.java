// Stands in for the app's live-room chat server (the real one cannot be had): a WebSocket server on a loopback port that relays each room's messages.
package standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Speaks the app's chat protocol (JSON MessageData over a WebSocket): a call (status 2) with code 0
 * joins the room rId and code 1 leaves it; each is answered to the caller alone as sendType 2 with
 * its rpcId and result {code:200}. A joiner then gets the room's recent messages, and the others
 * in the room a status notice (sendType 0, URL-encoded text). Any other message with code 2 is
 * chat: kept among the room's last {@value #RECENT} and relayed to everyone in the room.
 */
public final class ChatRoomServer extends WebSocketServer {

    static final int RECENT = 50;

    private final CountDownLatch started = new CountDownLatch(1);
    private final Map<Integer, Set<WebSocket>> rooms = new HashMap<>();
    private final Map<Integer, Deque<String>> recent = new HashMap<>();

    ChatRoomServer(InetSocketAddress address) {
        super(address);
        setReuseAddr(true);
        setDaemon(true);
    }

    /** Starts on a free loopback port and waits until it listens. */
    static ChatRoomServer startOnLoopback(String host) {
        ChatRoomServer s = new ChatRoomServer(new InetSocketAddress(host, 0));
        s.start();
        try {
            if (!s.started.await(10, TimeUnit.SECONDS)) throw new IllegalStateException("chat server did not start");
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        return s;
    }

    String url() {
        return "ws://127.0.0.1:" + getPort() + "/chat";
    }

    @Override
    public void onStart() {
        started.countDown();
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
    }

    @Override
    public synchronized void onClose(WebSocket conn, int code, String reason, boolean remote) {
        for (Set<WebSocket> members : rooms.values()) members.remove(conn);
    }

    @Override
    public synchronized void onMessage(WebSocket conn, String text) {
        JsonObject m;
        try {
            m = JsonParser.parseString(text).getAsJsonObject();
        } catch (RuntimeException e) {
            return;
        }
        int room = m.has("rId") ? m.get("rId").getAsInt() : -1;
        int code = m.has("code") ? m.get("code").getAsInt() : -1;
        int status = m.has("status") ? m.get("status").getAsInt() : 0;
        if (room < 0) return;
        if (status == 2) {
            if (code == 0) join(conn, room, m);
            else if (code == 1) leave(conn, room, m);
            return;
        }
        if (code == 2) chat(room, m);
    }

    private void join(WebSocket conn, int room, JsonObject call) {
        Set<WebSocket> members = rooms.computeIfAbsent(room, k -> new HashSet<>());
        members.add(conn);
        conn.send(answer(call).toString());
        for (String old : recent.getOrDefault(room, new ArrayDeque<>())) conn.send(old);
        String notice = notice(room, nickname(call) + " 进入了直播间");
        for (WebSocket other : members) if (other != conn && other.isOpen()) other.send(notice);
    }

    private void leave(WebSocket conn, int room, JsonObject call) {
        Set<WebSocket> members = rooms.get(room);
        if (members != null) members.remove(conn);
        if (conn.isOpen()) conn.send(answer(call).toString());
    }

    private void chat(int room, JsonObject m) {
        m.addProperty("sendType", 1);
        m.addProperty("status", 0);
        m.addProperty("time", System.currentTimeMillis());
        String out = m.toString();
        Deque<String> kept = recent.computeIfAbsent(room, k -> new ArrayDeque<>());
        kept.addLast(out);
        while (kept.size() > RECENT) kept.removeFirst();
        for (WebSocket member : rooms.getOrDefault(room, new HashSet<>())) if (member.isOpen()) member.send(out);
    }

    private static JsonObject answer(JsonObject call) {
        JsonObject a = call.deepCopy();
        a.addProperty("sendType", 2);
        JsonObject result = new JsonObject();
        result.addProperty("code", 200);
        result.addProperty("msg", "ok");
        a.add("result", result);
        return a;
    }

    private static String notice(int room, String text) {
        JsonObject n = new JsonObject();
        n.addProperty("rId", room);
        n.addProperty("sendType", 0);
        n.addProperty("code", 2);
        n.addProperty("time", System.currentTimeMillis());
        n.addProperty("content", URLEncoder.encode(text, StandardCharsets.UTF_8));
        return n.toString();
    }

    private static String nickname(JsonObject m) {
        JsonObject u = m.has("uData") && m.get("uData").isJsonObject() ? m.getAsJsonObject("uData") : null;
        return u != null && u.has("nickname") && !u.get("nickname").isJsonNull() ? u.get("nickname").getAsString() : "";
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        if (conn == null) started.countDown();
    }
}
