package com.mimeno.zy.resources;

public final class R {

    public static final class string {
        public static final int facebook_app_id = 2131493012;
        public static final int facebook_login_protocol_scheme = 2131493013;
        public static final int google_base64_publickey = 2131493021;
        public static final int google_client_id = 2131493022;
    }

    public static final class xml {
        public static final int network_security_config = 2131689472;
    }
}
