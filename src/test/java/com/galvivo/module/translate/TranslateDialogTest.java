package com.galvivo.module.translate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.galvivo.bird.R;
import com.galvivo.utils.GlobalApp;
import com.galvivo.utils.global.MMKVTools;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import standin.BackendStandIn;

/**
 * Translating a comment: the dialog shows the text, sends it to the translation service (here the
 * backend stand-in, through the KEY_TRANSLATE_SERVER_URL setting) and shows what comes back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, qualifiers = "zh-rCN")
public class TranslateDialogTest {

    private BackendStandIn backend;

    @Before
    public void setUp() {
        backend = BackendStandIn.start(0);
        // The app context is registered before the setting is written, so the store and the dialog
        // run against the Robolectric application.
        GlobalApp.init(RuntimeEnvironment.getApplication());
        MMKVTools.getInstance().putString("KEY_TRANSLATE_SERVER_URL", backend.baseUrl());
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void commentTextIsShownTranslated() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TranslateDialogGoogle.showDialog(activity, "This drama is great");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        // The untranslated view shows the input text unchanged as soon as the dialog is shown.
        assertEquals("This drama is great", ((TextView) dialog.findViewById(R.id.tv_untranslate)).getText().toString());

        TextView result = dialog.findViewById(R.id.tv_translate);
        // This polls for up to 10 s, idling the main looper so the posted result can land; it
        // leaves early once text appears, and on timeout the assert below fails on the empty text.
        long end = System.currentTimeMillis() + 10000;
        while (result.getText().length() == 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // The stand-in marks the text with the target language the dialog asked for (zh_CN -> zh-CN).
        assertEquals("[zh-CN] This drama is great", result.getText().toString());
    }
}
