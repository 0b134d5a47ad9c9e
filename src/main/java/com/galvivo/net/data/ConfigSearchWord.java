/*
 * Holds the words list of strings; it has no loader, and the list is null when the key is absent.
 */
package com.galvivo.net.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ConfigSearchWord {


    @SerializedName("words")
    private List<String> words;

    public List<String> getWords() {
        return words;
    }
}
