/*
 * A generic Gson envelope for API responses, holding code, msg, a typed data payload, and _t
 * mapped to time. Every field carries @Expose, so all four stay mapped when Gson requires that
 * annotation.
 */
package com.galvivo.net;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BaseResult<T> {

	@Expose
	@SerializedName("code")
	private int code;

	@Expose
	@SerializedName("msg")
	private String msg;

	@Expose
	@SerializedName("data")
	private T data;

	@Expose
	@SerializedName("_t")
	private long time;

	public int getCode() {
		return code;
	}

	public void setData(T data) {
		this.data = data;
	}

	public T getData() {
		return data;
	}

	public String getMsg() {
		return msg;
	}

	@Override
	public String toString() {
		return "BaseResult{" +
				"code=" + code +
				", msg='" + msg + '\'' +
				", data=" + data +
				", time=" + time +
				'}';
	}
}
