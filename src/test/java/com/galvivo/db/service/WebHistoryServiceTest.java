/*
 * Checks WebHistoryService against a DBFlow database that is set up before each test. Visits are
 * added by URL and given a title and icon afterwards. They are listed newest first and are deleted
 * either by URL or all at once.
 */
package com.galvivo.db.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.galvivo.db.BirdDatabaseHolder;
import com.galvivo.db.WebHistory;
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
public class WebHistoryServiceTest {

    /**
     * DBFlow must be initialised with the app's holder before any service call touches a table.
     */
    @Before
    public void initDatabase() {
        FlowManager.init(RuntimeEnvironment.getApplication(), new BirdDatabaseHolder());
    }

    @Test
    public void visitedPagesAreListedNewestFirstWithTitleAndIcon() throws Exception {
        WebHistoryService.addHistory("https://a.example/");
        // The pause separates the two visits in time, so the newest-first order does not rest on
        // equal timestamps.
        Thread.sleep(5);
        WebHistoryService.addHistory("https://b.example/");
        // The title and icon are set by URL after the visit, and the assertions show that they
        // land on b's row.
        WebHistoryService.updateTitle("https://b.example/", "B");
        WebHistoryService.updateIcon("https://b.example/", "https://b.example/favicon.ico");

        List<WebHistory> history = WebHistoryService.getRecentHistory(100);
        assertEquals(2, history.size());
        assertEquals("https://b.example/", history.get(0).getSiteUrl());
        assertEquals("B", history.get(0).getSiteName());
        assertEquals("https://b.example/favicon.ico", history.get(0).getSiteIcon());
        assertEquals("https://a.example/", history.get(1).getSiteUrl());
    }

    @Test
    public void deleteByUrlRemovesEveryVisitOfThatUrlAndClearAllTheRest() {
        WebHistoryService.addHistory("https://a.example/");
        WebHistoryService.addHistory("https://b.example/");
        // The same URL is visited twice, so deleting it must remove two rows, leaving only b.
        WebHistoryService.addHistory("https://a.example/");

        WebHistoryService.deleteByUrl("https://a.example/");
        List<WebHistory> history = WebHistoryService.getRecentHistory(100);
        assertEquals(1, history.size());
        assertEquals("https://b.example/", history.get(0).getSiteUrl());

        // clearAll drops whatever remains, leaving an empty list.
        WebHistoryService.clearAll();
        assertTrue(WebHistoryService.getRecentHistory(100).isEmpty());
    }
}
