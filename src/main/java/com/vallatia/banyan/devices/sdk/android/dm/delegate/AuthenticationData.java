/*
 * Carries the user name and password that a PIKSDownloadHttpDelegate returns for a URL.
 * PIKSDownloadItem joins them as user:password into a Basic Authorization header.
 */
package com.vallatia.banyan.devices.sdk.android.dm.delegate;

import java.io.Serializable;

public class AuthenticationData implements Serializable{

	private static final long serialVersionUID = 1L;
	
	private String user;
	private String password;

	public String getPassword() { return password; }

	public String getUser() { return user; }

	public void setPassword(String password) { this.password = password; }

	public void setUser(String user) { this.user = user; }
	
	static void __scpClassInit() {}

	static {
	   	__scpClassInit();
	}
}
