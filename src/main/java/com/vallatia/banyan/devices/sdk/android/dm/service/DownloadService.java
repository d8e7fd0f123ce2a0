/*
 * Runs the download queue as a started, unbound service. onStartCommand routes each intent to
 * handle when it carries a manifest, to readManifest when it carries a manifest Uri (whose
 * ManifestCallback then calls handle), or else to command; each route ends in processQueue, which
 * checks the network and starts pending bundles up to the parallel limit. startItem passes over a
 * bundle's finished items and launches one handler task, whose ItemCallback stores the result and
 * calls startItem again, so a bundle's items download one at a time. parallelTaskHandler,
 * doneBytes and progress are keyed by bundle identifier, and stopTask clears a bundle from all
 * three.
 */
package com.vallatia.banyan.devices.sdk.android.dm.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;

import com.vallatia.banyan.devices.sdk.android.dm.AcquireLicenseItemCallback;
import com.vallatia.banyan.devices.sdk.android.dm.BundleManager;
import com.vallatia.banyan.devices.sdk.android.dm.DownloadItemCallback;
import com.vallatia.banyan.devices.sdk.android.dm.DownloadItemResult;
import com.vallatia.banyan.devices.sdk.android.dm.ManifestManager;
import com.vallatia.banyan.devices.sdk.android.dm.dao.BundleData;
import com.vallatia.banyan.devices.sdk.android.dm.dao.BundleQueueData;
import com.vallatia.banyan.devices.sdk.android.dm.dao.Item;
import com.vallatia.banyan.devices.sdk.android.dm.delegate.HttpDelegateStore;
import com.vallatia.banyan.devices.sdk.android.dm.exception.PIKSException;
import com.vallatia.banyan.devices.sdk.android.dm.itemhandler.HandlerStore;
import com.vallatia.banyan.devices.sdk.android.dm.itemhandler.PIKSDownloadItem;
import com.vallatia.banyan.devices.sdk.android.dm.itemhandler.PIKSDownloadItemData;
import com.vallatia.banyan.devices.sdk.android.dm.itemhandler.PIKSDownloadItemI;
import com.vallatia.banyan.devices.sdk.android.dm.itemhandler.PIKSFactoryItemHandlerI;
import com.vallatia.banyan.devices.sdk.android.dm.manifest.ManifestItem;
import com.vallatia.banyan.devices.sdk.android.dm.manifest.ManifestRequest;
import com.vallatia.banyan.devices.sdk.android.dm.service.constants.DMAction;
import com.vallatia.banyan.devices.sdk.android.dm.service.constants.DMExtras;
import com.vallatia.banyan.devices.sdk.android.dm.service.constants.DMMessage;
import com.vallatia.banyan.devices.sdk.android.dm.service.constants.ServiceConst;
import com.vallatia.banyan.devices.sdk.android.dm.service.event.DownloadProgress;
import com.vallatia.banyan.devices.sdk.android.dm.service.event.DownloadResult.Result;
import com.vallatia.banyan.devices.sdk.android.dm.service.notification.DownloadManagerNotification;
import com.vallatia.banyan.devices.sdk.android.dm.service.notification.NotificationManager;
import com.vallatia.banyan.devices.sdk.android.dm.service.receiver.ConnectionReceiver;
import com.vallatia.banyan.devices.sdk.android.dm.service.util.BundleStatusDao;
import com.vallatia.banyan.devices.sdk.android.dm.service.util.ParallelTaskHandler;
import com.vallatia.banyan.devices.sdk.android.dm.service.util.QueueHandler;
import com.vallatia.banyan.devices.sdk.android.dm.util.BroadcastMessageUtil;
import com.vallatia.banyan.devices.sdk.android.dm.util.DMManifestUtil;
import com.vallatia.banyan.devices.sdk.android.dm.util.FileUtil;
import com.vallatia.banyan.devices.sdk.android.dm.util.NetworkUtil;
import com.vallatia.banyan.devices.sdk.android.dm.util.SharedPreferencesUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The service that runs the download queue. {@link com.vallatia.banyan.devices.sdk.android.dm.ServiceCaller}
 * starts it with the ServiceConst.COMMAND_* actions; every result is broadcast with the DMAction.* actions.
 * A bundle's items are downloaded one after another, each by the handler registered for its type.
 */
