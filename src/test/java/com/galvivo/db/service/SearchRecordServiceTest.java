/*
 * Checks SearchRecordService's history in the app's database: repeated keywords are merged with a
 * count and moved first, and clearRecords empties it.
 */
package com.galvivo.db.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.galvivo.db.BirdDatabaseHolder;
import com.galvivo.db.SearchRecord;
import com.raizlabs.android.dbflow.config.FlowManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SearchRecordServiceTest {

    @Before
    public void initDatabase() {
        // As the Application does on start.
        FlowManager.init(RuntimeEnvironment.getApplication(), new BirdDatabaseHolder());
    }

    @Test
    public void repeatedKeywordIsKeptOnceAndComesFirst() throws Exception {
        SearchRecordService.recordSearch("drama");
        // The short sleeps give each search a later time, so the expected order does not depend on
        // equal timestamps.
        Thread.sleep(5);
        SearchRecordService.recordSearch("movie");
        Thread.sleep(5);
        SearchRecordService.recordSearch("drama");

        List<SearchRecord> records = SearchRecordService.getAllRecords();
        // "drama" was searched twice: one record with count 2, listed first because it was
        // searched last; "movie" follows with count 1.
        assertEquals(2, records.size());
        assertEquals("drama", records.get(0).getKeyword());
        assertEquals(2, records.get(0).getCount());
        assertEquals("movie", records.get(1).getKeyword());
        assertEquals(1, records.get(1).getCount());
    }

    @Test
    public void clearRecordsEmptiesTheHistory() {
        SearchRecordService.recordSearch("drama");
        // After clearing, the list is empty, not null.
        SearchRecordService.clearRecords();
        assertTrue(SearchRecordService.getAllRecords().isEmpty());
    }
}
