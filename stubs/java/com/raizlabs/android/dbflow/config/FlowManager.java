// Stand-in for DBFlow (com.raizlabs.android.dbflow), which no registry serves: a small working replacement over Android's SQLite.
package com.raizlabs.android.dbflow.config;

import android.content.Context;

import com.raizlabs.android.dbflow.structure.ModelAdapter;

/**
 * Entry point: holds the application context and the holder of the app's database definitions,
 * and finds the adapter and database of a model class.
 */
public final class FlowManager {

    private static Context context;

    private static DatabaseHolder databaseHolder;

    private FlowManager() {
    }

    /**
     * Called once on the Application's path; a later call replaces the earlier holder.
     */
    public static synchronized void init(Context context, DatabaseHolder holder) {
        FlowManager.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        databaseHolder = holder;
    }

    public static Context getContext() {
        if (context == null) {
            throw new IllegalStateException("FlowManager.init has not been called");
        }
        return context;
    }

    public static DatabaseDefinition getDatabaseForTable(Class<?> table) {
        DatabaseDefinition definition = databaseHolder == null ? null : databaseHolder.getDatabaseForTable(table);
        if (definition == null) {
            // This stub throws IllegalStateException here, while DBFlow throws its own
            // InvalidDBConfiguration for a class that no database holds.
            throw new IllegalStateException("No database holds " + table.getName() + "; was FlowManager.init called?");
        }
        return definition;
    }

    @SuppressWarnings("unchecked")
    public static <T> ModelAdapter<T> getModelAdapter(Class<T> table) {
        return (ModelAdapter<T>) getDatabaseForTable(table).getModelAdapterForTable(table);
    }

    public static ModelAdapter getInstanceAdapter(Class<?> table) {
        return getDatabaseForTable(table).getModelAdapterForTable(table);
    }
}
