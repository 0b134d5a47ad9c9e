/*
 * Invite list parsed from the data key into ListBean entries with an int bounty, a createTime and
 * an ip.
 */
package com.galvivo.net.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RespInviteList {

    @SerializedName("data")
    private List<ListBean> data;

    public List<ListBean> getData() {
        return data;
    }

    public static class ListBean {

        @SerializedName("bounty")
        private int bounty;

        /**
         * A String here, not a long as in other records, so callers get the server text as sent
         * and parse it themselves.
         */
        @SerializedName("createTime")
        private String createTime;

        @SerializedName("ip")
        private String ip;

        public int getBounty() {
            return bounty;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getIp() {
            return ip;
        }
    }
}
