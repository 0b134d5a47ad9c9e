/*
 * Shows the renderers DlnaManager finds as rows in layout_devices. initView binds the UPnP service
 * and registers this activity for device changes, and onDestroy removes the listener. Each change
 * adds a row only for a device that no row holds yet. isCasting and resetState read and clear the
 * loading view of every row.
 */
package com.galvivo.cast;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.galvivo.base.BaseActivity;
import com.galvivo.utils.utils.IntentUtils;
import com.wilbur.clingdemo.R;

import org.fourthline.cling.model.meta.Device;

import java.util.ArrayList;
import java.util.List;

/**
 * The device list: every renderer DlnaManager finds gets a row; a tap on a row casts to it.
 */
public class CastActivity extends BaseActivity implements DevicesRegistryHandler.OnDevicesChangeListener {

    private final List<ItemViewHolder> holders = new ArrayList<>();
    private LinearLayout devicesLayout;

    public static void start(Context context) {
        Intent intent = new Intent(context, CastActivity.class);
        IntentUtils.startActivity(context, intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.cast_activity;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        devicesLayout = findViewById(R.id.layout_devices);
        DlnaManager.getInstance().bindUpnpService();
        DlnaManager.getInstance().addDevicesListener(this);
    }

    @Override
    protected void onDestroy() {
        DlnaManager.getInstance().removeListener();
        super.onDestroy();
    }

    @Override
    public void onDevicesChanged(final List<Device> devices) {
        // Rows are built and added on the UI thread, whichever thread reports the change.
        runOnUiThread(() -> {
            for (Device device : devices) {
                if (findHolder(device) == null) {
                    ItemViewHolder holder = new ItemViewHolder(this);
                    holder.setDevice(device);
                    holders.add(holder);
                    devicesLayout.addView(holder.itemView);
                }
            }
        });
    }

    private ItemViewHolder findHolder(Device device) {
        for (ItemViewHolder holder : holders) {
            // Same object, not equals: a device reported again as a new object gets a second row.
            if (holder.device == device) {
                return holder;
            }
        }
        return null;
    }

    /**
     * A cast is still under way on a row.
     */
    public boolean isCasting() {
        for (ItemViewHolder holder : holders) {
            // A visible loading view is what marks a cast as under way.
            if (holder.loadingView.getVisibility() == View.VISIBLE) {
                return true;
            }
        }
        return false;
    }

    public void resetState() {
        for (ItemViewHolder holder : holders) {
            // Hides the loading view of every row, so isCasting reports false afterwards.
            holder.setLoading(false);
        }
    }
}
