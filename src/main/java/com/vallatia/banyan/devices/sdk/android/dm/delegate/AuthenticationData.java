package com.vallatia.banyan.devices.sdk.android.dm.delegate;

import java.io.Serializable;

/**
 * Credentials that the HTTP delegate returns for a URL. Being Serializable, user and password are
 * both written when an instance is serialized.
 */
public class AuthenticationData implements Serializable{

	private static final long serialVersionUID = 1L;
	
	private String user;
	private String password;

	public native String getPassword();

	public native String getUser();

	public native void setPassword(String password);

	public native void setUser(String user);
	
	static native void __scpClassInit();

	static {
	   	__scpClassInit();
	}
}
