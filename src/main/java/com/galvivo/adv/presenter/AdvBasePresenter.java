/*
 * Drives one ad view. attach must be called first, since loadAdv and onAdvClick use the stored
 * context and view. loadAdv fetches the position's list through AdvDataProvider and keeps its
 * first entry. It passes the whole list to the view, then binds one random item and shows the
 * view, or hides the view when there is no item. Subclasses fix the position by overriding
 * getAdvPosition.
 */
package com.galvivo.adv.presenter;

import android.content.Context;

import com.galvivo.adv.contract.IAdvBaseContract;
import com.galvivo.adv.model.AdvDataModel;
import com.galvivo.adv.model.AdvItemModel;
import com.galvivo.adv.utils.AdvDataProvider;
import com.galvivo.adv.utils.AdvSchemaCenter;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Reads the ads of the view's position from the config ("config.adv.<position>"), hands them to
 * the view with one item to bind, and opens the item the user clicks.
 */
public class AdvBasePresenter {
    protected Context context;
    protected IAdvBaseContract.IView view;
    private AdvDataModel advData;

    public void attach(Context context, IAdvBaseContract.IView view) {
        this.context = context;
        this.view = view;
    }

    /**
     * For example, position 3 gives the key config.adv.3.
     */
    private static String getConfigKey(int position) {
        return "config.adv." + position;
    }

    /**
     * The position whose ads are read; the view's unless a presenter names its own.
     */
    protected int getAdvPosition() {
        return view.getAdvPosition();
    }

    /**
     * The first ad data of the position, or null when the config has none.
     */
    public AdvDataModel getAdvData() {
        return advData;
    }

    /**
     * The view is shown only when the position has an ad item.
     */
    public void loadAdv() {
        List<AdvDataModel> list = AdvDataProvider.loadAdData(getConfigKey(getAdvPosition()));
        if (list == null) {
            list = new ArrayList<>();
        }
        // Only the first entry is kept; any later entries reach the view through loadData but are
        // never bound.
        advData = list.isEmpty() ? null : list.get(0);
        view.loadData(list);
        List<AdvItemModel> items = advData != null ? advData.getItems() : null;
        if (items == null || items.isEmpty()) {
            view.setVisible(false);
            return;
        }
        // Uniform pick on each load. With three items, nextInt(3) yields 0, 1 or 2, so repeated
        // loads may show different ads.
        int index = new Random().nextInt(items.size());
        // bind comes before setVisible(true) because a view may need the bound item in order to
        // show itself.
        view.bind(index, items.get(index));
        view.setVisible(true);
    }

    public void onAdvClick(AdvItemModel item) {
        AdvSchemaCenter.openAdv(context, item);
    }
}
