package com.galvivo.net.data;

import com.galvivo.net.BaseResult;

import java.util.List;

/**
 * Only fixes the generic type so Gson can bind a list of withdraw records.
 */
public class RespWithdrawWrapper extends BaseResult<List<RespWithdraw>> {

}
