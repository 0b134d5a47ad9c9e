/*
 * Shows a feedback form as a pager page, with twelve reason chips, and submits it without closing
 * the screen. Submit requires login and passing validateInput, which stores the trimmed texts for
 * submitFeedback. submitFeedback caps submissions with a counter kept in DefaultSPTools, ignores
 * taps while a request is in progress and adds movie details from the host activity's intent
 * extras. It then reports the parameters to StatisticsHelper and posts them. On a 200 response it
 * clears the fields, triggers the feedback task and posts a FeedbackSuccessEvent for other
 * subscribers.
 */
package com.galvivo.module.personal;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.galvivo.adv.R;
import com.galvivo.event.FeedbackSuccessEvent;
import com.galvivo.module.task.TaskHelper;
import com.galvivo.net.BaseResult;
import com.galvivo.net.NetHelper;
import com.galvivo.net.OnHttpListener;
import com.galvivo.net.RxTransformer;
import com.galvivo.net.api.BirdApiService;
import com.galvivo.user.UserProvider;
import com.galvivo.utils.DefaultSPTools;
import com.galvivo.utils.StatisticsHelper;
import com.galvivo.views.StatefulLayout;
import com.galvivo.views.fragment.PagerFragment;
import com.galvivo.views.widgets.AbsStatefulLayout;
import com.galvivo.views.widgets.CommonToast;
import com.galvivo.views.widgets.FlowLayout;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class FragmentFeedbackEdit extends PagerFragment implements View.OnClickListener{

    private ViewHolder viewHolder;
    /**
     * Filled by validateInput and sent by submitFeedback; both are set on every submit attempt
     * before they are read.
     */
    private String content;
    private String contact;

    @Override
    public int getLayoutId() {
        return com.galvivo.bird.R.layout.fragment_feedback;
    }

    @Override
    public void initView(){


        viewHolder = new ViewHolder(getContentView());
        viewHolder.submitButton.setOnClickListener(this);
        // setLabel unchecks a chip, so the first chip is checked only after its label is set;
        // otherwise the form would open with no reason selected.
        ItemViewHolder viewHolder1 = new ItemViewHolder();
        viewHolder1.setLabel("其他原因");
        viewHolder1.setChecked(true);
        viewHolder.flowLayout.addView(viewHolder1.itemView);

        ItemViewHolder viewHolder2 = new ItemViewHolder();
        viewHolder2.setLabel("无法下载");
        viewHolder.flowLayout.addView(viewHolder2.itemView);

        ItemViewHolder viewHolder3 = new ItemViewHolder();
        viewHolder3.setLabel("资源太少");
        viewHolder.flowLayout.addView(viewHolder3.itemView);

        ItemViewHolder viewHolder4 = new ItemViewHolder();
        viewHolder4.setLabel("下载太慢");
        viewHolder.flowLayout.addView(viewHolder4.itemView);

        ItemViewHolder viewHolder5 = new ItemViewHolder();
        viewHolder5.setLabel("播放卡顿");
        viewHolder.flowLayout.addView(viewHolder5.itemView);

        ItemViewHolder viewHolder6 = new ItemViewHolder();
        viewHolder6.setLabel("无法投屏");
        viewHolder.flowLayout.addView(viewHolder6.itemView);

        ItemViewHolder viewHolder7 = new ItemViewHolder();
        viewHolder7.setLabel("分类错误");
        viewHolder.flowLayout.addView(viewHolder7.itemView);

        ItemViewHolder viewHolder8 = new ItemViewHolder();
        viewHolder8.setLabel("搜索不准");
        viewHolder.flowLayout.addView(viewHolder8.itemView);

        ItemViewHolder viewHolder9 = new ItemViewHolder();
        viewHolder9.setLabel("无法播放");
        viewHolder.flowLayout.addView(viewHolder9.itemView);

        ItemViewHolder viewHolder10 = new ItemViewHolder();
        viewHolder10.setLabel("高清太少");
        viewHolder.flowLayout.addView(viewHolder10.itemView);

        ItemViewHolder viewHolder11 = new ItemViewHolder();
        viewHolder11.setLabel("资源不新");
        viewHolder.flowLayout.addView(viewHolder11.itemView);

        // Like every chip after the first, this one stays unchecked, and getSelectedTag scans the
        // chips in this add order.
        ItemViewHolder viewHolder12 = new ItemViewHolder();
        viewHolder12.setLabel("更新太慢");
        viewHolder.flowLayout.addView(viewHolder12.itemView);

    }

    @Override
    public void onClick(View v) {
        // Only the submit button is given this listener here, so this is the only click handled by
        // the fragment itself.
        if (v.getId() == R.id.btn_submit){
            if (!UserProvider.getInstance().isLogin()){
                CommonToast.showToast("请登录后再试！");
                return;
            }
            if (validateInput()){
                submitFeedback();
            }
        }
    }

    /**
     * A description of 5 to 200 characters after trimming is required; a contact may be empty but
     * otherwise must also be 5 to 200 characters, so a 3-character contact fails. Returns false
     * after showing the matching toast.
     */
    private boolean validateInput(){

        content = viewHolder.contentInput.getText().toString().trim();
        contact = viewHolder.contactInput.getText().toString().trim();
        if (TextUtils.isEmpty(content)){
            CommonToast.showToast("问题描述不能为空");
            return false;
        }
        if (content.length() > 200 || content.length() < 5){
            CommonToast.showToast("问题描述不能大于200字符，或小于5个字符");
            return false;
        }
        if (!TextUtils.isEmpty(contact) && (contact.length() > 200 || contact.length() < 5)){
            CommonToast.showToast("联系方式不能大于200字符，或小于5个字符");
            return false;
        }
        return true;
    }

    static class ViewHolder {
        FlowLayout flowLayout;
        EditText contentInput;
        EditText contactInput;
        Button submitButton;
        StatefulLayout statefulLayout;

        ViewHolder(View rootView) {
            flowLayout = (FlowLayout) rootView.findViewById(com.galvivo.bird.R.id.grid_view);
            contentInput = (EditText) rootView.findViewById(com.galvivo.bird.R.id.edit_content);
            contactInput = (EditText) rootView.findViewById(com.galvivo.bird.R.id.edit_contact);
            submitButton = (Button)rootView.findViewById(R.id.btn_submit);
            statefulLayout = (StatefulLayout)rootView.findViewById(R.id.layout_state);
        }
    }

    /**
     * Unchecks every chip view that carries an ItemViewHolder tag; untagged children are skipped
     * before the cast.
     */
    private void clearSelection(){
        View v = null;
        for (int i = 0; i < viewHolder.flowLayout.getChildCount(); i++){
            v = viewHolder.flowLayout.getChildAt(i);
            if (v.getTag() == null){
                continue;
            }
            ((ItemViewHolder)v.getTag()).setChecked(false);
        }
    }

    /**
     * Scans the children in order and returns the first checked chip's label, or null when none is
     * checked.
     */
    private String getSelectedTag(){
        View v = null;
        for (int i = 0; i < viewHolder.flowLayout.getChildCount(); i++){
            v = viewHolder.flowLayout.getChildAt(i);
            if (v.getTag() == null){
                continue;
            }
            if (((ItemViewHolder)v.getTag()).selected){
                return ((ItemViewHolder)v.getTag()).tag;
            }
        }
        return null;
    }

    /**
     * The count cap and the progress check come before anything is built or reported, so a blocked
     * or repeated tap reaches neither StatisticsHelper nor the server.
     */
    private void submitFeedback(){
        // The counter rises on every response that reaches onData, whatever its code, and blocks
        // only once it exceeds 20. Starting from 0, the count is 20 before the 21st submit, which
        // still passes, and 21 after it, which blocks the 22nd.
        if (DefaultSPTools.getInstance().getInt("feedback_count", 0) > 20){
            CommonToast.getInstance().show("您反馈的意见数量过多！");
            return;
        }
        // showProgress is called just before the request, and showContent in both onData and
        // handleError, so this returns early for taps made while a request is still pending.
        if (viewHolder.statefulLayout.getState() == AbsStatefulLayout.State.PROGRESS){
            return;
        }
        Map<String, Object> param = new HashMap<>();
        param.put("tag", getSelectedTag());
        param.put("content", content);
        param.put("contact", contact);
        // Movie fields are added only when the host activity has intent extras; Bundle.getInt
        // gives 0 and getString gives null for absent keys, and those values are sent as they are.
        // source is added under the same condition.
        if (getActivity() != null) {
            if(getActivity().getIntent() != null) {
                if(getActivity().getIntent().getExtras() != null){
                    Bundle bundle = getActivity().getIntent().getExtras();
                    param.put("movieId", bundle.getInt("movieId"));
                    param.put("movieName", bundle.getString("movieName"));
                    param.put("source", "Android");
                }
            }
        }

        // Reports the full parameter map before the request, so the report is made whether or not
        // the server later accepts it.
        StatisticsHelper.instance.reportFeedback(param);

        viewHolder.statefulLayout.showProgress();
        BirdApiService.getDataApi().postFeedback(NetHelper.jsonBody((Object) param)).compose(RxTransformer.ioMain).subscribe(new OnHttpListener<BaseResult>() {
            @Override
            public void onData(BaseResult result) {
                // Counted before the code check, so responses with a failing code still use up the
                // cap; calls that end in handleError do not.
                DefaultSPTools.getInstance().putInt("feedback_count", DefaultSPTools.getInstance().getInt("feedback_count", 0) + 1);
                viewHolder.statefulLayout.showContent();
                // On success the text fields are cleared but the chip selection is kept, and the
                // page stays open.
                if (result.getCode() == 200){
                    CommonToast.showToast("提交成功，感谢您的反馈！");
                    viewHolder.contentInput.setText("");
                    viewHolder.contactInput.setText("");
                    TaskHelper.getInstance().triggerTask(TaskHelper.TaskType.FEEDBACK);
                    // Other subscribers learn of the successful submit through this event; this
                    // fragment does not finish its activity.
                    EventBus.getDefault().post(new FeedbackSuccessEvent());
                }else{
                    CommonToast.showToast("提交失败！");
                }
            }

            @Override
            public boolean handleError(Throwable e) {
                viewHolder.statefulLayout.showContent();
                return super.handleError(e);
            }
        });
    }

    private class ItemViewHolder implements View.OnClickListener{

        private boolean selected;

        private View itemView;
        private TextView nameView;

        public String tag;

        public ItemViewHolder(){
            selected = false;
            // Inflated without a parent; initView attaches the view by adding it to the
            // FlowLayout.
            itemView = LayoutInflater.from(getContext()).inflate(com.galvivo.bird.R.layout.feedback_item_view_holder, null);
            nameView = itemView.findViewById(R.id.tv_name);
            itemView.setTag(this);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Clearing all chips before checking this one keeps at most one chip checked through
            // clicks.
            clearSelection();
            setChecked(true);
        }

        public void setLabel(String label){
            tag = label;
            nameView.setText(label);
            setChecked(false);
        }

        public void setChecked(boolean checked){
            this.selected = checked;
            nameView.setSelected(checked);
            // Unchecked text is opaque dark grey here, and checked text is opaque white.
            nameView.setTextColor(checked ? 0xFFFFFFFF : 0xFF555555);
        }
    }

}
