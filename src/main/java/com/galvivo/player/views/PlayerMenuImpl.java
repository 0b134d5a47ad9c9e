/*
 * Builds the player's extra settings menu, with rows of selectable text items for aspect ratio,
 * playback speed and mirror mode, and forwards each choice to an OnMenuListener. initView creates
 * the view holder, wires the close actions and fills each group. Each item carries a type code
 * naming its group (0 aspect, 3 speed, 4 mirror) and a value. Clicking an item checks it alone
 * within its group and passes the type and value to the listener. Showing the menu re-reads speed,
 * aspect and mirror mode from the listener's player so the checks match it, and until a listener
 * is set, clicks and refreshes do nothing.
 */
package com.galvivo.player.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.galvivo.anim.AnimUtils;
import com.galvivo.base.BaseLayout;
import com.galvivo.player.IPlayerMenu;
import com.galvivo.player.OnMenuListener;
import com.galvivo.player.PlayerAnimHelper;
import com.galvivo.player.R;

import java.util.ArrayList;
import java.util.List;

public class PlayerMenuImpl extends BaseLayout implements IPlayerMenu {

    /**
     * Created in initView and null before it runs; the init methods and bindListeners all read its
     * containers.
     */
    public ViewHolder viewHolder;
    /**
     * Item holders per group, rebuilt by the init methods; refreshSelection and onItemSelected
     * walk them to set the check marks.
     */
    private List<ItemViewHolder> aspectItems;
    private List<ItemViewHolder> otherItems;
    private List<ItemViewHolder> speedItems;
    private List<ItemViewHolder> mirrorItems;

    private OnMenuListener menuListener;

    public PlayerMenuImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlayerMenuImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public PlayerMenuImpl(Context context) {
        super(context);
    }

