/*
 * Turns sensor events into two callbacks, onUpright and onFlip. Orientation-sensor readings fire a
 * callback on every matching event, based on the roll and pitch angles. Accelerometer readings are
 * sampled one in five, classified as upright, sideways or unknown, and fire a callback only when
 * the class differs from the last one reported.
 */
package com.galvivo.player.views.tips;

import android.hardware.Sensor;
import android.hardware.SensorEvent;

public class GravityDetector {

    private float[] orientationValues;
    private float[] accelValues;
    /**
     * Last reported accelerometer class; it starts at 0, so an upright reading fires nothing until
     * a sideways reading has been seen.
     */
    private int lastOrientation;
    private GravityDetectorListener listener;

    private int frameCounter;
    private boolean accelEnabled;
    private int currentOrientation;

    public GravityDetector(GravityDetectorListener listener) {
        this.listener = listener;
    }

    final void onSensorChanged(SensorEvent event) {
        // Raw accelerometer values are stored here only when accelEnabled is set; the
        // accelerometer branch below stores its own sample either way.
        if (accelEnabled && event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            accelValues = event.values;
        }
        if (event.sensor.getType() == Sensor.TYPE_ORIENTATION) {
            this.orientationValues = event.values;
            // A roll within [-30, 30) plus a negative pitch counts as upright, a roll of 60 or
            // more either way counts as flipped, and the bands in between fire nothing.
            if (this.orientationValues[2] >= -30 && this.orientationValues[2] < 30) {
                // 竖立在垂直位置
                if (this.orientationValues[1] < 0 && listener != null) {
                    listener.onUpright();
                }
            } else if (this.orientationValues[2] >= 60) {
                // 向右翻转
                if (listener != null) {
                    listener.onFlip();
                }
            } else if (this.orientationValues[2] < -60) {
                // 向左翻转
                if (listener != null) {
                    listener.onFlip();
                }
            }

        } else if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            // 横竖屏判断
            if (frameCounter < 4) {
                frameCounter++;
                return;
            }
            frameCounter = 0;
            accelValues = event.values;
            // X: sensor.value[0]
            // Y: sensor.value[1]
            // Z: sensor.value[2]
            if (this.accelValues[0] >= -4 && this.accelValues[0] < 4) {
                if (this.accelValues[1] > 5 && this.accelValues[2] <= 9) {
                    currentOrientation = 0;
                } else {
                    currentOrientation = -1;
                    return;
                }

            } else if (this.accelValues[0] > 4 && this.accelValues[1] >= -3 && this.accelValues[1] <= 3 && this.accelValues[2] <= 7) {
                currentOrientation = 1;
            } else if (this.accelValues[0] < -4 && this.accelValues[1] >= -3 && this.accelValues[1] <= 3 && this.accelValues[2] <= 7) {
                currentOrientation = 1;
            } else {
                currentOrientation = -1;
                return;
            }

            if (currentOrientation == lastOrientation) {
                return;
            }

            lastOrientation = currentOrientation;

            if (currentOrientation == 0) {
                if (listener != null) {
                    listener.onUpright();
                }
            } else if (currentOrientation == 1) {
                if (listener != null) {
                    listener.onFlip();
                }
            }
        }
    }

    public interface GravityDetectorListener {
        void onFlip();

        void onUpright();
    }
}
