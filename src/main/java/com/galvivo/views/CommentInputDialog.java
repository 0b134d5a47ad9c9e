/*
 * A full-screen input dialog that, by mode, posts a comment on a video (0), sends a danmu at the
 * current play time (1) or replies to an existing comment (2). Callers go through showVideoDialog
 * or showReplyDialog, which check login and then set video, comment, mode, callback and name
 * before show. Tapping send runs validateInput, which fills content and throws on rate or length
 * problems, then dispatches on mode and closes. Any exception becomes a toast and the dialog stays
 * open. Comments and replies go to the server through postComment, which reports success to the
 * callback.
 */
package com.galvivo.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.galvivo.danmu.model.DanmuNetConfig;
import com.galvivo.global.GlobalConfig;
import com.galvivo.module.player.PlayDetailActvity;
import com.galvivo.module.task.TaskHelper;
import com.galvivo.net.BaseResult;
import com.galvivo.net.NetHelper;
import com.galvivo.net.RxTransformer;
import com.galvivo.net.api.BirdApiService;
import com.galvivo.net.data.CommentConfig;
import com.galvivo.net.data.DramaCommentBean;
import com.galvivo.net.data.DramaVideosBean;
import com.galvivo.plugin.ComponentManager;
import com.galvivo.plugin.provider.IDanmuManagerProvider;
import com.galvivo.user.UserProvider;
import com.galvivo.utils.CommomListener;
import com.galvivo.utils.DefaultSPTools;
import com.galvivo.utils.JumpCenter;
import com.galvivo.utils.OnHttpStateListener;
import com.galvivo.utils.system.CommonUtils;
import com.galvivo.views.widgets.CommonToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CommentInputDialog extends Dialog implements View.OnClickListener{

    private View contentView;
    private ViewHolder viewHolder;
    /**
     * Set by validateInput from the edit text on each send. postComment and the callback read this
     * field, not the edit text.
     */
    private String content;
    /**
     * Supplies the play time in every mode and the drama id, title and episode in mode 0.
     */
    private DramaVideosBean video;
    /**
     * 0 comment, 1 danmu, 2 reply. Any other value sends nothing but still dismisses after
     * validation passes.
     */
    private int mode;
    private CommomListener.Callback callback;
    /**
     * The swatch picked in the color row. Its obj_data tag holds the color string used for the
     * danmu.
     */
    private View selectedColorView;
    private String presetContent = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private String movieName;
    /**
     * The comment being replied to. Mode 2 needs it both for the hint in setMode and for the ids
     * in postComment.
     */
    private DramaCommentBean comment;

    public CommentInputDialog(@NonNull Context context) {
        this(context, com.galvivo.adv.R.style.BottomInputStyle);
    }

    public CommentInputDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        setupView();
    }
    /**
     * Minimum seconds between sends, taken from the comment config. A configured 0 falls back to
     * 5.
     */
    private int sendInterval;
    /**
     * Preference key for the last send time. The key is the same for every instance, so the limit
     * holds across dialogs.
     */
    private String sendTimeKey = "send_last_time";
    private void setupView() {
        sendInterval = CommentConfig.load().getDanmuInterval();
        if (sendInterval == 0) {
            sendInterval = 5;
        }
        contentView = LayoutInflater.from(getContext()).inflate(com.galvivo.bird.R.layout.comment_input_dialog, null);
        // From API 30 the window stops fitting system windows, so the layout can extend behind the
        // system bars.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
            getWindow().setDecorFitsSystemWindows(false);
        }
        setContentView(contentView);
        // The window fills the screen so the root layout covers everything behind the input.
        // Tapping that root dismisses the dialog in onClick.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        viewHolder = new ViewHolder(contentView);
        viewHolder.rootLayout.setOnClickListener(this);
        viewHolder.sendButton.setOnClickListener(this);
        viewHolder.editText.postDelayed(() -> {
            viewHolder.editText.requestFocus();
            CommonUtils.showSoftInput(viewHolder.editText);
        }, 150);
    }


    @Override
    public void dismiss() {
        // The keyboard is hidden before the window closes on every dismiss path: send, a tap
        // outside, or cancel.
        CommonUtils.hideSoftInput(viewHolder.editText);
        super.dismiss();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == com.galvivo.bird.R.id.fl_btn_send) {
            try {
                validateInput();
                if (mode == 0) {
                    // Mode 0 comments on the video itself: the comment id is 0 and the time sent
                    // is curTime plus one.
                    postComment(video.getDramaId(), video.getTitle(), 0, video.getCurTime() + 1, movieName, video.getEpisode());
                } else if (mode == 1) {
                    IDanmuManagerProvider danmuManagerProvider = ComponentManager.getInstance().getProvider(IDanmuManagerProvider.class);
                    if (content.length() > 30) {
                        content = content.substring(0, 30) + "\u2026";
                    }
                    // Without a positive play time nothing is sent, yet the dialog still closes
                    // below.
                    if (video.getCurTime() > 0) {
                        String textColor = "#ffffff";
                        if (selectedColorView != null) {
                            Object object = selectedColorView.getTag(com.galvivo.bird.R.id.obj_data);
                            if (object instanceof String) {
                                textColor = (String) object;
                            }
                        }
                        // Integer division by 1000 plus one: a curTime of 12345 is sent as 13. The
                        // color defaults to white when no swatch is selected.
                        danmuManagerProvider.send(content
                                , video.getCurTime() / 1000 + 1
                                , textColor);
                    }
                } else if (mode == 2) {
                    // A reply carries the parent comment's movie id, key and comment id. The play
                    // time comes from video unchanged.
                    postComment(comment.getMovieId(), comment.getMovieKey(), comment.getCommentId(), video.getCurTime(), movieName, video.getEpisode());
                }
                dismiss();
            } catch (Exception e) {
                // Validation and send errors show up here as toasts, and the dialog stays open so
                // the text is kept.
                CommonToast.showToast(e.getMessage());
            }
        }
        if (v.getId() == com.galvivo.bird.R.id.layout_root) {
            dismiss();
        }
    }

    private void validateInput() throws Exception {

        // The stored time is 0 when nothing was sent yet, so the first send always passes.
        long lastSendTime = DefaultSPTools.getInstance().getLong(sendTimeKey, 0L);
        // The interval is in seconds. With 5, a send 3000 ms after the last one gives 3000 < 5000
        // and throws.
        if (System.currentTimeMillis() - lastSendTime < sendInterval * 1000) {
            throw new Exception("您发送频率过快，请稍后再试！");
        }
        // The time is saved before the text checks, so an empty or too-short attempt also starts a
        // new interval.
        DefaultSPTools.getInstance().putLong(sendTimeKey, System.currentTimeMillis());

        content = viewHolder.editText.getText().toString();
        if (TextUtils.isEmpty(content)) {
            throw new Exception("输入不能为空");
        }
        // Every mode needs at least two characters. Only comments (100) and danmu (20) have upper
        // limits here, so replies are not capped.
        if (content.length() < 2) {
            throw new Exception("不能小于两个字符");
        }
        if (mode == 0 && content.length() > 100) {
            throw new Exception("输入不能大于" + 100 + "个字符");
        }
        if (mode == 1 && content.length() > 20) {
            throw new Exception("输入不能大于" + 20 + "个字符");
        }
    }

    /**
     * Finds the dialog's views once from the inflated layout. sendButton and rootLayout get the
     * dialog as their click listener.
     */
    static class ViewHolder {
        EditText editText;
        TextView editTextView;
        FrameLayout sendButton;
        LinearLayout colorsLayout;
        LinearLayout layout;
        RelativeLayout rootLayout;
        ViewHolder(View view) {
            editText = view.findViewById(com.galvivo.bird.R.id.edit_content);
            editTextView = view.findViewById(com.galvivo.bird.R.id.tv_btn_send);
            sendButton = view.findViewById(com.galvivo.bird.R.id.fl_btn_send);
            colorsLayout = view.findViewById(com.galvivo.bird.R.id.ll_colors);
            layout = view.findViewById(com.galvivo.bird.R.id.comment_input_layout);
            rootLayout = view.findViewById(com.galvivo.bird.R.id.layout_root);
        }
    }

    /**
     * Builds one swatch per color in the "app.config.danmu" config. With no config or an empty
     * list the row stays as the layout has it and selectedColorView stays null, so danmu go out
     * white.
     */
    private void loadDanmuColors() {
        DanmuNetConfig netConfig = GlobalConfig.getInstance().getConfig("app.config.danmu", DanmuNetConfig.class,null);
        if (netConfig == null) {
            return;
        }
        ArrayList<String> colors = netConfig.getColorList();
        if (colors == null || colors.isEmpty()) {
            return;
        }
        viewHolder.colorsLayout.setVisibility(View.VISIBLE);
        viewHolder.colorsLayout.removeAllViews();
        int index = 0;
        for (String color : colors) {
            View itemRoot = LayoutInflater.from(getContext()).inflate(com.galvivo.bird.R.layout.item_danmu_text_color_view, viewHolder.colorsLayout, false);
            View item = itemRoot.findViewById(com.galvivo.bird.R.id.v_color);
            itemRoot.setTag(com.galvivo.bird.R.id.obj_data, color);
            // The first swatch starts selected, so a danmu takes the first configured color unless
            // the user picks another.
            itemRoot.setSelected(index == 0);
            if (index == 0) {
                selectedColorView = itemRoot;
            }
            // An unparsable color only skips the swatch's background. The swatch is still added
            // and selectable, and its raw string is what would be sent.
            try {
                item.setBackgroundColor(Color.parseColor(color));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Keeps one swatch selected at a time: the previous one is cleared before the tapped
            // one becomes selectedColorView.
            itemRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectedColorView != null) {
                        selectedColorView.setSelected(false);
                    }
                    v.setSelected(true);
                    selectedColorView = v;
                }
            });
            viewHolder.colorsLayout.addView(itemRoot);
            index ++;
        }
    }

    /**
     * Sends these fields plus content as a JSON body, with the episode turned into a string.
     */
    private void postComment(int dramaId,
                             String dramaName,
                             int sourceCommentId,
                             long movieTime,
                             String movieName,
                             int movieEpisode) {
        Map<String, Object> params = new HashMap<>();
        params.put("movieId", dramaId);
        params.put("movieKey", dramaName);
        params.put("commentContent", content);
        params.put("commentId", sourceCommentId);
        params.put("movieTime", movieTime);
        params.put("movieName", movieName);
        params.put("movieEpisode", String.valueOf(movieEpisode));

        Log.d("CommentInputDialog", "movieTime=" + movieTime);
        Log.d("CommentInputDialog", "movieName=" + movieName);
        Log.d("CommentInputDialog", "movieEpisode=" + movieEpisode);
        Log.d("CommentInputDialog", "commentContent=" + content);
        BirdApiService.getDataApi().addComment(NetHelper.jsonBody(params))
                .compose(RxTransformer.ioMain)
                .subscribe(new OnHttpStateListener<BaseResult<String>>() {

                    @Override
                    public void onSuccess(BaseResult<String> baseResult) throws Throwable {
                        // Any code other than 200 throws with the server's message, so the task
                        // trigger, toast and callback run only on a 200.
                        if (baseResult.getCode() == 400) {
                            throw new Exception(baseResult.getMsg());
                        }
                        if (baseResult == null || baseResult.getCode() != 200) {
                            throw new Exception(baseResult.getMsg());
                        }
                        // The comment task counts only a comment the server took.
                        TaskHelper.getInstance().triggerTask(TaskHelper.TaskType.COMMENT);
                        CommonToast.showToast("发送成功！");
                        if (callback != null) {
                            // The callback receives 0 and the text that was sent.
                            callback.onResult(0, content);
                        }
                    }

                    @Override
                    public boolean onFailure(Throwable t) {
                        CommonToast.showToast(t.getMessage());
                        return true;
                    }
                });
    }

    /**
     * Puts the caret after the preset text. An empty or null preset leaves the field as it is.
     */
    private void setPresetContent(String presetContent) {
        this.presetContent = presetContent;
        if (!TextUtils.isEmpty(this.presetContent)) {
            viewHolder.editText.setText(this.presetContent);
            viewHolder.editText.setSelection(this.presetContent.length());
        }
    }



    private void setVideo(DramaVideosBean video) {
        this.video = video;
    }

    private void setMovieName(String movieName) {
        this.movieName = movieName;
    }

    private void setComment(DramaCommentBean comment) {
        this.comment = comment;
    }

    /**
     * In mode 2 the comment must be set before this call, since the hint reads its user's display
     * name. Mode 1 also fills the color row.
     */
    private void setMode(int mode) {
        this.mode = mode;
        if (mode == 0) {
            viewHolder.editText.setHint("请输入评论~");
        }
        if (this.mode == 1) {
            viewHolder.editText.setHint("请输入弹幕~");
            loadDanmuColors();
        }
        if (this.mode == 2) {
            viewHolder.editText.setHint("回复：" + comment.getUser().getDisplayName());
        }
    }

    public void setCallback(CommomListener.Callback callback) {
        this.callback = callback;
    }

    public static void showVideoDialog(Context context,
                                       int mode,
                                       DramaVideosBean video,
                                       String name,
                                       CommomListener.Callback callback) {
        // Signed-out users get a toast and the login screen, and no dialog is created.
        if (!UserProvider.getInstance().isLogin()) {
            CommonToast.showToast("登录后再操作吧");
            JumpCenter.requireLogin(context);
            return;
        }
        CommentInputDialog dialog = new CommentInputDialog(context);
        dialog.setVideo(video);
        dialog.setMode(mode);
        dialog.setCallback(callback);
        dialog.setMovieName(name);
        dialog.show();
    }

    public static void showReplyDialog(Context context,
                                       int mode,
                                       DramaCommentBean comment,
                                       String presetContent,
                                       String name,
                                       CommomListener.Callback callback) {
        if (!UserProvider.getInstance().isLogin()) {
            CommonToast.showToast("登录后再操作吧");
            JumpCenter.requireLogin(context);
            return;
        }
        CommentInputDialog dialog = new CommentInputDialog(context);
        dialog.setComment(comment);
        // Only a PlayDetailActvity supplies a current video; from any other context video stays
        // unset.
        if (context instanceof PlayDetailActvity) {
            dialog.setVideo(((PlayDetailActvity) context).getCurrentVideoBean());
        }
        // The comment is set before setMode, which reads it for the mode 2 hint.
        dialog.setMode(mode);
        dialog.setCallback(callback);
        dialog.setPresetContent(presetContent);
        dialog.setMovieName(name);
        dialog.show();
    }
}
