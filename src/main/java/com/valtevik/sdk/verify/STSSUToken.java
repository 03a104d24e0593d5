/*
 * Holds a logged-in user's game and channel IDs, token and extension text, plus success and switch
 * flags, all settable after construction.
 */
package com.valtevik.sdk.verify;

public class STSSUToken {

	private String game_uid;
	private String channel_uid;
	private String token;
	private String extension;
	private boolean isSuc;
	private boolean isSwitch;
	
	/**
	 * Marks the result unsuccessful and leaves every string null.
	 */
	public STSSUToken() {

		this.isSuc = false;
	}
	
	/**
	 * Marks success. HttpParamsUtils decides whether to send the login fields by checking getToken
	 * for null, not isSuc, so a successful token with a null token string is still sent as logged
	 * out.
	 */
	public STSSUToken(String game_uid, String channel_uid, String token, String extension) {
		
		this.game_uid = game_uid;
		this.channel_uid = channel_uid;
		this.token = token;
		this.extension = extension;
		this.isSuc = true;
	}
	
	public String getGame_uid() {
		return game_uid;
	}
	public void setGame_uid(String game_uid) {
		this.game_uid = game_uid;
	}
	public String getChannel_uid() {
		return channel_uid;
	}
	public void setChannel_uid(String channel_uid) {
		this.channel_uid = channel_uid;
	}

	public String getToken() {
		return token;
	}
	public void setToken(String token) {
		this.token = token;
	}

	public boolean isSuc() {
		return isSuc;
	}

	public void setSuc(boolean isSuc) {
		this.isSuc = isSuc;
	}

	public String getExtension() {
		return extension;
	}

	public void setExtension(String extension) {
		this.extension = extension;
	}

	public boolean isSwitch() {
		return isSwitch;
	}

	public void setIsSwitch(boolean isSwitch) {
		this.isSwitch = isSwitch;
	}
	
	
}
