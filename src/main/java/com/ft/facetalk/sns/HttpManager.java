/*
 * Runs the app's registration and login HTTP calls on a small pool of background threads fed by a
 * shared task queue. The public builders wrap their arguments in a ServerTask, and addTask queues
 * it, grows the pool up to four threads and wakes the waiting threads. Each HTTPLoop thread claims
 * the first waiting task in getTask, runs the matching Ex method and removes the task once it has
 * finished. The Ex methods build the request with HtmlRequestFormer, open a POST through
 * getConnectStream, parse the body and report the result through MessageDump as an AppMessage
 * keyed by task type. The queue, the thread list and every wait and notify are guarded by mLock.
 */
package com.ft.facetalk.sns;

import com.ft.facetalk.sns.httpparser.AccountParser;
import com.ft.facetalk.sns.httpparser.CaptchaParser;
import com.ft.facetalk.sns.httpparser.HtmlParser;
import com.ft.facetalk.sns.httpparser.MemberParser;
import com.ft.facetalk.struct.ServerTask;
import com.ft.facetalk.util.AppMessage;
import com.ft.facetalk.util.Log;
import com.ft.facetalk.util.MessageDump;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

public class HttpManager {
    private final String TAG = "HttpManager";
    private static HttpManager instance = null;
    /**
     * Tasks stay in this queue from addTask until they finish or are cancelled; their status, not
     * their position, shows which are still waiting.
     */
    private Queue<ServerTask> mHttpQueue = null;
    /**
     * Live worker threads; the size of this list is compared with the queue size to grow or shrink
     * the pool.
     */
    private List<HTTPLoop> mHttpTaskThreadList = null;
    /**
     * Monitor for the queue, the thread list and the wait/notify handshake between addTask and
     * getTask.
     */
    private Object mLock = new Object();

    /**
     * Upper bound on worker threads; addTask never starts a fifth.
     */
    private final int MAX_HTTP_THREAD_SIZE = 4;

    /**
     * getInstance
     *
     * @return HttpManager
     */
    public static HttpManager getInstance() {
        if (instance == null) {
            instance = new HttpManager();
        }
        return instance;
    }

    /**
     * constructor
     */
    private HttpManager() {
        mHttpQueue = new LinkedBlockingQueue<ServerTask>();
        mHttpTaskThreadList = new ArrayList<HTTPLoop>();
        // One worker exists from the start, so the first queued task is picked up without growing
        // the pool.
        addNewHttpThread();
    }

    public void destroy() {
        synchronized (mLock) {
            if (mHttpQueue != null) {
                mHttpQueue.clear();
            }
            if (mHttpTaskThreadList != null) {
                for (HTTPLoop httpTaskThread : mHttpTaskThreadList) {
                    // Setting the flag alone would not end a thread blocked in mLock.wait(). The
                    // interrupt makes getTask return null, so the loop then sees mbStop and exits.
                    httpTaskThread.mbStop = true;
                    httpTaskThread.interrupt();
                }
                mHttpTaskThreadList.clear();
            }
        }
    }

    private void addNewHttpThread() {
        HTTPLoop httpTaskThread = new HTTPLoop();
        mHttpTaskThreadList.add(httpTaskThread);
        httpTaskThread.start();
    }

    /**
     * class HTTPLoop extends Thread
     */
    class HTTPLoop extends Thread {
        /**
         * Checked at the top of each pass; set by destroy, or by the thread itself when the pool
         * shrinks.
         */
        private boolean mbStop = false;

        @Override
        public void run() {
            Log.v(TAG, "==>HTTP thread start");
            while (!mbStop) {
                // Keeps network work below UI priority; the priority is reapplied on every pass.
                android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
                ServerTask task = getTask();
                // A null task means getTask was interrupted or found nothing waiting, so the loop
                // only rechecks mbStop and asks again.
                if (task != null) {
                    task.setTaskStatus(ServerTask.SERVER_TASK_STATUS_PROCESS);
                    switch (task.getTaskType()) {
                        case TaskType.HTTP_REG_CAPTCHA:
                            captchaEx(task);
                            task.setTaskStatus(ServerTask.SERVER_TASK_STATUS_FINISHED);
                            // The task stays queued while it runs, so addTask's duplicate check
                            // still sees it; it is removed only here, once done.
                            mHttpQueue.remove(task);
                            break;
                        case TaskType.HTTP_REG_ACCOUNT:
                            accountEx(task);
                            task.setTaskStatus(ServerTask.SERVER_TASK_STATUS_FINISHED);
                            mHttpQueue.remove(task);
                            break;
                        case TaskType.HTTP_USER_LOGIN:
                            userLoginEx(task);
                            task.setTaskStatus(ServerTask.SERVER_TASK_STATUS_FINISHED);
                            mHttpQueue.remove(task);
                            break;
                        default:
                            break;
                    }

                    synchronized (mLock) {
                        // Shrinks the pool when fewer tasks are queued than there are threads,
                        // always keeping at least one thread. For example, with 3 threads and 2
                        // tasks left, this thread removes itself and exits at the loop check.
                        if (mHttpTaskThreadList.size() > 1 && mHttpQueue.size() < mHttpTaskThreadList.size()) {
                            // stop thread
                            mbStop = true;
                            mHttpTaskThreadList.remove(this);
                        }
                    }
                }
            }
        }
    }

