/*
 * Builds and drives one row of the cast device list: it inflates the row, shows a device's
 * friendly name and, on a tap, asks DlnaControlManager to cast to that device with itself as the
 * result listener. The onSuccess and onFailure callbacks don't touch any view. They post message 1
 * or message 2 to workHandler, and its handleMessage updates the row, so every result-driven view
 * change goes through that handler.
 */
package com.galvivo.cast;

import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.galvivo.plugin.event.DLNAEvent;
import com.galvivo.utils.WorkHandler;
import com.galvivo.views.widgets.CommonToast;
import com.wang.avi.AVLoadingIndicatorView;
import com.wilbur.clingdemo.R;

import org.fourthline.cling.model.meta.Device;
import org.greenrobot.eventbus.EventBus;

public class ItemViewHolder implements View.OnClickListener, DlnaControlManager.OnExecuteListener, WorkHandler.IWorkHandler {

    private final WorkHandler workHandler;

    private TextView nameView;
    public AVLoadingIndicatorView loadingView;
    public Device device;
    public View itemView;
    private CastActivity activity;


    /**
     * The row is inflated with no parent, and setTag(this) lets code that holds only itemView get
     * this holder back.
     */
    ItemViewHolder(CastActivity activity) {
        this.activity = activity;
        itemView = LayoutInflater.from(activity).inflate(R.layout.cast_device_item,null);
        nameView = itemView.findViewById(R.id.tv_name);
        loadingView = itemView.findViewById(R.id.iv_anim);
        itemView.findViewById(R.id.tv_tips);
        itemView.setTag(this);
        nameView.setOnClickListener(this);
        workHandler = new WorkHandler(this);
    }

    public void setDevice(Device device) {
        this.device = device;
        nameView.setText(device.getDetails().getFriendlyName());
        setLoading(false);
    }

    @Override
    public void handleMessage(Message msg) {
        // Message 1 means success: the spinner hides, the name turns white and selected, a toast
        // and a DLNAEvent(0) are posted, and the activity closes unless it reports it is still
        // casting. Message 2 carries the failure text in obj.
        if (msg.what == 1){
            loadingView.setVisibility(View.INVISIBLE);
            nameView.setTextColor(nameView.getResources().getColor(R.color.white));
            nameView.setSelected(true);
            CommonToast.showToast("投屏成功！");
            EventBus.getDefault().post(new DLNAEvent(0));
            if (!activity.isCasting())
                activity.finish();
        }
        if (msg.what == 2) {
            loadingView.setVisibility(View.INVISIBLE);
            CommonToast.showToast((String) msg.obj);
        }
    }

    @Override
    public void onClick(View v) {
        // The activity's other rows are reset before this row shows its spinner and the cast
        // starts.
        activity.resetState();
        setLoading(true);
        DlnaControlManager.getInstance().castTo(device,this);

    }

    @Override
    public void onFailure(String msg) {
        workHandler.sendMessage(Message.obtain(workHandler,2,msg));
    }

    @Override
    public void onSuccess() {
        workHandler.sendEmptyMessage(1);
    }

    public void setLoading(boolean b) {
        loadingView.setVisibility(b ? View.VISIBLE : View.INVISIBLE);
    }

}
