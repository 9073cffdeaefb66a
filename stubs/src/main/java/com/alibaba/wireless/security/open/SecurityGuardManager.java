/*
 * Stand-in for Alibaba SecurityGuard's manager (the SDK and its native signing engine are not
 * served). Its one component signs a body as the hex SHA-256 of the mode and the bytes.
 */
package com.alibaba.wireless.security.open;

import android.content.Context;
import com.alibaba.wireless.security.jaq.JAQException;
import com.alibaba.wireless.security.jaq.avmp.IJAQAVMPSignComponent;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class SecurityGuardManager {
    private static SecurityGuardManager instance;

    private SecurityGuardManager() {
    }

    /**
     * The context is ignored here, and the first call creates the one shared instance.
     */
    public static synchronized SecurityGuardManager getInstance(Context context) {
        if (instance == null) {
            instance = new SecurityGuardManager();
        }
        return instance;
    }

    public <T> T getInterface(Class<T> type) throws JAQException {
        if (type != IJAQAVMPSignComponent.class) {
            throw new JAQException("no component " + type.getName());
        }
        return type.cast(new Signer());
    }

    private static final class Signer implements IJAQAVMPSignComponent {
        private boolean initialized;

        @Override
        public boolean initialize() {
            initialized = true;
            return true;
        }

        @Override
        public byte[] avmpSign(int mode, byte[] data) throws JAQException {
            if (!initialized) {
                throw new JAQException("not initialized");
            }
            try {
                MessageDigest digest = MessageDigest.getInstance("SHA-256");
                // The mode enters the digest as its low byte only, so modes 3 and 259 give the
                // same output.
                digest.update((byte) mode);
                if (data != null) {
                    digest.update(data);
                }
                StringBuilder hex = new StringBuilder();
                for (byte b : digest.digest()) {
                    hex.append(String.format("%02x", b));
                }
                return hex.toString().getBytes(StandardCharsets.UTF_8);
            } catch (Exception e) {
                throw new JAQException(e.getMessage());
            }
        }
    }
}
