/*
 * Holds a request's type, fixed at creation, two string parameters and a data object, plus a
 * status that starts at SERVER_TASK_STATUS_WAIT. The status is volatile, so a change made on one
 * thread, such as a cancel, is seen by another at once; the other fields are plain.
 */
package com.ft.facetalk.struct;

/** A request that sns.HttpManager queues for its threads, and where it stands. */
public class ServerTask {
	/**
	 * The statuses run 0 to 3; nothing here enforces the order in which a task moves through them.
	 */
	public static final int SERVER_TASK_STATUS_WAIT = 0;
	public static final int SERVER_TASK_STATUS_PROCESS = 1;
	public static final int SERVER_TASK_STATUS_FINISHED = 2;
	public static final int SERVER_TASK_STATUS_CANCEL = 3;

	private final int taskType;
	private volatile int taskStatus = SERVER_TASK_STATUS_WAIT;
	private String strHparam;
	private String strLparam;
	private Object data;

	public ServerTask(int taskType) {
		this.taskType = taskType;
	}

	public int getTaskType() {
		return taskType;
	}

	public int getTaskStatus() {
		return taskStatus;
	}

	public void setTaskStatus(int taskStatus) {
		this.taskStatus = taskStatus;
	}

	public String getStrHparam() {
		return strHparam;
	}

	public void setStrHparam(String strHparam) {
		this.strHparam = strHparam;
	}

	public String getStrLparam() {
		return strLparam;
	}

	public void setStrLparam(String strLparam) {
		this.strLparam = strLparam;
	}

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}
}
