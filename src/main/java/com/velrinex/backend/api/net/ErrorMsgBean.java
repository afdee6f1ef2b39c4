/*
 * Holds one error's code, message and three flags as a mutable bean. Each field is read and
 * written only through its plain getter and setter.
 */
package com.velrinex.backend.api.net;

public class ErrorMsgBean {
    private int errorCode;
    private String errorMsg;
    /**
     * Starts true, so an error is reported as retryable unless setCanRetry(false) is called; the
     * other two flags start false.
     */
    private boolean canRetry = true;
    private boolean isServiceError;
    private boolean isSpecial;

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public boolean isCanRetry() {
        return canRetry;
    }

    public boolean isServiceError() {
        return isServiceError;
    }

    public boolean isSpecial() {
        return isSpecial;
    }

    public void setCanRetry(boolean canRetry) {
        this.canRetry = canRetry;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public void setServiceError(boolean serviceError) {
        isServiceError = serviceError;
    }

    public void setSpecial(boolean special) {
        isSpecial = special;
    }
}
