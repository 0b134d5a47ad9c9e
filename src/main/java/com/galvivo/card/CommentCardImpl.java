/*
 * Renders one drama comment as a card. bindData stores the comment and an optional drama, then
 * updateViews fills the author row, the relative time with an episode suffix, the content with
 * highlighted mentions, an own-comment status label, three counters and an inline reply list. The
 * up, down and report state for each user is kept in KeyValueCacheService under keys built by
 * buildCacheKey. toggleOption flips the state, adjusts the counter and writes the cache, then
 * sendCommentAction redraws and posts the new state to the server. Taps are routed by view id, a
 * posted reply comes back through onResult and is inserted locally, and a long press offers copy
 * or translate.
 */
package com.galvivo.card;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.bird.R;
import com.galvivo.db.service.KeyValueCacheService;
import com.galvivo.event.CommentDetailEvent;
import com.galvivo.event.ShowImagePreviewsEvent;
import com.galvivo.module.task.TaskHelper;
import com.galvivo.module.translate.TranslateDialogGoogle;
import com.galvivo.net.BaseResult;
import com.galvivo.net.RxTransformer;
import com.galvivo.net.api.BirdApiService;
import com.galvivo.net.data.CommentConfig;
import com.galvivo.net.data.DramaBean;
import com.galvivo.net.data.DramaCommentBean;
import com.galvivo.user.UserProvider;
import com.galvivo.user.net.UserModel;
import com.galvivo.user.net.UserResp;
import com.galvivo.utils.BirdImageLoader;
import com.galvivo.utils.CommomListener;
import com.galvivo.utils.GlobalApp;
import com.galvivo.utils.OnHttpStateListener;
import com.galvivo.utils.utils.RelativeDateFormat;
import com.galvivo.utils.utils.StringUtils;
import com.galvivo.views.CommentInputDialog;
import com.galvivo.views.popmenu.PopMenuManager;
import com.galvivo.views.widgets.CommonToast;
import com.galvivo.views.widgets.TextDrawableView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;

/**
 * Subclasses change the layout, whether replies are shown, and how onResult is handled, so each
 * override must keep the view ids that ViewHolder looks up.
 */
public class CommentCardImpl extends AbsCardItemView implements View.OnClickListener, CommomListener.Callback, View.OnLongClickListener {

    /**
     * Public so that subclasses such as the reply card can reach optLayout after super.initView.
     */
    public ViewHolder viewHolder;
    /**
     * Changed in place by toggleOption and onResult, so the bound bean holds the local counts and
     * replies, not only the server data.
     */
    public DramaCommentBean comment;
    protected DramaBean drama;
    /**
     * Read once in initView, so isSelf compares against the user who was logged in when the card
     * was inflated.
     */
    private UserModel currentUser;
    /**
     * Loaded once per card; a null config counts as "status visible" in updateViews.
     */
    private CommentConfig commentConfig;

    @Override
    protected int getLayoutId() {
        return R.layout.comment_card_impl;
    }

    public CommentCardImpl(Context context) {
        super(context);
    }

    public CommentCardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommentCardImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView(View view) {
        // Every listener below is this card, and onClick routes by view id; the root and the
        // content text have no id branch there, so tapping them opens the reply dialog.
        viewHolder = new ViewHolder(view);
        currentUser = UserProvider.getInstance().getUserInfo();
        commentConfig = CommentConfig.load();

        setOnClickListener(this);
        setOnLongClickListener(this);
        viewHolder.contentView.setOnLongClickListener(this);
        viewHolder.contentView.setOnClickListener(this);
        viewHolder.replayLayout.setOnClickListener(this);
        viewHolder.upView.setOnClickListener(this);
        viewHolder.downView.setOnClickListener(this);
        viewHolder.reportView.setOnClickListener(this);
        viewHolder.avatar.setOnClickListener(this);
    }

