/*
 * Drives a live room's chat end to end under Robolectric. setUp logs in, loads the chat component,
 * opens the room's chat view on a fresh activity, registers a recording danmaku provider and a
 * LiveMessageObserver for the room, and then connects a second WebSocket client to the chat
 * provider's socket URL. Each test sends from one side or the other and checks up to three places
 * a message can surface: the adapter rows of the message list, the laid-out row views, and the
 * danmaku recorder's content and colour lists. The second client queues only frames whose sendType
 * is 1, so tests poll that queue with timeouts to see what the room relayed. tearDown closes that
 * client after each test.
 */
package com.galvivo.chat;

import static com.galvivo.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.galvivo.BackendStandInRule;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.chat.core.MessageHandler;
import com.galvivo.danmu.DanmuManagerProvider;
import com.galvivo.net.OnHttpListener;
import com.galvivo.plugin.ComponentManager;
import com.galvivo.plugin.chat.ChatViewConfiguration;
import com.galvivo.plugin.chat.IChatView;
import com.galvivo.plugin.chat.MessageData;
import com.galvivo.module.live.LiveMessageObserver;
import com.galvivo.plugin.provider.IChatProvider;
import com.galvivo.user.UserProvider;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.net.URI;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * A live room's chat between the app's user (the chat view and input dialog of ChatProvider) and a
 * second user on another connection, through the backend stand-in's room chat.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LiveRoomChatTest {

    /**
     * Room id that both sides use: setRoomId on the app's chat view and setRId on every message
     * the second client builds, so their messages meet in the same room.
     */
    private static final int ROOM = 3;

    /**
     * JUnit applies this rule around each test, so setUp's login and socket connection already run
     * against the backend it starts.
     */
    @Rule
    public final BackendStandInRule backend = new BackendStandInRule().withConfig();

    /**
     * Created in setUp and closed in tearDown, which checks for null because setUp can fail before
     * this is assigned.
     */
    private OtherUser other;
    private FragmentActivity activity;
    private RecyclerView messageList;
    /**
     * Made fresh with each test instance and registered in setUp, so each test starts with empty
     * recording lists.
     */
    private final DanmuScreen danmu = new DanmuScreen();
    private LiveMessageObserver liveObserver;

    /**
     * The danmaku layer of the room's player: the app's own provider (it stays registered for later
     * users of ComponentManager), recording what it is asked to show and in which colour.
     */
    static class DanmuScreen extends DanmuManagerProvider {
        /**
         * Parallel lists: index i of colors is the colour that came with shown[i], which is how
         * tests look up a message's colour through indexOf.
         */
        final List<String> shown = new java.util.ArrayList<>();
        final List<Integer> colors = new java.util.ArrayList<>();

        @Override public void sendInstant(String content, int color) {
            shown.add(content);
            colors.add(color);
            // Still forwards to the provider's own sendInstant, so recording leaves the app's
            // behaviour as it was.
            super.sendInstant(content, color);
        }
    }

    /** The second user: another device in the room, speaking the chat protocol with MessageData. */
    static class OtherUser extends WebSocketClient {
        /**
         * Filled by onMessage on the socket's thread and drained by tests with timed poll, hence a
         * thread-safe blocking queue.
         */
        final LinkedBlockingQueue<MessageData> chat = new LinkedBlockingQueue<>();

        OtherUser(String url) {
            // The handshake carries an empty header map.
            super(URI.create(url), new HashMap<>());
        }

        /**
         * Builds a message from the fixed second user in ROOM with sendType 1. Callers pass code
         * and status, set type or content as needed, and send its toString form over the socket.
         */
        MessageData message(int code, int status) {
            MessageData data = new MessageData();
            data.setRId(ROOM);
            data.setCode(code);
            data.setStatus(status);
            data.setSendType(1);
            MessageData.UDataBean user = new MessageData.UDataBean();
            user.setUserId(99999);
            user.setNickname("路人乙");
            data.setUData(user);
            return data;
        }

        @Override public void onOpen(ServerHandshake handshake) {
            // The first frame after the handshake is a code 0, status 2 message; setUp then waits
            // for the type 4 row that the app's list shows for it.
            send(message(0, 2).toString());
        }

        @Override public void onMessage(String text) {
            JsonObject m = JsonParser.parseString(text).getAsJsonObject();
            // Only frames with sendType 1 reach the queue, so frames of any other send type never
            // show up in a test's poll.
            if (m.get("sendType").getAsInt() == 1) {
                chat.add(new com.google.gson.Gson().fromJson(text, MessageData.class));
            }
        }

        /**
         * Close and error are ignored, so a broken connection shows up in a test only as a poll
         * that times out.
         */
        @Override public void onClose(int code, String reason, boolean remote) {
        }

        @Override public void onError(Exception ex) {
        }
    }

    /**
     * Reads the adapter's backing data rather than views, so it also sees rows that are not laid
     * out; the cast expects the app's RecyclerAdapter.
     */
    private List<CardItemData> rows() {
        return ((com.galvivo.adapter.RecyclerAdapter) messageList.getAdapter()).getData();
    }

    private boolean listShows(String content) {
        for (CardItemData row : rows()) {
            // Each row's data is taken as MessageData and compared on its content text.
            if (content.equals(((MessageData) row.getData()).getContent())) return true;
        }
        return false;
    }

    /** A row on screen whose message text is content (the list is laid out first). */
    private boolean rowOnScreen(String content) {
        // RecyclerView makes child views only during layout, so an exact 1080x1920 measure and
        // layout is forced first; only rows that fit in that height are checked.
        messageList.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(1920, android.view.View.MeasureSpec.EXACTLY));
        messageList.layout(0, 0, 1080, 1920);
        for (int i = 0; i < messageList.getChildCount(); i++) {
            android.widget.TextView text = messageList.getChildAt(i).findViewById(R.id.tv_msg);
            // contentEquals compares against whatever CharSequence the TextView holds, which need
            // not be a String.
            if (text != null && content.contentEquals(text.getText())) return true;
        }
        return false;
    }

    /** Logs in as the app's login screen does: the login, then the user's info. */
    private static void logIn(String name, String password) {
        // A one-element array lets the anonymous listener set a flag that the lambda below reads.
        boolean[] loggedIn = new boolean[1];
        UserProvider.getInstance().requestLoginByName(name, password, new OnHttpListener<Object>() {
            @Override
            public void onData(Object data) {
                // The user info request starts only after the login call has delivered data, the
                // same order as the login screen.
                UserProvider.getInstance().updateUserInfo(new OnHttpListener<Object>() {
                    @Override
                    public void onData(Object info) {
                        loggedIn[0] = true;
                    }
                });
            }
        });
        // isLogin alone could be true before the info request finishes, so the flag set in the
        // inner callback is awaited too.
        waitFor(() -> UserProvider.getInstance().isLogin() && loggedIn[0]);
    }

    /** Opens the room's chat view (of ChatProvider) on a new screen. */
    private IChatProvider openRoom() {
        // Depends on the chat component having been loaded into ComponentManager; setUp does so
        // before its first openRoom.
        IChatProvider chatProvider = ComponentManager.getInstance().getProvider(IChatProvider.class);
        // Each call builds a new activity and replaces the activity and messageList fields, so
        // after another openRoom every helper reads the newest screen.
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        IChatView chatView = chatProvider.createChatView(activity);
        activity.setContentView(chatView.getChatView());
        ChatViewConfiguration config = new ChatViewConfiguration();
        config.setName("聊天小屋");
        chatProvider.configView(chatView, config);
        chatView.setRoomId(ROOM);
        // Looked up after setContentView, through the activity rather than the chat view.
        messageList = activity.findViewById(R.id.chat_message_list);
        return chatProvider;
    }

    @Before
    public void setUp() throws Exception {
        // Login comes before the component loads and the room opens, so the room is joined as this
        // account.
        logIn("demo", "123456");

        ComponentManager.getInstance().loadComponent("com.galvivo.chat.ChatProvider");
        IChatProvider chatProvider = openRoom();
        // As ActivityLive does: chat messages of the room also go to the danmaku layer.
        ComponentManager.getInstance().registerProvider(danmu);
        liveObserver = new LiveMessageObserver();
        chatProvider.registerObserver(ROOM, liveObserver);
        // The room's enter notice shows once the app has joined.
        waitFor(() -> listShows("欢迎来到直播间，请文明发言"));

        // The second client connects to the socket URL from the chat provider's own configuration,
        // so both clients reach the same room server.
        other = new OtherUser(chatProvider.getConfiguration().getSocketUrl());
        // connectBlocking returns false if the handshake does not finish within 5 seconds, which
        // fails setUp at once.
        assertTrue(other.connectBlocking(5, TimeUnit.SECONDS));
        // The room tells the app user, as a system row, that the other user came in.
        waitFor(() -> {
            // Waiting for a type 4 row means the second client has joined the room before any test
            // starts sending.
            for (CardItemData row : rows()) {
                if (row.getType() == 4) return true;
            }
            return false;
        });
    }

    @After
    public void tearDown() throws Exception {
        // closeBlocking waits for the close handshake; @After runs inside the rule, so the socket
        // closes while the backend is still up.
        if (other != null) other.closeBlocking();
    }

    private Dialog openInput() {
        // For a logged-in user the input label opens the input dialog; the test that logs out
        // first expects a toast from the same click.
        activity.findViewById(R.id.tv_chat_input).performClick();
        // getLatestDialog returns the last dialog shown anywhere, so the assertion below checks
        // that this click did show one.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void twoUsersInARoomSeeEachOthersMessages() throws Exception {
        // Code 2 with status 1 is the combination every chat message from the second client uses
        // in these tests.
        MessageData hello = other.message(2, 1);
        hello.setType(1);
        hello.setContent("大家好");
        other.send(hello.toString());
        waitFor(() -> listShows("大家好"));
        // Also checks a laid-out row, not only the adapter data.
        assertTrue(rowOnScreen("大家好"));
        waitFor(() -> danmu.shown.contains("大家好"));
        // Another user's message reaches the danmaku in 0xFFDADADA, while the app user's own
        // message is expected in Color.RED at the end of this test.
        assertEquals(0xFFDADADA, (int) danmu.colors.get(danmu.shown.indexOf("大家好")));

        Dialog dialog = openInput();
        ((EditText) dialog.findViewById(R.id.et_chat_input)).setText("你好，路人乙");
        dialog.findViewById(R.id.tv_chat_send).performClick();
        // Idling the main looper runs the work the send click posted, after which the dialog must
        // be closed.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());

        // poll returns null if nothing arrives within 5 seconds.
        MessageData got = other.chat.poll(5, TimeUnit.SECONDS);
        // The other user first gets its own message back from the room, then the app user's.
        while (got != null && "大家好".equals(got.getContent())) got = other.chat.poll(5, TimeUnit.SECONDS);
        assertEquals("你好，路人乙", got.getContent());
        // The nickname the second client receives is the one the server holds for the logged-in
        // account, not anything typed.
        assertEquals("演示用户", got.getUData().getNickname());
        // The app user's own message shows in its list once, as sent.
        waitFor(() -> listShows("你好，路人乙"));
        // Counts rows with that text: a relay of the sent message must not add a second row, and
        // type 3 is the row type this test expects for the user's own message.
        int sent = 0;
        for (CardItemData row : rows()) {
            if ("你好，路人乙".equals(((MessageData) row.getData()).getContent())) {
                sent++;
                assertEquals(3, row.getType());
            }
        }
        assertEquals(1, sent);
        // Its own message flies as a red danmaku.
        waitFor(() -> danmu.shown.contains("你好，路人乙"));
        assertEquals(android.graphics.Color.RED, (int) danmu.colors.get(danmu.shown.indexOf("你好，路人乙")));
    }

    @Test
    public void aUserWhoLogsInAfterOpeningTheRoomChatsThere() throws Exception {
        // Logging out and then opening a new room screen shows what the chat view does for a
        // viewer with no account.
        UserProvider.getInstance().logout();
        openRoom();
        activity.findViewById(R.id.tv_chat_input).performClick();
        // While logged out, the input click shows a toast instead of opening the dialog.
        assertEquals("登录后再操作吧", ShadowToast.getTextOfLatestToast());

        boolean[] registered = new boolean[1];
        // A new account is registered so the later login uses credentials the backend did not have
        // at the start of the test.
        UserProvider.getInstance().register("lena", "secret123", new OnHttpListener<Object>() {
            @Override
            public void onData(Object data) {
                registered[0] = true;
            }
        });
        waitFor(() -> registered[0]);
        logIn("lena", "secret123");
        // A further openRoom after the login: the new screen is the one that has to reflect the
        // new user.
        openRoom();
        waitFor(() -> listShows("欢迎来到直播间，请文明发言"));

        Dialog dialog = openInput();
        ((EditText) dialog.findViewById(R.id.et_chat_input)).setText("我是新来的");
        dialog.findViewById(R.id.tv_chat_send).performClick();
        // Other frames the room relays are skipped until the new user's message arrives or a 5
        // second poll returns null.
        MessageData got = other.chat.poll(5, TimeUnit.SECONDS);
        while (got != null && !"我是新来的".equals(got.getContent())) got = other.chat.poll(5, TimeUnit.SECONDS);
        // The nickname relayed to the other side equals the login name given at registration.
        assertEquals("lena", got.getUData().getNickname());
        MessageData hello = other.message(2, 1);
        hello.setContent("欢迎lena");
        // A message from the other side afterwards shows the new screen still receives the room.
        other.send(hello.toString());
        waitFor(() -> listShows("欢迎lena"));
        // Its own message, relayed back by the room, shows once.
        int sent = 0;
        for (CardItemData row : rows()) {
            if ("我是新来的".equals(((MessageData) row.getData()).getContent())) sent++;
        }
        assertEquals(1, sent);
    }

    @Test
    public void aLoggedOutViewerSeesTheRoom() throws Exception {
        UserProvider.getInstance().logout();
        // The chat as first made in an app where no one has logged in.
        ReflectionHelpers.setStaticField(MessageHandler.class, "instance", null);
        openRoom();
        waitFor(() -> listShows("欢迎来到直播间，请文明发言"));
        MessageData hello = other.message(2, 1);
        hello.setContent("欢迎新朋友");
        other.send(hello.toString());
        waitFor(() -> listShows("欢迎新朋友"));

        // Logging in while the room stays open: others' messages still show.
        logIn("demo", "123456");
        // Sent on the same open screen after the login, so the room has to keep delivering across
        // the login.
        MessageData again = other.message(2, 1);
        again.setContent("又来了一位");
        other.send(again.toString());
        waitFor(() -> listShows("又来了一位"));
    }

    @Test
    public void anEmptyMessageIsNotSent() throws Exception {
        // Row count before sending, so the last assertion catches any row added.
        int before = rows().size();
        Dialog dialog = openInput();
        ((EditText) dialog.findViewById(R.id.et_chat_input)).setText("   ");
        dialog.findViewById(R.id.tv_chat_send).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Whitespace-only text leaves the dialog open.
        assertTrue(dialog.isShowing());
        // No frame reaching the second client within one second is taken as nothing sent.
        assertNull(other.chat.poll(1, TimeUnit.SECONDS));
        assertEquals(before, rows().size());
    }
}
