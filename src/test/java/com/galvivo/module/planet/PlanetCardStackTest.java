/*
 * Hosts FragmentPlanet in an activity and waits for the card stack to fill with every drama from
 * the backend's catalogue, with the first list entry shown as the top card. It then posts a
 * TabEvent with code 2, as the like button does. It checks that the list shrinks by one and that
 * the former second drama is now both first in the data and on the top card, fully opaque. Every
 * wait advances the clock, because the stack's loading and swipe animation depend on time moving
 * forward.
 */
package com.galvivo.module.planet;

import static com.galvivo.AppTestSupport.hostInActivity;
import static com.galvivo.AppTestSupport.waitForAdvancingTheClock;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.galvivo.BackendStandInRule;
import com.galvivo.adapter.RecyclerAdapter;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.bird.R;
import com.galvivo.card.PlanetMovie2CardImpl;
import com.galvivo.event.TabEvent;
import com.galvivo.module.FragmentPlanet;
import com.galvivo.net.data.DramaBean;
import com.galvivo.views.core.CardLayoutManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The planet card stack: FragmentPlanet stacks the stand-in's random dramas, and a like (tab code
 * 2, which the like button posts) swipes the top card away so the next drama's card is on top.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PlanetCardStackTest {

    @Rule
    public final BackendStandInRule backend = new BackendStandInRule();

    /**
     * Wraps the clock-advancing wait with a fixed label and a 50 ms step, so the card animations
     * progress between checks.
     */
    private static void await(BooleanSupplier done) {
        waitForAdvancingTheClock("condition", Duration.ofMillis(50), done);
    }

    /**
     * Reads the adapter's backing list. The cast assumes the stack's adapter is a RecyclerAdapter.
     */
    private static List<CardItemData> cards(RecyclerView stack) {
        return ((RecyclerAdapter) stack.getAdapter()).getData();
    }

    @Test
    public void likeSwipesTheTopCardAwayAndBringsUpTheNext() throws Exception {
        FragmentPlanet fragment = new FragmentPlanet();
        FragmentActivity activity = hostInActivity(fragment);
        RecyclerView stack = fragment.getView().findViewById(R.id.recycler_view);
        CardLayoutManager layoutManager = (CardLayoutManager) stack.getLayoutManager();

        // every drama of the stand-in's catalogue, in random order, the first one on top
        await(() -> cards(stack).size() == 7 && layoutManager.topView != null);
        // The list is taken once, and later checks read this same reference.
        List<CardItemData> cards = cards(stack);
        DramaBean first = (DramaBean) cards.get(0).getData();
        DramaBean second = (DramaBean) cards.get(1).getData();
        // assertSame checks identity, proving the top view is bound to the exact first data object
        // and not to an equal copy.
        assertSame(first, ((PlanetMovie2CardImpl) layoutManager.topView).drama);

        // The handler is called directly with code 2, skipping the button.
        fragment.onTabEvent(new TabEvent(2));
        // Going from 7 to 6 cards and having the second drama on top are both required. Either
        // alone could hold partway through the swipe.
        await(() -> cards.size() == 6
                && ((PlanetMovie2CardImpl) layoutManager.topView).drama == second);
        assertTrue(!cards.isEmpty() && cards.get(0).getData() == second);
        // Alpha 1 with zero tolerance shows the new top card has no fade left over from the swipe.
        assertEquals(1f, layoutManager.topView.getAlpha(), 0f);
    }
}
