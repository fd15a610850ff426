package com.elsavel.alreadyknow.http;

import android.os.AsyncTask;

import java.io.IOException;
import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;

/**
 * Runs HttpData calls on an AsyncTask background thread and reports the outcome through
 * IHttpReqCallback on the UI thread. doInBackground turns each exception type into a state code
 * stored in mState. onPostExecute reads that code and calls onHttpReqEnd, then the matching
 * outcome method. The requestCode travels as identify, so one callback object can tell apart
 * several concurrent requests.
 */
public class HttpReqManager {

    /**
     * 60000 ms, used for both the connect and read timeouts.
     */
    private static int TIMEOUT = 60 * 1000;

    /**
     * Returns the task without starting it. The caller must call execute(), and can keep the
     * reference to cancel it or check isTaskComplete.
     */
    public static HttpRequestTask getRequestTasker(String url, final boolean isPost, String postParams,
                                                   IHttpReqCallback callback, final int requestCode) {
        return new HttpRequestTask(url, isPost, postParams, callback, requestCode);
    }

    /**
     * Starts the upload at once and keeps no reference, so the caller cannot cancel it or query
     * its state.
     */
    public static void getUploadTasker(String url, String filePath,
                                       IHttpReqCallback callback, final int requestCode) {
        new HttpUploadTask(url, filePath, callback, requestCode).execute();
    }

    public abstract static class HttpAsyncTask extends AsyncTask<Void, Void, byte[]> {
        protected static final int STATE_CONN_ERROR = 1;
        protected static final int STATE_CONN_TIMEOUT = 2;
        protected static final int STATE_SERVER_REFUSED = 3;
        protected static final int STATE_CONN_SUCCESSED = 4;

        protected static final int STATE_DATA_ERROR = 5;

        /**
         * Stays -1 until doInBackground sets a state. The value -1 matches no case, so in that
         * case onPostExecute would only call onHttpReqEnd.
         */
        protected int mState = -1;

        protected String url = "";

        /**
         * Must be non-null before execute, because onPreExecute calls it unconditionally.
         */
        protected IHttpReqCallback callback = null;

        protected int identify = 0;

        /**
         * Is true only after the background call returned without an exception.
         */
        public boolean isTaskComplete() {
            return mState == STATE_CONN_SUCCESSED;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            callback.onHttpReqStart(identify);
        }

        @Override
        protected void onPostExecute(byte[] result) {
        	super.onPostExecute(result);
            // onHttpReqEnd always comes before the outcome method, so a listener can end progress
            // display in one place.
            callback.onHttpReqEnd(identify);
			switch (mState) {
				case STATE_CONN_ERROR:
					callback.onHttpReqConnFail(identify);
					break;
				case STATE_CONN_TIMEOUT:
					callback.onHttpReqTimeout(identify);
					break;
				case STATE_SERVER_REFUSED:
					callback.onHttpReqServerRefused(identify);
					break;
				case STATE_DATA_ERROR:
					callback.onHttpReqDataError(identify);
					break;
				case STATE_CONN_SUCCESSED:
					// Only the success callback is guarded. An exception thrown while handling the
					// result is printed rather than propagated on the UI thread.
					try {
						callback.onHttpReqConnSuccess(result, identify);
					}catch (Exception e){
						e.printStackTrace();
					}
					break;
				default:
					break;
			}
        }

        @Override
        protected void onCancelled() {
            callback.onHttpReqCancelled(identify);
        }

    };

    public static class HttpRequestTask extends HttpAsyncTask {

        private boolean isPost = false;

        private String postParams = "";

        public HttpRequestTask(String url, final boolean isPost, String postParams,
                               IHttpReqCallback callback, final int requestCode) {
            super();
            try {
                this.url = url;
                this.isPost = isPost;
                this.callback = callback;
                this.identify = requestCode;
                this.postParams = postParams;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected byte[] doInBackground(Void... params) {
            byte[] bytes = null;
            try {
                // The specific catches must stay ahead of IOException, because
                // MalformedURLException, ConnectException and SocketTimeoutException all extend
                // it. For example, a timeout maps to STATE_CONN_TIMEOUT and then onHttpReqTimeout.
                // Other IOExceptions, such as an unknown host, end as STATE_DATA_ERROR.
                bytes = HttpData.requestData(url, this.isPost, this.postParams, TIMEOUT);
                mState = HttpAsyncTask.STATE_CONN_SUCCESSED;
            } catch (MalformedURLException e) {
                e.printStackTrace();
                mState = HttpAsyncTask.STATE_DATA_ERROR;
            } catch (ConnectException e) {
                e.printStackTrace();
                mState = HttpAsyncTask.STATE_CONN_ERROR;
            } catch (SocketTimeoutException e) {
                e.printStackTrace();
                mState = HttpAsyncTask.STATE_CONN_TIMEOUT;
            } catch (ServerRefusedException e) {
                e.printStackTrace();
                mState = HttpAsyncTask.STATE_SERVER_REFUSED;
            } catch (IOException e) {
                e.printStackTrace();
                mState = HttpAsyncTask.STATE_DATA_ERROR;
            }
            // The result is null on every failure path. onPostExecute passes it on only in the
            // success case.
            return bytes;
        }
    };

    public static class HttpUploadTask extends HttpAsyncTask {
        private String filePath = "";

        public HttpUploadTask(String url, String filePath, IHttpReqCallback callback, final int requestCode) {
            super();
            this.url = url;
            this.filePath = filePath;
            this.callback = callback;
            this.identify = requestCode;
        }

        @Override
        protected byte[] doInBackground(Void... params) {
            byte[] bytes = null;
            try {
                // Uses the same mapping as HttpRequestTask. A missing file ends as
                // STATE_DATA_ERROR through FileNotFoundException.
                bytes = HttpData.uploadData(url, this.filePath, TIMEOUT);
                mState = HttpAsyncTask.STATE_CONN_SUCCESSED;
            } catch (MalformedURLException e) {
                e.printStackTrace();
                mState = HttpAsyncTask.STATE_DATA_ERROR;
            } catch (ConnectException e) {
                e.printStackTrace();
                mState = HttpAsyncTask.STATE_CONN_ERROR;
            } catch (SocketTimeoutException e) {
                e.printStackTrace();
                mState = HttpAsyncTask.STATE_CONN_TIMEOUT;
            } catch (ServerRefusedException e) {
                e.printStackTrace();
                mState = HttpAsyncTask.STATE_SERVER_REFUSED;
            } catch (IOException e) {
                e.printStackTrace();
                mState = HttpAsyncTask.STATE_DATA_ERROR;
            }
            return bytes;
        }
    };
}
