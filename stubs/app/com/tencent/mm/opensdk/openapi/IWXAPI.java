package com.tencent.mm.opensdk.openapi;

/** Stand-in for WeChat's SDK, which is not to be had here: the app that it talks to. */
public interface IWXAPI {
	/**
	 * WeChat's IWXAPI also declares registerApp and sendReq, which this one lacks.
	 */
	boolean isWXAppInstalled();

	boolean openWXApp();
}
