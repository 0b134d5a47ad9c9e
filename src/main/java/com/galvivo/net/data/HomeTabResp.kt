/*
 * Gson model holding four optional HomeTabs values, read from the index, rank, discover and mine
 * keys of a response.
 */
package com.galvivo.net.data

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class HomeTabResp : Serializable {

    @SerializedName("index")
    var index: HomeTabs? = null

    @SerializedName("rank")
    var rank: HomeTabs? = null

    @SerializedName("discover")
    var discover: HomeTabs? = null

    @SerializedName("mine")
    var mine: HomeTabs? = null



}
