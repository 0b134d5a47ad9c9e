/*
 * Places a newly added danmu against the others on its row. Models are grouped by their speed
 * value, which DanmuView sets to a row number, and the new item's model then resolves collisions
 * with each other model in its group. DanmuView.addDanmu calls this after the new item has already
 * joined the list.
 */
package com.galvivo.danmu.utils;

import android.util.SparseArray;

import com.galvivo.danmu.contract.IDanmuItemView;
import com.galvivo.danmu.model.DanmuItemModel;
import com.galvivo.danmu.views.DanmuItemView;

import java.util.ArrayList;
import java.util.List;

public class DanmuUtils {
    /**
     * Does nothing for a null or empty list. viewWidth is passed on unchanged to resolveCollision.
     */
    public static void avoidCollision(List<IDanmuItemView> items, DanmuItemView danmuItemView, int viewWidth){
        if(items == null || items.size() == 0){
            return;
        }
        // group the models by their line
        SparseArray<List<DanmuItemModel>> danmus = new SparseArray<>();
        for (int i = 0; i < items.size(); i++) {
            // The float speed is truncated to int, so 2.0 and 2.7 share key 2.
            int key = (int) items.get(i).getModel().speed;
            if (danmus.get(key) != null) {
                danmus.get(key).add(items.get(i).getModel());
            } else {
                List<DanmuItemModel> tempDanmus = new ArrayList<>();
                tempDanmus.add(items.get(i).getModel());
                danmus.put(key,tempDanmus);
            }
        }
       for (int i = 0;i<danmus.size();i++){
           if(danmuItemView.getModel().speed  == danmus.keyAt(i) ){
               if(items.size() == 0){
                   return;
               }
               List<DanmuItemModel> tempItem = danmus.valueAt(i);
               for (int k = 0; k < tempItem.size(); k++) {
                   // The id check skips the new item itself, which is already in the list.
                   if (tempItem.get(k).getId() != danmuItemView.getModel().getId())
                       danmuItemView.getModel().resolveCollision(tempItem.get(k), viewWidth);
               }
               // Only one group can match the new item's row, so the scan stops there.
               break;
           }
       }
    }
}
