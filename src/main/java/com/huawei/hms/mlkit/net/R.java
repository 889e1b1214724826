package com.huawei.hms.mlkit.net;

public final class R {
    private R() {
    }

    /**
     * R.array
     */
    public static final class array {
        public static final int huawei_module_network_services = 2130903043;

        private array() {
        }
    }

    /**
     * R.string
     */
    public static final class string {
        public static final int networkkit_httpdns_domain = 2131951844;
        public static final int spec_ip_0 = 2131951903;
        public static final int spec_ip_1 = 2131951904;
        public static final int spec_ip_2 = 2131951905;

        private string() {
        }
    }

}
