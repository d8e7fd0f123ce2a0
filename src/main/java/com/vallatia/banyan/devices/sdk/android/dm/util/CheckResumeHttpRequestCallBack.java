package com.vallatia.banyan.devices.sdk.android.dm.util;

import com.vallatia.banyan.devices.sdk.android.dm.DownloadItemResult;
import com.vallatia.banyan.devices.sdk.android.dm.exception.PIKSException;

/**
 * Interface to respond the status of the download item request.
 */
public interface CheckResumeHttpRequestCallBack {

    /**
     * Download item request was perform successfully.
     */
    void onSucess(final DownloadItemResult result);

    /**
     * Something went wrong while the http request was perform.
     */
    void onError(final PIKSException piksException);
}
