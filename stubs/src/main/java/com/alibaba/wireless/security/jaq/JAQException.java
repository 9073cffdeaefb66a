/*
 * Stand-in for Alibaba SecurityGuard's JAQException (the SDK is not served): the error its
 * components throw.
 */
package com.alibaba.wireless.security.jaq;

public class JAQException extends Exception {
    public JAQException(String message) {
        super(message);
    }
}
