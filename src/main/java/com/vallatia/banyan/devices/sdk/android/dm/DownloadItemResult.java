package com.vallatia.banyan.devices.sdk.android.dm;

/**
 * Holds a success description, or an error description with a code; every accessor is native.
 */
public class DownloadItemResult{
        private String successDesc;
        private String errorDesc;
        private int errorCode;

        static {
                __scpClassInit();
        }

        static native void __scpClassInit();

        public native String getSuccessDesc();
        public native void setSuccessDesc(String successDesc);
        public native String getErrorDesc();
        public native void setErrorDesc(String errorDesc);
        public native int getErrorCode();
        public native void setErrorCode(int errorCode);


}
