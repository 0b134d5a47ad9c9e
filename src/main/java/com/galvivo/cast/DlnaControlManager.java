/*
 * Sends AVTransport actions to one chosen renderer through the shared cling ControlPoint. castTo
 * stores the device and starts play, which chains SetAVTransportURI and then Play, while seek
 * sends a Seek. Because play is asynchronous, loading marks the span between starting a load and
 * its result. A seek asked for in that span is held in pendingSeek and run by loaded only after
 * Play succeeds. State is shared between the caller's thread and the callback threads, and the two
 * load fields are read and written only under the instance lock.
 */
package com.galvivo.cast;

import com.galvivo.cast.dms.MediaServer;

import org.fourthline.cling.controlpoint.ControlPoint;
import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.message.UpnpResponse;
import org.fourthline.cling.model.meta.Device;
import org.fourthline.cling.model.meta.Service;
import org.fourthline.cling.model.types.UDAServiceType;
import org.fourthline.cling.support.avtransport.callback.Play;
import org.fourthline.cling.support.avtransport.callback.Seek;
import org.fourthline.cling.support.avtransport.callback.SetAVTransportURI;

import java.util.Locale;

/**
 * Drives the chosen renderer (a TV) through its AVTransport service: load the video's address,
 * play, seek. A local file is handed to the TV through the app's MediaServer.
 */
public class DlnaControlManager {

    private static final UDAServiceType AV_TRANSPORT = new UDAServiceType("AVTransport");

    /**
     * Created lazily by getInstance, and the synchronized method keeps two threads from creating
     * two instances.
     */
    private static DlnaControlManager instance;

    /**
     * Set only by castTo. play and seek act on the last device chosen and report failure while it
     * is null.
     */
    private Device device;
    private String url;
    private String title;
    /**
     * Start position in ms for castTo, where 0 or less means no seek is sent.
     */
    private int position;
    // A seek asked for while play loads the video on the TV; it is sent once Play has succeeded.
    private boolean loading;
    private Runnable pendingSeek;

    public static synchronized DlnaControlManager getInstance() {
        if (instance == null) {
            instance = new DlnaControlManager();
        }
        return instance;
    }

    /**
     * The video the next castTo sends: its address, title and position in ms.
     */
    public void setMedia(String url, String title, int position) {
        this.url = url;
        this.title = title;
        this.position = position;
    }

    /**
     * Makes the device the renderer, loads the video on it, plays it and seeks to the position.
     */
    public void castTo(Device device, OnExecuteListener listener) {
        this.device = device;
        // When play goes on to send, it sets loading first, so the seek just below is held until
        // Play succeeds instead of reaching the TV before the video is loaded.
        play(url, title, listener);
        if (position > 0) {
            seek(position, null);
        }
    }

    public void play(String url, String title, final OnExecuteListener listener) {
        Service service = getAVTransportService();
        ControlPoint controlPoint = DlnaManager.getInstance().getControlPoint();
        // An early failure is reported on the caller's thread and leaves loading and pendingSeek
        // untouched.
        if (service == null || controlPoint == null || url == null) {
            notifyFailure(listener, "投屏失败：设备不可用");
            return;
        }
        // Stored so that a later castTo sends this video.
        this.url = url;
        this.title = title;
        // Starting a new load drops any seek held for an earlier one.
        synchronized (this) {
            loading = true;
            pendingSeek = null;
        }
        // A local path is rewritten to a MediaServer address first. Play is sent only after the TV
        // accepts the address, and either failure ends the load through loaded(false).
        controlPoint.execute(new SetAVTransportURI(service, toRemoteUrl(url), title) {
            @Override
            public void success(ActionInvocation invocation) {
                controlPoint.execute(new Play(service) {
                    @Override
                    public void success(ActionInvocation invocation) {
                        if (listener != null) {
                            listener.onSuccess();
                        }
                        // The listener hears of success before a held seek runs.
                        loaded(true);
                    }

                    @Override
                    public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
                        notifyFailure(listener, defaultMsg);
                        loaded(false);
                    }
                });
            }

            @Override
            public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
                notifyFailure(listener, defaultMsg);
                loaded(false);
            }
        });
    }

    /**
     * Ends a load by clearing loading and taking the held seek only if Play succeeded. The seek
     * runs outside the lock, so the lock is not held while seek sends its action.
     */
    private void loaded(boolean played) {
        Runnable seek;
        synchronized (this) {
            loading = false;
            seek = played ? pendingSeek : null;
            pendingSeek = null;
        }
        if (seek != null) {
            seek.run();
        }
    }

    public void seek(int position, final OnExecuteListener listener) {
        synchronized (this) {
            if (loading) {
                // Only the latest held seek is kept, and an earlier one is dropped together with
                // its listener, with no report. Running the lambda calls seek again once loading
                // is false, so it then takes the normal path below.
                pendingSeek = () -> seek(position, listener);
                return;
            }
        }
        Service service = getAVTransportService();
        ControlPoint controlPoint = DlnaManager.getInstance().getControlPoint();
        if (service == null || controlPoint == null) {
            notifyFailure(listener, "投屏失败：设备不可用");
            return;
        }
        // The listener is told only of this Seek's result, which comes from the callback.
        controlPoint.execute(new Seek(service, formatTime(position)) {
            @Override
            public void success(ActionInvocation invocation) {
                if (listener != null) {
                    listener.onSuccess();
                }
            }

            @Override
            public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
                notifyFailure(listener, defaultMsg);
            }
        });
    }

    private Service getAVTransportService() {
        // Returns null when no device was chosen or the device has no AVTransport service.
        return device == null ? null : device.findService(AV_TRANSPORT);
    }

    /**
     * A TV cannot open a path on the phone: a local file goes out through the MediaServer.
     */
    private static String toRemoteUrl(String url) {
        if (url.startsWith("file://")) {
            return MediaServer.getFileUrl(url.substring("file://".length()));
        }
        if (url.startsWith("/")) {
            return MediaServer.getFileUrl(url);
        }
        return url;
    }

    /**
     * UPnP REL_TIME target, for example 3725000 ms gives "01:02:05".
     */
    private static String formatTime(int ms) {
        // Negative positions clamp to 00:00:00, and hours are not wrapped, so 360000000 ms gives
        // 100:00:00.
        int seconds = Math.max(ms, 0) / 1000;
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    private static void notifyFailure(OnExecuteListener listener, String msg) {
        if (listener != null) {
            listener.onFailure(msg);
        }
    }

    /**
     * Early failures come on the caller's thread, while results from the TV come through the cling
     * callbacks.
     */
    public interface OnExecuteListener {
        void onFailure(String msg);

        void onSuccess();
    }
}
