package com.vallatia.banyan.devices.sdk.android.drm.playready.itemhandler;

import android.content.Context;
import android.os.Build;

import com.microsoft.playready.CHARTYPE;
import com.microsoft.playready.ILicenseAcquirer;
import com.vallatia.banyan.devices.sdk.android.dm.delegate.PIKSDownloadHttpDelegate;
import com.vallatia.banyan.devices.sdk.android.drm.playready.exception.PIKSPRException;

/**
 * Acquires PlayReady licenses through a custom plugin that sends the challenge via the app's HTTP
 * delegate.
 */
public class PlayReadyHelper {

    /**
     * Acquire license from license server.<br />
     * Uses PlayReady 2.0 from HoneyComb on and PlayReady 1.0 below it.
     *
     * @param context      Android context from application.
     * @param httpDelegate Http delegate used to get responses from internet.
     * @param kid          Key Identifier used to get the license.
     * @param licenseUrl   URL used to get a license.
     * @param customData   Custom data used to get the license.
     * @param callback     Listener that returns callback.
     */
    public void getLicense(Context context, PIKSDownloadHttpDelegate httpDelegate, String kid, String licenseUrl,
                           String customData, LicenseAdquisitionCallback callback) {

        // HoneyComb is API level 11, so SDK_INT 11 and above uses PlayReady 2.
        boolean isPlayReady2 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;

        if (isPlayReady2) {
            getLicenseV2(context, httpDelegate, kid, licenseUrl, customData, callback);
        } else {
            getLicenseV1(context, httpDelegate, kid, licenseUrl, customData, callback);
        }
    }

    /**
     * PlayReadyV2 implementation of acquire license from license server.
     *
     * @param context      Application context.
     * @param httpDelegate Http delegate used to get responses from internet.
     * @param kid          Key Identifier used to get the license.
     * @param licenseUrl   URL used to get a licens.
     * @param customData   Custom data used to get the license.
     * @param callback     Listener that returns callback.
     */
    private void getLicenseV2(Context context, PIKSDownloadHttpDelegate httpDelegate, String kid, String licenseUrl,
                              String customData, LicenseAdquisitionCallback callback) {

        com.microsoft.playready2.ILicenseAcquirer laPR;
        com.microsoft.playready2.ApplicationAuthenticationData authData;
        com.microsoft.playready2.ILicenseAcquisitionPlugin licensePlugin;

        // The acquirer and the authentication data come from factories built on the same context.
        laPR = com.microsoft.playready2.PlayReadySuperFactory.createFactory(context).createLicenseAcquirer();
        authData = com.microsoft.playready2.PlayReadySuperFactory.createFactory(context).createApplicationAuthenticationData();

        // The listener must hold this same plugin instance, because it reads the license from the
        // copy the plugin kept.
        licensePlugin = new CustomLicenseAcquisitionPluginV2(httpDelegate);
        PlayReadyHelperListenerV2 listener = new PlayReadyHelperListenerV2(this, (CustomLicenseAcquisitionPluginV2) licensePlugin, callback);
        // Plugin and listener are registered before acquireLicense so that the request uses the
        // custom plugin and completion is reported.
        laPR.addLicenseAcquisitionPlugin(licensePlugin, authData);
        laPR.addLicenseAcquirerListener(listener);

        try {
            // kid is wrapped as a playready2 CHARTYPE, and the third argument is passed as null.
            laPR.acquireLicense(new com.microsoft.playready2.CHARTYPE(kid), licenseUrl, null, customData);

        } catch (com.microsoft.playready2.ErrorCodeIWMDRMExportedException e) {
            // Each library error is printed, not rethrown, and reported through callback.
            e.printStackTrace();
            callback.onError(new PIKSPRException());
        } catch (com.microsoft.playready2.ErrorCodeNotImplementedException e) {
            e.printStackTrace();
            callback.onError(new PIKSPRException());
        } catch (com.microsoft.playready2.ErrorCodeInvalidArgException e) {
            e.printStackTrace();
            callback.onError(new PIKSPRException());
        } catch (com.microsoft.playready2.ErrorCodeInvalidPortException e) {
            e.printStackTrace();
            callback.onError(new PIKSPRException());
        } catch (com.microsoft.playready2.ErrorCodeCStoreDatabaseCorruptException e) {
            e.printStackTrace();
            callback.onError(new PIKSPRException());
        } catch (com.microsoft.playready2.ErrorCodeOutOfMemoryException e) {
            e.printStackTrace();
            callback.onError(new PIKSPRException());
        } catch (com.microsoft.playready2.ErrorCodeFileOpenFailedException e) {
            e.printStackTrace();
            callback.onError(new PIKSPRException());
        } catch (com.microsoft.playready2.ErrorCodeFileWritingFailureException e) {
            e.printStackTrace();
            callback.onError(new PIKSPRException());
        } catch (com.microsoft.playready2.ErrorCodeFileReadingFailureException e) {
            e.printStackTrace();
            callback.onError(new PIKSPRException());
        } catch (com.microsoft.playready2.ErrorCodeTimeErrOutOfSyncException e) {
            e.printStackTrace();
            callback.onError(new PIKSPRException());
        } catch (com.microsoft.playready2.ErrorCodeCStoreSectionNotReadyException e) {
            e.printStackTrace();
            callback.onError(new PIKSPRException());
        }

    }

