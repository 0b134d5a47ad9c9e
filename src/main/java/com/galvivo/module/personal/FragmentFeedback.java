/*
 * Shows a feedback form with a row of single-choice reason chips, two text fields and a submit
 * button, and posts the result to the server. initView builds eleven chips in a FlowLayout, each
 * backed by an ItemViewHolder stored as the view's tag, and preselects the first. On submit the
 * user must be logged in and pass validateInput, which also stores the trimmed texts in the
 * content and contact fields. submitFeedback then sends those texts together with the selected
 * chip's label. A response with code 200 triggers the feedback task and closes the activity.
 */
package com.galvivo.module.personal;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.danzhudmx.android.R;
import com.galvivo.base.BaseFragment;
import com.galvivo.module.task.TaskHelper;
import com.galvivo.net.BaseResult;
import com.galvivo.net.NetHelper;
import com.galvivo.net.OnHttpListener;
import com.galvivo.net.RxTransformer;
import com.galvivo.net.api.BirdApiService;
import com.galvivo.user.UserProvider;
import com.galvivo.views.widgets.CommonToast;
import com.galvivo.views.widgets.FlowLayout;

import java.util.HashMap;
import java.util.Map;

public class FragmentFeedback extends BaseFragment implements View.OnClickListener{

    private ViewHolder viewHolder;
    /**
     * Set by validateInput and read by submitFeedback, so validation must run first for a submit
     * to send the current text.
     */
    private String content;
    private String contact;

    @Override
    protected int getLayoutId() {
        return com.galvivo.bird.R.layout.fragment_feedback;
    }

    @Override
    protected void initView(){
        viewHolder = new ViewHolder(getContentView());
        viewHolder.backButton.setOnClickListener(this);
        viewHolder.submitButton.setOnClickListener(this);
        // setLabel leaves a chip unchecked, so setChecked(true) has to come after it; swapping the
        // two calls would start the form with no reason selected.
        ItemViewHolder viewHolder1 = new ItemViewHolder();
        viewHolder1.setLabel("其他原因");
        viewHolder1.setChecked(true);
        viewHolder.flowLayout.addView(viewHolder1.itemView);

        ItemViewHolder viewHolder2 = new ItemViewHolder();
        viewHolder2.setLabel("无法下载");
        // The remaining chips keep setLabel's unchecked state, and their add order is the order in
        // which getSelectedTag scans them.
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
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.layout_back){
            getActivity().finish();
        }
        if (v.getId() == com.galvivo.adv.R.id.btn_submit){
            // The login check comes before validation, so a logged-out user sees only the login
            // prompt and the fields are not read.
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
     * Trims both fields, then rejects an empty description, a description outside 5 to 200
     * characters, or a contact that is given but outside the same range. For example, a
     * 4-character description fails, 5 and 200 pass, 201 fails, and an empty contact passes. Each
     * failure shows its own toast and returns false.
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
        LinearLayout backButton;
        FlowLayout flowLayout;
        EditText contentInput;
        EditText contactInput;
        Button submitButton;

        ViewHolder(View rootView) {
            backButton = (LinearLayout) rootView.findViewById(R.id.layout_back);
            TextView titleView = (TextView) rootView.findViewById(com.galvivo.danmu.R.id.tv_title);
            RelativeLayout topLayout = (RelativeLayout)rootView.findViewById(com.galvivo.adv.R.id.layout_top);
            flowLayout = (FlowLayout) rootView.findViewById(com.galvivo.bird.R.id.grid_view);
            contentInput = (EditText) rootView.findViewById(com.galvivo.bird.R.id.edit_content);
            contactInput = (EditText) rootView.findViewById(com.galvivo.bird.R.id.edit_contact);
            submitButton = (Button)rootView.findViewById(com.galvivo.adv.R.id.btn_submit);
        }
    }

    /**
     * Unchecks every chip; children without a tag are skipped, so the cast is only made on views
     * that have one.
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
     * Returns the label of the first checked chip in child order, or null when none is checked;
     * chip clicks clear the others first, so clicks leave at most one checked.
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
     * Sends the chip label, description and contact as a JSON body. A code 200 response shows a
     * thanks toast, triggers the FEEDBACK task and finishes the activity; any other code only
     * shows a failure toast and leaves the form filled for another try.
     */
    private void submitFeedback(){
        Map<String, Object> param = new HashMap<>();
        param.put("tag", getSelectedTag());
        param.put("content", content);
        param.put("contact", contact);
        BirdApiService.getDataApi().postFeedback(NetHelper.jsonBody((Object) param)).compose(RxTransformer.ioMain).subscribe(new OnHttpListener<BaseResult>() {
            @Override
            public void onData(BaseResult result) {
                if (result.getCode() == 200){
                    CommonToast.showToast("提交成功，感谢您的反馈！");
                    TaskHelper.getInstance().triggerTask(TaskHelper.TaskType.FEEDBACK);
                    getActivity().finish();
                }else{
                    CommonToast.showToast("提交失败！");
                }
            }
        });
    }

    /**
     * Pairs one inflated chip view with its label and checked state; the view's tag points back to
     * this holder, so the fragment can find it by walking the FlowLayout's children.
     */
    private class ItemViewHolder implements View.OnClickListener{

        private boolean selected;

        private View itemView;
        private TextView nameView;

        public String tag;

        public ItemViewHolder(){
            selected = false;
            // Inflated with a null parent; the view is attached later, when initView adds it to
            // the FlowLayout.
            itemView = LayoutInflater.from(getContext()).inflate(com.galvivo.bird.R.layout.feedback_item_view_holder, null);
            nameView = itemView.findViewById(com.galvivo.adv.R.id.tv_name);
            itemView.setTag(this);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Clears every chip before checking this one, so the group acts as a single choice;
            // clicking the chip that is already checked leaves it checked.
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
            // Checked chips get opaque white text and unchecked ones opaque black, alongside the
            // view's selected state.
            nameView.setTextColor(checked ? 0xFFFFFFFF : 0xFF000000);
        }
    }

}
