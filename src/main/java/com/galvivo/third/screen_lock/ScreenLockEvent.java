/*
 * A plain mutable event. The constructor sets only type, so the battery fields stay 0, 0 and null
 * unless the sender fills them in.
 */
package com.galvivo.third.screen_lock;

/**
 * Event of the lock page, posted on EventBus. type: 1/2 header shown/hidden, 3 finish, 4 clock
 * tick, 5 close drawer, 6 time click, 7 refresh click, 8/9 hide/show refresh, 10 battery. A
 * battery event carries the level (0..1), whether it charges (1) and its status text.
 */
public class ScreenLockEvent {

    public int type;
    public float batteryLevel;
    public int chargingStatus;
    public String batteryText;

    public ScreenLockEvent(int type) {
        this.type = type;
    }
}
