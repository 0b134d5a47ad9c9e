package com.galvivo.db.service;

import android.os.AsyncTask;

import com.galvivo.db.VideoFollow;
import com.galvivo.db.VideoFollow_Table;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import java.util.ArrayList;

/**
 * Deletes the follow rows whose row ids are listed in ids, then notifies the listener.
 */
class VideoFollowService$2 extends AsyncTask<Void, Void, Void> {
    ArrayList ids;
    VideoFollowService.OnLoadListener listener;

    @Override
    protected Void doInBackground(Void... voids) {
        for (int i = 0; i < this.ids.size(); i++) {
            // Each entry is cast to Integer, so ids must hold only Integers; ids with no row are
            // skipped.
            VideoFollow videoFollow = SQLite.select().from(VideoFollow.class).where(VideoFollow_Table.idProperty.eq((Integer) this.ids.get(i))).querySingle();
            if (videoFollow != null) {
                videoFollow.delete();
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        // The callback gets null instead of a list, which only marks that the deletion finished.
        this.listener.onFollowsLoaded(null);
    }
}
