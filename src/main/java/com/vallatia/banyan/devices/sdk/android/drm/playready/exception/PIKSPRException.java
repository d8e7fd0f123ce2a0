/*
 * Holds the numeric codes and message strings for PlayReady failures, layered on the generic
 * PIKSException from the download manager; every PlayReady failure path in this package builds it
 * with the no-argument constructor, so these constants are the shared vocabulary for callers that
 * set or read a code.
 */
package com.vallatia.banyan.devices.sdk.android.drm.playready.exception;

import com.vallatia.banyan.devices.sdk.android.dm.exception.PIKSException;

/**
 * Class for managing PlayReady exceptions
 *
 */
public class PIKSPRException extends PIKSException {

    private static final long serialVersionUID = 1L;

    /**
     * Code 4 pairs with LICENSE_EMPTY_MSG below; the other two codes each carry two messages, one
     * for an empty value and one for a non-string value.
     */
    public static final int LICENSE_EMPTY = 4;
    public static final int INVALID_MANIFEST_PLAY_READY_INVALID_KID = 110;
    public static final String INVALID_MANIFEST_PLAY_READY_INVALID_KID_MSG_2 = "Kid is not a string";
    public static final String INVALID_MANIFEST_PLAY_READY_INVALID_KID_MSG = "Kid cannot be empty";
    public static final int INVALID_MANIFEST_PLAY_READY_INVALID_LICENSEURL = 111;
    public static final String INVALID_MANIFEST_PLAY_READY_INVALID_LICENSEURL_MSG_2 = "Url is not a string";
    public static final String INVALID_MANIFEST_PLAY_READY_INVALID_LICENSEURL_MSG = "Wrong url";
    public static final String LICENSE_EMPTY_MSG = "The license getted is empty";


    /**
     * Player codes run from 1401 to 1410; 1409 and 1410 are declared out of order, so search by
     * value rather than by position.
     */
    public static final int PLAYER_FILE_DOES_NOT_EXIST = 1401;
    public static final int PLAYER_PLAY_READY_ERROR = 1402;
    public static final int PLAYER_EXTERNAL_DEVICE_DETECTED = 1403;
    public static final int PLAYER_EXTERNAL_DEVICE_IO_EXCEPTION = 1404;
    public static final int PLAYER_EXTERNAL_DEVICE_DRM_EXCEPTION = 1405;
    public static final int PLAYER_EXTERNAL_DEVICE_MEDIA_EXCEPTION = 1406;
    public static final int PLAYER_EXTERNAL_DEVICE_ILLEGAL_STATE_EXCEPTION = 1407;
    public static final int PLAYER_EXTERNAL_DEVICE_ILLEGAL_ARGUMENT_EXCEPTION = 1408;
    public static final int PLAYER_EXTERNAL_DEVICE_AGGREGATE_EXCEPTION = 1410;
    public static final int PLAYER_EXTERNAL_DEVICE_ILLEGAL_SECURITY_EXCEPTION = 1409;


}
