/*
 * Fixes BaseResult's generic parameter to a list of RespAccountAddress for parsing.
 */
package com.galvivo.net.data;

import com.galvivo.net.BaseResult;

import java.util.List;

public class RespAccountWrapper extends BaseResult<List<RespAccountAddress>> {

}
