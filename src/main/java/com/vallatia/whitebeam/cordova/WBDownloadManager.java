/*
 * Exposes a download manager to the Cordova web page: execute maps action names sent from
 * JavaScript onto calls to one shared DownloadManager, and results come back as document events
 * fired into the web view. initialize must run first. It reads a time-checker URL from the app's
 * config.xml and refreshes time. It then builds the manager with a notification config, an item
 * handler and an HTTP delegate, and checks for tampering. Most actions are posted to the UI thread
 * and answer their callback once the manager call returns. After addObservers registers the plugin
 * on the event bus, onDownloadManagerEvent turns progress, status, completion and error events
 * into dm-prefixed events. A stored flag records that a download was requested, after which the
 * storage choice is locked.
 */
package com.vallatia.whitebeam.cordova;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.net.Uri;
import android.util.Log;
import android.webkit.CookieManager;

import com.vallatia.banyan.devices.sdk.android.dm.DownloadManager;
import com.vallatia.banyan.devices.sdk.android.dm.ExternalStorageInfo;
import com.vallatia.banyan.devices.sdk.android.dm.TamperDetector;
import com.vallatia.banyan.devices.sdk.android.dm.dao.BundleData;
import com.vallatia.banyan.devices.sdk.android.dm.dao.Item;
import com.vallatia.banyan.devices.sdk.android.dm.delegate.AuthenticationData;
import com.vallatia.banyan.devices.sdk.android.dm.delegate.PIKSDownloadHttpDelegate;
import com.vallatia.banyan.devices.sdk.android.dm.exception.PIKSException;
import com.vallatia.banyan.devices.sdk.android.dm.manifest.ManifestRequest;
import com.vallatia.banyan.devices.sdk.android.dm.notification.DownloadProcessEvent;
import com.vallatia.banyan.devices.sdk.android.dm.notification.EventHandler;
import com.vallatia.banyan.devices.sdk.android.dm.service.notification.DownloadManagerNotification;
import com.vallatia.banyan.devices.sdk.android.dm.timechecker.TimeChecker;
import com.vallatia.banyan.devices.sdk.android.dm.util.DMManifestUtil;
import com.vallatia.banyan.devices.sdk.android.drm.playready.itemhandler.PIKSFactoryPRItemHandler;
import com.squareup.otto.Subscribe;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class WBDownloadManager extends CordovaPlugin {
	private static final String TAG = "DownloadManagerPlugin";

	private static final String PIKS_SHARED_PREFERENCES = "PIKS_SHARED_PREFERENCES";
	/**
	 * Key of the boolean kept in the PIKS_SHARED_PREFERENCES file; it becomes true once any
	 * manifest download has been requested, and it survives app restarts.
	 */
	private static final String FIRST_DOWNLOAD = "PIKS_FIRST_DOWNLOAD";
	/**
	 * Name attribute looked up among the preference tags of res/xml/config.xml; the paired value
	 * is the URL handed to TimeChecker.
	 */
	private static final String TIME_CHECKER_URL = "TIME_CHECKER_URL";

	@SuppressWarnings("unused")
	private static final String DOWNLOAD_BUNDLE_FOR_MANIFEST = "downloadBundleForManifest";
	
	@SuppressWarnings("unused")
	private static final String SET_STORAGE_CHOICE = "setStorageChoice";
	
	@SuppressWarnings("unused")
	private static final String DOWNLOAD_BUNDLE_FOR_MANIFEST_URL = "downloadBundleForManifestURL";
	
	@SuppressWarnings("unused")
	private static final String DOWNLOAD_BUNDLE_URL = "downloadURL";
	
	private static final String RESUME_BUNDLE = "resumeBundle";
	
	private static final String CANCEL_BUNDLE = "cancelBundle";
	
	private static final String CHECK_IF_SPACE_AVAILABLE = "checkIfStorageSpaceAvailable";
	
	private static final String REFRESH_LICENCE = "refreshLicence";
	
	@SuppressWarnings("unused")
	private static final String REQUEST_STATUS = "requestStatus";
	
	@SuppressWarnings("unused")
	private static final String PAUSE_BUNDLES = "pauseBundles";
	
	@SuppressWarnings("unused")
	private static final String PAUSE_BUNDLE = "pauseBundle";
	
	@SuppressWarnings("unused")
	private static final String CONFIGURE_WIFI_ONLY = "configureWiFiOnly";
	
	@SuppressWarnings("unused")
	private static final String CONFIGURE_ACTIVE_BUNDLE_COUNT = "configureActiveBundleCount";
	
	private static final String ADD_OBSERVERS = "addObservers";
	
	private static final String REMOVE_OBSERVERS = "removeObservers";
	
	private static final String CONFIGURE_BUNDLE_VALIDATION = "configureBundleValidation";

	/**
	 * Static, so it is shared by every instance of the plugin; each call to initialize replaces it
	 * with a new manager.
	 */
	private static DownloadManager dManager;
	private Activity activity;

	/**
	 * In-memory copy of the stored first-download flag, loaded in initialize and set by
	 * downloadBundleForManifest. While it is false, a storage may still be chosen and storage
	 * choices are sent with status events.
	 */
	private boolean firstDownloadRequested;

    /**
     * True only between a run of addObservers and the next removeObservers; it guards unregister
     * so the bus is not asked to drop a plugin it never registered.
     */
    private boolean isObserversInitialized = false;	

    /**
     * Event bus instance obtained in addObservers; it stays null until then, which removeObservers
     * checks.
     */
    private EventHandler eventHandler;


    /**
     * Order matters here. activity must be set before getPropertyFromXml and
     * createNotificationConfig, which read resources through it. The manager must exist before the
     * handler and delegate are attached to it.
     */
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
    	Log.d(TAG, "initialize");

        super.initialize(cordova, webView);

        Context context = cordova.getActivity().getApplicationContext();
        activity = cordova.getActivity();
        
        String timeCheckerUrl = getPropertyFromXml(TIME_CHECKER_URL);
        
    	Log.d(TAG, "WBDownloadManager. timeCheckerUrl:" + timeCheckerUrl);

        // Time is refreshed before the manager is built; when config.xml has no matching
        // preference, the URL passed here is null.
        TimeChecker tc = new TimeChecker();
        tc.refreshTime( context, timeCheckerUrl);
        
        firstDownloadRequested = getFirstDownloadBundleFlag();
        
        dManager = new DownloadManager(context, createNotificationConfig());
        
        dManager.addItemHandler("PlayReadyContent", new PIKSFactoryPRItemHandler());

        /* Delegate that prepares the download manager's http requests */
        dManager.setHttpDelegate(new MyPIKSDownloadHttpDelegate());
        
        //Check Tamper
        TamperDetector td=new TamperDetector();
        // Any tamper type other than NONE is reported to the page once, as a
        // dmCodeProtectionViolation event; initialization still completes either way.
        TamperDetector.TAMPER_TYPE tpType=td.tamperDetected();
        if(!tpType.equals(TamperDetector.TAMPER_TYPE.NONE)){
        	codeProtectionViolation(tpType);
        }
    }

	/**
	 * Executes the request and returns PluginResult.
	 * 
	 * @param action
	 *            The action to execute.
	 * @param args
	 *            JSONArry of arguments for the plugin.
	 * @param callbackContext
	 *            The callback id used when calling back into JavaScript.
	 * @return True if the action was valid, false otherwise.
	 * @throws JSONException
	 */
	public boolean execute(String action, JSONArray args,
			CallbackContext callbackContext) throws JSONException {
		// Unknown actions return false so Cordova reports an invalid action. Every recognized
		// action returns true, even though its work and its callback may run later on the UI
		// thread.
		boolean result = false;
    	Log.d(TAG, "execute. Action:" + action);
		if (ADD_OBSERVERS.equals(action)) {
			addObservers(callbackContext);
			
		} else if (REMOVE_OBSERVERS.equals(action)) {
			removeObservers(callbackContext);
			
		} else if (DOWNLOAD_BUNDLE_FOR_MANIFEST.equals(action)) {
			// getString throws JSONException when the first argument is missing, and that
			// exception propagates out of execute.
			this.downloadBundleForManifest(args.getString(0), callbackContext);

		} else if (DOWNLOAD_BUNDLE_FOR_MANIFEST_URL.equals(action)) {
			this.downloadBundleForManifestURL(args.getString(0), callbackContext);

		} else if (DOWNLOAD_BUNDLE_URL.equals(action)) {
			// No callback context is passed on, so this action never calls success or error.
			this.downloadURL(args.getString(0));
				
		} else if (PAUSE_BUNDLE.equals(action)) {
			this.pauseBundle(args.getString(0),callbackContext);

		} else if (PAUSE_BUNDLES.equals(action)) {
			this.pauseBundles(callbackContext);
			
		} else if (RESUME_BUNDLE.equals(action)) {
			this.resumeBundle(args.getString(0), callbackContext);
			
		} else if (CANCEL_BUNDLE.equals(action)) {
			this.cancelBundle(args.getString(0), callbackContext);
			
		} else if (REQUEST_STATUS.equals(action)) {
			requestStatus(callbackContext);
			
		} else if (CONFIGURE_WIFI_ONLY.equals(action)) {
			configureWiFiOnly(args.getBoolean(0), callbackContext);
			
		} else if (CONFIGURE_ACTIVE_BUNDLE_COUNT.equals(action)) {
			configureActiveBundleCount(args.getInt(0), callbackContext);
			
		} else if (CHECK_IF_SPACE_AVAILABLE.equals(action)) {
			checkIfSpaceAvailable(args.getLong(0), callbackContext);
			
		} else if (REFRESH_LICENCE.equals(action)) {
			refreshLicence(args.getString(0), callbackContext);
			
		} else if (SET_STORAGE_CHOICE.equals(action)) {
			setStorageChoice(args.getString(0), callbackContext);
			
		} else if (CONFIGURE_BUNDLE_VALIDATION.equals(action)) {
				// Answered at once with success; no manager setting is changed.
				callbackContext.success();
				
		} else {
			return result;
		}
		
		return true;
	}

	/**
	 * Scans the app's res/xml/config.xml for the first preference tag whose first attribute equals
	 * preferenceName and returns that tag's second attribute. It relies on name coming before
	 * value, and returns null when no tag matches or when parsing fails.
	 */
	private String getPropertyFromXml(String preferenceName){
		String result=null;
		Resources res = activity.getResources();
		int configID = res.getIdentifier("config", "xml",activity.getPackageName());
    	XmlResourceParser xpp = res.getXml(configID);
    	try {
    		// Steps past the start of the document before the event type is read.
    		xpp.next();
    		int eventType = xpp.getEventType();
    		while (eventType != XmlPullParser.END_DOCUMENT) {
    			if(eventType == XmlPullParser.START_TAG) {
    				if(xpp.getName().equals("preference")){
    					// Attribute positions are compared, not attribute names: a tag written as
    					// name="TIME_CHECKER_URL" followed by value yields the value, but the same
    					// tag with the two attributes swapped would not match.
    					if(xpp.getAttributeValue(0).equals(preferenceName)){
    						result=xpp.getAttributeValue(1);
    						break;
    					}	
    				}
    			}
    			eventType = xpp.next();
    		}
    	} catch (XmlPullParserException e) {
    		e.printStackTrace();
    	} catch (IOException e) {
    		e.printStackTrace();
    	}
    	// Reached on the found path and on both error paths, since the exceptions above are
    	// caught.
    	xpp.close();
    	return result;
	}

    /**
     * Looks up the icon, title and description resources by name in the app package. The title
     * string serves as both ticker and title, and no intent class is set.
     */
    private DownloadManagerNotification createNotificationConfig(){
    	
		Resources res = activity.getResources();
        
        int iconID = res.getIdentifier("icon", "drawable", activity.getPackageName());
		int notification_titleID = res.getIdentifier("notification_title", "string",  activity.getPackageName());
		int notification_descriptionID = res.getIdentifier("notification_description",  "string", activity.getPackageName());
        
        DownloadManagerNotification downloadManagerNotification = new DownloadManagerNotification();
        // getIdentifier returns 0 for a missing name, and getString(0) then throws
        // Resources.NotFoundException, which would abort initialize.
        downloadManagerNotification.setContentText(res.getString(notification_descriptionID));
        downloadManagerNotification.setIconId(iconID);
        downloadManagerNotification.setIntentClass(null);
        downloadManagerNotification.setTicker(res.getString(notification_titleID));
        downloadManagerNotification.setTitle(res.getString(notification_titleID));
        
        return downloadManagerNotification;
    }
    
    /**
     * Registration runs on the UI thread. requestStatus is called right after it, so the newly
     * registered page receives the current bundle states as events; the callback succeeds from
     * there.
     */
    private void addObservers(final CallbackContext callbackContext){
    	activity.runOnUiThread(new Runnable(){

			@Override
			public void run() {
		    	Log.d(TAG, "addObservers");
				eventHandler = EventHandler.getInstance();
				eventHandler.register(WBDownloadManager.this);
				isObserversInitialized = true;
				requestStatus(callbackContext);				
			}
    	});
    }
    
    /**
     * When addObservers has never run, the call succeeds at once. Otherwise unregistering and the
     * callback happen on the UI thread.
     */
    private void removeObservers(final CallbackContext callbackContext){
    	Log.d(TAG, "removeObservers");
		// If addObservers never ran, eventHandler is null and there is nothing to unregister.
		if(eventHandler !=null){
	    	activity.runOnUiThread(new Runnable(){

				@Override
				public void run() {
					Log.d(TAG, "removing Observers. isObserversInitialized:" + isObserversInitialized);
					if(isObserversInitialized){
						eventHandler.unregister(WBDownloadManager.this);
					}
					// Cleared whether or not unregister ran, so a second removeObservers does not
					// unregister again.
					isObserversInitialized = false;
					callbackContext.success();
				}
	    	});
		} else {
			callbackContext.success();
		}
    }
    
    /**
     * The first-download flag is saved before the manifest is parsed, so even a manifest that
     * fails to parse locks the storage choice.
     */
    private void downloadBundleForManifest(final String manifestJson,final CallbackContext callbackContext) {

    	Log.d(TAG, "downloadBundleForManifest. manifestJson:" + manifestJson);

        if(!firstDownloadRequested){
        	setFirstDownloadBundleFlag();
        	firstDownloadRequested = true;
        }
        
    	activity.runOnUiThread(new Runnable(){

			@Override
			public void run() {
		        try {
		            // Parsing and starting both run on the UI thread. A PIKSException from either
		            // one is answered with a fixed error message; other exceptions are not caught
		            // here.
		            ManifestRequest manifest = DMManifestUtil.getManifestFromJson(activity, manifestJson);
		            dManager.downloadBundleForManifest(manifest);
		            callbackContext.success();
		        } catch (PIKSException e) {
		            callbackContext.error("downloadBundleForManifest error");
		        }
			}
    	});
    }

	private void setFirstDownloadBundleFlag(){
	    SharedPreferences prefsStatus = activity.getSharedPreferences(PIKS_SHARED_PREFERENCES, Context.MODE_PRIVATE);
	    // commit writes synchronously, and its boolean result is ignored.
	    prefsStatus.edit().putBoolean(FIRST_DOWNLOAD, true).commit();
	}
	
	private boolean getFirstDownloadBundleFlag(){
	    SharedPreferences prefsStatus = activity.getSharedPreferences(PIKS_SHARED_PREFERENCES, Context.MODE_PRIVATE);
	    // Defaults to false when the key has never been written.
	    return prefsStatus.getBoolean(FIRST_DOWNLOAD, false);
	}

    private void setStorageChoice(final String path, final CallbackContext callbackContext) {

    	Log.d(TAG, "setStorageChoice. path:" + path);

        // Storage can be changed only before the first download. Afterwards the call fails at once
        // without touching the manager.
        if(!firstDownloadRequested){
        	activity.runOnUiThread(new Runnable(){

				@Override
        		public void run() {
        			boolean result = dManager.setExternalStorage(path);
        			if(result){
        				callbackContext.success();
        			}
        			else{
        				callbackContext.error("setExternalStorage was false");
        			}
				}
			});
        }
        else{
        	callbackContext.error("First download already requested");
        }
    }

    private void downloadBundleForManifestURL( final String manifestURL, final CallbackContext callbackContext) {

    	Log.d(TAG, "downloadBundleForManifestURL. manifestURL:" + manifestURL);

    	// The argument is treated as a local file path and turned into a file Uri, whereas
    	// downloadURL parses its argument as any Uri.
    	File manifestFile = new File(manifestURL);
    	final Uri manifestUri = Uri.fromFile(manifestFile);
    	
    	activity.runOnUiThread(new Runnable(){

			@Override
			public void run() {
				dManager.downloadBundleForManifestURL(manifestUri);
				// Success is sent as soon as the manager call returns; the outcome of the download
				// arrives later as events.
				callbackContext.success();
			}
    	});
    }

    private void downloadURL( String url) {
    	final Uri manifestUri = Uri.parse(url);
    	activity.runOnUiThread(new Runnable(){

			@Override
			public void run() {
				dManager.downloadBundleForManifestURL(manifestUri);
			}
    	});
    }

    private void pauseBundle( final String bundle_id, final CallbackContext callbackContext) {
    	Log.d(TAG, "pauseBundle. bundle_id:" + bundle_id);
    	activity.runOnUiThread(new Runnable(){

			@Override
			public void run() {
		        dManager.pauseBundle(bundle_id);
		        callbackContext.success();
			}
    	});
    }
    
    private void refreshLicence( final String bundleId, final CallbackContext callbackContext) {
    	Log.d(TAG, "refreshLicence. bundleId:" + bundleId);
    	activity.runOnUiThread(new Runnable(){

			@Override
			public void run() {
		        // Success only means the refresh was requested of the manager for this bundle id.
		        dManager.refereshLicense(bundleId);
		        callbackContext.success();
			}
    	});
    }

    private void pauseBundles( final CallbackContext callbackContext) {
    	
    	Log.d(TAG, "pauseBundles");

    	activity.runOnUiThread(new Runnable(){

			@Override
			public void run() {
		        dManager.pauseBundles();
				callbackContext.success();
			}
    	});
    }

    private void resumeBundle( final String bundle_id, final CallbackContext callbackContext) {
    	
    	Log.d(TAG, "resumeBundle");

    	activity.runOnUiThread(new Runnable(){

			@Override
			public void run() {
		        dManager.resumeBundle(bundle_id);
		        // Requesting status after resuming makes the manager emit a status event, so
		        // observers see the bundle's new state.
		        dManager.requestStatus();
		        callbackContext.success();
			}
    	});
    }

    private void cancelBundle( final String bundle_id, final CallbackContext callbackContext) {
    	Log.d(TAG, "cancelBundle");

    	activity.runOnUiThread(new Runnable(){

			@Override
			public void run() {
		    	Log.d(TAG, "cancelBundle. bundle_id" + bundle_id);
		    	dManager.cancelBundle(bundle_id);
		        callbackContext.success();
			}
    	});
    }

    private void checkIfSpaceAvailable( final long spaceNeeded, final CallbackContext callbackContext) {
    	Log.d(TAG, "checkIfSpaceAvailable");

    	activity.runOnUiThread(new Runnable(){

			@Override
			public void run() {
		        // A false result is turned into an error callback, so the page learns the answer
		        // only through success or error.
		        boolean space = dManager.checkIfStorageSpaceAvailable(spaceNeeded);
				Log.d(TAG, "checkIfSpaceAvailable "+space );
				if(space){
					callbackContext.success();
				}
				else{
					callbackContext.error("No space available");
				}
			}
    	});
    }

    private void requestStatus( final CallbackContext callbackContext) {
    	Log.d(TAG, "requestStatus");
    	activity.runOnUiThread(new Runnable(){

			@Override
			public void run() {
				dManager.requestStatus();
				callbackContext.success();
			}
    	});
    }

    private void configureWiFiOnly( final boolean wiFiOnly, final CallbackContext callbackContext) {
    	Log.d(TAG, "configureWiFiOnly");

    	activity.runOnUiThread(new Runnable(){

			@Override
			public void run() {
		        dManager.configureWiFiOnly(wiFiOnly);
		        callbackContext.success();
			}
    	});
    }

    private void configureActiveBundleCount( final int count, final CallbackContext callbackContext) {
    	Log.d(TAG, "configureActiveBundleCount");

    	activity.runOnUiThread(new Runnable(){

			@Override
			public void run() {
				dManager.configureActiveBundleCount(count);
				callbackContext.success();
			}
    	});
    }

    /**
     * Invoked through the event bus once addObservers has registered this plugin. Error code 0
     * means success, and any other code goes to the error path.
     */
    @Subscribe
    public void onDownloadManagerEvent(DownloadProcessEvent event){
    	if ( event.getErrorCode() == 0) {
    		doOnDownloadManagerEventSuccess(event);
    	} else {
    		doOnDownloadManagerEventError(event);
    	}
    }
    
    /**
     * Dispatches on the exact description text; descriptions not listed here are dropped without
     * firing any event.
     */
    private void doOnDownloadManagerEventSuccess(DownloadProcessEvent event) {
    	if(event.getDesc().equals("Bundle in Progress")){
	    	float progress = getProgress(event);
	    	String id = event.getManifestIdentifier();
	    	Log.d(TAG, "doOnDownloadManagerEventSuccess. progress:" + progress);
	        // The identifier goes through jsString so it cannot break out of the script string;
	        // progress is inserted as a float literal.
	        webView.sendJavascript("cordova.fireDocumentEvent('dmProgress', {identifier: "+jsString(id)+", progress: "+progress+"});");
    	}
    	else if(event.getDesc().equals("Bundle Accepted")){
	    	Log.d(TAG, "doOnDownloadManagerEventSuccess. Bundle accepted");
	    	String id = event.getManifestIdentifier();
	        webView.sendJavascript("cordova.fireDocumentEvent('dmStart', {identifier: "+jsString(id)+"})");
    	}
    	else if(event.getDesc().equals("Download completed")){
	    	Log.d(TAG, "doOnDownloadManagerEventSuccess. Bundle completed");
	    	generateCompletedResponse(event);
    	}
    	else if(event.getDesc().equals("Bundle Status")){
	    	Log.d(TAG, "doOnDownloadManagerEventSuccess. Bundle status");
	    	generateStatusResponse(event);
    	}
    	else if(event.getDesc().equals("Bundle Paused")){
	    	Log.d(TAG, "doOnDownloadManagerEventSuccess. Bundle paused");
	    	String id = event.getManifestIdentifier();
	        webView.sendJavascript("cordova.fireDocumentEvent('dmPaused', {identifier: "+jsString(id)+"})");
    	}
    	else if(event.getDesc().equals("Max active bundle preference changed")){
	    	// nothing to report
    	}
    	else if(event.getDesc().equals("Bundle Deleted")){
	    	Log.d(TAG, "doOnDownloadManagerEventSuccess. Bundle canceled");
	    	String id = event.getManifestIdentifier();
	        webView.sendJavascript("cordova.fireDocumentEvent('dmCanceled', {identifier: "+jsString(id)+"})");
    	}
	}
	
	private void generateCompletedResponse(DownloadProcessEvent event){
		String id = event.getManifestIdentifier();
		List<BundleData> bundleDataList = event.getStatus();
		// Only the first BundleData of the event is used; an empty status list would make get(0)
		// throw IndexOutOfBoundsException.
		List<Item> itemList = bundleDataList.get(0).getItems();
		// Status 3 is the COMPLETED code from getStatus, so generateItems lists the items; the name
		// is a fixed value.
		String items = generateItems(3, itemList);
		// The status code 3 and state COMPLETED are passed directly, and the name is a fixed
		// placeholder.
		String bundleInfo = generateBundleInfo(id, "some name", 3, "COMPLETED", bundleDataList.get(0).getDownloadProgress(), items);
       	String command = "cordova.fireDocumentEvent('dmComplete', "+bundleInfo+");";
       	Log.d(TAG, "generateCompletedResponse. command:" + command);
       	webView.sendJavascript(command);
	}

	/**
	 * Fires one dmStatus event per bundle, then one dmKnownIdentifiers event listing every bundle
	 * id in order, and then, if still allowed, the storage choices. With ids a and b the list
	 * becomes identifiers: ["a","b"]; with no bundles it is identifiers: [].
	 */
	private void generateStatusResponse(DownloadProcessEvent event){
		List<BundleData> bundleDataList = event.getStatus();
		String knowIdentifiers = "";
		for(BundleData bundleData : bundleDataList){
			String id = bundleData.getBundleId();
			String name = "the name";
			// status is the numeric code from getStatus, and state is the raw state with
			// PENDING_NETWORK folded into PENDING.
			int status = getStatus(bundleData.getStatus());
			String state = getState(bundleData.getStatus());
			float progress = bundleData.getDownloadProgress();
			// Items are listed only when status is 3; any other status gives an empty items array.
			String items = generateItems(status, bundleData.getItems());
			String bundleInfo = generateBundleInfo(id, name, status, state, progress, items);
			String command = "cordova.fireDocumentEvent('dmStatus', "+bundleInfo+");";
			Log.d(TAG, "generateStatusResponse. command:" + command);
			webView.sendJavascript(command);

			if(knowIdentifiers.length() == 0)
				knowIdentifiers = jsString(id);
			else
				knowIdentifiers = knowIdentifiers + ","+jsString(id);
		}
		String command = "cordova.fireDocumentEvent('dmKnownIdentifiers', {identifiers: ["+knowIdentifiers+"]});";
		Log.d(TAG, "generateStatusResponse. command:" + command);
		webView.sendJavascript(command);

		sendExternalStorageInfo();
	}

	private void sendExternalStorageInfo(){

		// Sent only before the first download, while the page may still pick a storage. Each entry
		// carries a quoted path and the free size, and entries are joined with ", ".
		if(!firstDownloadRequested){
			List<ExternalStorageInfo> siList = dManager.getExternalStorages();
			String siListFormated = "";
			int index = 0;
			for(ExternalStorageInfo si:siList){
				String path = si.getPath();
				long freeSize = si.getFreeSize();
				boolean selected = si.isSelected();
				
				if(index>0)
					siListFormated += ", ";
				siListFormated += "{path: "+jsString(si.getPath())+", free_space: "+si.getFreeSize()+"}";
				
				index++;
			}

       		String command = "cordova.fireDocumentEvent('dmStorageChoice', {storages: ["+siListFormated+"]});";
       		Log.d(TAG, "sendExternalStorageInfo. command:" + command);
       		webView.sendJavascript(command);
		}

	}
	
	/**
	 * Builds a JavaScript object literal, not strict JSON: keys are unquoted while string values
	 * go through jsString. items must already be an "items: [...]" fragment as produced by
	 * generateItems.
	 */
	private String generateBundleInfo(String id, String name, int status, String state, float progress, String items){
		String result = "{identifier: "+jsString(id)+", name: "+jsString(name)+", status: "+status + ", state: "+jsString(state) +", progress: "+progress+", "+items+"}";
		return result;
	}

	private static String jsString(String value) {
		// JSONObject.quote adds the quotes and escapes. U+2028 and U+2029 are escaped as well
		// because JavaScript string literals treat them as line terminators, although JSON allows
		// them unescaped.
		return JSONObject.quote(value).replace("\u2028", "\\u2028").replace("\u2029", "\\u2029");
	}

    /**
     * Only status 3 produces entries; any other status yields "items: []". Each item's id fills
     * url, the mime type is fixed, and the item's single file path goes into files. Two items give
     * items: [{...},{...}] with a comma between them.
     */
    private String generateItems(int status, List<Item> itemList){
    	String itemInfo = "";
    	if(status == 3){
    	
    		Log.d(TAG, "generateItems. itemInfo:" + itemList.size());
    		
	    	for (Item item : itemList ){
	    		
	    		String id = item.getItemID();
	    		String mimeType = "video/mp4";
	    		long size = item.getTotalSize() ;
	    		String path = item.getFilePath() ;

	    		if(itemInfo.length() > 0)
	    			itemInfo += ",";
	    		
	    		itemInfo += "{url:"+jsString(id)+", mime_type:"+jsString(mimeType)+", size: "+size+", files: ["+jsString(path)+"]}";
	    	}
    	}
    	
    	itemInfo = "items: ["+itemInfo+"]";
    	
    	return itemInfo;
    }

	/**
	 * Maps PENDING and PENDING_NETWORK to 0, ACTIVE to 1, PAUSED to 2, COMPLETED to 3 and FAILED
	 * to 4; any other string gives 5. A null state throws NullPointerException.
	 */
	private int getStatus(String state){
    	int result = 5;
    	if(state.equals("PENDING") || state.equals("PENDING_NETWORK")){
    		result =  0;
    	}
    	else if(state.equals("ACTIVE"))
    		result = 1;
    	else if(state.equals("PAUSED"))
    		result = 2;
    	else if(state.equals("COMPLETED"))
    		result = 3;
    	else if(state.equals("FAILED"))
    		result = 4;
    	
    	return result;
    }

    /**
     * Only PENDING_NETWORK is renamed, so the reported state matches code 0 from getStatus; every
     * other value passes through unchanged.
     */
    private String getState(String state){
    	String result = state;
    	if(state.equals("PENDING_NETWORK"))
    		result = "PENDING";
    	return result;
    }
    
    private float getProgress(DownloadProcessEvent event){
    	// Ratio of downloaded bytes to total bytes as the event reports them.
    	return event.getDownloadedBytes()/event.getTotalBytes();
    }
    
    /**
     * Reports the failure to the page first. Then, after a 100 ms pause that runs on the UI
     * thread, it asks the manager for status so the page gets fresh bundle states.
     */
    private void doOnDownloadManagerEventError(DownloadProcessEvent event) {

    	Log.d(TAG, "doOnDownloadManagerEventError. " + event.getErrorCode() + ":" + event.getDesc());
	    String id = event.getManifestIdentifier();
	    int errorCode = event.getErrorCode();
		downloadManagerError(errorCode, id);
		activity.runOnUiThread(new Runnable(){

			@Override
			public void run() {
			   	try {
					// An interrupt only cuts the pause short; requestStatus still runs.
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				dManager.requestStatus();				
			}
    	});
	}
	
	private void downloadManagerError( int errorCode, String id ) {
        // Fires dmFailed with the quoted bundle id and the numeric error code.
        webView.sendJavascript("cordova.fireDocumentEvent('dmFailed', {identifier: "+jsString(id)+", error_code: "+errorCode+"});");
	}

	/**
	 * Maps ROOT to jailbreak, INTEGRITY to integrity and DEBUG to debugger; any other type keeps
	 * none. The word is placed between single quotes without escaping, and only these fixed words
	 * ever reach it.
	 */
	private void codeProtectionViolation(TamperDetector.TAMPER_TYPE type){
		String tamperType = "none";
		
		if(type.equals(TamperDetector.TAMPER_TYPE.ROOT))
			tamperType = "jailbreak";
		else if(type.equals(TamperDetector.TAMPER_TYPE.INTEGRITY))
			tamperType = "integrity";
		else if(type.equals(TamperDetector.TAMPER_TYPE.DEBUG))
			tamperType = "debugger";

		String command = "cordova.fireDocumentEvent('dmCodeProtectionViolation', {type: '"+tamperType+"'});";
		Log.d(TAG, "codeProtectionViolation. command:" + command);
		webView.sendJavascript(command);
	}
	
	/**
	 * HTTP delegate the manager uses to prepare each request and to read each response body.
	 */
	private class MyPIKSDownloadHttpDelegate implements PIKSDownloadHttpDelegate
	{
	    @Override
	    public HttpURLConnection getRequest(HttpURLConnection urlConnection)
	    {
	    	URL url = urlConnection.getURL();
			// Cookies stored by the WebView's CookieManager for this scheme and host are attached,
			// so requests carry cookies set by the page.
			String cookie = CookieManager.getInstance().getCookie(url.getProtocol()+"://"+url.getHost());

			// Connect and read timeouts are both 5000 ms, and redirects are followed.
			urlConnection.setConnectTimeout(5000);
	        urlConnection.setReadTimeout(5000);
	        urlConnection.setInstanceFollowRedirects(true);
	        urlConnection.setRequestProperty("X-Requested-At", "NOW");
	        urlConnection.setRequestProperty("X-Requesting-Version", "v5.2");
	        urlConnection.setRequestProperty("Cookie", cookie);
	        
	        // These license-acquisition headers, a SOAP content type and action, are set on every
	        // connection that passes through this delegate.
	        urlConnection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
			urlConnection.setRequestProperty("msprdrm_server_redirect_compat", "false");
			urlConnection.addRequestProperty("SOAPAction","\"http://schemas.microsoft.com/DRM/2007/03/protocols/AcquireLicense\"");
			
	        return urlConnection;
	    }

		@Override
		public AuthenticationData basicAuthentication(URL url) {
			// Returning null supplies no basic-auth credentials.
			return null;
		}

		@Override
		public byte[] getResponseData(HttpURLConnection connection) throws IOException {
			// Reads the whole body into memory in 4096-byte chunks until read returns -1. The
			// stream is closed even when reading throws.
			java.io.InputStream in = connection.getInputStream();
			try {
				java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				int read;
				while ((read = in.read(buffer)) != -1) {
					out.write(buffer, 0, read);
				}
				return out.toByteArray();
			} finally {
				in.close();
			}
		}
	}

}
