/*
 * Wraps a server reply of code, msg and data. The constructor reads the reply with org.json, and
 * the parse methods hand the stored data text to the shared Gson helper, optionally after
 * ResponseDecodeManager decodes it.
 */
package com.galvivo.net.data;

import com.google.gson.annotations.SerializedName;
import com.galvivo.utils.ResponseDecodeManager;
import com.galvivo.utils.utils.GsonHelper;

import java.lang.reflect.Type;

import org.json.JSONObject;

public class BaseResp {
	@SerializedName("code")
	private int statusCode;


	@SerializedName("data")
	private String responseData;



	/**
	 * Parse errors are printed and swallowed. A reply without code leaves statusCode 0 and
	 * responseData null; one without msg or data keeps the code but leaves responseData null.
	 */
	public BaseResp(String json){
		try {
			JSONObject jsonObject = new JSONObject(json);
			this.statusCode = jsonObject.getInt("code");
			// "msg" must be present, otherwise "data" is not read
			jsonObject.getString("msg");
			// getString gives the text form of a nested object or array, which the parse methods
			// later feed to Gson.
			this.responseData = jsonObject.getString("data");
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	public int getStatusCode() {
		return this.statusCode;
	}

	public String getResponseData() {
		return responseData;
	}

	/**
	 * Only 200 counts as success, so the 0 left by a failed parse reads as failure.
	 */
	public boolean isSuccess(){
		return statusCode == 200;
	}

	public <T> T parseData(Class<T> classOfT){
			return GsonHelper.getInstance().fromJson(responseData,classOfT);
	}

	public <T> T parseDataDecoded(Class<T> clazz,boolean decode){
		if(decode){
			// Overwrites the stored text with its decoded form, so later parse calls read decoded
			// text, and a second call with decode true decodes that text again.
			responseData = ResponseDecodeManager.INSTANCE.decodeResponse(responseData);
		}
		return GsonHelper.getInstance().fromJson(responseData,clazz);
	}

	public <T> T parseDataType(Type typeOfT){
			return GsonHelper.getInstance().fromJson(responseData,typeOfT);
	}

	public <T> T parseDataTypeDecoded(Type typeOfT,boolean decode) {
		if(decode){
			responseData = ResponseDecodeManager.INSTANCE.decodeResponse(responseData);
		}
		return GsonHelper.getInstance().fromJson(responseData,typeOfT);
	}


}
