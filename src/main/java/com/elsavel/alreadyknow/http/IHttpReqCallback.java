package com.elsavel.alreadyknow.http;

/**
 * Receives lifecycle events of an HttpReqManager task, each tagged with its requestCode.
 * onHttpReqEnd comes before the outcome method, and cancellation calls only onHttpReqCancelled.
 */
public interface IHttpReqCallback {

    void onHttpReqStart(int requestCode);

    void onHttpReqEnd(int requestCode);

    void onHttpReqConnSuccess(byte[] result, int requestCode);

    void onHttpReqConnFail(int requestCode);


    void onHttpReqDataError(int requestCode);

    void onHttpReqServerRefused(int requestCode);

    void onHttpReqTimeout(int requestCode);

    void onHttpReqCancelled(int requestCode);
}
