/*
 * Checks GsonHelper.parseList on a two-element JSON array of RespCategory objects, including a
 * typePid of 0 read back as a Short. A JSON object instead of an array must give an empty list,
 * not null.
 */
package com.galvivo.utils.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.galvivo.net.data.RespCategory;

import org.junit.Test;

import java.util.List;

/**
 * The channel list re-reads the response's data array as typed categories.
 */
public class GsonHelperTest {

    @Test
    public void parseListReadsTypedItems() {
        List<RespCategory> list = GsonHelper.getInstance().parseList(
                "[{\"id\":3,\"name\":\"动作\",\"typePid\":1,\"typeMid\":1},{\"id\":4,\"name\":\"喜剧\",\"typePid\":0}]",
                RespCategory.class);
        assertEquals(2, list.size());
        assertEquals("动作", list.get(0).getName());
        // The second item has no typeMid, and only its typePid is checked.
        assertEquals(Short.valueOf((short) 0), list.get(1).getTypePid());
    }

    @Test
    public void parseListOfNonArrayIsEmptyNotNull() {
        List<RespCategory> list = GsonHelper.getInstance().parseList("{\"id\":3}", RespCategory.class);
        assertNotNull(list);
        assertTrue(list.isEmpty());
    }
}
