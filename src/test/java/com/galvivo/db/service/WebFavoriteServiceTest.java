/*
 * Exercises WebFavoriteService's static calls against a DBFlow database that is set up before each
 * test. The tests add a favorite by URL, read it back both singly and from the recent list, remove
 * it, store a title and icon on it, and check the order by last touch. Every check goes through
 * the service's own methods.
 */
package com.galvivo.db.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.galvivo.db.BirdDatabaseHolder;
import com.galvivo.db.WebFavorite;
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
public class WebFavoriteServiceTest {

    private static final String URL = "https://example.org/page";

    /**
     * DBFlow is initialised on the Robolectric application with the app's database holder before
     * every test, because the service's queries need it in place first.
     */
    @Before
    public void initDatabase() {
        FlowManager.init(RuntimeEnvironment.getApplication(), new BirdDatabaseHolder());
    }

    @Test
    public void favoriteAddedThenDeletedByUrl() {
        WebFavoriteService.touchFavorite(URL);
        assertNotNull(WebFavoriteService.getFavorite(URL));
        assertEquals(URL, WebFavoriteService.getRecentFavorites(200).get(0).getUrl());

        WebFavoriteService.removeFavorite(URL);
        assertNull(WebFavoriteService.getFavorite(URL));
        // Removal by URL also empties the recent list, so no second row for that URL is left
        // behind.
        assertTrue(WebFavoriteService.getRecentFavorites(200).isEmpty());
    }

    @Test
    public void pageTitleAndIconAreStoredOnTheFavorite() {
        WebFavoriteService.touchFavorite(URL);
        WebFavoriteService.updateFavoriteLabel(URL, "Example");
        WebFavoriteService.updateFavoriteTitle(URL, "https://example.org/favicon.ico");

        WebFavorite favorite = WebFavoriteService.getFavorite(URL);
        assertEquals("Example", favorite.getTitle());
        assertEquals("https://example.org/favicon.ico", favorite.getIconUrl());
        // Setting the title and icon updates the existing row rather than adding a new one, so the
        // list still holds a single favorite.
        assertEquals(1, WebFavoriteService.getRecentFavorites(200).size());
    }

    @Test
    public void touchingAFavoriteAgainMovesItToTheFront() throws Exception {
        WebFavoriteService.touchFavorite("https://a.example/");
        // The pauses keep the touches apart in time, so the recency order checked below does not
        // rest on equal timestamps.
        Thread.sleep(5);
        WebFavoriteService.touchFavorite("https://b.example/");
        Thread.sleep(5);
        WebFavoriteService.touchFavorite("https://a.example/");

        List<WebFavorite> favorites = WebFavoriteService.getRecentFavorites(200);
        // Touching a URL again reuses its row. Three touches of two URLs leave two favorites, with
        // the retouched URL first.
        assertEquals(2, favorites.size());
        assertEquals("https://a.example/", favorites.get(0).getUrl());
        assertEquals("https://b.example/", favorites.get(1).getUrl());
        // The argument limits the count, so asking for 1 returns only the most recent favorite.
        assertEquals(1, WebFavoriteService.getRecentFavorites(1).size());
    }
}