    /**
     * getTask
     *
     * @return Task
     */
    private ServerTask getTask() {
        ServerTask task = null;

        synchronized (mLock) {
            // The loop guards against spurious wakeups; addTask's notifyAll ends the wait.
            while (mHttpQueue.size() == 0) {
                try {
                    // wait
                    mLock.wait();
                } catch (InterruptedException ie) {
                    Log.v(TAG, "InterruptedException:" + ie.getMessage());
                    // An interrupt, such as the one sent by destroy, returns null instead of a
                    // task.
                    return task;
                }
            }

            Iterator<ServerTask> i = mHttpQueue.iterator();
            ServerTask taskItem = null;
            while (i.hasNext()) {
                taskItem = i.next();
                if (taskItem != null) {
                    // Only tasks still in WAIT are taken; tasks another worker is running are
                    // PROCESS and are skipped. Marking the task here, under the lock, is what
                    // claims it, so two threads never take the same one.
                    if (taskItem.getTaskStatus() == ServerTask.SERVER_TASK_STATUS_WAIT) {
                        task = taskItem;
                        task.setTaskStatus(ServerTask.SERVER_TASK_STATUS_PROCESS);
                        break;
                    }
                }
            }

            // Every queued task is already being run, so this waits for the next notify and
            // returns null, and the caller loops back in.
            if (task == null) {
                try {
                    // wait
                    mLock.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            return task;
        }
    }

    /**
     * addTask
     *
     * @param task
     */
    private boolean addTask(ServerTask task) {
        boolean bResult = false;
        synchronized (mLock) {
            // Rejects a task the queue already holds, judged by the queue's contains check. The
            // caller then gets false, and the public builder returns null.
            if (!mHttpQueue.contains(task)) {
                try {
                    mHttpQueue.add(task);
                    // Adds a worker when tasks outnumber threads and the cap allows it. For
                    // example, 1 thread and now 2 queued tasks start a second thread, while at 4
                    // threads no new one starts.
                    if (mHttpQueue.size() > mHttpTaskThreadList.size()
                            && mHttpTaskThreadList.size() < MAX_HTTP_THREAD_SIZE) {
                        addNewHttpThread();
                    }
                    bResult = true;
                    // notify
                    mLock.notifyAll();
                } catch (Exception e) {
                    Log.e(TAG, "" + e.getMessage());
                }
            } else {
                Log.v(TAG, "mHttpQueue has contains this task->" + task.getTaskType());
            }
        }
        return bResult;
    }

    /**
     * cancelTask
     *
     * @param task
     */
    public void cancelTask(ServerTask task) {
        if (task == null) {
            return;
        }
        synchronized (mLock) {
            // The status is set under the lock, so getTask cannot claim the task meanwhile. A task
            // already running sees CANCEL in its Ex method after connecting and skips parsing and
            // dispatch.
            task.setTaskStatus(ServerTask.SERVER_TASK_STATUS_CANCEL);
            mHttpQueue.remove(task);
        }
    }

    /**
     * clearAllTask
     */
    private void clearAllTask() {
        synchronized (mLock) {
            if (mHttpQueue != null && !mHttpQueue.isEmpty()) {
                mHttpQueue.clear();
            }
        }
    }

    /**
     * LogOut
     */
    public ServerTask LogOut() {
        Log.e(TAG, "============= logout");

        // Pending requests are dropped first, so the captcha task queued next is the only one
        // waiting; tasks already running still finish.
        this.clearAllTask();

        // No hparam is set on this task, unlike getRegCaptchaData.
        ServerTask task = new ServerTask(TaskType.HTTP_REG_CAPTCHA);
        if (!addTask(task)) {
            task = null;
        }
        return task;
    }

    public ServerTask getRegCaptchaData(String hparam) {
        ServerTask task = new ServerTask(TaskType.HTTP_REG_CAPTCHA);
        // The phone number travels in hparam, which captchaEx passes to
        // HtmlRequestFormer.getCaptcha.
        task.setStrHparam(hparam);
        if (!addTask(task)) {
            task = null;
        }
        return task;
    }

    public ServerTask getAccountData(ArrayList<String> userArrayList) {
        ServerTask task = new ServerTask(TaskType.HTTP_REG_ACCOUNT);
        // HtmlRequestFormer.getAccount reads this list by index.
        task.setData(userArrayList);
        if (!addTask(task)) {
            task = null;
        }
        return task;
    }

    public ServerTask getUserLoginData(String username, String password) {
        ServerTask task = new ServerTask(TaskType.HTTP_USER_LOGIN);
        // hparam holds the username and lparam the password, in the order userLoginEx reads them.
        task.setStrHparam(username);
        task.setStrLparam(password);
        if (!addTask(task)) {
            task = null;
        }
        return task;
    }

    private void captchaEx(ServerTask task) {
        // Runs only if the task is still PROCESS; a cancel before this point skips the request
        // entirely.
        if (task.getTaskStatus() != ServerTask.SERVER_TASK_STATUS_PROCESS) {
            return;
        }
        String url = HtmlRequestFormer.getCaptcha(task.getStrHparam());
        Log.i(TAG, "periodMatchPlayerInfoEx url=" + url);
        ConnectStream connectStream = getConnectStream(url, task.getTaskType());
        // Checked again after the blocking connect, so a cancel during the network wait drops the
        // result. A null stream means getConnectStream has already reported the failure.
        if (task.getTaskStatus() == ServerTask.SERVER_TASK_STATUS_PROCESS && connectStream != null) {
            CaptchaParser parser = new CaptchaParser();
            int rc = HtmlParser.parse(connectStream.getInputStream(), parser);
            String captcha = parser.getCaptcha();
            String phone = parser.getPhone();
            parser.release();
            // Sends one message carrying rc from the parser and, as the string arguments, the
            // captcha and phone parsed from the reply.
            MessageDump.getInstance().dispatch(new AppMessage(task.getTaskType(), rc, 0, captcha, phone, null));
            parser.release();
            // The connection and its stream are closed only on this path; when getConnectStream
            // fails, it has already disconnected.
            if (connectStream.getConnection() != null) {
                connectStream.getConnection().disconnect();
            }

            try {
                if (connectStream.getInputStream() != null) {
                    connectStream.getInputStream().close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void accountEx(ServerTask task) {
        if (task.getTaskStatus() != ServerTask.SERVER_TASK_STATUS_PROCESS) {
            return;
        }
        // Reads the five-field list stored by getAccountData.
        String url = HtmlRequestFormer.getAccount(task.getData());
        // the full url carries the password, so only the endpoint is logged
        Log.i(TAG, "periodMatchPlayerInfoEx url=" + ServerConfig.HTTP_REG_ACCOUNT_URL);
        ConnectStream connectStream = getConnectStream(url, task.getTaskType());
        if (task.getTaskStatus() == ServerTask.SERVER_TASK_STATUS_PROCESS && connectStream != null) {
            AccountParser parser = new AccountParser();
            int rc = HtmlParser.parse(connectStream.getInputStream(), parser);
            parser.release();
            // Only the parse result code is dispatched, with no payload strings.
            MessageDump.getInstance().dispatch(new AppMessage(task.getTaskType(), rc, 0, null, null, null));
            parser.release();
            if (connectStream.getConnection() != null) {
                connectStream.getConnection().disconnect();
            }

            try {
                if (connectStream.getInputStream() != null) {
                    connectStream.getInputStream().close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void userLoginEx(ServerTask task) {
        if (task.getTaskStatus() != ServerTask.SERVER_TASK_STATUS_PROCESS) {
            return;
        }
        String url = HtmlRequestFormer.getUserLogin(task.getStrHparam(), task.getStrLparam());
        // the full url carries the password, so only the endpoint is logged
        Log.i(TAG, "periodMatchPlayerInfoEx url=" + ServerConfig.HTTP_USER_LOGIN_URL);
        ConnectStream connectStream = getConnectStream(url, task.getTaskType());
        if (task.getTaskStatus() == ServerTask.SERVER_TASK_STATUS_PROCESS && connectStream != null) {
            MemberParser parser = new MemberParser();
            // The login reply is parsed by MemberParser, but only rc is passed on in the message
            // below.
            int rc = HtmlParser.parse(connectStream.getInputStream(), parser);
            parser.release();
            MessageDump.getInstance().dispatch(new AppMessage(task.getTaskType(), rc, 0, null, null, null));
            parser.release();
            if (connectStream.getConnection() != null) {
                connectStream.getConnection().disconnect();
            }

            try {
                if (connectStream.getInputStream() != null) {
                    connectStream.getInputStream().close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * class ConnectStream
     */
    private class ConnectStream {

        /**
         * Open response body, set only for an HTTP 200 reply.
         */
        InputStream mInputStream;

        /**
         * Kept so the caller can disconnect after reading.
         */
        HttpURLConnection mConnection;

        public ConnectStream(InputStream inputStream, HttpURLConnection httpURLConnection) {
            mInputStream = inputStream;
            mConnection = httpURLConnection;
        }

        /**
         * getInputStream
         *
         * @return InputStream
         */
        public InputStream getInputStream() {
            return mInputStream;
        }

        /**
         * getConnection
         *
         * @return HttpURLConnection
         */
        public HttpURLConnection getConnection() {
            return mConnection;
        }
    }

    /**
     * @param urlStr
     * @param msgtype
     * @param hpa
     * @param connectTime
     * @param readTime
     * @return
     */
    private ConnectStream getConnectStream(String urlStr, int msgtype, String hpa, int connectTime, int readTime) {
        HttpURLConnection con = null;
        ConnectStream connectStream = null;
        // Stays -1 when no response code was read, e.g. on a connect failure, and is sent as the
        // status in the error message.
        int status = -1;
        // Result code: 1 means a usable stream, 103 a non-200 reply, and 90, 91 or 92 a
        // SocketException, a SocketTimeoutException or another IOException.
        int errCode = 1;
        InputStream inputStream = null;
        try {
            // the query after '?' goes in the body, so no password shows in an address
            int query = urlStr.indexOf('?');
            URL url = new URL(urlStr.substring(0, query));
            con = (HttpURLConnection) url.openConnection();
            con.setRequestMethod("POST");
            con.setDoOutput(true);
            // Both timeouts are in milliseconds; the shorter overloads default each to 20000.
            con.setConnectTimeout(connectTime);
            con.setReadTimeout(readTime);
            con.setRequestProperty("Charset", "utf-8");
            Log.i(TAG, "connect...");
            long time = System.currentTimeMillis();
            con.connect();
            Log.i(TAG, "connect complete->" + (System.currentTimeMillis() - time));
            // The body is written after connect and before the status is read, since
            // getResponseCode sends the request and waits for the reply.
            con.getOutputStream().write(urlStr.substring(query + 1).getBytes("UTF-8"));
            status = con.getResponseCode();
            if (status == HttpURLConnection.HTTP_OK) {
                inputStream = con.getInputStream();
                connectStream = new ConnectStream(inputStream, con);
                Log.i(TAG, "getInputStream ->" + (System.currentTimeMillis() - time));
                errCode = 1;
            } else {
                errCode = 103;
                Log.e(TAG, "status error----->" + status);
            }
        } catch (SocketException e) {
            errCode = 90;
            e.printStackTrace();
        } catch (SocketTimeoutException e) {
            // SocketTimeoutException is not a SocketException, so a timeout reaches this branch
            // rather than the one above.
            errCode = 91;
            e.printStackTrace();
        } catch (IOException e) {
            errCode = 92;
            e.printStackTrace();
        }

        // On any failure the connection is closed here; on success it is handed to the caller
        // inside the ConnectStream.
        if (connectStream == null && con != null) {
            con.disconnect();
        }

        // Failures are reported here, so the Ex methods handle only the success path. Every
        // TaskType value is positive, so every failure of these tasks is dispatched.
        if (errCode != 1 && msgtype > 0) {
            MessageDump.getInstance().dispatch(
                    new AppMessage(msgtype, errCode, status, hpa, null, null));
        }

        return connectStream;
    }

    /**
     * getConnectStream
     *
     * @param urlStr
     * @param msgtype
     * @param hpa
     * @param connectTime
     * @return ConnectStream
     */
    private ConnectStream getConnectStream(String urlStr, int msgtype, String hpa, int connectTime) {
        // The read timeout is fixed at 20000 ms.
        return getConnectStream(urlStr, msgtype, hpa, connectTime, 20000);
    }

    /**
     * getConnectStream
     *
     * @param urlStr
     * @param msgtype
     * @return ConnectStream
     */
    private ConnectStream getConnectStream(String urlStr, int msgtype) {
        // Used by all the Ex methods: 20-second connect and read timeouts and no hpa.
        return getConnectStream(urlStr, msgtype, null, 20000);
    }

    /**
     * getConnectStream
     *
     * @param urlStr
     * @param msgtype
     * @param connectTime
     * @return ConnectStream
     */
    private ConnectStream getConnectStream(String urlStr, int msgtype, int connectTime) {
        return getConnectStream(urlStr, msgtype, null, connectTime);
    }

    public Queue<ServerTask> getmHttpQueue() {
        return mHttpQueue;
    }

    public void setmHttpQueue(Queue<ServerTask> mHttpQueue) {
        // Workers and addTask read this field on each use, so a replacement queue is used from
        // their next access; tasks in the old queue are not carried over.
        this.mHttpQueue = mHttpQueue;
    }
}
