package com.galvivo.net.data;

import com.galvivo.net.BaseResult;

import java.util.List;

/**
 * Only fixes the generic type so Gson can bind a list of tasks.
 */
public class RespTaskWrapper extends BaseResult<List<RespTask>> {

}
