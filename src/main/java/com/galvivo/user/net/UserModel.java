/*
 * Gson fills the fields through their SerializedName keys. Only getters exist, so values come only
 * from parsing. inviteInfo stays null when the response carries no inviteInfo object.
 */
package com.galvivo.user.net;

import com.google.gson.annotations.SerializedName;

/**
 * The user payload of the user API (UserResp), with the invite info of a phone sign-in.
 */
public class UserModel extends UserResp {

	@SerializedName("inviteInfo")
	private InviteInfo inviteInfo;

	@SerializedName("password")
	private String password;

	public InviteInfo getInviteInfo() {
		return inviteInfo;
	}

	public String getPassword() {
		return password;
	}

	/**
	 * Nested object under inviteInfo; its only field comes from the inviteCode key.
	 */
	public static class InviteInfo {
		@SerializedName("inviteCode")
		private String inviteCode;

		public String getInviteCode() {
			return inviteCode;
		}
	}
}
