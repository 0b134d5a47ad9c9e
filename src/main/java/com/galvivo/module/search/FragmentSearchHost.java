/*
 * Runs the search screen: a search box above a pager of result pages, plus a history panel that
 * shows while the box has focus and hides once a search runs. createPagers builds one web page for
 * each enabled remote BT search entry, then a default result page, then one result page per
 * category. performSearch hides the keyboard and history, records the keyword and sends it to
 * every page. Searches come from the button, the keyboard action or SearchEvents posted by the
 * activity. A SearchSwitchEvent moves to the last web page, and the pager title draws an underline
 * indicator through PagerIndexHelper.
 */
package com.galvivo.module.search;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.galvivo.bird.R;
import com.galvivo.db.service.SearchRecordService;
import com.galvivo.event.SearchEvent;
import com.galvivo.event.SearchSwitchEvent;
import com.galvivo.net.data.ConfigBtwebSetting;
import com.galvivo.net.data.RespCategory;
import com.galvivo.utils.CategoryHelper;
import com.galvivo.utils.DownloadPlayerCenter;
import com.galvivo.utils.StatisticsHelper;
import com.galvivo.utils.system.CommonUtils;
import com.galvivo.views.fragment.IPagerFragment;
import com.galvivo.views.fragment.PagerHostFragment;
import com.galvivo.views.fragment.PagerIndexHelper;
import com.galvivo.views.fragment.PagerTag;
import com.galvivo.views.fragment.PagerTitleScroller;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FragmentSearchHost extends PagerHostFragment<SearchTitleView>
        implements PagerIndexHelper.OnCovertCallback, View.OnClickListener, TextView.OnEditorActionListener,
        View.OnFocusChangeListener {

    private List<IPagerFragment> fragments;
    private PagerIndexHelper indexHelper;
    private Paint indicatorPaint;
    private ViewHolder viewHolder;
    /**
     * defaultTag is the page selected on start. webTag is the tag of the last enabled web page
     * created, and stays null when there is none.
     */
    private PagerTag defaultTag, webTag;
    private ConfigBtwebSetting btwebSetting;

    /**
     * The keyword is saved before the refresh, so the reloaded history already includes it.
     */
    private void recordSearch(String key) {
        SearchRecordService.recordSearch(key);
        viewHolder.historyFragment.refreshHistory();
    }

    private void performSearch(String keyword) {
        viewHolder.searchEdit.clearFocus();
        CommonUtils.hideSoftInput(getView());
        viewHolder.historyLayout.setVisibility(View.GONE);
        recordSearch(keyword);
        // Every result and web page gets the keyword, visible or not, so switching tabs later
        // shows results for the same search. Pages of any other type are skipped.
        for (int i = 0; i < fragments.size(); i++) {
            if (fragments.get(i) instanceof FragmentSearchPager) {
                ((FragmentSearchPager) fragments.get(i)).search(keyword);
            }
            if (fragments.get(i) instanceof FragmentSearchWeb) {
                ((FragmentSearchWeb) fragments.get(i)).search(keyword);
            }
        }
        StatisticsHelper.instance.reportSearch(keyword);
    }

    /**
     * Web pages are added first, then the default page, then the categories. For example, two
     * enabled BT entries and three categories give six pages in the order web, web, default,
     * category, category, category, and webTag points at the second web page.
     */
    private List<IPagerFragment> createPagers() {
        List<IPagerFragment> list = new ArrayList<>();
        CategoryHelper helper = CategoryHelper.getInstance();
        List<RespCategory> categories = helper.getCategoriesByType(0, false);
        //加载后台BT搜索列表
        btwebSetting = ConfigBtwebSetting.load();
        if (btwebSetting != null && btwebSetting.getBtSearchList() != null) {
            for (int i = 0; i < btwebSetting.getBtSearchList().size(); i++) {
                ConfigBtwebSetting.BtSearchBean bean = btwebSetting.getBtSearchList().get(i);
                // Null or disabled entries get no page.
                if (bean != null && bean.isEnable()) {
                    FragmentSearchWeb searchWeb = new FragmentSearchWeb();
                    PagerTag pagerTag = new PagerTag(bean.getWebTitle(), bean);
                    searchWeb.setPagerTag(pagerTag);
                    list.add(searchWeb);
                    webTag = searchWeb.getPagerTag();
                }
            }
        }
        FragmentSearchPager fragmentSearchPager = new FragmentSearchPager();
        // -1 as the tag object marks the default page, and FragmentSearchPager sends no typeId1
        // filter for it.
        PagerTag pagerTag = new PagerTag("精选", -1);
        fragmentSearchPager.setPagerTag(pagerTag);
        defaultTag = fragmentSearchPager.getPagerTag();
        list.add(fragmentSearchPager);
        for (int i = 0; i < categories.size(); i++) {
            FragmentSearchPager fragment = new FragmentSearchPager();
            // The category id becomes this page's typeId1 request parameter.
            pagerTag = new PagerTag(categories.get(i).getName(), categories.get(i).getId());
            fragment.setPagerTag(pagerTag);
            list.add(fragment);
        }
        return list;
    }

    private void onSearchTriggered() {
        // The input is trimmed, so an empty or whitespace-only entry does nothing.
        String keyword = viewHolder.searchEdit.getText().toString().trim();
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        performSearch(viewHolder.searchEdit.getText().toString().trim());
    }

    /**
     * Returns true when the press was consumed. First, a visible web page may step back in its own
     * history. Otherwise, if the history panel is hidden it is shown again. Returns false only
     * when the history is already visible, which lets the activity close.
     */
    public boolean onBackPressed() {
        if (getCurrentPager() instanceof FragmentSearchWeb) {
            if (((FragmentSearchWeb) getCurrentPager()).onBackPressed()) {
                return true;
            }
        }
        if (viewHolder.historyLayout.getVisibility() == View.GONE) {
            viewHolder.historyLayout.setVisibility(View.VISIBLE);
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        // Both ids are checked independently, and any other view is ignored.
        if (view.getId() == R.id.tv_btn_search) {
            onSearchTriggered();
        }
        if (view.getId() == R.id.iv_download) {
            DownloadPlayerCenter.openDownloadList(getActivity());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call at the end of initContent.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Any editor action, whatever its id, triggers a search, and returning true marks the action
     * as handled.
     */
    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        onSearchTriggered();
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_search_host;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Gaining focus shows the history. Losing focus does not hide it; only performSearch hides
        // it.
        if (hasFocus) {
            viewHolder.historyLayout.setVisibility(View.VISIBLE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSearchEvent(SearchEvent event) {
        // Type 0 fills the box and searches. Type 1 only fills the box and leaves the search to
        // the user. Any other type is ignored. setText also runs the text watcher, so the search
        // button becomes enabled.
        if (event.type == 0) {
            viewHolder.searchEdit.setText(event.keyword);
            performSearch(event.keyword);
        }
        if (event.type == 1) {
            viewHolder.searchEdit.setText(event.keyword);
        }
    }

    /**
     * Posted by the default result page when it finishes with no results. The pager switches only
     * if a web page exists.
     */
    @Subscribe
    public void onSearchSwitchEvent(SearchSwitchEvent event) {
        if (webTag != null) {
            selectPager(webTag);
        }
    }

    @Override
    protected void initContent() {
        viewHolder = new ViewHolder(this, getContentView());
        indexHelper = new PagerIndexHelper();
        viewHolder.searchButton.setOnClickListener(this);
        viewHolder.searchEdit.setOnEditorActionListener(this);
        viewHolder.searchEdit.setOnFocusChangeListener(this);
        // The button is enabled only when the trimmed text is non-empty, the same rule
        // onSearchTriggered applies.
        viewHolder.searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (TextUtils.isEmpty(viewHolder.searchEdit.getText().toString().trim())) {
                    viewHolder.searchButton.setEnabled(false);
                    viewHolder.searchButton.setTextColor(getResources().getColor(R.color.disable_button_text));
                } else {
                    viewHolder.searchButton.setEnabled(true);
                    viewHolder.searchButton.setTextColor(getResources().getColor(com.galvivo.adv.R.color.colorAccent));
                }
            }
        });

        // Requested after the focus listener is attached, so gaining focus here can show the
        // history panel.
        viewHolder.searchEdit.requestFocus();

        viewHolder.downloadButton.setOnClickListener(this);
        // The list is kept for performSearch. createPagers must run before selectPager, because it
        // sets defaultTag.
        setPagers(fragments = createPagers());
        selectPager(defaultTag);
        // Registered last, after the pages exist, because onSearchEvent can call performSearch,
        // which walks fragments.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onIndexDraw(PagerTitleScroller titleScroller, Canvas canvas, int height, float offset, int position) {
        // computeIndicatorBounds reports the indicator rectangle back through onBoundsComputed.
        if (indexHelper != null) {
            indexHelper.setScroller(titleScroller, canvas, height, offset);
            indexHelper.computeIndicatorBounds(this);
        }
    }

    @Override
    public void onBoundsComputed(Canvas canvas, int left, int top, int right, int bottom) {
        // The paint is created on the first draw and reused for every later one.
        if (indicatorPaint == null) {
            indicatorPaint = new Paint();
            indicatorPaint.setColor(getResources().getColor(com.galvivo.adv.R.color.colorRed));
            indicatorPaint.setStrokeWidth(2.5f * density);
            indicatorPaint.setAntiAlias(true);
            indicatorPaint.setStrokeCap(Paint.Cap.ROUND);
        }
        // The line is inset 20 dp at each end and raised 3 dp. With density 2 and bounds from 100
        // to 300, it runs from 140 to 260, drawn 6 px above the bounds.
        canvas.drawLine(left + 20 * density, top - 3 * density, right - 20 * density, bottom - 3 * density, indicatorPaint);
    }

    @Override
    protected boolean isSmoothScrollEnabled() {
        return false;
    }

    /**
     * historyFragment comes from the child fragment manager because the history panel is a
     * fragment nested in this one.
     */
    static class ViewHolder {
        final EditText searchEdit;
        final ImageView downloadButton;
        final TextView searchButton;
        final FragmentSearchHistory historyFragment;

        final FrameLayout historyLayout;

        ViewHolder(PagerHostFragment parent, View contentView) {
            historyFragment = (FragmentSearchHistory) parent
                    .getChildFragmentManager().findFragmentById(R.id.fragment_history);
            ImageView imageView = contentView.findViewById(R.id.tv_icon);
            RelativeLayout inputLayout = contentView.findViewById(R.id.layout_search);
            searchButton = contentView.findViewById(R.id.tv_btn_search);
            HorizontalScrollView leftScroller = contentView.findViewById(com.galvivo.adv.R.id.title_view);
            ViewPager viewPager = contentView.findViewById(com.galvivo.adv.R.id.view_pager);
            historyLayout = contentView.findViewById(R.id.layout_history);
            searchEdit = contentView.findViewById(R.id.edit_search);
            downloadButton = contentView.findViewById(R.id.iv_download);
        }
    }
}
