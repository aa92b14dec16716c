/*
 * Picks the request by the Task's kind in the background and passes upload progress from the
 * worker to the UI thread through publishProgress. When the request ends it closes the dialog
 * before calling back, so the callback is free to show new UI.
 */
package com.ft.facetalk.http;

import android.os.AsyncTask;

/**
 * Runs a Task off the UI thread and hands its answer to the Task's callback on the UI thread. The
 * Task's dialog shows from its making (FaceTalkDialog) until then.
 */
public class MyAsyncTask extends AsyncTask<Task, Integer, String> {
	private final Task task;

	public MyAsyncTask(Task task) {
		this.task = task;
	}

	@Override
	protected String doInBackground(Task... tasks) {
		// The arguments given to execute are ignored; the task comes from the constructor.
		if (task.getKind() == Task.KIND_UPLOAD) {
			return HttpManager.upload(task.getUrl(), task.getParams(), new HttpManager.ProgressChangeListener() {
				@Override
				public void hasFinished(int finished) {
					publishProgress(finished);
				}
			});
		}
		// Every kind but upload, for example 7, is posted.
		return HttpManager.post(task.getUrl(), task.getParams());
	}

	@Override
	protected void onProgressUpdate(Integer... finished) {
		// Progress is dropped when the task has no listener.
		if (task.getProgressChangeListener() != null) {
			task.getProgressChangeListener().hasFinished(finished[0]);
		}
	}

	@Override
	protected void onPostExecute(String result) {
		if (task.getDialog() != null) {
			task.getDialog().dismiss();
		}
		task.getCallback().handMsg(result);
	}
}