    /**
     * Example: logged out, type "up", record 42 gives "comment_opt_up_42"; logged in as user 7 it
     * gives "7comment_opt_up_42", so each account keeps its own flags. The trailing + "" only
     * forces string concatenation.
     */
    private String buildCacheKey(String type) {
        if (!UserProvider.getInstance().isLogin()) {
            return "comment_opt_" + type + "_" + comment.getRecordId() + "";
        }
        return UserProvider.getInstance().getUserInfo().getUser().getId() + "comment_opt_" + type + "_" + comment.getRecordId() + "";
    }

    /**
     * Only the exact value 1 counts as set; a missing, empty or non-numeric value, such as one
     * stored by another writer, reads as false and does not throw.
     */
    private boolean readCacheFlag(String key) {
        String v = KeyValueCacheService.getValue(key);
        if (TextUtils.isEmpty(v)) {
            return false;
        }
        try {
            return Integer.parseInt(v) == 1;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Active state turns both the text and the icon red, and inactive turns both grey, so the two
     * colour calls must stay in step.
     */
    public void setStateColors(TextDrawableView textDrawableView, boolean state) {
        textDrawableView.setTextColor(getResources().getColor(state ? com.galvivo.adv.R.color.colorRed : com.galvivo.adv.R.color.color_ff999999));
        textDrawableView.setDrawableColor(getResources().getColor(!state ? com.galvivo.adv.R.color.color_ff999999 : com.galvivo.adv.R.color.colorRed));
    }

    /**
     * 显示评论内容
     */
    public void updateViews() {
        // bindData can be called with data that is not a comment bean, and subclasses call this
        // method again, so a missing comment leaves the views as they are.
        if (comment == null) {
            return;
        }
        if (comment.getUser() != null) {
            viewHolder.nameView.setText(comment.getUser().getDisplayName());
            viewHolder.levelView.setText("LV" + comment.getUser().getLevel());
            if (comment.getUser().getUserDetail() != null) {
                BirdImageLoader.loadImageWithPlaceholder(viewHolder.avatar, comment.getUser().getUserDetail().getAvatar(), R.mipmap.user_icon_default);
            }
        }
        StringBuilder timeBuilder = new StringBuilder();
        // The update time is taken as epoch milliseconds by java.util.Date; for a movie key of "5"
        // the text becomes the relative time followed by "·第5集".
        timeBuilder.append(RelativeDateFormat.format(new Date(comment.getUpdateTime())));
        if (StringUtils.isNotEmpty(comment.getMovieKey())) {
            timeBuilder.append("·").append(String.format("第%s集", comment.getMovieKey()));
        }
        viewHolder.timeView.setText(timeBuilder.toString());
        viewHolder.contentView.setText(highlightMentions(comment.getCommentContent()));
        // Cleared first because this method runs again after every toggle and new reply; without
        // it the reply rows would pile up.
        viewHolder.replayLayout.removeAllViews();

        // isSelf is true only when the cached login user has the same id as the comment's author.
        boolean isSelf = currentUser != null && currentUser.getUser() != null && currentUser.getUser().getId() == comment.getUserId();
        boolean visibleFlag = commentConfig == null || commentConfig.getShowStatus() == 0;
        // The pending-status label appears only for the viewer's own comment with a non-zero
        // status and a loaded config whose showStatus is non-zero; a null config or showStatus 0
        // always hides it.
        viewHolder.statusView.setVisibility((isSelf && comment.getCommentStatus() != 0 && !visibleFlag) ? View.VISIBLE : View.GONE);

        // The flags are read from the local cache on every draw, so whatever the server sent is
        // replaced by this device's stored choices.
        comment.setFlagOne(readCacheFlag(buildCacheKey("up")));
        comment.setFlagTwo(readCacheFlag(buildCacheKey("down")));
        comment.setFlagThree(readCacheFlag(buildCacheKey("report")));
        setStateColors(viewHolder.upView, comment.isFlagOne());
        setStateColors(viewHolder.downView, comment.isFlagTwo());
        setStateColors(viewHolder.reportView, comment.isFlagThree());
        // If the user's own flag is set but the server count is 0, the count is raised to 1 so the
        // user's action still shows; e.g. flag up with commentUp 0 stores and shows 1, while flag
        // off with 0 shows "0".
        if (comment.getCommentUp() == 0 && !comment.isFlagOne()) {
            viewHolder.upView.setText("0");
        } else {
            if (comment.isFlagOne() && comment.getCommentUp() == 0) {
                comment.setCommentUp(1);
            }
            viewHolder.upView.setText(StringUtils.formatCount(comment.getCommentUp()));
        }
        if (comment.getCommentDown() == 0 && !comment.isFlagTwo()) {
            viewHolder.downView.setText("0");
        } else {
            if (comment.isFlagTwo() && comment.getCommentDown() == 0) {
                comment.setCommentDown(1);
            }
            viewHolder.downView.setText(StringUtils.formatCount(comment.getCommentDown()));
        }
        if (comment.getCommentReport() == 0 && !comment.isFlagThree()) {
            viewHolder.reportView.setText("0");
        } else {
            if (comment.isFlagThree() && comment.getCommentReport() == 0) {
                comment.setCommentReport(1);
            }
            viewHolder.reportView.setText(StringUtils.formatCount(comment.getCommentReport()));
        }
        // Hidden by default; shown again below only when replies are enabled and the list is not
        // empty.
        viewHolder.replayLayout.setVisibility(View.GONE);

        // Every reply in the list gets a row; the extra count row is added only when the total
        // reply count is above 3, whatever the list length.
        if (isShowReplies() && comment.getCommentReplyList() != null) {
            viewHolder.replayLayout.setVisibility(comment.getCommentReplyList().isEmpty() ? View.GONE : View.VISIBLE);
            for (int i = 0; i < comment.getCommentReplyList().size(); i++) {
                ItemViewHolder itemViewHolder = new ItemViewHolder();
                itemViewHolder.bindReply(comment.getCommentReplyList().get(i));
                viewHolder.replayLayout.addView(itemViewHolder.getRootView());
            }
            if (comment.getCommentReply() > 3) {
                ItemViewHolder itemViewHolder = new ItemViewHolder();
                itemViewHolder.bindReplyCount(comment.getCommentReply());
                viewHolder.replayLayout.addView(itemViewHolder.getRootView());
            }
        }
    }

    /**
     * An inner class because it needs the card's context and highlightMentions; each instance
     * inflates its own row with no parent, so rows are never reused.
     */
    public class ItemViewHolder {
        private View itemView = LayoutInflater.from(getContext()).inflate(R.layout.comment_reply_item_view, null);
        TextView contentView;
        TextView countView;

        public ItemViewHolder() {
            contentView = itemView.findViewById(R.id.tv_item_content);
            countView = itemView.findViewById(R.id.tv_item_count);
        }

        /**
         * Builds "name：content" and colours only the name; e.g. "Ann：hi" colours indices 0 to 3.
         * The reply must have a user, or both getUser calls throw. String.valueOf keeps the span
         * length in line with the "null" text that concatenation writes for a missing name.
         */
        public void bindReply(DramaCommentBean reply) {
            String content = reply.getUser().getDisplayName() + "：" + reply.getCommentContent();
            SpannableString spannableString = new SpannableString(content);
            spannableString.setSpan(new ForegroundColorSpan(0xFF198ACB), 0, String.valueOf(reply.getUser().getDisplayName()).length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            // highlightMentions copies the string with its spans, so the name colour is kept while
            // mentions are added.
            contentView.setText(highlightMentions(spannableString));
            contentView.setVisibility(View.VISIBLE);
            countView.setVisibility(View.GONE);
        }

        /**
         * Reuses the same row layout as a "共N条回复>" link by hiding the content text.
         */
        public void bindReplyCount(int count) {
            contentView.setVisibility(View.GONE);
            countView.setVisibility(View.VISIBLE);
            countView.setText("共" + StringUtils.formatCount(count) + "条回复>");
        }

        public View getRootView() {
            return itemView;
        }
    }

    static class ViewHolder {
        ImageView avatar;
        TextView nameView;
        TextView levelView;
        TextView timeView;
        TextView contentView;
        TextDrawableView upView, downView, reportView;
        LinearLayout replayLayout;
        LinearLayout optLayout;
        TextView statusView;

        ViewHolder(View v) {
            avatar = v.findViewById(R.id.iv_user_pic);
            nameView = v.findViewById(com.galvivo.adv.R.id.tv_name);
            timeView = v.findViewById(R.id.tv_time);
            contentView = v.findViewById(R.id.tv_content);
            upView = v.findViewById(R.id.tv_up);
            downView = v.findViewById(R.id.tv_down);
            reportView = v.findViewById(R.id.tv_report);
            optLayout = v.findViewById(R.id.layout_opt);
            replayLayout = v.findViewById(R.id.layout_replay);
            levelView = v.findViewById(R.id.tv_level);
            statusView = v.findViewById(R.id.tv_status);
        }
    }

    /**
     * 是否显示回复列表
     */
    protected boolean isShowReplies() {
        return true;
    }

    /**
     * 回复事件
     */
    private void replyClickAction() {
        DramaBean dramaBean = drama;
        String title = dramaBean != null ? dramaBean.getName() : "";
        CommentInputDialog.showReplyDialog(getContext(), 2, comment, "", title, this);
    }

    /**
     * 评论操作：0 点赞，1 踩，2 举报
     */
    protected void sendCommentAction(int sendType) {
        boolean optResult = toggleOption(sendType);
        // 先更新界面
        updateViews();
        // 再发送请求
        BirdApiService.getDataApi().likeComment(sendType, comment.getRecordId(), optResult).compose(RxTransformer.ioToMain).subscribe(new OnHttpStateListener<BaseResult<String>>() {
            @Override
            public void onSuccess(BaseResult<String> stringBaseResult) throws Throwable {
                if (sendType == 2) {
                    CommonToast.showToast("举报成功");
                }
            }
        });
    }

    /**
     * 切换操作状态并缓存，返回新的状态
     */
    protected boolean toggleOption(int sendType) {
        boolean optResult = true;
        if (sendType == 0) {
            comment.setFlagOne(!comment.isFlagOne());
            optResult = comment.isFlagOne();
            int count = comment.getCommentUp();
            count += comment.isFlagOne() ? 1 : -1;
            count = count < 0 ? 0 : count;
            comment.setCommentUp(count);
            KeyValueCacheService.saveValue(buildCacheKey("up"), comment.isFlagOne() ? "1" : "0");
        }
        if (sendType == 1) {
            comment.setFlagTwo(!comment.isFlagTwo());
            optResult = comment.isFlagTwo();
            int count = comment.getCommentDown();
            count += comment.isFlagTwo() ? 1 : -1;
            count = count < 0 ? 0 : count;
            comment.setCommentDown(count);
            KeyValueCacheService.saveValue(buildCacheKey("down"), comment.isFlagTwo() ? "1" : "0");
        }

        if (sendType == 2) {
            comment.setFlagThree(!comment.isFlagThree());
            optResult = comment.isFlagThree();
            int count = comment.getCommentReport();
            count += comment.isFlagThree() ? 1 : -1;
            count = count < 0 ? 0 : count;
            comment.setCommentReport(count);
            KeyValueCacheService.saveValue(buildCacheKey("report"), comment.isFlagThree() ? "1" : "0");
        }
        return optResult;
    }


    @Override
    public void onClick(View v) {
        // The checks run in order and each returns, so only the final reply action remains for
        // views without a matching id.
        if (v.getId() == R.id.iv_user_pic) {
            if (comment.getUser() != null && comment.getUser().getUserDetail() != null) {
                EventBus.getDefault().post(new ShowImagePreviewsEvent(comment.getUser().getUserDetail().getAvatar()));
            }
            return;
        }
        if (v.getId() == R.id.layout_replay) {
            // true asks listeners to open the detail view for this comment.
            CommentDetailEvent event = new CommentDetailEvent(true, comment);
            EventBus.getDefault().post(event);
            return;
        }
        if (v.getId() == R.id.tv_up) {
            sendCommentAction(0);

            // Fired on every up tap, both when the like is turned on and when it is turned off.
            TaskHelper.getInstance().triggerTask(TaskHelper.TaskType.COMMENT_LIKE);
            return;
        }
        if (v.getId() == R.id.tv_down) {
            sendCommentAction(1);
            return;
        }

        if (v.getId() == R.id.tv_report) {
            sendCommentAction(2);
            return;
        }
        replyClickAction();
    }


    @Override
    public void onResult(int type, Object object) {
        if (type == 0 && object != null) {
            // The total goes up by one so the "共N条回复>" row and header counts include the new reply
            // before any reload.
            comment.setCommentReply(comment.getCommentReply() + 1);
            DramaCommentBean dramaCommentBean = new DramaCommentBean();
            dramaCommentBean.setMovieId(comment.getMovieId());
            dramaCommentBean.setMovieKey(comment.getMovieKey());
            dramaCommentBean.setCommentContent((String) object);
            DramaCommentBean.UserBean user = new DramaCommentBean.UserBean();
            DramaCommentBean.UserBean.UserDetailBean userDetail = new DramaCommentBean.UserBean.UserDetailBean();
            UserResp userInfo = UserProvider.getInstance().getUserInfo();
            user.setUserName(userInfo.getUser().getUsername());
            user.setNickName(userInfo.getUser().getNickname());
            if (userInfo.getUserDetail() != null) {
                userDetail.setAvatar(userInfo.getUserDetail().getAvatar());
            }
            user.setUserDetail(userDetail);
            dramaCommentBean.setUser(user);
            List<DramaCommentBean> replays = comment.getCommentReplyList();
            if (replays == null) {
                replays = new ArrayList<>();
            }
            // Placed at index 0 so the new reply is shown first; a list that was null is replaced
            // by a new one holding only this reply.
            replays.add(0, dramaCommentBean);
            comment.setCommentReplyList(replays);
            updateViews();
        }
    }

    /**
     * 绑定
     *
     * @param data 卡片数据
     */
    @Override
    public void bindData(CardItemData data) {
        // The card data must hold a DramaCommentBean, or this cast throws. The drama is set only
        // when the extra is a DramaBean, otherwise the value from an earlier bind stays.
        comment = (DramaCommentBean) data.getData();
        if (data.getExtra() instanceof DramaBean) {
            drama = (DramaBean) data.getExtra();
        }
        updateViews();
    }


    /**
     * 将文本中的@ 高亮
     */
    private SpannableString highlightMentions(CharSequence spannableString) {
        // The pattern "@(.*) " is greedy within a line: in "@Bob hi @Al ok" the whole "@Bob hi @Al
        // " is coloured, and "@Bob" with no trailing space is not matched. Spans already on the
        // input, such as the reply name colour, are copied over.
        SpannableString spannable = new SpannableString(spannableString);
        // Compile the regular expression pattern
        Pattern pattern = Pattern.compile("@(.*) ");
        Matcher matcher = pattern.matcher(spannable);
        // Loop through all the matches
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(0xFF198ACB); // Color blue

        while (matcher.find()) {
            spannable.setSpan(colorSpan, matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }

    @Override
    public boolean onLongClick(View v) {
        PopMenuManager.Companion.getInstanceLazy().showTextMenu(viewHolder.contentView, Arrays.asList("复制", "翻译"), (menuView, str, pos) -> {
            switch (pos) {
                case 0: //复制
                    ClipboardManager clipboardManager = (ClipboardManager) GlobalApp.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clipData = ClipData.newPlainText("Label", viewHolder.contentView.getText().toString());
                    clipboardManager.setPrimaryClip(clipData);
                    CommonToast.getInstance().show("复制成功!");
                    break;
                case 1://翻译
                    TranslateDialogGoogle.showDialog(getContext(), comment.getCommentContent());
                    break;
            }
        });
        return true;
    }
}
