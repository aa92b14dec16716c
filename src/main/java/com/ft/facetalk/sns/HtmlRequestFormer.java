/*
 * Builds the request strings for the captcha, registration and login calls. Each method wraps its
 * fields in a "data" object, adds the shared platform and version from Global, and appends the
 * percent-encoded JSON to a ServerConfig endpoint that ends in "?param=". HttpManager later splits
 * each string at '?' and posts the part after it.
 */
package com.ft.facetalk.sns;

import android.net.Uri;

import com.ft.facetalk.Global;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public final class HtmlRequestFormer {
    public static String getCaptcha(String phone) {
        JSONObject jo = new JSONObject();
        try {
            JSONObject  joPhone = new JSONObject();
            joPhone.put("phone", phone);
            jo.put("data", joPhone);
            // Every request uses the same envelope, e.g.
            // {"data":{"phone":"..."},"platform":...,"version":...}; only the keys inside data
            // change.
            jo.put("platform", Global.platform);
            jo.put("version", Global.version);
        } catch (JSONException e) {
            // A JSONException is only printed, so the URL is still returned with whatever keys
            // were added before it.
            e.printStackTrace();
        }
        // Uri.encode percent-escapes the braces, quotes and colons so the whole JSON becomes the
        // value of param.
        return ServerConfig.HTTP_REG_GETCAPTCHA_URL + Uri.encode(jo.toString());
    }

    public static String getAccount(Object data) {
        // The list must hold at least five strings in the order phone, nickname, passwd, birthday,
        // sex. A shorter list throws IndexOutOfBoundsException, which the JSONException catch does
        // not handle.
        ArrayList<String> accountArrayList = (ArrayList<String>) data;
        JSONObject jo = new JSONObject();
        try {
            JSONObject  joPhone = new JSONObject();
            joPhone.put("phone", accountArrayList.get(0));
            joPhone.put("nickname", accountArrayList.get(1));
            joPhone.put("passwd", accountArrayList.get(2));
            joPhone.put("birthday", accountArrayList.get(3));
            joPhone.put("sex", accountArrayList.get(4));
            jo.put("data", joPhone);
            jo.put("platform", Global.platform);
            jo.put("version", Global.version);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ServerConfig.HTTP_REG_ACCOUNT_URL + Uri.encode(jo.toString());
    }

    public static String getUserLogin(String username, String password) {
        JSONObject jo = new JSONObject();
        try {
            JSONObject  joPhone = new JSONObject();
            joPhone.put("username", username);
            joPhone.put("password", password);
            jo.put("data", joPhone);
            jo.put("platform", Global.platform);
            jo.put("version", Global.version);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ServerConfig.HTTP_USER_LOGIN_URL + Uri.encode(jo.toString());
    }
}
