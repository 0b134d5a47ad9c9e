/*
 * DBFlow definition of the local database: the constructor registers one model adapter per table
 * with the holder, and the name and version getters tell DBFlow which database to open and which
 * schema version it holds.
 */
package com.galvivo.db;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.DatabaseHolder;

/**
 * The app's local database: watch history, followed series, search history, web favorites,
 * history and search history, and the key-value cache.
 */
public class BirdDatabase extends DatabaseDefinition {

    public static final String NAME = "BirdDatabase";

    /**
     * Raise this when a table's columns change, so DBFlow sees the stored database as older and
     * runs its migrations.
     */
    public static final int VERSION = 1;

    public BirdDatabase(DatabaseHolder holder) {
        addModelAdapter(new KeyValueCache_Table(holder, this), holder);
        addModelAdapter(new SearchRecord_Table(holder, this), holder);
        addModelAdapter(new VideoFollow_Table(holder, this), holder);
        addModelAdapter(new VideoRecord_Table(holder, this), holder);
        addModelAdapter(new WebFavorite_Table(holder, this), holder);
        addModelAdapter(new WebHistory_Table(holder, this), holder);
        addModelAdapter(new WebSearchHistory_Table(holder, this), holder);
    }

    @Override
    public final String getDatabaseName() {
        return NAME;
    }

    @Override
    public final int getDatabaseVersion() {
        return VERSION;
    }
}
