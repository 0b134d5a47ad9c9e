/*
 * Builds BirdDatabase, which is not stored here but registers itself with this holder through its
 * addModelAdapter calls.
 */
package com.galvivo.db;

import com.raizlabs.android.dbflow.config.DatabaseHolder;

/**
 * Holds the app's databases; the Application hands it to FlowManager.init.
 */
public class BirdDatabaseHolder extends DatabaseHolder {

    public BirdDatabaseHolder() {
        new BirdDatabase(this);
    }
}
