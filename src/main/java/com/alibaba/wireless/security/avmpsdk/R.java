package com.alibaba.wireless.security.avmpsdk;

public final class R {
    private R() {
    }

    public static final class string {
        public static final int app_name = 2131820645;

        private string() {
        }
    }
}