public class DownloadService extends Service {

	private QueueHandler queueHandler;
	private BundleStatusDao bundleStatusDao;
	private StoreManager storeManager;
	/**
	 * Holds the running item task of each active bundle, looked up by bundle identifier; its size
	 * is what processQueue compares with the max-parallel preference.
	 */
	private final ParallelTaskHandler parallelTaskHandler = new ParallelTaskHandler();
	private NotificationManager notificationManager;
	private ConnectionReceiver connectionReceiver;
	/** Bytes of the finished items of each running bundle. */
	private final Map<String, Long> doneBytes = new ConcurrentHashMap<String, Long>();
	/** Last progress (0..1) of each running bundle. */
	private final Map<String, Float> progress = new ConcurrentHashMap<String, Float>();

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		queueHandler = new QueueHandler(getApplicationContext());
		queueHandler.setDownloadService(this);
		bundleStatusDao = new BundleStatusDao(this);
		storeManager = new StoreManager(this);
		notificationManager = new NotificationManager(this);
		// bundles left active by an earlier process start again
		for (BundleQueueData data : queueHandler.getQueue()) {
			// No task exists yet when onCreate runs, so every ACTIVE status here is stale and is
			// reset to PENDING for processQueue to pick up.
			if (ServiceConst.STATUS_ACTIVE.equals(data.getStatus())) {
				bundleStatusDao.changeStatusByID(data.getBundleId(), ServiceConst.STATUS_PENDING);
			}
		}
		connectionReceiver = new ConnectionReceiver(this);
		IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
		// The flag argument exists only from API 33; there the receiver is registered as not
		// exported, while older releases use the two-argument form.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(connectionReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(connectionReceiver, filter);
		}
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(connectionReceiver);
		// Tasks are cancelled before the map is cleared; completion or error callbacks that still
		// arrive then find no matching task for their bundle and return early.
		for (PIKSDownloadItemI task : parallelTaskHandler.values()) {
			task.cancelHandler();
		}
		parallelTaskHandler.clear();
		notificationManager.stopForeground(parallelTaskHandler);
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent comes from the system restarting this START_STICKY service after its
		// process was killed; the queue simply resumes from stored state.
		if (intent == null) {
			processQueue();
			return START_STICKY;
		}
		if (intent.hasExtra(DMExtras.NOTIFICATION_CONFIG)) {
			notificationManager.setNotificationConfiguration(
					(DownloadManagerNotification) intent.getSerializableExtra(DMExtras.NOTIFICATION_CONFIG));
		}
		ManifestRequest manifest = (ManifestRequest) intent.getSerializableExtra(ServiceConst.DATA_MANIFEST);
		Uri uri = intent.getParcelableExtra(ServiceConst.DATA_MANIFEST_URI);
		// A manifest object takes precedence over a Uri, and a Uri over a plain command; exactly
		// one route runs per intent.
		if (manifest != null) {
			handle(intent, manifest);
		} else if (uri != null) {
			readManifest(uri, intent);
		} else {
			command(intent);
		}
		return START_STICKY;
	}

	/**
	 * Reads the manifest a command names by its Uri: a file, or an http(s) address fetched in the
	 * background.
	 */
	private void readManifest(Uri uri, Intent intent) {
		ManifestCallback callback = new ManifestCallback(uri.toString(), intent);
		// Only http and https go through ManifestManager's background fetch; any other scheme is
		// read by DMManifestUtil on this thread and fed to the same callback, so both routes reach
		// handle.
		if ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme())) {
			new ManifestManager(this).getManifestRequest(uri, callback);
		} else {
			callback.onSucess(DMManifestUtil.getJsonManifestFromPath(this, uri));
		}
	}

	private void handle(Intent intent, ManifestRequest manifest) {
		String action = intent.getAction();
		if (ServiceConst.COMMAND_DOWNLOAD_DATA.equals(action)) {
			accept(manifest);
			processQueue();
		} else if (ServiceConst.COMMAND_BUNDLE_CHANGE_POS.equals(action)) {
			queueHandler.changeBundlePos(manifest, intent.getIntExtra(ServiceConst.DATA_QUEUE_POS, 0));
			processQueue();
		} else {
			// Other actions get the manifest's identifier as an extra, so a command sent with a
			// manifest acts on that bundle.
			command(intent.putExtra(ServiceConst.DATA_MANIFEST_IDENTIFIER, manifest.getIdentifier()));
		}
	}

	private void command(Intent intent) {
		String action = intent.getAction();
		// May be null, as for GET_STATUS; pause treats null as every bundle, and errors are
		// broadcast with whatever id holds.
		String id = intent.getStringExtra(ServiceConst.DATA_MANIFEST_IDENTIFIER);
		try {
			if (ServiceConst.COMMAND_RESUME_DOWNLOAD_DATA.equals(action)
					|| ServiceConst.COMMAND_RESUME_DOWNLOAD_DATA_BY_ID.equals(action)) {
				queueHandler.getBundle(id);
				// A bundle whose task is still running keeps its status; otherwise it becomes
				// PENDING and the processQueue call at the end may start it.
				if (!parallelTaskHandler.containsKey(id)) {
					bundleStatusDao.changeStatusByID(id, ServiceConst.STATUS_PENDING);
				}
			} else if (ServiceConst.COMMAND_CANCEL_DOWNLOAD_DATA.equals(action)
					|| ServiceConst.COMMAND_CANCEL_DOWNLOAD_DATA_BY_ID.equals(action)) {
				cancel(queueHandler.getBundle(id));
			} else if (ServiceConst.COMMAND_PAUSE_DOWNLOAD_DATA.equals(action)) {
				pause(id);
			} else if (ServiceConst.COMMAND_GET_STATUS.equals(action)) {
				sendBroadcast(BroadcastMessageUtil.generateMessage(null, null, Result.STATUS,
						DMMessage.MESSAGE_BUNDLE_STATUS, getStatusList()));
			} else if (ServiceConst.COMMAND_SET_WIFI_PREFERENCE.equals(action)) {
				// A missing extra stores false; commit writes synchronously, so the value is saved
				// before the broadcast and the closing processQueue.
				getSharedPreferences(ServiceConst.SP_USER_WIFI_PREFERENCE_FILE, MODE_PRIVATE).edit()
						.putBoolean(ServiceConst.SP_USER_WIFI,
								intent.getBooleanExtra(ServiceConst.DATA_USER_WIFI_PREFERENCE, false)).commit();
				sendBroadcast(BroadcastMessageUtil.generateMessage(null, null, Result.WIFI,
						DMMessage.MESSAGE_WIFI_PREFERENCE_CHANGED, null));
			} else if (ServiceConst.COMMAND_SET_MAX_ACTIVE_BUNDLE.equals(action)) {
				// A missing extra stores 1. Raising the limit lets the closing processQueue start
				// more bundles; lowering it stops no running task and only holds back new ones.
				SharedPreferencesUtil.storeMaxParallelDownload(this,
						intent.getIntExtra(ServiceConst.DATA_USER_MAX_ACTIVE_BUNDLE, 1));
				sendBroadcast(BroadcastMessageUtil.generateMessage(null, null, Result.MAX_ACTIVE,
						DMMessage.MESSAGE_MAX_ACTIVE_BUNDLE_PREFERENCE_CHANGED, null));
			} else if (ServiceConst.COMMAND_REFRESH_LICENSE.equals(action)) {
				refreshLicense(queueHandler.getBundle(id));
			}
		} catch (PIKSException e) {
			sendBroadcast(BroadcastMessageUtil.generateMessageWithError(id, null, Result.ERROR,
					e.getMessage(), e.getErrorCode()));
		}
		// Runs after every command, including one that failed, so freed slots and status changes
		// take effect at once.
		processQueue();
	}

	/**
	 * Queues a new bundle and stores its items; a bundle already known is not accepted again.
	 */
	private void accept(ManifestRequest manifest) {
		String id = manifest.getIdentifier();
		// Any bundle already in the status table is rejected, whatever its state, with error code
		// PIKSException.ERROR.
		if (bundleStatusDao.getBundle(id) != null) {
			sendBroadcast(BroadcastMessageUtil.generateMessageWithError(null, manifest, Result.ERROR,
					DMMessage.MESSAGE_BUNDLE_NOT_ACCEPTED, PIKSException.ERROR));
			return;
		}
		queueHandler.add(manifest, id);
		for (ManifestItem item : manifest.getItems()) {
			storeManager.addItem(item.getUrl(), id);
		}
		sendBroadcast(BroadcastMessageUtil.generateMessage(null, manifest, Result.ACCEPTED,
				DMMessage.MESSAGE_BUNDLE_ACCEPTED, null));
	}

	/**
	 * Pauses one bundle, or every bundle when no identifier is given; each paused bundle is
	 * reported.
	 */
	private void pause(String id) throws PIKSException {
		List<String> ids = new ArrayList<String>();
		// With no id, every bundle not COMPLETED is stopped and reported, and the queue itself is
		// paused; completed bundles are left out of both.
		if (id == null) {
			for (BundleQueueData data : queueHandler.getQueue()) {
				if (!ServiceConst.STATUS_COMPLETED.equals(data.getStatus())) {
					ids.add(data.getBundleId());
				}
			}
			for (String each : ids) {
				stopTask(each);
			}
			queueHandler.pauseQueue();
		} else {
			queueHandler.getBundle(id);
			ids.add(id);
			stopTask(id);
			bundleStatusDao.changeStatusByID(id, ServiceConst.STATUS_PAUSED);
		}
		for (String each : ids) {
			sendBroadcast(BroadcastMessageUtil.generateMessage(null, queueHandler.getBundle(each), Result.PAUSED,
					DMMessage.MESSAGE_BUNDLE_PAUSED, null));
		}
	}

	/**
	 * Stops the bundle, removes it with its items, files and licences, and reports it deleted.
	 */
	private void cancel(ManifestRequest manifest) {
		String id = manifest.getIdentifier();
		// Stopping first removes the bundle's task, done bytes and progress, so no later callback
		// of that task passes the stale-task checks in ItemCallback.
		stopTask(id);
		for (ManifestItem item : manifest.getItems()) {
			// A fresh handler is created per item just to delete the licence and cancel; items
			// whose type has no registered factory are skipped.
			PIKSFactoryItemHandlerI factory = HandlerStore.getInstance().getHandler(item.getType());
			if (factory != null) {
				PIKSDownloadItemI handler = factory.createItemHandler();
				handler.deleteLicense(this, manifest);
				handler.cancelHandler();
			}
		}
		queueHandler.remove(manifest);
		storeManager.removeAllBundleItem(id);
		FileUtil.removeContent(this, manifest);
		sendBroadcast(BroadcastMessageUtil.generateMessage(null, manifest, Result.DELETED,
				DMMessage.MESSAGE_BUNDLE_DELETED, null));
	}

	/**
	 * Acquires again the licences of the bundle's items whose type has a registered handler.
	 */
	private void refreshLicense(ManifestRequest manifest) {
		List<ManifestItem> items = manifest.getItems();
		// Loops by index because itemData needs the item's position; each handler gets its data
		// through onCreate before acquireLicense.
		for (int i = 0; i < items.size(); i++) {
			PIKSFactoryItemHandlerI factory = HandlerStore.getInstance().getHandler(items.get(i).getType());
			if (factory != null) {
				PIKSDownloadItemI handler = factory.createItemHandler();
				handler.onCreate(itemData(manifest, i, null));
				handler.acquireLicense();
			}
		}
	}

	private void stopTask(String id) {
		PIKSDownloadItemI task = parallelTaskHandler.get(id);
		if (task != null) {
			task.cancelHandler();
			parallelTaskHandler.remove(id);
		}
		// With nothing running for the bundle, only the two maps are cleared.
		doneBytes.remove(id);
		Float last = progress.remove(id);
		// The last in-memory fraction is written to the database, so a paused, failed or waiting
		// bundle keeps its reported progress.
		if (last != null) {
			bundleStatusDao.changeProgressByID(id, last);
		}
	}

	/**
	 * Lets bundles wait while the network they may use is missing, and otherwise starts the next
	 * pending bundles up to the configured number of active bundles.
	 */
	public void processQueue() {
		// With the Wi-Fi-only preference set, a mobile connection counts as no network.
		boolean network = NetworkUtil.getUserWifiOnlyPreference(this)
				? NetworkUtil.isWifiConnected(this) : NetworkUtil.isConnectionAvailable(this);
		for (BundleQueueData data : queueHandler.getQueue()) {
			String status = data.getStatus();
			// Without network, running bundles are stopped and they and pending ones become
			// PENDING_NETWORK; when it returns, only PENDING_NETWORK bundles go back to PENDING,
			// so paused or failed ones stay as they are.
			if (!network && (ServiceConst.STATUS_PENDING.equals(status) || ServiceConst.STATUS_ACTIVE.equals(status))) {
				stopTask(data.getBundleId());
				bundleStatusDao.changeStatusByID(data.getBundleId(), ServiceConst.STATUS_PENDING_NETWORK);
			} else if (network && ServiceConst.STATUS_PENDING_NETWORK.equals(status)) {
				bundleStatusDao.changeStatusByID(data.getBundleId(), ServiceConst.STATUS_PENDING);
			}
		}
		Request request;
		// getNextBundle is the last operand, so it is called only when a slot is free; with a
		// limit of 2 and one task running, one more bundle can start.
		while (network && parallelTaskHandler.size() < SharedPreferencesUtil.getMaxParallelDownload(this)
				&& (request = queueHandler.getNextBundle()) != null) {
			// doneBytes starts at 0 before startItem, which adds the sizes of items already
			// completed.
			doneBytes.put(request.getId(), 0L);
			startItem(request.getManifestRequest(), 0);
		}
		if (parallelTaskHandler.size() > 0) {
			notificationManager.startForeground();
		} else {
			notificationManager.stopForeground(parallelTaskHandler);
		}
	}

	/**
	 * Starts the bundle's first item from index on that is not downloaded yet, or completes the
	 * bundle when none is left; the items passed over count as done bytes.
	 */
	private void startItem(ManifestRequest manifest, int index) {
		String id = manifest.getIdentifier();
		List<ManifestItem> items = manifest.getItems();
		// For example, with item A completed at 100 bytes and item B not, doneBytes rises to 100
		// and B starts at index 1.
		while (index < items.size()) {
			Item item = storeManager.getItem(items.get(index).getUrl());
			if (item == null || item.getState() != Item.ItemState.COMPLETED) {
				break;
			}
			doneBytes.put(id, doneBytes.get(id) + item.getTotalSize());
			index++;
		}
		// Also reached at once by an empty item list, which completes the bundle without
		// downloading anything.
		if (index == items.size()) {
			complete(manifest);
			return;
		}
		PIKSFactoryItemHandlerI factory = HandlerStore.getInstance().getHandler(items.get(index).getType());
		// A type with no registered factory falls back to PIKSDownloadItem.
		PIKSDownloadItemI task = factory != null ? factory.createItemHandler() : new PIKSDownloadItem();
		PIKSDownloadItemData data = itemData(manifest, index, task);
		task.onCreate(data);
		parallelTaskHandler.put(task);
		storeManager.changeItemState(items.get(index).getUrl(), Item.ItemState.DOWNLOADING);
		// THREAD_POOL_EXECUTOR lets tasks of different bundles run in parallel; plain execute
		// would run them one after another on the serial executor.
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, items.get(index).getUrl());
	}

	private PIKSDownloadItemData itemData(ManifestRequest manifest, int index, PIKSDownloadItemI task) {
		ManifestItem item = manifest.getItems().get(index);
		PIKSDownloadItemData data = new PIKSDownloadItemData();
		data.setContext(this);
		data.setManifestRequest(manifest);
		data.setManifestItem(item);
		data.setBundlePath(BundleManager.getPathForBundle(this, manifest, true));
		// The file name is the URL's last path segment without its query, e.g. .../v/movie.mp4?t=1
		// gives movie.mp4; a URL without a path gives item plus the index, such as item2.
		String name = Uri.parse(item.getUrl()).getLastPathSegment();
		data.setItemPath(data.getBundlePath() + File.separator + (name != null ? name : "item" + index));
		// A file already at that path makes the handler resume rather than start over.
		data.setCommand(new File(data.getItemPath()).exists()
				? PIKSDownloadItemI.Command.RESUME : PIKSDownloadItemI.Command.DOWNLOAD);
		data.setDownloadHttpDelegate(HttpDelegateStore.getInstance().getDelegate());
		data.setDownloadItemCallback(new ItemCallback(manifest, index, task));
		data.setAcquireLicenseItemCallback(new LicenseCallback(manifest));
		return data;
	}

	private void complete(ManifestRequest manifest) {
		String id = manifest.getIdentifier();
		doneBytes.remove(id);
		progress.remove(id);
		// Progress is set to 1 and the status to COMPLETED before the broadcast, whose single
		// bundle carries its stored items.
		bundleStatusDao.changeProgressByID(id, 1f);
		bundleStatusDao.changeStatusByID(id, ServiceConst.STATUS_COMPLETED);
		BundleData bundle = bundleStatusDao.getBundle(id);
		bundle.setItems(storeManager.getItems(id));
		sendBroadcast(BroadcastMessageUtil.generateMessage(null, manifest, Result.COMPLETED,
				DMMessage.MESSAGE_BUNDLE_DOWNLOAD_COMPLETED, Collections.singletonList(bundle)));
	}

	private List<BundleData> getStatusList() {
		ArrayList<BundleQueueData> active = new ArrayList<BundleQueueData>();
		// Only bundles with an in-memory progress are listed as ACTIVE, with that fraction, and
		// are handed to StatusManager along with the stored statuses and the queue.
		for (Map.Entry<String, Float> entry : progress.entrySet()) {
			BundleQueueData data = new BundleQueueData();
			data.setBundleId(entry.getKey());
			data.setStatus(ServiceConst.STATUS_ACTIVE);
			data.setDownloadProgress(entry.getValue());
			active.add(data);
		}
		return new StatusManager().getStatusList(bundleStatusDao, queueHandler.getQueue(), storeManager, active);
	}

	/**
	 * Receives the progress and the end of one item's download.
	 */
	private class ItemCallback implements DownloadItemCallback {
		private final ManifestRequest manifest;
		private final int index;
		private final PIKSDownloadItemI task;

		ItemCallback(ManifestRequest manifest, int index, PIKSDownloadItemI task) {
			this.manifest = manifest;
			this.index = index;
			this.task = task;
		}

		@Override
		public void onSucess(Object object) {
			String id = manifest.getIdentifier();
			Long done = doneBytes.get(id);
			if (object instanceof DownloadProgress) {
				// sent from the downloader's timer: only broadcast
				DownloadProgress itemProgress = (DownloadProgress) object;
				// A cancelled task, or a bundle with no done bytes because it was already stopped
				// or completed, gets no progress broadcast.
				if (task.isCancelled() || done == null) {
					return;
				}
				DownloadProgress bundleProgress = new DownloadProgress();
				bundleProgress.setManifestId(id);
				bundleProgress.setDownloadedBytes(done + itemProgress.getDownloadedBytes());
				// Announced sizes win; if none are announced the total is done bytes plus the
				// item's total. E.g. done 300 and item 50 of 200 give 350 of 500, progress 0.7;
				// with 1000 announced it is 0.35.
				bundleProgress.setTotalBytes(manifest.getTotalSize() > 0
						? manifest.getTotalSize() : done + itemProgress.getTotalBytes());
				bundleProgress.setStimatedTimeMillis(itemProgress.getStimatedTimeMillis());
				progress.put(id, bundleProgress.getDownloadedBytes() / bundleProgress.getTotalBytes());
				sendBroadcast(new Intent(DMAction.DOWNLOAD_PROGRESS).putExtra(DMExtras.PROGRESS, bundleProgress));
				return;
			}
			// Any non-progress result counts as completion; one from a task that was stopped or
			// replaced is dropped.
			if (parallelTaskHandler.get(id) != task) {
				return;
			}
			parallelTaskHandler.remove(id);
			String url = manifest.getItems().get(index).getUrl();
			// The success description is the file's path; sizes come from the file on disk, not
			// from the manifest.
			String path = ((DownloadItemResult) object).getSuccessDesc();
			long size = new File(path).length();
			storeManager.setItemPath(url, path);
			storeManager.setItemTotalSize(url, size);
			storeManager.setItemCurrentSize(url, size);
			storeManager.changeItemState(url, Item.ItemState.COMPLETED);
			// With the same index, startItem finds this item COMPLETED, adds its size to
			// doneBytes, and starts the next item or completes the bundle.
			startItem(manifest, index);
			processQueue();
		}

		@Override
		public void onError(PIKSException exception) {
			String id = manifest.getIdentifier();
			if (parallelTaskHandler.get(id) != task) {
				return;
			}
			// stopTask keeps the last progress before the bundle is marked FAILED; the other
			// bundles continue through processQueue.
			stopTask(id);
			storeManager.changeItemState(manifest.getItems().get(index).getUrl(), Item.ItemState.FAILED);
			bundleStatusDao.changeStatusByID(id, ServiceConst.STATUS_FAILED);
			sendBroadcast(BroadcastMessageUtil.generateMessageWithError(null, manifest, Result.ERROR,
					exception.getMessage(), exception.getErrorCode()));
			processQueue();
		}
	}

	/**
	 * Receives the outcome of an item's licence acquisition and broadcasts it.
	 */
	private class LicenseCallback implements AcquireLicenseItemCallback {
		private final ManifestRequest manifest;

		LicenseCallback(ManifestRequest manifest) {
			this.manifest = manifest;
		}

		@Override
		public void onSucess(Object object) {
			Intent intent = BroadcastMessageUtil.generateMessage(null, manifest, Result.LICENSE,
					DMExtras.LICENSE_COPY, null);
			// A byte-array result is attached as the licence under LICENSE_COPY; any other result
			// is broadcast without it.
			if (object instanceof byte[]) {
				intent.putExtra(DMExtras.LICENSE_COPY, (byte[]) object);
			}
			sendBroadcast(intent);
		}

		@Override
		public void onError(PIKSException exception) {
			sendBroadcast(BroadcastMessageUtil.generateMessageWithError(null, manifest, Result.ERROR,
					exception.getMessage(), exception.getErrorCode()));
		}
	}

	/**
	 * Receives the JSON text of a manifest named by Uri and carries on the command with it.
	 */
	private class ManifestCallback implements DownloadItemCallback {
		private final String manifestUrl;
		private final Intent intent;

		ManifestCallback(String manifestUrl, Intent intent) {
			this.manifestUrl = manifestUrl;
			this.intent = intent;
		}

		@Override
		public void onSucess(Object object) {
			try {
				// A manifest that fails to parse ends in onError, which reports it as not accepted
				// under the manifest's URL.
				handle(intent, DMManifestUtil.getManifestFromJson(DownloadService.this, (String) object));
			} catch (PIKSException e) {
				onError(e);
			}
		}

		@Override
		public void onError(PIKSException exception) {
			sendBroadcast(BroadcastMessageUtil.generateMessageWithError(manifestUrl, null, Result.ERROR,
					DMMessage.MESSAGE_BUNDLE_NOT_ACCEPTED, exception.getErrorCode()));
		}
	}
}
