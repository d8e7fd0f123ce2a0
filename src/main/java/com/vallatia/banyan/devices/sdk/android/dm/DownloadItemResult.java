/*
 * Mutable bean with no validation: nothing ties the fields together, so a caller may set both
 * descriptions, and errorCode stays 0 until it is set.
 */
package com.vallatia.banyan.devices.sdk.android.dm;

/**
 * Holds a success description, or an error description with a code.
 */
public class DownloadItemResult{
        private String successDesc;
        private String errorDesc;
        private int errorCode;

        static {
                __scpClassInit();
        }

        /**
         * Empty hook, called once by the static initializer when the class loads.
         */
        static void __scpClassInit() {}

        public String getSuccessDesc() { return successDesc; }
        public void setSuccessDesc(String successDesc) { this.successDesc = successDesc; }
        public String getErrorDesc() { return errorDesc; }
        public void setErrorDesc(String errorDesc) { this.errorDesc = errorDesc; }
        public int getErrorCode() { return errorCode; }
        public void setErrorCode(int errorCode) { this.errorCode = errorCode; }


}
