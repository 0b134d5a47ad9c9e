package com.galvivo.net.data;

import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Type token for a list of Video; it has no body, and loadAll does not refer to it.
 */
class ConfigRanking$1 extends TypeToken<List<ConfigRanking.Video>> {
}
