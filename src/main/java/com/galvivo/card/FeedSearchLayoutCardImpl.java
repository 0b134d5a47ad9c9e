/*
 * Shows a search bar with a rotating list of hint words, plus download and history icons. The
 * layout variant comes from the layoutType XML attribute, read in initAttrs and used by
 * getLayoutId. initView wires the clicks and loads the "config.search.words" config.
 * onAttachedToWindow feeds those words to the scrolling text each time the view is attached.
 * Tapping the bar or a scrolled hint opens the search screen, and typeId, set through setTypeId1,
 * is passed to the filter screen opened by the history icon.
 */
package com.galvivo.card;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.anim.AnimUtils;
import com.galvivo.bird.R;
import com.galvivo.global.GlobalConfig;
import com.galvivo.module.FragmentFilterAll;
import com.galvivo.module.search.ActivitySearch;
import com.galvivo.net.data.ConfigSearchWord;
import com.galvivo.net.data.ConfigSystemCommon;
import com.galvivo.utils.CommomListener;
import com.galvivo.utils.DownloadPlayerCenter;
import com.galvivo.utils.utils.CollectionUtil;
import com.galvivo.views.scroll_text.ScrollItemFlowModel;
import com.galvivo.views.scroll_text.ScrollTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class FeedSearchLayoutCardImpl extends AbsCardItemView implements View.OnClickListener, CommomListener.Callback {
    private ViewHolder viewHolder;
    /**
     * A value of 1 picks the vip layout and anything else the default layout. It only takes effect
     * if initAttrs has set it before getLayoutId is called.
     */
    private int layoutType = 0;
    private ConfigSearchWord searchWords;
    /**
     * Passed to the filter screen from the history icon. It stays 0 unless setTypeId1 is called.
     */
    private int typeId = 0;

    @Override
    protected int getLayoutId() {
        switch (layoutType) {
            case 1:
                return R.layout.feed_search_layout_vip_impl;
            default:
                return R.layout.feed_search_layout_impl;

        }
    }

    public FeedSearchLayoutCardImpl(Context context) {
        super(context);
    }

    public FeedSearchLayoutCardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FeedSearchLayoutCardImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView(View view) {
        viewHolder = new ViewHolder(view);
        viewHolder.downloadIcon.setOnClickListener(this);
        viewHolder.historyIcon.setOnClickListener(this);
        view.findViewById(R.id.layout_search).setOnClickListener(this);
        viewHolder.scrollText.setCallback(this);
        searchWords = GlobalConfig.getInstance().getConfig("config.search.words",
                ConfigSearchWord.class, null);

        ConfigSystemCommon systemConf = ConfigSystemCommon.load();
        // The card is hidden only when the system config loads and has search disabled. A missing
        // config leaves it visible.
        if (systemConf != null && !systemConf.isSearchEnable())
            setVisibility(View.GONE);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        try {
            // Returning when the word list is empty also keeps Random.nextInt from being called
            // with 0, which would throw.
            if (searchWords == null || CollectionUtil.isEmpty(searchWords.getWords())) {
                return;
            }
            List<ScrollItemFlowModel> items = new ArrayList<>();
            StringBuilder tData = new StringBuilder();
            for (int i = 0; i < searchWords.getWords().size(); i++) {
                tData.append(searchWords.getWords().get(i));
                items.add(new ScrollItemFlowModel(searchWords.getWords().get(i)));
            }
            // Rotation starts at a random word and advances every 3000 ms. With 5 words the start
            // index is 0 to 4. Any exception here is printed and swallowed, so the card stays up
            // without hints.
            int randomPos = (new Random()).nextInt(items.size());
            viewHolder.scrollText.setItems(items, randomPos, 3 * 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void bindData(CardItemData item) {

    }

    @Override
    public void onClick(View v) {
        // The three checks are separate ifs, but each view has one id, so one click runs only one
        // branch.
        if (v.getId() == R.id.layout_search) {
            ActivitySearch.start(getContext());
        }
        if (v.getId() == R.id.iv_download) {
            AnimUtils.playClickAnim(v);
            DownloadPlayerCenter.openDownloadList(getContext());
        }
        if (v.getId() == R.id.iv_history) {
            AnimUtils.playClickAnim(v);
            FragmentFilterAll.start(getContext(), this.typeId, null);
        }
    }

    public void setTypeId1(int typeId) {
        this.typeId = typeId;
    }

    static class ViewHolder {
        ScrollTextView scrollText;
        ImageView downloadIcon;
        ImageView historyIcon;

        ViewHolder(View view) {
            ImageView searchIcon = (ImageView) view.findViewById(R.id.tv_icon);
            scrollText = (ScrollTextView) view.findViewById(R.id.scroll_text_view);
            RelativeLayout searchLayout = (RelativeLayout) view.findViewById(R.id.layout_search);
            downloadIcon = (ImageView) view.findViewById(R.id.iv_download);
            historyIcon = (ImageView) view.findViewById(R.id.iv_history);
        }
    }

    @Override
    protected void initAttrs(AttributeSet attrs) {
        super.initAttrs(attrs);
        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.FeedSearchLayoutCardImpl);
            // Reads index 0 of the FeedSearchLayoutCardImpl styleable, defaulting to 0, which
            // selects the default layout.
            this.layoutType = a.getInt(0, 0);
            a.recycle();
        }
    }

    @Override
    public void onResult(int type, Object in) {
        // Any scrolled hint item opens the plain search screen. The callback type and the chosen
        // word are not used.
        if (in instanceof ScrollItemFlowModel) {
            ActivitySearch.start(getContext());
        }
    }
}
