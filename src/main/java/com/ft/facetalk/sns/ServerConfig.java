/*
 * Holds the server endpoints; each ends in "?param=", so HtmlRequestFormer can append encoded JSON
 * and HttpManager can split at '?'.
 */
package com.ft.facetalk.sns;

import com.ft.facetalk.Global;

public final class ServerConfig {
    private static String BASE_URL = "http://" + Global.SERVER_HOST + ":8081/";

    public final static String HTTP_REG_GETCAPTCHA_URL = BASE_URL + "reg/getCaptcha?param=";
    public final static String HTTP_REG_ACCOUNT_URL = BASE_URL + "reg/register?param=";
    public final static String HTTP_USER_LOGIN_URL = BASE_URL + "auth/login?param=";
}