    /**
     * Tapping the menu's own background hides it at once with GONE, while the close button plays a
     * click animation and hides the menu through setMenuVisibility(false), which animates.
     */
    private void bindListeners() {

        //关闭菜单
        this.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlayerMenuImpl.this.setVisibility(View.GONE);
            }
        });

        //关闭菜单
        viewHolder.closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AnimUtils.playClickAnim(v);
                setMenuVisibility(false);
            }
        });


    }

    /**
     * Mirror items use type 4, and their labels pair by index with modes 1, 2 and 3; old item
     * views are removed first, so a second call does not duplicate rows.
     */
    private void initMirrorMenu() {
        mirrorItems = new ArrayList<>();
        viewHolder.mirrorLayout.removeAllViews();

        String[] names = new String[]{"默认", "水平镜像", "垂直镜像"};
        int[] modes = new int[]{1, 2, 3};

        for (int i = 0; i < names.length; i++) {

            ItemViewHolder itemViewHolder = new ItemViewHolder(4);

            itemViewHolder.bind(new ItemData(
                    names[i],
                    modes[i]
            ));
            mirrorItems.add(itemViewHolder);
            viewHolder.mirrorLayout.addView(itemViewHolder.itemView);
        }
    }

    /**
     * Aspect items use type 0, and their values in display order are 1, 3, 2, 4, 5, 6, so an
     * item's value cannot be inferred from its position.
     */
    private void initAspectMenu() {
        aspectItems = new ArrayList<>();
        viewHolder.sizeLayout.removeAllViews();

        ItemViewHolder item = new ItemViewHolder(0);
        item.bind(new ItemData(
                getString(R.string.player_controller_menu_size_adapt),
                1
        ));
        viewHolder.sizeLayout.addView(item.itemView);
        aspectItems.add(item);

        item = new ItemViewHolder(0);
        item.bind(new ItemData(
                getString(R.string.player_controller_menu_size_fill),
                3
        ));
        viewHolder.sizeLayout.addView(item.itemView);
        aspectItems.add(item);
        // Checked up front; refreshSelection only replaces this check once a listener is set.
        item.setChecked(true);

        item = new ItemViewHolder(0);
        item.bind(new ItemData(
                getString(R.string.player_controller_menu_size_stretch),
                2
        ));
        viewHolder.sizeLayout.addView(item.itemView);
        aspectItems.add(item);

        item = new ItemViewHolder(0);
        item.bind(new ItemData(
                getString(R.string.player_controller_menu_size_16_9),
                4
        ));
        viewHolder.sizeLayout.addView(item.itemView);
        aspectItems.add(item);

        item = new ItemViewHolder(0);
        item.bind(new ItemData(
                getString(R.string.player_controller_menu_size_4_3),
                5
        ));
        viewHolder.sizeLayout.addView(item.itemView);
        aspectItems.add(item);

        item = new ItemViewHolder(0);
        item.bind(new ItemData(
                getString(R.string.player_controller_menu_size_1_1),
                6
        ));
        viewHolder.sizeLayout.addView(item.itemView);
        aspectItems.add(item);
    }

    /**
     * Speed items use type 3 and hold twenty Float values, from 0.25 to 5.0 in steps of 0.25. The
     * label appends 倍 to the float's text, so 1.5f shows as "1.5倍" and 1.0f as "1.0倍".
     */
    private void initSpeedMenu() {
        speedItems = new ArrayList<>();
        viewHolder.speedLayout.removeAllViews();

        float[] speeds = new float[]{
                0.25f, 0.5f, 0.75f, 1.0f,
                1.25f, 1.50f, 1.75f, 2.0f,
                2.25f, 2.50f, 2.75f, 3.0f,
                3.25f, 3.50f, 3.75f, 4.0f,
                4.25f, 4.50f, 4.75f, 5.0f
        };

        for (int i = 0, N = speeds.length; i < N; i++) {

            ItemViewHolder item = new ItemViewHolder(3);
            item.bind(new ItemData(
                    speeds[i] + "倍",
                    speeds[i]
            ));
            speedItems.add(item);
            viewHolder.speedLayout.addView(item.itemView);

        }
    }

    /**
     * Checks every item whose value equals the player's current value and clears all the others.
     * Each block needs menuListener because the getters dereference it, and each skips a group
     * whose list was never built.
     */
    private void refreshSelection() {

        //选中播放速度
        if (speedItems != null) {
            if (menuListener != null) {
                for (int i = 0; i < speedItems.size(); i++) {
                    // The stored Float is unboxed and compared exactly with the player's speed;
                    // quarter steps are exact in binary floating point, so a player speed of 1.25
                    // matches its item.
                    speedItems.get(i).setChecked((float) speedItems.get(i).data.value == getCurrentSpeed());
                }
            }
        }

        //选中视屏尺寸
        if (aspectItems != null) {
            if (menuListener != null) {
                for (int i = 0; i < aspectItems.size(); i++) {
                    // The Integer value widens to float for the comparison, so value 3 matches a
                    // reported 3.0 but no fractional ratio.
                    aspectItems.get(i).setChecked((int) aspectItems.get(i).data.value == getCurrentAspectRatio());
                }
            }
        }

        //选中镜像模式
        if (mirrorItems != null) {
            if (menuListener != null) {
                for (int i = 0; i < mirrorItems.size(); i++) {
                    mirrorItems.get(i).setChecked((int) mirrorItems.get(i).data.value == getCurrentMirrorMode());
                }
            }
        }

    }

    /**
     * Order matters: the holder comes first because every later step reads its fields, and
     * refreshSelection runs last so that all three lists exist.
     */
    @Override
    protected void initView(View view) {
        viewHolder = new ViewHolder(view);
        bindListeners();
        initAspectMenu();
        initSpeedMenu();
        // The speed and player sections start hidden; the speed rows are still built and
        // refreshed.
        viewHolder.speedWrapper.setVisibility(View.GONE);
        viewHolder.playerWrapper.setVisibility(View.GONE);
        initPlaceholder();
        initMirrorMenu();
        refreshSelection();
    }

    private void initPlaceholder() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_extra_menu;
    }

    public void setOrientation(int orientation) {

    }

    @Override
    public void setMenuListener(OnMenuListener listener) {
        this.menuListener = listener;
    }

    /**
     * Showing the menu also refreshes, so the checks track changes made to the player since the
     * menu was last opened.
     */
    @Override
    public void setMenuVisibility(boolean visibile) {
        PlayerAnimHelper.animateVisibility(this, visibile);
        if (visibile) refreshSelection();
    }

    /**
     * Wraps one inflated menu row; type names its group for onItemSelected, and data holds the
     * label and value once bind runs. Rows start unchecked and are inflated with no parent, so a
     * row gets default layout params when its group adds it.
     */
    public class ItemViewHolder implements View.OnClickListener {

        public View itemView;
        public TextView nameView;
        public int type;
        public ItemData data;

        public ItemViewHolder(int type) {
            this.type = type;
            itemView = LayoutInflater.from(getContext()).inflate(R.layout.player_menu_common_item_impl, null);
            nameView = itemView.findViewById(R.id.tv_name);
            itemView.setOnClickListener(this);
            setChecked(false);
        }

        public void bind(ItemData data) {
            this.data = data;
            nameView.setText(data.label);
        }

        /**
         * Routes the click to the outer menu, which clears the other checks in the same group.
         */
        @Override
        public void onClick(View v) {
            PlayerMenuImpl.this.onItemSelected(this);
        }

        /**
         * A checked row gets its own text colour, a 1.2× scale and bold type; an unchecked row
         * gets the other colour, normal scale and normal weight.
         */
        public void setChecked(boolean checked) {
            nameView.setTextColor(checked ? 0XffEA5927 : 0XffA3A3A3);
            nameView.setScaleX(checked ? 1.2f : 1);
            nameView.setScaleY(checked ? 1.2f : 1f);
            nameView.setTypeface(nameView.getTypeface(), checked ? Typeface.BOLD : Typeface.NORMAL);
        }
    }

    /**
     * Pairs a row label with its value: an Integer for aspect and mirror, a Float for speed.
     * Readers cast the value back before comparing.
     */
    public class ItemData {
        public String label;
        public Object value;

        public ItemData(String label, Object value) {
            this.label = label;
            this.value = value;
        }

    }

    /**
     * These getters dereference menuListener without a null check, so callers must make sure a
     * listener is set, as refreshSelection does.
     */
    protected float getCurrentAspectRatio() {
        return menuListener.getVideoPlayer().getAspect();
    }

    protected float getCurrentSpeed() {
        return menuListener.getVideoPlayer().getSpeed();
    }

    protected int getCurrentMirrorMode() {
        return menuListener.getVideoPlayer().getMirrorMode();
    }

    /**
     * Does nothing without a listener. Otherwise it clears every check in the holder's group,
     * checks the holder and dispatches its type and value; a type code other than 0, 1, 3 or 4
     * does nothing.
     */
    public void onItemSelected(ItemViewHolder holder) {

        if (menuListener == null) return;

        if (holder.type == 0) {
            for (int i = 0; i < aspectItems.size(); i++) {
                aspectItems.get(i).setChecked(false);
            }
            holder.setChecked(true);
            dispatchItemClick(holder.itemView, 0, holder.data.value);
        }

        if (holder.type == 1) {
            for (int i = 0; i < otherItems.size(); i++) {
                otherItems.get(i).setChecked(false);
            }
            holder.setChecked(true);
            dispatchItemClick(holder.itemView, 1, holder.data.value);
        }

        if (holder.type == 3) {
            for (int i = 0; i < speedItems.size(); i++) {
                speedItems.get(i).setChecked(false);
            }
            holder.setChecked(true);
            dispatchItemClick(holder.itemView, 3, holder.data.value);
        }

        if (holder.type == 4) {
            for (int i = 0; i < mirrorItems.size(); i++) {
                mirrorItems.get(i).setChecked(false);
            }
            holder.setChecked(true);
            dispatchItemClick(holder.itemView, 4, holder.data.value);
        }
    }

    /**
     * The single hand-off to the listener; because it is protected, a subclass can override it to
     * change how choices are delivered.
     */
    protected void dispatchItemClick(View v, int type, Object value) {
        menuListener.onMenuItemSelected(v, type, value);
    }

    /**
     * Looks up the group containers and the close button from the inflated root; findViewById
     * leaves a field null if the layout lacks that id.
     */
    public static class ViewHolder {

        LinearLayout playerWrapper;

        LinearLayout speedWrapper;

        LinearLayout sizeLayout;

        LinearLayout speedLayout;
        LinearLayout mirrorLayout;

        ImageView closeButton;

        ViewHolder(View rootView) {
            playerWrapper = rootView.findViewById(R.id.layout_menu_player_wrapper);
            speedWrapper = rootView.findViewById(R.id.layout_menu_speed_wrapper);
            LinearLayout sizeWrapper = rootView.findViewById(R.id.layout_menu_aspect_wrapper);
            LinearLayout mirrorWrapper = rootView.findViewById(R.id.layout_menu_mirror_wrapper);

            sizeLayout = rootView.findViewById(R.id.layout_menu_size);
            speedLayout = rootView.findViewById(R.id.layout_menu_speed);
            LinearLayout playerLayout = rootView.findViewById(R.id.layout_menu_player);
            mirrorLayout = rootView.findViewById(R.id.layout_menu_mirror);
            ScrollView scrollView = rootView.findViewById(R.id.scroll_menu);

            closeButton = rootView.findViewById(R.id.iv_close);
        }
    }
}
