/*
 * Wraps each Task in a MyAsyncTask and runs it on AsyncTask's shared thread pool, so several
 * requests can run at once instead of one after another.
 */
package com.ft.facetalk.http;

import android.annotation.SuppressLint;
import android.os.AsyncTask;

public class MyHandler {
  
  @SuppressLint("NewApi")
  public static void putTask(Task task) {
    MyAsyncTask myAsync = new MyAsyncTask(task);
    myAsync.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, task);
  }
}
