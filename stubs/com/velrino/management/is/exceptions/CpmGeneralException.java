// Stand-in for the management server's general error.
package com.velrino.management.is.exceptions;

public class CpmGeneralException extends RuntimeException {

    public CpmGeneralException(String message, Object[] arguments, String detail, Throwable cause) {
        super(message, cause);
    }
}
