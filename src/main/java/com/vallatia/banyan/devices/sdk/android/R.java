package com.vallatia.banyan.devices.sdk.android;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static int ic_launcher;

        static {
            __scpClassInit();
        }

        static native void __scpClassInit();
    }
    public static final class raw {
        public static int manifest_schema;

        static {
            __scpClassInit();
        }

        static native void __scpClassInit();
    }
    public static final class string {
        public static int app_name;

        static {
            __scpClassInit();
        }

        static native void __scpClassInit();
    }
    public static final class style {
        public static int AppBaseTheme;
        public static int AppTheme;

        static {
            __scpClassInit();
        }

        static native void __scpClassInit();
    }
}
