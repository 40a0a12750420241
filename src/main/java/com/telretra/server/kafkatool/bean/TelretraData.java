package com.telretra.server.kafkatool.bean;

/**
 * One message: a Telretra ID and its JSON body.
 */
public class TelretraData {

	private String telretraID;
	private String json;

	public String getTelretraID() {
		return telretraID;
	}

	public void setTelretraID(String telretraID) {
		this.telretraID = telretraID;
	}

	public String getJson() {
		return json;
	}

	public void setJson(String json) {
		this.json = json;
	}
}
