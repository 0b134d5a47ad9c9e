package com.galvivo.plugin.adv;

/**
 * Callback a caller hands on with a third-party ad load; the callers override none of its events.
 */
public interface IThirdAdCallback {
}