    /**
     * PlayReadyV1 implementation of acquire license from license server.
     *
     * @param context      Application context.
     * @param httpDelegate Http delegate used to get responses from internet.
     * @param kid          Key Identifier used to get the license.
     * @param licenseUrl   URL used to get a licens.
     * @param customData   Custom data used to get the license.
     * @param callback     Listener that returns callback.
     */
    private void getLicenseV1(Context context,
                              PIKSDownloadHttpDelegate httpDelegate, String kid,
                              String licenseUrl, String customData,
                              LicenseAdquisitionCallback callback) {

        ILicenseAcquirer laPR;
        com.microsoft.playready.ApplicationAuthenticationData authData;
        com.microsoft.playready.ILicenseAcquisitionPlugin licensePlugin;

        // The acquirer and the authentication data come from factories built on the same context.
        laPR = com.microsoft.playready.PlayReadySuperFactory.createFactory(context).createLicenseAcquirer();
        authData = com.microsoft.playready.PlayReadySuperFactory.createFactory(context).createApplicationAuthenticationData();

        // The listener must hold this same plugin instance, because it reads the license from the
        // copy the plugin kept.
        licensePlugin = new CustomLicenseAcquisitionPluginV1(httpDelegate);
        PlayReadyHelperListenerV1 listener = new PlayReadyHelperListenerV1(this, (CustomLicenseAcquisitionPluginV1) licensePlugin, callback);
        // Plugin and listener are registered before acquireLicense so that the request uses the
        // custom plugin and completion is reported.
        laPR.addLicenseAcquisitionPlugin(licensePlugin, authData);
        laPR.addLicenseAcquirerListener(listener);

        try {
            // kid is wrapped as a V1 CHARTYPE, and the third argument to acquireLicense is passed
            // as null.
            CHARTYPE kidPlayReady = new CHARTYPE(kid);

            laPR.acquireLicense(kidPlayReady, licenseUrl, null, customData);

        } catch (com.microsoft.playready.ErrorCodeIWMDRMExportedException e) {
            // Each library error is printed, not rethrown, and reported through callback.
            e.printStackTrace();
            callback.onError(new PIKSPRException());
        } catch (com.microsoft.playready.ErrorCodeNotImplementedException e) {
            e.printStackTrace();
            callback.onError(new PIKSPRException());
        } catch (com.microsoft.playready.ErrorCodeInvalidArgException e) {
            e.printStackTrace();
            callback.onError(new PIKSPRException());
        } catch (com.microsoft.playready.ErrorCodeInvalidPortException e) {
            e.printStackTrace();
            callback.onError(new PIKSPRException());
        } catch (com.microsoft.playready.ErrorCodeCStoreDatabaseCorruptException e) {
            e.printStackTrace();
            callback.onError(new PIKSPRException());
        } catch (com.microsoft.playready.ErrorCodeOutOfMemoryException e) {
            e.printStackTrace();
            callback.onError(new PIKSPRException());
        } catch (com.microsoft.playready.ErrorCodeFileOpenFailedException e) {
            e.printStackTrace();
            callback.onError(new PIKSPRException());
        } catch (com.microsoft.playready.ErrorCodeFileWritingFailureException e) {
            e.printStackTrace();
            callback.onError(new PIKSPRException());
        } catch (com.microsoft.playready.ErrorCodeFileReadingFailureException e) {
            e.printStackTrace();
            callback.onError(new PIKSPRException());
        } catch (com.microsoft.playready.ErrorCodeTimeErrOutOfSyncException e) {
            e.printStackTrace();
            callback.onError(new PIKSPRException());
        } catch (com.microsoft.playready.ErrorCodeCStoreSectionNotReadyException e) {
            e.printStackTrace();
            callback.onError(new PIKSPRException());
        }

    }
}
