/*
 * Reads the ad groups stored under key from GlobalConfig and sets each item's parentData to the
 * group that contains it. The list is returned as read, null when GlobalConfig gives none.
 */
package com.galvivo.adv.utils

import com.galvivo.adv.model.AdvDataModel
import com.galvivo.adv.model.AdvItemModel
import com.galvivo.global.GlobalConfig

object AdvDataProvider{
    @JvmStatic
    fun loadAdData(key:String):List<AdvDataModel>?{
        val list = GlobalConfig.getInstance().getList(key, AdvDataModel::class.java, null)
        if(list != null){
            for(item in list){
                val itemList = item.getItems()
                // A group without items is skipped but stays in the returned list.
                if(itemList == null) {
                    continue
                }
                for(advItemModel in itemList){
                    advItemModel.parentData = item
                }
            }
        }
        return list
    }

}
