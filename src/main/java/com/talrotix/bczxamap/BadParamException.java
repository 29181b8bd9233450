/*
 * An unchecked exception for bad call parameters; its constructors only pass the message, cause
 * and suppression flags on to RuntimeException.
 */
package com.talrotix.bczxamap;

public class BadParamException extends RuntimeException {
    public BadParamException(String message) {
        super(message);
    }

    public BadParamException(String message, Throwable cause) {
        super(message, cause);
    }

    protected BadParamException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }
}
