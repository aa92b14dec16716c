/*
 * Callback that receives a finished request's raw result string through handMsg.
 */
package com.ft.facetalk.http;

public interface HttpResponseInterface {
  public void handMsg(String result);
}
