package com.elsavel.alreadyknow.http;

/**
 * Signals a non-200 HTTP status. fillInStackTrace returns this without capturing the call stack,
 * which makes throwing cheaper.
 */
class ServerRefusedException extends Exception {

    private static final long serialVersionUID = 5007611564545144466L;

    @Override
    public Throwable fillInStackTrace() {
        return this;
    }
}
