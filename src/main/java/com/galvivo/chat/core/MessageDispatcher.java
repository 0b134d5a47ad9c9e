/*
 * Routes chat events to observers grouped by an int room id. Observers sit in one list behind
 * WeakReference entries, so a collected observer stops getting calls, and removeCleared prunes
 * such entries whenever an observer is added or a room is cleared. Each dispatch method finds the
 * live observers for a room and calls one IMessageObserver callback on each, in the order they
 * were registered.
 */
package com.galvivo.chat.core;

import com.galvivo.plugin.chat.IMessageObserver;
import com.galvivo.plugin.chat.MessageData;
import com.galvivo.plugin.chat.MessageException;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MessageDispatcher {

    private static MessageDispatcher instance;

    private List<MessageObserverMap> observerMaps = new ArrayList<>();

    /**
     * Callback that forEachObserver runs once for each matching observer; each dispatch method
     * passes an anonymous one.
     */
    public interface OnFindListener {
        void accept(IMessageObserver messageObserver);
    }

    public static MessageDispatcher getInstance() {
        if (instance == null) {
            synchronized (MessageDispatcher.class) {
                if (instance == null) {
                    instance = new MessageDispatcher();
                }
            }
        }
        return instance;
    }

    private MessageObserverMap createObserverMap(int observerId, IMessageObserver observer) {
        return new MessageObserverMap(observerId, new WeakReference<>(observer));
    }

    /**
     * The duplicate check compares hashCode across all room ids. An observer already registered
     * under one id is not added again under another and stays on its first id.
     */
    public synchronized void addObserver(int observerId, IMessageObserver observer) {
        synchronized (observerMaps) {
            removeCleared();
            IMessageObserver messageObserver = findObserverMap(observer);
            if (messageObserver == null) {
                observerMaps.add(createObserverMap(observerId, observer));
            }
        }
    }

    /**
     * Returns the referent of the first entry whose stored hash equals observer.hashCode(), or
     * null when no entry matches.
     */
    private IMessageObserver findObserverMap(IMessageObserver observer) {
        for (int i = 0; i < observerMaps.size(); i++) {
            MessageObserverMap map = observerMaps.get(i);
            if (map.observerRef != null && map.observerHash == observer.hashCode()) {
                return map.observerRef.get();
            }
        }
        return null;
    }

    /**
     * Drops every entry for this room id, whatever its observer; entries for other ids stay.
     */
    public synchronized void removeObservers(int observerId) {
        synchronized (observerMaps) {
            removeCleared();
            for (Iterator<MessageObserverMap> iterator = observerMaps.iterator(); iterator.hasNext(); ) {
                MessageObserverMap map = iterator.next();
                if (map.observerId == observerId) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Removes entries whose observer has been collected. It takes no lock itself; addObserver and
     * removeObservers call it inside their locked blocks.
     */
    public void removeCleared() {
        for (Iterator<MessageObserverMap> iterator = observerMaps.iterator(); iterator.hasNext(); ) {
            MessageObserverMap map = iterator.next();
            if (map.observerRef == null || map.observerRef.get() == null) {
                iterator.remove();
            }
        }
    }

    public void dispatchReceived(int vid, final MessageData data) {
        // Note the crossover in mapping: dispatchReceived calls onMessageSent and dispatchSuccess
        // calls onMessageReceived. The same applies to Done→onConnectionSuccess and Update→onJoinSuccess.
        forEachObserver(vid, new OnFindListener() {
            @Override
            public void accept(IMessageObserver messageObserver) {
                messageObserver.onMessageSent(data);
            }
        });
    }

    public void dispatchSuccess(int vid, final MessageData data) {
        forEachObserver(vid, new OnFindListener() {
            @Override
            public void accept(IMessageObserver messageObserver) {
                messageObserver.onMessageReceived(data);
            }
        });
    }

    public void dispatchError(int vid, final MessageException e) {
        forEachObserver(vid, new OnFindListener() {
            @Override
            public void accept(IMessageObserver messageObserver) {
                messageObserver.onConnectionError(e);
            }
        });
    }

    public void dispatchDone(int vid) {
        forEachObserver(vid, new OnFindListener() {
            @Override
            public void accept(IMessageObserver messageObserver) {
                messageObserver.onConnectionSuccess();
            }
        });
    }

    public void dispatchFailure(int vid, final MessageData data, final MessageException e) {
        forEachObserver(vid, new OnFindListener() {
            @Override
            public void accept(IMessageObserver messageObserver) {
                messageObserver.onJoinFailed(data, e);
            }
        });
    }

    public void dispatchUpdate(int vid, final MessageData data) {
        forEachObserver(vid, new OnFindListener() {
            @Override
            public void accept(IMessageObserver messageObserver) {
                messageObserver.onJoinSuccess(data);
            }
        });
    }

    public void dispatchStatus(int vid, final MessageData data) {
        forEachObserver(vid, new OnFindListener() {
            @Override
            public void accept(IMessageObserver messageObserver) {
                messageObserver.onMessageEvent(data);
            }
        });
    }

    /**
     * Copies the live observers for the room into a new list and skips collected entries.
     * Callbacks therefore run over the copy and can add or remove observers without breaking the
     * loop.
     */
    private List<IMessageObserver> findObservers(int vid) {
        List<IMessageObserver> list = new ArrayList<>();
        for (MessageObserverMap map : observerMaps) {
            if (map.observerId == vid) {
                if (map.observerRef != null && map.observerRef.get() != null) {
                    list.add(map.observerRef.get());
                }
            }
        }
        return list;
    }

    /**
     * Returns the same list it walked. A room id with no observers gives an empty list and no
     * calls.
     */
    private List<IMessageObserver> forEachObserver(int vid, OnFindListener listener) {
        List<IMessageObserver> observers = findObservers(vid);
        for (int i = 0; i < observers.size(); i++) {
            listener.accept(observers.get(i));
        }
        return observers;
    }


    /**
     * One registration: the room id, a weak reference to the observer, and the observer's hashCode
     * taken at construction, which is what the duplicate check compares. The reference must still
     * hold its observer when this is built.
     */
    public class MessageObserverMap {

        public int observerId = -1;

        public WeakReference<IMessageObserver> observerRef;

        public int observerHash;

        public MessageObserverMap(int vid, WeakReference<IMessageObserver> weakReference) {
            observerId = vid;
            observerRef = weakReference;
            observerHash = weakReference.get().hashCode();
        }
    }
}
