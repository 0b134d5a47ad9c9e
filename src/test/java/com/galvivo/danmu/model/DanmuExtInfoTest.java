/*
 * Serialises a DanmuExtInfo built from a colour and checks its JSON keys, parses a JSON string
 * back, and checks the defaults for empty input.
 */
package com.galvivo.danmu.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A danmu's colour and layer travel in its attrs as JSON with the short keys "c" and "l".
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DanmuExtInfoTest {

    @Test
    public void attrsRoundTripWithShortKeys() {
        DanmuExtInfo sent = new DanmuExtInfo("#ff0000");
        JsonObject json = JsonParser.parseString(sent.toJson()).getAsJsonObject();
        assertEquals("#ff0000", json.get("c").getAsString());
        // The layer is whatever the constructor chose; the test only requires the JSON to carry
        // the same value.
        assertEquals(sent.layer, json.get("l").getAsInt());

        DanmuExtInfo received = DanmuExtInfo.fromJson("{\"l\":7,\"c\":\"#00ff00\"}");
        assertEquals(7, received.layer);
        assertEquals("#00ff00", received.color);
    }

    @Test
    public void missingAttrsGiveWhiteDefault() {
        // Empty input gives white and a layer somewhere from 1 to 10; the exact layer is not
        // fixed.
        DanmuExtInfo info = DanmuExtInfo.fromJson("");
        assertEquals("#ffffff", info.color);
        assertTrue(info.layer >= 1 && info.layer <= 10);
    }
}
