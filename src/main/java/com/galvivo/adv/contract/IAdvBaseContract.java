/*
 * Callbacks an ad presenter drives on its view. The presenter asks the view for its position,
 * passes the position's data, then binds one item and sets visibility.
 */
package com.galvivo.adv.contract;

import com.galvivo.adv.model.AdvDataModel;
import com.galvivo.adv.model.AdvItemModel;

import java.util.List;

/**
 * Contract between an ad presenter and the view that shows its ads.
 */
public interface IAdvBaseContract {

    interface IView {
        /**
         * The ad position whose config the presenter reads.
         */
        int getAdvPosition();

        /**
         * The position's data, an empty list when the config has none.
         */
        void loadData(List<AdvDataModel> data);

        /**
         * position is the item's index in the first data's items list, not the ad position.
         */
        void bind(int position, AdvItemModel model);

        void setVisible(boolean visible);
    }
}
