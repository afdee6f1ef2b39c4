/*
 * Maps an error code, message and service flag to an ErrorMsgBean.
 */
package com.velrinex.backend.api.net;

public interface ErrorMsgConverter {
    ErrorMsgBean converterError(int errorCode, String errorMsg, boolean isServiceError);
}
