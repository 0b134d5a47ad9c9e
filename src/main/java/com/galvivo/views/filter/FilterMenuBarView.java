/*
 * Builds a filter bar of four dropdown menus (order, type, year, area) plus two rows of actor and
 * tag chips, and reports what the user picks through OnMenuListener. initView creates the view
 * holder and the selection map. initMenus must run before any menu interaction, because it fills
 * menuBars in a fixed order that setSelectedOrder and setSelectedCategory reach by index. The chip
 * rows are filled from global config by setSelectedActor and setSelectedTag, which move the
 * matching entry to the front before redrawing. A chip tap sends a one-entry map through
 * onFilterChanged, while dropdown picks build up in subMenuMap by group and the whole map is sent
 * through onSubMenusChanged.
 */
package com.galvivo.views.filter;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvivo.base.BaseLayout;
import com.galvivo.bird.R;
import com.galvivo.global.GlobalConfig;
import com.galvivo.net.data.ConfigCateList;
import com.galvivo.net.data.ConfigIndexModels;
import com.galvivo.net.data.RespCategory;
import com.galvivo.utils.CategoryHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class FilterMenuBarView extends BaseLayout {
    /**
     * Holds the three container layouts looked up once in initView; it stays null until the base
     * class calls initView.
     */
    protected ViewHolder layoutHolder;

    /**
     * Filled by initMenus in this order: index 0 order, 1 type, 2 year, 3 area. setSelectedOrder
     * and setSelectedCategory depend on those positions.
     */
    protected List<MenuBarViewHolder> menuBars;

    /**
     * Maps a menu group key to the sub-item last chosen in that group, so a new pick in a group
     * replaces the old one. Created in initView.
     */
    public Map<String, MenuSubViewHolder> subMenuMap;

    /**
     * Loaded from global config on each setSelectedTag or setSelectedActor call. The lists are
     * reordered and their items' selected and sort-index flags are changed in place.
     */
    protected ConfigIndexModels tagModels;
    protected ConfigIndexModels actorModels;
    private OnMenuListener menuListener;
    /**
     * One listener shared by every actor chip, including the extra chip for an unknown name. It
     * sends only the tapped chip's name under the "searchActor" key.
     */
    private FilterItemViewHolder.OnSelectedListener actorSelectedListener = bean -> {
        if (menuListener != null) {
            Map<String, String> filterMap = new HashMap<>();
            filterMap.put("searchActor", bean.getName());
            menuListener.onFilterChanged(filterMap);
        }
    };

    public interface OnMenuListener {
        void onFilterChanged(Map<String, String> map);

        void onSubMenusChanged(Map<String, MenuSubViewHolder> subMenuMap);
    }

    /**
     * Looks up the chip rows and the menu wrapper from the inflated root. The wrapper id comes
     * from a different R class than the other two ids.
     */
    static class ViewHolder {
        LinearLayout actorsLayout;
        LinearLayout tagsLayout;
        LinearLayout wrapperLayout;

        ViewHolder(View rootView) {
            actorsLayout = rootView.findViewById(R.id.layout_actors);
            tagsLayout = rootView.findViewById(R.id.layout_tags);
            wrapperLayout = rootView.findViewById(com.galvivo.views.R.id.layout_wrapper);
        }
    }


    /**
     * Rebuilds the actor row and marks the chip whose name equals text. If no config name matches,
     * an extra selected chip with the default user icon is put first. An empty or missing list
     * hides the row and skips that extra chip too.
     */
    private void showActorTags(String text) {
        if (actorModels == null || actorModels.getTagList() == null || actorModels.getTagList().isEmpty()) {
            layoutHolder.actorsLayout.setVisibility(View.GONE);
            return;
        }
        layoutHolder.actorsLayout.removeAllViews();
        // A LinkedList lets the unmatched chip be put in front with addFirst after the loop has
        // already gathered the rest.
        LinkedList<View> views = new LinkedList<>();

        boolean selected = false;
        for (int i = 0; i < actorModels.getTagList().size(); i++) {
            FilterItemViewHolder holder = new FilterItemViewHolder(getContext());
            // Actor beans get sort index 0 and tag beans get 1, so the same bean class can be told
            // apart by row.
            actorModels.getTagList().get(i).setSortIndex(0);
            boolean s = TextUtils.equals(text, actorModels.getTagList().get(i).getName());
            actorModels.getTagList().get(i).setSelected(s);
            if (s) {
                selected = true;
            }
            holder.bindData(actorModels.getTagList().get(i));
            holder.setOnSelectedListener(actorSelectedListener);
            views.add(holder);
        }
        if (!selected) {
            FilterItemViewHolder holder = new FilterItemViewHolder(getContext());
            ConfigIndexModels.TagListBean bean = new ConfigIndexModels.TagListBean();
            bean.setName(text);
            bean.reserved(R.mipmap.user_icon_default);
            bean.setSelected(true);
            holder.bindData(bean);
            holder.setOnSelectedListener(actorSelectedListener);
            views.addFirst(holder);
        }

        // get(i) on a LinkedList walks from an end each time, but only as far as the few chips
        // this row holds.
        for (int i = 0; i < views.size(); i++) {
            layoutHolder.actorsLayout.addView(views.get(i), new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        layoutHolder.actorsLayout.setVisibility(View.VISIBLE);
    }


    /**
     * Same as showActorTags but for tags: there is no extra chip for unmatched text, and each chip
     * gets its own listener that sends the name under "searchTag".
     */
    private void showTagTags(String text) {
        if (tagModels == null || tagModels.getTagList() == null || tagModels.getTagList().isEmpty()) {
            layoutHolder.tagsLayout.setVisibility(View.GONE);
            return;
        }
        layoutHolder.tagsLayout.removeAllViews();
        for (int i = 0; i < tagModels.getTagList().size(); i++) {
            FilterItemViewHolder holder = new FilterItemViewHolder(getContext());
            tagModels.getTagList().get(i).setSortIndex(1);
            tagModels.getTagList().get(i).setSelected(TextUtils.equals(text, tagModels.getTagList().get(i).getName()));
            holder.bindData(tagModels.getTagList().get(i));
            layoutHolder.tagsLayout.addView(holder, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            holder.setOnSelectedListener(bean -> {
                if (menuListener != null) {
                    Map<String, String> filterMap = new HashMap<>();
                    filterMap.put("searchTag", bean.getName());
                    menuListener.onFilterChanged(filterMap);
                }
            });
        }
        layoutHolder.tagsLayout.setVisibility(View.VISIBLE);
    }

    /**
     * The bar's bottom edge plus the parent's vertical translation, used as the offset where a
     * dropdown opens. Example: y 10, height 48, parent translation -20 gives 38.
     */
    private float getAnchorMargin() {
        return this.getY() + (float) this.getMeasuredHeight() + ((View) this.getParent()).getTranslationY();
    }

    /**
     * The grandparent is the container dropdowns attach to, so this view must sit two levels below
     * a ViewGroup.
     */
    private ViewGroup getAnchorView() {
        return (ViewGroup) this.getParent().getParent();
    }

    /**
     * toggleMenu uses this to ignore taps while any bar's expand view reports itself as expanded.
     */
    private boolean isAnyMenuExpanded() {
        for (int i = 0; i < menuBars.size(); i++) {
            if (menuBars.get(i).expandView.isExpanded()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns a leading catch-all item with a null key, selected by default, followed by one item
     * per category of this type, sorted by the sort field. Category ids are turned into string
     * keys.
     */
    protected ArrayList<MenuSubViewHolder> buildTypeMenus(int filterId) {
        ArrayList<MenuSubViewHolder> subViewHolders = new ArrayList<>();
        List<RespCategory> categoryList = CategoryHelper.getInstance().getCategoriesByType(filterId, true);
        if (categoryList != null) {
            // The helper's list is sorted in place, ascending by the short value of each sort
            // field.
            Collections.sort(categoryList, (o1, o2) -> o1.getSort().shortValue() - o2.getSort().shortValue());
        }
        subViewHolders.add(createMenuSubViewHolder(getContext(), null, "全部类型"));
        subViewHolders.get(0).setSelected(true);
        // If no categories are cached yet, a fetch is started and only the catch-all item is
        // returned; the menu does not refresh itself when the fetch ends.
        if (categoryList == null) {
            CategoryHelper.getInstance().fetchCategories();
            return subViewHolders;
        }
        for (int i = 0; i < categoryList.size(); i++) {
            subViewHolders.add(createMenuSubViewHolder(getContext(), categoryList.get(i).getId() + "", categoryList.get(i).getName()));
        }
        return subViewHolders;
    }

    /**
     * A null-key catch-all first, then one item per year from the current year downward. Each
     * item's key is the four-digit year and its label adds a year suffix.
     */
    protected ArrayList<MenuSubViewHolder> getDateMenus() {
        ArrayList<MenuSubViewHolder> menus = new ArrayList<>();
        menus.add(createMenuSubViewHolder(getContext(), null, "全部年份"));
        // Date.getYear() counts years from 1900
        int yearNow = new Date().getYear();
        // i is the year minus 1900, so the list stops at offset 61, which is year 1961.
        for (int i = yearNow; i > 60; i--) {
            menus.add(createMenuSubViewHolder(getContext(), (1900 + i) + "", (1900 + i) + "年"));
        }
        menus.get(0).setSelected(true);
        return menus;
    }

    /**
     * Keys are sort field names sent as the order value. The first item is the default, and two
     * items share the vod_hits key.
     */
    protected ArrayList<MenuSubViewHolder> getOrderMenus() {
        ArrayList<MenuSubViewHolder> menus = new ArrayList<>();
        menus.add(createMenuSubViewHolder(getContext(), "vod_id", "默认排序"));
        menus.add(createMenuSubViewHolder(getContext(), "vod_hits", "最热"));
        menus.add(createMenuSubViewHolder(getContext(), "vod_year", "最新"));
        menus.add(createMenuSubViewHolder(getContext(), "vod_score", "好评"));
        menus.add(createMenuSubViewHolder(getContext(), "vod_hits", "总播放"));
        menus.add(createMenuSubViewHolder(getContext(), "vod_hits_day", "日播放"));
        menus.add(createMenuSubViewHolder(getContext(), "vod_hits_week", "周播放"));
        menus.add(createMenuSubViewHolder(getContext(), "vod_hits_month", "月播放"));
        menus.get(0).setSelected(true);
        return menus;
    }

    /**
     * For regions the key and the label are the same string. Only the catch-all has a null key.
     */
    protected ArrayList<MenuSubViewHolder> getRegionMenus() {
        ArrayList<MenuSubViewHolder> menus = new ArrayList<>();
        menus.add(createMenuSubViewHolder(getContext(), null, "全部地区"));
        menus.add(createMenuSubViewHolder(getContext(), "大陆", "大陆"));
        menus.add(createMenuSubViewHolder(getContext(), "美国", "美国"));
        menus.add(createMenuSubViewHolder(getContext(), "香港", "香港"));
        menus.add(createMenuSubViewHolder(getContext(), "台湾", "台湾"));
        menus.add(createMenuSubViewHolder(getContext(), "日本", "日本"));
        menus.add(createMenuSubViewHolder(getContext(), "英国", "英国"));
        menus.add(createMenuSubViewHolder(getContext(), "韩国", "韩国"));
        menus.add(createMenuSubViewHolder(getContext(), "泰国", "泰国"));
        menus.add(createMenuSubViewHolder(getContext(), "印度", "印度"));
        menus.add(createMenuSubViewHolder(getContext(), "法国", "法国"));
        menus.add(createMenuSubViewHolder(getContext(), "德国", "德国"));
        menus.add(createMenuSubViewHolder(getContext(), "俄罗斯", "俄罗斯"));
        menus.add(createMenuSubViewHolder(getContext(), "欧洲", "欧洲"));
        menus.get(0).setSelected(true);
        return menus;
    }

    /**
     * Drops every bar from the wrapper and adds them back in list order. Weight 1 on each bar
     * shares the wrapper's extra width equally among them.
     */
    protected void refreshMenuBar() {
        layoutHolder.wrapperLayout.removeAllViews();
        for (int i = 0; i < menuBars.size(); i++) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams.weight = 1;
            layoutHolder.wrapperLayout.addView(menuBars.get(i).itemView, layoutParams);
        }
    }

    public void setOnMenuListener(OnMenuListener l) {
        menuListener = l;
    }

    /**
     * Empty text leaves the actor row as it is. A missing config also returns early, keeping the
     * previous actorModels value.
     */
    public void setSelectedActor(String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        actorModels = GlobalConfig.getInstance().getConfig("config.index.actors", ConfigIndexModels.class, null);
        if (actorModels == null) {
            return;
        }
        int find = -1;
        for (int i = 0; actorModels.getTagList() != null && i < actorModels.getTagList().size(); i++) {
            if (TextUtils.equals(text, actorModels.getTagList().get(i).getName())) {
                find = i;
                break;
            }
        }
        // A match at index 0 is already in front, and -1 means no match; showActorTags then adds a
        // chip for the text.
        if (find > 0) {
            Collections.swap(actorModels.getTagList(), 0, find);
        }
        showActorTags(text);
    }


    /**
     * Marks the type-menu item whose key, turned into a string, equals id, sets that bar's title
     * to the item's label, and clears every other item. Needs at least two bars, so it does
     * nothing before initMenus.
     */
    public void setSelectedCategory(String id) {
        if (TextUtils.isEmpty(id)) {
            return;
        }
        if (menuBars != null && menuBars.size() >= 2) {
            for (int i = 0; i < menuBars.get(1).subHolders.size(); i++) {
                if (id.equals(menuBars.get(1).subHolders.get(i).key + "")) {
                    menuBars.get(1).subHolders.get(i).setSelected(true);
                    menuBars.get(1).setTitle(menuBars.get(1).subHolders.get(i).text);
                } else {
                    menuBars.get(1).subHolders.get(i).setSelected(false);
                }
            }
            refreshMenuBar();
        }
    }

    /**
     * Same as setSelectedCategory but for bar 0, the order menu. With duplicate keys the last
     * match sets the title, and all matching items stay selected.
     */
    public void setSelectedOrder(String id) {
        if (TextUtils.isEmpty(id)) {
            return;
        }
        if (menuBars != null && menuBars.size() >= 1) {
            for (int i = 0; i < menuBars.get(0).subHolders.size(); i++) {
                if (id.equals(menuBars.get(0).subHolders.get(i).key + "")) {
                    menuBars.get(0).subHolders.get(i).setSelected(true);
                    menuBars.get(0).setTitle(menuBars.get(0).subHolders.get(i).text);
                } else {
                    menuBars.get(0).subHolders.get(i).setSelected(false);
                }
            }
            refreshMenuBar();
        }
    }

    /**
     * Mirrors setSelectedActor using the tags config and showTagTags.
     */
    public void setSelectedTag(String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        tagModels = GlobalConfig.getInstance().getConfig("config.index.tags", ConfigIndexModels.class, null);
        if (tagModels == null) {
            return;
        }
        int find = -1;
        for (int i = 0; tagModels.getTagList() != null && i < tagModels.getTagList().size(); i++) {
            if (TextUtils.equals(text, tagModels.getTagList().get(i).getName())) {
                find = i;
                break;
            }
        }
        if (find > 0) {
            Collections.swap(tagModels.getTagList(), 0, find);
        }
        showTagTags(text);
    }

    @Override
    protected void initView(View rootView) {
        layoutHolder = new ViewHolder(rootView);
        // Created here rather than in initMenus, so picks made earlier survive a later initMenus
        // call.
        subMenuMap = new HashMap<>();
    }

    public FilterMenuBarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public FilterMenuBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FilterMenuBarView(Context context) {
        super(context);
    }


    @Override
    public int getLayoutId() {
        // The layout inflated for this view; it must hold the three ids that ViewHolder looks up.
        return R.layout.search_movie_filter_tab_bar;
    }

    /**
     * Builds the four bars with their group keys (orderBy, typeId, vodYear, vodArea) and default
     * titles, then redraws the wrapper. filterId picks which category type fills the type menu.
     */
    public void initMenus(int filterId, ConfigCateList.CateBean cate, TextView multipleSelView) {
        menuBars = new ArrayList<>();
        menuBars.clear();
        MenuBarViewHolder orderHolder = createMenuBarViewHolder(this, "orderBy", "推荐");
        orderHolder.setSubItems(getOrderMenus());
        menuBars.add(orderHolder);
        MenuBarViewHolder typeHolder = createMenuBarViewHolder(this, "typeId", "类型");
        typeHolder.setSubItems(buildTypeMenus(filterId));
        menuBars.add(typeHolder);
        MenuBarViewHolder yearHolder = createMenuBarViewHolder(this, "vodYear", "时间");
        yearHolder.setSubItems(getDateMenus());
        menuBars.add(yearHolder);
        MenuBarViewHolder areaHolder = createMenuBarViewHolder(this, "vodArea", "地区");
        areaHolder.setSubItems(getRegionMenus());
        menuBars.add(areaHolder);
        refreshMenuBar();
    }

    /**
     * Factory hooks so subclasses can provide their own bar and item holders.
     */
    protected MenuBarViewHolder createMenuBarViewHolder(FilterMenuBarView parent, String key, String desc) {
        return new MenuBarViewHolder(parent, key, desc);
    }

    protected MenuSubViewHolder createMenuSubViewHolder(Context context, String k, String title) {
        return new MenuSubViewHolder(context, k, title);
    }


    /**
     * Every bar whose key equals the item's group key shows the item's label as its title, loses
     * its selected look, and closes its dropdown. The listener then gets the whole shared map, not
     * just this item.
     */
    protected void onSubMenuSelected(MenuSubViewHolder holder) {
        for (int i = 0; i < menuBars.size(); i++) {
            if (menuBars.get(i).key.equals(holder.groupKey)) {
                menuBars.get(i).setTitle(holder.text);
                menuBars.get(i).updateMainLabelSelected(false);
                menuBars.get(i).dismiss(getAnchorView());
            }
        }
        subMenuMap.put(holder.groupKey, holder);
        if (menuListener != null) {
            menuListener.onSubMenusChanged(subMenuMap);
        }
    }

    /**
     * Only clears the selected look of other bars; it does not dismiss their dropdowns.
     */
    private void collapseOtherMenus(MenuBarViewHolder holder) {
        for (int i = 0; i < menuBars.size(); i++) {
            if (holder != menuBars.get(i) && menuBars.get(i).isSelected()) {
                menuBars.get(i).updateMainLabelSelected(false);
            }
        }
    }

    /**
     * With animate set, the bar is always deselected. Otherwise a selected bar makes itself the
     * only selected one again.
     */
    protected void updateMenuState(MenuBarViewHolder holder, boolean animate) {
        if (animate) {
            holder.updateMainLabelSelected(false);
            return;
        }
        if (holder.isSelected()) {
            collapseOtherMenus(holder);
            holder.updateMainLabelSelected(true);
        }
    }

    /**
     * Taps are ignored while any dropdown is expanded. Otherwise other bars are deselected, this
     * bar's state flips, and its dropdown opens below the bar or closes to match.
     */
    protected void toggleMenu(MenuBarViewHolder holder) {
        if (isAnyMenuExpanded()) {
            return;
        }
        collapseOtherMenus(holder);
        holder.updateMainLabelSelected(!holder.isSelected());
        if (holder.isSelected()) {
            holder.show(getAnchorView(), getAnchorMargin());
        } else {
            holder.dismiss(getAnchorView());
        }
    }
}
