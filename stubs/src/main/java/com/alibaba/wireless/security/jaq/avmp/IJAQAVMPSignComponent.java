/*
 * Stand-in for Alibaba SecurityGuard's AVMP signing component interface (the SDK is not served).
 */
package com.alibaba.wireless.security.jaq.avmp;

import com.alibaba.wireless.security.jaq.JAQException;

public interface IJAQAVMPSignComponent {
    boolean initialize() throws JAQException;

    byte[] avmpSign(int mode, byte[] data) throws JAQException;
}
