/*
 * Runs the chat connection for each room: a singleton that opens one MessageSocket per room id,
 * sends chat and RPC messages as text over it, and turns incoming JSON into MessageDispatcher
 * events. Each RPC gets an rpcId that keys its callback in callBacks. A reply removes the
 * callback, and a self-rescheduling tick on tickHandler fails any callback older than callTimeout.
 * Joining and leaving run on ThreadPools, and all paths share the sockets map and callBacks.
 */
package com.galvivo.chat.core;

import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;

import com.galvivo.plugin.ComponentManager;
import com.galvivo.plugin.chat.IMessageObserver;
import com.galvivo.plugin.chat.MessageData;
import com.galvivo.plugin.chat.MessageException;
import com.galvivo.plugin.provider.IChatProvider;
import com.galvivo.utils.WorkHandler;
import com.galvivo.utils.debug.DLog;
import com.galvivo.utils.thread.ThreadPools;
import com.galvivo.utils.utils.GsonHelper;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class MessageHandler implements WorkHandler.IWorkHandler {
    /**
     * Source of RPC ids; each registration pre-increments it, so the first rpcId is 1001.
     */
    private static int requestCounter = 1000;
    private static MessageHandler instance;
    private int tickInterval = 2000;
    private int callTimeout = 2000;
    /**
     * Shared check of a join reply: a reply whose result code is 200 becomes onJoinSuccess through
     * dispatchResult. A null reply, a null result or any other code becomes onJoinFailed with that
     * reply.
     */
    private RpcCallBack joinCallBack = new RpcCallBack() {

        @Override
        public void onResponse(MessageData o) {
            if (o == null || o.getResult() == null || o.getResult().getCode() != 200) {
                dispatchFailure(o, new MessageException("加入失败"));
            } else {
                dispatchResult(o);
            }
        }

        @Override
        public void onError(MessageException e) {
            dispatchFailure(null, e);
        }
    };
    private final IChatProvider chatProvider;
    private Map<Integer, MessageSocket> sockets;
    private final MessageParser parser;
    private SparseArray<RpcCallBack> callBacks;
    private WorkHandler tickHandler;

    public MessageHandler() {
        chatProvider = ComponentManager.getInstance().getProvider(IChatProvider.class);
        sockets = new HashMap<>();
        parser = new MessageParser();
        callBacks = new SparseArray<>();
        tickHandler = new WorkHandler(this);
        // The timeout tick starts at construction; message 1 is first due after tickInterval (2000
        // ms).
        tickHandler.sendEmptyMessageDelayed(1, tickInterval);
    }

    @Override
    public void handleMessage(Message msg) {
        if(msg.what == 1) {
            // The next tick is queued before the check, so the check repeats every tickInterval.
            // With both values at 2000 ms, a callback created 100 ms after a tick is still live at
            // the next tick (1900 ms elapsed) and fails at the one after (3900 ms).
            tickHandler.sendEmptyMessageDelayed(1, tickInterval);
            checkTimeouts();
        }
    }

    public static MessageHandler getInstance() {
        if (instance == null) {
            synchronized (MessageHandler.class) {
                if (instance == null) {
                    instance = new MessageHandler();
                }
            }
        }
        return instance;
    }

    /**
     * The token header is added only when a chat provider was found at construction, and its value
     * is whatever the provider holds, possibly null.
     */
    private Map<String, String> createHeaders() {
        Map<String, String> headers = new HashMap<>();
        if (chatProvider != null) {
            headers.put("token", chatProvider.getToken());
        }
        return headers;
    }

    /**
     * Despite its name, this only calls onConnectionSuccess on observers already registered for
     * the room; it removes nothing.
     */
    public void removeObservers(int vid) {
        MessageDispatcher.getInstance().dispatchDone(vid);
    }

    public void sendMessage(MessageData data) {
        if (data.getRId() < 0) {
            throw new RuntimeException("data.getRId() must be set!");
        }
        if (data.getUData() == null) {
            parser.fillSender(data);
        }
        // A message is sent, and echoed to local observers through dispatchReceived, only when its
        // room has a socket. Otherwise it is dropped after its sender is filled in.
        if (sockets.get(data.getRId()) != null) {
            data.setStatus(1);
            data.setCode(2);
            MessageDispatcher.getInstance().dispatchReceived(data.getRId(), data);
            sockets.get(data.getRId()).send(data.toString());
        }
    }

    /**
     * On a pool thread, any earlier socket for the room is closed and replaced, then
     * connectBlocking waits for the new one. On success, observers already on the room get
     * onConnectionSuccess before the new observer is added, so the new one misses it. The enter
     * notice and the join RPC (code 0) follow. Exceptions, such as a malformed socket URL from
     * URI.create, are caught and printed.
     */
    public void joinRoom(final int vid, final IMessageObserver iMessageObserver) {
        ThreadPools.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (sockets.get(vid) != null) {
                        try {
                            if (sockets.get(vid).isOpen()) {
                                sockets.get(vid).close();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        sockets.remove(vid);
                    }
                    sockets.put(vid, new MessageSocket(vid, getSocketUri(), createHeaders()));
                    boolean result = sockets.get(vid).connectBlocking();
                    if(result) {
                        removeObservers(vid);
                        MessageDispatcher.getInstance().addObserver(vid, iMessageObserver);
                        sendEnterNotice(vid);
                        final MessageData joinMsg = parser.createMessage(vid, 0);
                        sendRpc(joinMsg, new RpcCallBack() {
                            @Override
                            public void onResponse(MessageData o) {
                                // A null reply falls back to joinMsg, which has no result, so it
                                // is reported as a join failure.
                                joinCallBack.onResponse(o != null ? o : joinMsg);
                            }

                            @Override
                            public void onError(MessageException e) {
                                dispatchFailure(joinMsg, e);
                            }
                        });
                    } else {
                        dispatchError(vid, new MessageException("连接出错"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void exitRoom(final int vid) {
        ThreadPools.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // The leave RPC (code 1) goes out while the socket is still in the map. The socket
                // is then removed and closed at once, and the RPC callbacks close it again when
                // they run.
                final MessageSocket socket = sockets.get(vid);
                MessageData msg = parser.createMessage(vid, 1);
                sendRpc(msg, new RpcCallBack() {
                    @Override
                    public void onResponse(MessageData o) {
                        if (socket != null) socket.close();
                    }

                    @Override
                    public void onError(MessageException e) {
                        if (socket != null) socket.close();
                    }
                });
                sockets.remove(vid);
                if (socket != null) socket.close();
                MessageDispatcher.getInstance().removeObservers(vid);
                DLog.debug("exitRoom=" + vid + " socket cache size=" + sockets.size());
            }
        });
    }

    /**
     * Incoming JSON is sorted by sendType: 1 from another user goes to onMessageReceived, 0 goes
     * to onMessageEvent, and 2 sent by this user is an RPC reply. Anything else, including type 1
     * from this user, is ignored. Parse errors are caught and printed.
     */
    public void notifyMessageReceived(String message) {
        DLog.debug("notifyMessageReceived:" + message);
        if (TextUtils.isEmpty(message)) return;
        // 接收到一条消息
        try {
            MessageData messageData = GsonHelper.getInstance().fromJson(message, MessageData.class);
            parser.markSelf(messageData);
            if (messageData.getSendType() == 1 && !parser.isSelfMessage(messageData)) {
                MessageDispatcher.getInstance().dispatchSuccess(messageData.getRId(), messageData);
            }
            if (messageData.getSendType() == 0) {
                MessageDispatcher.getInstance().dispatchStatus(messageData.getRId(), messageData);
            }
            if (messageData.getSendType() == 2 && parser.isSelfMessage(messageData)) {
                handleRpcResponse(messageData);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void dispatchResult(MessageData data) {
        MessageDispatcher.getInstance().dispatchUpdate(data.getRId(), data);
    }

    /**
     * The configured enter message reaches only local observers, with status 4; it is never sent
     * over the socket.
     */
    private void sendEnterNotice(int vid) {
        if (chatProvider == null) return;
        String enterMsg = chatProvider.getConfiguration().getEnterMessage();
        if (!TextUtils.isEmpty(enterMsg)) {
            MessageData data = parser.createTextMessage(vid, enterMsg);
            data.setStatus(4);
            MessageDispatcher.getInstance().dispatchSuccess(data.getRId(), data);
        }
    }

    private URI getSocketUri() throws URISyntaxException {
        if (chatProvider != null) {
            return URI.create(chatProvider.getConfiguration().getSocketUrl());
        }
        return null;
    }

    private void dispatchFailure(MessageData o, MessageException e) {
        MessageDispatcher.getInstance().dispatchFailure(o.getRId(), o, e);
    }

    public void handleRpcResponse(MessageData data) {
        if (data == null) return;
        // Callbacks are looked up and removed on a response, so none stays in callBacks after
        // its reply.
        RpcCallBack callBack = callBacks.get(data.getRpcId());
        if (callBack == null) return;
        callBacks.remove(data.getRpcId());
        callBack.onResponse(data);
    }

    public void dispatchError(int vid, MessageException e) {
        MessageDispatcher.getInstance().dispatchError(vid,e);
    }

    /**
     * The callback is registered before the send, so a fast reply finds it. If the room has no
     * socket, nothing is sent, and the callback stays registered until the tick fails it.
     */
    public void sendRpc(MessageData data, RpcCallBack callBack) {
        if (data.getRId() < 0) {
            throw new RuntimeException("data.getRId() must be set!");
        }
        if (data.getUData() == null) {
            parser.fillSender(data);
        }
        data.setRpcId(registerCallBack(callBack));
        data.setStatus(2);
        if (sockets.get(data.getRId()) != null) {
            sockets.get(data.getRId()).send(data.toString());
        }
    }

    private int registerCallBack(RpcCallBack callBack) {
        int elapsed = ++requestCounter;
        callBacks.put(elapsed, callBack);
        return requestCounter;
    }

    /**
     * Expired keys are collected first and removed in a second pass, because removing from the
     * SparseArray while walking it by index would shift the entries after it. Each removed
     * callback then gets onError with a timeout exception.
     */
    private void checkTimeouts() {
        if(callBacks == null || callBacks.size() == 0) return;
        Set<Integer> timeouts = new HashSet<>();
        for (int index = 0; index < callBacks.size(); index++) {
            int key = callBacks.keyAt(index);
            // createdAt is subtracted from the current time, so a callback older than callTimeout
            // is timed out.
            if (System.currentTimeMillis() - callBacks.get(key).createdAt > callTimeout) {
                timeouts.add(key);
            }
        }
        for (Integer integer:timeouts) {
            RpcCallBack callBack = callBacks.get(integer);
            callBacks.remove(integer);
            callBack.onError(new MessageException("调用超时"));
        }
        timeouts.clear();
    }

    /**
     * createdAt is set when the callback object is built, not when it is registered, so the
     * timeout counts from construction. The default onError only prints the exception.
     */
    public abstract class RpcCallBack {

        public long createdAt = System.currentTimeMillis();

        abstract void onResponse(MessageData o);

        void onError(MessageException e) {
            e.printStackTrace();
        }

    }
}
