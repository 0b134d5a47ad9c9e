/*
 * Shows one feedback entry as a card with its category tag, content and creation date, plus either
 * its replies or an expand button. bindData reads a RespFeedback.DataBean and picks one of those
 * two layouts. Tapping the button fetches replies by the entry's id, stores them on the same bean
 * and calls bindData again to draw them. ItemViewHolder inflates one row per reply. onClick and
 * its callback read feedbackData and itemData, so a bind must come before any tap.
 */
package com.galvivo.card;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.bird.R;
import com.galvivo.net.OnHttpListener;
import com.galvivo.net.RxTransformer;
import com.galvivo.net.api.BirdApiService;
import com.galvivo.net.data.RespFeedback;
import com.galvivo.utils.utils.CollectionUtil;
import com.galvivo.utils.utils.RelativeDateFormat;
import com.galvivo.utils.utils.StringUtils;
import com.galvivo.views.widgets.CommonToast;
import com.galvivo.views.widgets.TextDrawableView;

import java.util.Date;

public class FeedbackItemCardImpl extends AbsCardItemView implements View.OnClickListener {

  /**
   * Child views are looked up once in initView and reused on every bind of this card.
   */
  static class ViewHolder {
    TextView tagView;
    TextView contentView;
    TextView timeView;
    TextDrawableView expandButton;
    LinearLayout listLayout;

    ViewHolder(View view) {
      tagView = (TextView) view.findViewById(R.id.tv_item_tag);
      contentView = (TextView) view.findViewById(R.id.tv_item_content);
      expandButton = (TextDrawableView) view.findViewById(R.id.tv_btn_expend);
      listLayout = (LinearLayout) view.findViewById(com.galvivo.adv.R.id.layout_list);
      timeView = (TextView) view.findViewById(R.id.tv_item_time);
    }
  }

  private ViewHolder viewHolder;
  /**
   * Bean from the latest bind; the reply callback checks its id against the one captured at click
   * time and writes the replies into it.
   */
  private RespFeedback.DataBean feedbackData;
  private CardItemData itemData;

  public FeedbackItemCardImpl(Context context) {
    super(context);
  }

  @Override protected int getLayoutId() {
    return R.layout.feedback_item_card_impl;
  }

  @Override protected void initView(View contentView) {
    viewHolder = new ViewHolder(contentView);
    viewHolder.expandButton.setOnClickListener(this);
  }

  @Override public void bindData(CardItemData cardItemData) {
    itemData = cardItemData;
    feedbackData = (RespFeedback.DataBean) cardItemData.getData();
    viewHolder.contentView.setText(feedbackData.getContent());
    viewHolder.tagView.setText(feedbackData.getCategory());//反馈分类
    viewHolder.timeView.setText(StringUtils.formatDate(new Date(feedbackData.getCreateTime())));//时间

    // With no replies, the expand button and the list's top margin follow getReplyStatus(): status
    // 1 shows the button and uses 32 times dp, and any other status hides it and uses 6 times dp.
    if (CollectionUtil.isEmpty(feedbackData.getReplies())) {
      viewHolder.listLayout.setVisibility(View.GONE);
      viewHolder.expandButton.setVisibility(feedbackData.getReplyStatus() == 1 ? View.VISIBLE : View.GONE);
      setTopMargin(feedbackData.getReplyStatus() == 1 ? dp * 32 : dp * 6);
    } else {
      viewHolder.listLayout.setVisibility(View.VISIBLE);
      viewHolder.expandButton.setVisibility(View.GONE);
      // Rows from a previous bind are cleared first, because the card is reused and is also
      // rebound after replies load.
      viewHolder.listLayout.removeAllViews();
      setTopMargin(dp * 6);

      // Each reply gets its own freshly inflated row, added in list order.
      for (int i = 0; i < feedbackData.getReplies().size(); i++) {
        ItemViewHolder itemViewHolder = new ItemViewHolder();
        itemViewHolder.bind(feedbackData.getReplies().get(i));
        viewHolder.listLayout.addView(itemViewHolder.getItemView());
      }
    }
  }

  /**
   * The cast requires the list to sit directly in a RelativeLayout; setLayoutParams reapplies the
   * changed margin.
   */
  private void setTopMargin(int margin) {
    RelativeLayout.LayoutParams layoutParams =
        (RelativeLayout.LayoutParams) viewHolder.listLayout.getLayoutParams();
    layoutParams.topMargin = margin;
    viewHolder.listLayout.setLayoutParams(layoutParams);
  }

  @Override public void onClick(View view) {
    if (view.getId() == R.id.tv_btn_expend) {//展开
      // The id is captured so the async callback can tell whether the card still shows the same
      // entry.
      final int replyId = feedbackData.getId();
      BirdApiService.getDataApi()
          .getFeedbackList(replyId)
          .compose(RxTransformer.autoNet)
          .subscribe(new OnHttpListener<RespFeedback>() {
            @Override public void onData(RespFeedback respFeedback) throws Throwable {
              // the card may have been rebound to another item meanwhile
              if (replyId == feedbackData.getId()) {
                // A null list only shows the toast and leaves the card unchanged. An empty list
                // also shows the toast, but it is stored, so the rebind takes the no-replies
                // branch again.
                if (respFeedback.getData() == null) {
                  CommonToast.showToast("没有回复");
                } else {
                  if (respFeedback.getData().isEmpty()) {
                    //没有回复
                    CommonToast.showToast("没有回复");
                  }
                  feedbackData.setReplies(respFeedback.getData());
                  //更新
                  FeedbackItemCardImpl.this.bindData(itemData);
                }
              }
            }
          });
    }
  }

  public class ItemViewHolder {
    RespFeedback.DataBean bean;
    /**
     * Inflated with no parent, so the row gets the LinearLayout's default layout params when
     * bindData adds it.
     */
    View itemView = LayoutInflater.from(getContext()).inflate(R.layout.feedback_item_card_reply_impl, null);
    TextView timeView = (TextView) itemView.findViewById(R.id.tv_item_time);
    TextView contentView = (TextView) itemView.findViewById(R.id.tv_item_content);

    public void bind(RespFeedback.DataBean databean) {
      bean = databean;
      contentView.setText(databean.getContent());
      timeView.setText(RelativeDateFormat.format(new Date(bean.getCreateTime())));
    }

    public View getItemView() {
      return itemView;
    }
  }
}
