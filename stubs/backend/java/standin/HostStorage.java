// Host part, beside the backend stand-in: the free storage a device has (Robolectric's StatFs reports none unless told); downloaders check it before writing.
package standin;

import org.robolectric.shadows.ShadowStatFs;

public final class HostStorage {

    private HostStorage() {
    }

    /** 1,000,000 free blocks for every path (Robolectric clears the table after each test). */
    public static void register() {
        ShadowStatFs.registerStats("/", 1_000_000, 1_000_000, 1_000_000);
    }
}
