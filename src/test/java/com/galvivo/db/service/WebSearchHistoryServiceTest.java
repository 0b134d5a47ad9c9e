/*
 * Checks that saving a search keyword a second time through WebSearchHistoryService keeps a single
 * row for it, and that this row's engine URL is overwritten with the latest one.
 */
package com.galvivo.db.service;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.galvivo.db.BirdDatabaseHolder;
import com.galvivo.db.WebSearchHistory;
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
public class WebSearchHistoryServiceTest {

    @Before
    public void initDatabase() {
        // DBFlow is set up with the app's holder before each test, so the service has its table.
        FlowManager.init(RuntimeEnvironment.getApplication(), new BirdDatabaseHolder());
    }

    @Test
    public void repeatedSearchKeepsOneRowWithTheLatestEngine() {
        WebSearchHistoryService.saveSearchHistory("drama", "https://engine-one.example/?q=");
        WebSearchHistoryService.saveSearchHistory("drama", "https://engine-two.example/?q=");

        List<WebSearchHistory> histories = WebSearchHistoryService.getRecentSearchHistory(100);
        // Two saves of the same keyword leave one row, and its URL is the second engine's.
        assertEquals(1, histories.size());
        assertEquals("drama", histories.get(0).getKeyword());
        assertEquals("https://engine-two.example/?q=", histories.get(0).getUrl());
    }
}
