/*
 * Builds an EmojiHostLayout on a plain activity and attaches an EmojiconEditText holding "ab" with
 * the cursor between its two characters. It checks that each page's list size matches its emoji
 * type's data and that an item event on the first page splices the emoji in at the cursor.
 */
package com.galvivo.chat.view.emoji;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;

import androidx.recyclerview.widget.RecyclerView;

import com.galvivo.chat.view.emoji.icons.Emojicon;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The emoji picker: two pages (People, Nature) each list their emoji, and picking one inserts it
 * at the cursor of the attached edit text.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EmojiHostLayoutTest {

    @Test
    public void pagesListEmojiAndPickInsertsAtCursor() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EmojiHostLayout host = new EmojiHostLayout(activity);
        EmojiconEditText editText = new EmojiconEditText(activity);
        editText.setText("ab");
        // Cursor at index 1, between "a" and "b", so an insert lands in the middle rather than at
        // the end.
        editText.setSelection(1);
        host.setEditText(editText);

        // pagerLayouts is read directly. Page 0 is expected to hold type 1 data and page 1 type 2.
        assertEquals(2, host.pagerLayouts.size());
        EmojiGridPager people = (EmojiGridPager) host.pagerLayouts.get(0);
        EmojiGridPager nature = (EmojiGridPager) host.pagerLayouts.get(1);
        Emojicon[] peopleData = Emojicon.getEmojiconsByType(1);
        assertEquals(peopleData.length, count(people));
        assertEquals(Emojicon.getEmojiconsByType(2).length, count(nature));

        Emojicon picked = peopleData[0];
        // Calls the page's item callback directly with position 0 and the first emoji, in place of
        // a tap on its grid cell.
        people.onCardItemEvent(0, picked, null);
        assertEquals("a" + picked.getEmojiText() + "b", editText.getText().toString());
    }

    private static int count(EmojiGridPager pager) {
        // The grid's id comes from com.galvivo.adv.R, not this module's R.
        RecyclerView recyclerView = pager.findViewById(com.galvivo.adv.R.id.recycler_view);
        return recyclerView.getAdapter().getItemCount();
    }
}
