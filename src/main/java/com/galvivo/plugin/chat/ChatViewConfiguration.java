/*
 * A plain mutable holder handed to a chat view or to the chat provider's configView, carrying the
 * room's name, des, imgBg and uicon strings and an int status. The strings start null and status
 * starts at 0 until set.
 */
package com.galvivo.plugin.chat;

/**
 * What a chat view shows about its room.
 */
public class ChatViewConfiguration {

    private String name;
    private String des;
    private String imgBg;
    private String uicon;
    private int status;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public String getImgBg() {
        return imgBg;
    }

    public void setImgBg(String imgBg) {
        this.imgBg = imgBg;
    }

    public String getUicon() {
        return uicon;
    }

    public void setUicon(String uicon) {
        this.uicon = uicon;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
