/*
 * Keeps the robot app's book-shelf state in one shared instance and runs its server calls. Check
 * logs go out as a GET with JSON params, and the camera config is fetched by a POST. The user's
 * book shelf is loaded after a one-second delay, and cacheMyBook fills a name list and a
 * name-to-BookInfo index before handing version entries to CartoonManager for local sync.
 * getBookId, getAudioId and isMatchedAllMyBook read those two caches, so they only find books once
 * a fetch has completed or the add methods have been called. Other methods download the
 * mistake-book list and cover feature files, queue DIY books after an offline device check, and
 * upload photos through QiNiu.
 */
package com.lannezo.robot.sdk.app.biz;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.elvishew.xlog.XLog;
import com.lannezo.robot.sdk.ReadBookCode;
import com.lannezo.robot.sdk.ReadBookInIt;
import com.lannezo.robot.sdk.ReadBookOption;
import com.lannezo.robot.sdk.app.appbean.base.CameraConfigResponse;
import com.lannezo.robot.sdk.app.appbean.base.Request;
import com.lannezo.robot.sdk.app.appbean.base.Response;
import com.lannezo.robot.sdk.app.appbean.cartoon.ConfigAction;
import com.lannezo.robot.sdk.app.appbean.cartoon.DIYBook;
import com.lannezo.robot.sdk.app.appbean.cartoon.MyBookAction;
import com.lannezo.robot.sdk.app.appbean.cartoon.MyBookResult;
import com.lannezo.robot.sdk.app.appbean.res.VersionFile;
import com.lannezo.robot.sdk.app.appbean.system.LogUploadAction;
import com.lannezo.robot.sdk.app.config.Action;
import com.lannezo.robot.sdk.app.config.URLCollections;
import com.lannezo.robot.sdk.app.debug.DocDownload;
import com.lannezo.robot.sdk.app.debug.DocSys;
import com.lannezo.robot.sdk.app.utils.StatuDispose;
import com.lannezo.robot.sdk.app.utils.upload.QiNiu;
import com.lannezo.robot.sdk.interfac.AutoCorrectCallBack;
import com.lannezo.robot.sdk.phone.core.Task;
import com.lannezo.robot.sdk.phone.core.utils.DateUtil;
import com.lannezo.robot.sdk.phone.core.utils.JsonTricks;
import com.lannezo.robot.sdk.phone.core.utils.Util;
import com.lannezo.robot.sdk.phone.ui.capture.handle.SeriesBookFiller;
import com.lannezo.robot.utils.Log;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Single eagerly built instance reached through getInstance; the private constructor stops other
 * copies, so every caller shares the same caches and listener.
 */
public class SystemManager extends BaseManager {
	private static final String TAG = "SystemManager";
	private static SystemManager instance = new SystemManager();
	/**
	 * Book names in arrival order; add never checks for duplicates and nothing here removes
	 * entries, so repeated fetches grow the list, though contains still answers correctly.
	 */
	private ArrayList<String> myBookCache = new ArrayList<>();
	/**
	 * Log type codes passed unchanged as logType to LogUploadAction by the two wrapper methods
	 * below.
	 */
	public static final String TYPE_LOG_CHECK_IMAGE = "0";
	public static final String TYPE_LOG_CHECK_LOG = "3";
	public String camera;
	/**
	 * Optional receiver of refresh errors; while it is null, the NO_NETWORK and NO_INFO notices
	 * raised here are dropped.
	 */
	public FMRefreshListen fmRefreshListen;
	/**
	 * Keyed by book name, so a later put for the same name replaces the earlier BookInfo.
	 */
	private HashMap<String, MyBookResult.BookInfo> myBookIdIndex = new HashMap<>();

	private SystemManager() {
	}

	public static SystemManager getInstance() {
		return instance;
	}

	/**
	 * Builds the log action with the current user id and serializes it to JSON as the single
	 * "params" value of a GET to BASE_HOST plus "/lannezo/log". The response is parsed with
	 * BaseManager's simple type, and success or failure goes straight to the caller's listener.
	 */
	public void uploadCheckLog(String logType, String bookName
							, LogUploadAction.Log log, String feaId, final Task.OnHttp http) {
		LogUploadAction action = new LogUploadAction(logType, bookName, log, feaId
				, Task.engine().getCurUserId());
		Bundle params = new Bundle();
		Log.d(TAG, "uploadCheckImageLog: " + JsonTricks.getSimpleString(action));
		params.putString("params", JsonTricks.getSimpleString(action));
		Task.start()
				.taskId(URLCollections.BASE_HOST + "/lannezo/log")
				.get()
				.setParams(params)
				.responseType(getSimpleType())
				.setHttpListener(http)
				.fire();
	}

	public void uploadCheckImageLog(String bookName, LogUploadAction.Log log, String feaId, final Task.OnHttp http) {
		this.uploadCheckLog(TYPE_LOG_CHECK_IMAGE, bookName, log, feaId, http);
	}

	public void uploadServerLog(String bookName, LogUploadAction.Log log, String feaId, final Task.OnHttp http) {
		this.uploadCheckLog(TYPE_LOG_CHECK_LOG, bookName, log, feaId, http);
	}

	/**
	 * Asks the config action for the entry named CAMERA_SWITCH; the TypeToken keeps the generic
	 * CameraConfigResponse<String> shape, which erasure would otherwise lose, so the parser can
	 * build the right response type.
	 */
	public void getCameraConfig(final Task.OnHttp<CameraConfigResponse<String>> http) {
		Request request = getRequest();
		ConfigAction configAction = new ConfigAction();
		configAction.name = "CAMERA_SWITCH";
		request.setAction(Action.CONFIG.getAction(), configAction);
		Type type = new TypeToken<CameraConfigResponse<String>>() {
		}.getType();
		Task.start()
				.v2()
				.taskId(Action.CONFIG.getUrl())
				.from(request)
				.responseType(type)
				.post()
				.setHttpListener(http)
				.fire();

	}


	/**
	 * Runs the shelf fetch on an async thread after 1000 ms with status 2. taskOk reads that value
	 * back from the request and treats 2 as maker mode, so this path always caches in maker mode.
	 */
	public void getAllDIYMyBookToSP(final boolean isSynData) {
		Task.engine().runAsyncThreadDelay(new Runnable() {
			@Override
			public void run() {
				getMyBookInner(isSynData, 2);
			}
		}, 1000);
	}

	private void getMyBookInner(final boolean isSynData, final int status) {
		CartoonManager.getTAInstance(Task.engine().getContext()).
				getMyBook(status, 0, 1000, new Task.OnHttp2<Request, Response<MyBookResult>>() {

					@Override
					public void taskOk(String taskId, Request request, Response<MyBookResult> response) {

						logDownloadDebug("getMyBook ... request:" + request);
						if (response.isSuccess() && response.result != null) {
							// Mode comes from the request echoed back rather than the captured
							// status, and the cast assumes actiondata is a MyBookAction.
							int bStatus = ((MyBookAction) request.actiondata).status;
							boolean makerModel = (bStatus == 2);
							logDownloadDebug("makerMode is:" + makerModel + ";bStatus : " + bStatus
									+ ";bookselfStatus : " + bStatus + ";list size:" + (response.result.booklist != null ? response.result.booklist.size() : 0));
							// Caching is handed to Task.center() instead of running inside the
							// HTTP callback.
							cacheMyBookWrapper(response.result, isSynData, makerModel);
							return;

						} else {
							// A failed or empty response reuses the network-failure path with
							// REQUESTBODYERR, so both cases report the same way and the listener
							// sees NO_NETWORK.
							taskFail(taskId, request, ReadBookCode.REQUESTBODYERR, null);
						}


					}

					@Override
					public void taskFail(String taskId, Request request, int httpStatus, Object msg) {
						//network error
						Log.e(TAG, "getMyBookInner网络请求异常taskId==" + taskId + "   httpStatus==" + httpStatus + "  msg==" + msg);
						// String.valueOf turns a null msg into the text "null" rather than
						// failing.
						StatuDispose.setReadBookErrCallBack(httpStatus, String.valueOf(msg));
						if (fmRefreshListen != null) {
							fmRefreshListen.error(FMRefreshListen.NO_NETWORK, 0, true, "no network .");
						}

						// Both outcomes just end the callback; there is no retry, and the log
						// below only runs when the request or its actiondata is missing.
						if (request != null && request.actiondata != null) {
							return;
						}
						Log.e(TAG, "getMyBook taskFail ... request:" + request + "... will return ...");

					}
				});
	}

	/**
	 * Returns null when the name has not been indexed yet, for example before the delayed fetch
	 * finishes.
	 */
	public Integer getBookId(String bookName) {
		if (this.myBookIdIndex == null)
			return null;
		MyBookResult.BookInfo bookInfo = this.myBookIdIndex.get(bookName);
		if (bookInfo == null)
			return null;
		return bookInfo.bookid;
	}

	public Integer getAudioId(String bookName) {
		if (this.myBookIdIndex == null)
			return null;
		MyBookResult.BookInfo bookInfo = this.myBookIdIndex.get(bookName);
		if (bookInfo == null)
			return null;
		return bookInfo.audioId;
	}

	private void cacheMyBookWrapper(final MyBookResult result, final boolean isSynData, final boolean isMakerMode) {
		Task.center().post(new Runnable() {
			@Override
			public void run() {
				cacheMyBook(result, isSynData, isMakerMode);
			}
		});
	}

	/**
	 * The first pass records each name and indexes its first audio entry. For example, an
	 * audiolist holding ids 7 then 9 gives audioId 7. In maker mode the stored version is forced
	 * to VERSION_MAKER whatever the book reports.
	 */
	private void cacheMyBook(MyBookResult result, boolean isSynData, boolean isMakerMode) {
		if (!Util.isEmpty(result.booklist)) {
			for (MyBookResult.Book book : result.booklist) {
				myBookCache.add(book.name);
				Integer audioId = null;
				if (book.audiolist != null && book.audiolist.size() > 0) {
					audioId = book.audiolist.get(0).id;
				}
				myBookIdIndex.put(book.name, new MyBookResult.BookInfo(book.bookid, book.isbn, book.name,
						audioId, isMakerMode ? VersionFile.VERSION_MAKER : book.version));
				Log.d(TAG, "cacheMyBook: " + book.bookid);
			}
		}
		// The maker online list is refreshed on every maker-mode fetch, even when booklist is null
		// or empty.
		if (isMakerMode) {
			CartoonManager.getInstance().putMakerOnlineList(result.booklist);//缓存每次访问服务器后获得的道具制作书本
		}
		// Features are synchronized only outside maker mode, but a missing feature block raises
		// NO_INFO in either mode.
		if (result.feature != null) {
			if (!isMakerMode)
				CartoonManager.getInstance().synchronizedFea(result.feature.fea, result.feature.fead, result.feature.feahash,
						result.feature.feadhash, -1);
		} else {
			if (fmRefreshListen != null) {
				fmRefreshListen.error(FMRefreshListen.NO_INFO, 0, true, "no feature info.");
			}
		}
		// The second pass builds one version entry per book and skips books without a name or url.
		// A book with audio gets VERSION_AUDIO (or VERSION_MAKER) and the first audio's url.
		// Otherwise it keeps its own version and book url.
		if (!Util.isEmpty(result.booklist)) {
			List<VersionFile.VersionInfo> versionInfos = new ArrayList<>();
			for (MyBookResult.Book book : result.booklist) {
				if (TextUtils.isEmpty(book.name)
						|| TextUtils.isEmpty(book.url)) {
					logDownloadDebug("cacheMyBook 's result no bookName field ..."
							+ "isMakerMode:" + isMakerMode);
					continue;
				}
				VersionFile.VersionInfo versionInfo;
				if (book.audiolist != null && book.audiolist.size() != 0) {
					versionInfo = new VersionFile.VersionInfo(book.name
							, isMakerMode ? VersionFile.VERSION_MAKER : VersionFile.VERSION_AUDIO
							, book.audiolist.get(0).url);
					versionInfo.setAudioId(book.audiolist.get(0).id);
				} else {
					logDownloadDebug("use system book ..." + book.name
							+ "...isMakerMode:" + isMakerMode);
					versionInfo = new VersionFile.VersionInfo(book.name
							, isMakerMode ? VersionFile.VERSION_MAKER : book.version
							, book.url);
				}

				versionInfo.setBookId(book.bookid);
				// In maker mode, only books with status 1 reach the sync list; the entry is built
				// first and then discarded.
				if (isMakerMode && book.status.intValue() != 1) {
					logDiy("diy book 's status is wrong ... book:" + book);
					continue;
				}

				versionInfos.add(versionInfo);
			}

			// Passes true here, whereas the offline DIY path passes false.
			CartoonManager.getInstance().synchronizedLocalBookList(versionInfos, true);
		} else {
			// An empty shelf still marks the DIY download as done, so waiters are not left
			// pending.
			StatuDispose.setDownLoadDiyDone();
			logDownloadDebug("cacheMyBook 's  booklist is null..." + "isMakerMode:" + isMakerMode);
		}
	}

	private void logDownloadDebug(String message) {
		// Prefixing "" lets a null message print as "null".
		Log.d(TAG, "" + message);
		DocDownload.logD(message);
	}


	private void logDiy(String message) {
		Log.d(TAG, "diy: " + message);
		DocDownload.logDIY(message);
	}

	private void logSystem(String message) {
		Log.d(TAG, "" + message);
		DocSys.logS(message);
	}

	private void logUpdate(String message) {
		Log.d(TAG, "" + message);
		DocSys.logUpdate(message);
	}

	public boolean isMatchedAllMyBook(String bookName) {
		if (myBookCache == null)
			return false;
		return myBookCache.contains(bookName);
	}

	public void addMyBookToCache(String bookName) {
		myBookCache.add(bookName);
	}

	/**
	 * Replaces any BookInfo already stored under the same name; the null check only logs before
	 * the put.
	 */
	public void addBookIdIndex(String bookName, MyBookResult.BookInfo bookinfo) {
		if (this.myBookIdIndex == null)
			Log.e(TAG, "myBookIdIndex is null .... add bookid fail:" + bookinfo);
		this.myBookIdIndex.put(bookName, bookinfo);
	}


	/**
	 * 请求服务器，下载文件到本地 online 目录
	 */
	public void requestCameraCfg() {
		// Uses the CDN host unless the lannezo.host system property is set, in which case
		// BASE_HOST is used. The appended second-resolution timestamp gives each call a distinct
		// URL.
		String url = (System.getProperty("lannezo.host") == null ? "https://camera.cdn.example" : URLCollections.BASE_HOST) + "/lannezo_mistake_books-lh.info?"
				+ DateUtil.getDateString(System.currentTimeMillis(), "yyyy-MM-dd-HH-mm-ss");

		Task.start().taskId(url)
				.setFilePath(ReadBookOption.getAppFilePath(Task.engine().getContext(), "online"))
				.download()
				.setHttpListener(new Task.OnHttp<File>() {
					@Override
					public void taskOk(String taskId, File obj) {
						// The old list is deleted before the rename so the fresh download takes
						// its place. If the rename then fails, the download is deleted too, and no
						// list file remains until the next call.
						File file = new File(SeriesBookFiller.onlineMistakePath);
						if (file.exists()) {
							file.delete();
						}
						boolean isSuc = obj.renameTo(file);

						if (!isSuc && obj.exists()) {//如果重命名失败则直接删除
							obj.delete();
						}
						Log.e(TAG, "线上everobo_mistake_books==" + isSuc + "   obj==" + obj.getPath() + "    file==" + file.getPath() + "    file.length()==" + (isSuc ? file.length() : obj.length()));
					}


					@Override
					public void taskFail(String taskId, int httpStatus, Object msg) {
						Log.e(TAG, "线上everobo_mistake_books请求失败");
					}
				})
				.fire();
	}

	/**
	 * Downloads the cover feature file only when it is missing, so an existing copy is never
	 * refreshed here. The file goes to the cover base path and is then renamed to FENGMIAN_FEA,
	 * with the parent folder created first so the rename has a target.
	 */
	public void requestFea() {
		File file = new File(CartoonManager.FENGMIAN_FEA);
		if (!file.exists()) {
			if (!file.getParentFile().exists()) {
				file.getParentFile().mkdirs();
			}
			String url = "https://log.cdn.example/fengmian/my_fm.fea";
			Task.start().taskId(url)
					.setFilePath(DIYFmDbManager.getBaseFilePathFengmian())
					.download()
					.setHttpListener(new Task.OnHttp<File>() {
						@Override
						public void taskOk(String taskId, File obj) {
							boolean isSuc = obj.renameTo(file);
							if (!isSuc && obj.exists()) {//如果重命名失败则直接删除
								obj.delete();
							}
							Log.e(TAG, "线上requestFea==" + isSuc + "   obj==" + obj.getPath() + "    file==" + file.getPath() + "    file.length()==" + (isSuc ? file.length() : obj.length()));
						}


						@Override
						public void taskFail(String taskId, int httpStatus, Object msg) {
							Log.e(TAG, "线上requestFea请求失败");
						}
					})
					.fire();
		}
	}

	/**
	 * Same flow as requestFea, but for the FENGMIAN_FEAD file.
	 */
	public void requestFead() {
		File file = new File(CartoonManager.FENGMIAN_FEAD);
		if (!file.exists()) {
			if (!file.getParentFile().exists()) {
				file.getParentFile().mkdirs();
			}
			String url = "https://log.cdn.example/fengmian/my_fm.fead";
			Task.start().taskId(url)
					.setFilePath(DIYFmDbManager.getBaseFilePathFengmian())
					.download()
					.setHttpListener(new Task.OnHttp<File>() {
						@Override
						public void taskOk(String taskId, File obj) {
							boolean isSuc = obj.renameTo(file);

							if (!isSuc && obj.exists()) {
								obj.delete();
							}
							Log.e(TAG, "线上requestFead==" + isSuc + "   obj==" + obj.getPath() + "    file==" + file.getPath() + "    file.length()==" + (isSuc ? file.length() : obj.length()));
						}


						@Override
						public void taskFail(String taskId, int httpStatus, Object msg) {
							Log.e(TAG, "线上requestFead请求失败");
						}
					})
					.fire();
		}
	}


	/**
	 * Returns null for null or empty input (after a toast) and also when the device check fails. A
	 * non-null but empty list means every book was nameless or already downloaded. Each queued
	 * book is synced with version VERSION_MAKER.
	 */
	public List<DIYBook> sycnDIYBookToLocal(List<DIYBook> diyBook) {
		if ((diyBook == null) || diyBook.isEmpty()) {
			Toast.makeText(Task.engine().getContext(), "数据有问题", Toast.LENGTH_LONG).show();
			return null;
		}

		if (ReadBookInIt.verify(Task.engine().getBandubaoDeviceId())) {
			List<VersionFile.VersionInfo> versionFileList = new ArrayList<VersionFile.VersionInfo>();
			List<DIYBook> books = new ArrayList<DIYBook>();
			for (int i = 0; i < diyBook.size(); i++) {
				DIYBook book = diyBook.get(i);
				if (book == null || TextUtils.isEmpty(book.getBookName())) {
					continue;
				}

				// Books already present locally are filtered out, so they are neither queued nor
				// returned.
				if (LocalResManager.getInstance().checkBookIsAlready(book.getBookName())) {//如果已经下载了就过滤
					continue;
				}

				VersionFile.VersionInfo info = new VersionFile.VersionInfo();
				info.setAudioId(book.getAudioId());
				info.setBook(book.getBookName());
				info.setUrl(book.getUrl());
				info.setVersion(VersionFile.VERSION_MAKER);
				info.setBookId(book.getBookId());
				versionFileList.add(info);
				books.add(book);

			}
			CartoonManager.getInstance().synchronizedLocalBookList(versionFileList, false);
			return books;
		} else {
			Log.e(TAG, "sycnDIYBookToLocal离线验证失败");
			// Failed verification is reported as UN_AUTHORIZED through the shared error callback
			// before returning null.
			StatuDispose.setReadBookErrCallBack(ReadBookCode.UN_AUTHORIZED, "授权失败，请重新联网登录");
			return null;
		}
	}

	/**
	 * Uploads the file under the device id as user, with type "user" and the remote name used as
	 * given. Failure reaches the callback with code 0 and the reason; success passes the uploaded
	 * url and the original local path.
	 */
	public void phoneTakeUpLoad(final String localPath, String remoteFileName, final AutoCorrectCallBack autoCorrectCallBack) {
		Task.qiniu()
				.prepare()
				.localSource(localPath)
				.setUserId(Task.engine().getBandubaoDeviceId())
				.remoteName(remoteFileName)
				.setType("user")
				.useRawRemoteName()
				.setCallback(new QiNiu.UploadCallback() {
					@Override
					public void uploadFailed(String reason) {
						XLog.i("phoneTakeUpLoad uploadFailed   reason==" + reason);
						if (autoCorrectCallBack != null) {
							autoCorrectCallBack.fail(0, reason);
						}
					}

					@Override
					public void uploadSuccess(String key, String url, JSONObject respJson) {
						XLog.i("phoneTakeUpLoad uploadSuccess   url==" + url + "    key==" + key);
						if (autoCorrectCallBack != null) {
							autoCorrectCallBack.succes(url, localPath);
						}
					}
				})
				.upload();
	}

	/*
	 * 刷新的一些提示信息
	 * */
	public interface FMRefreshListen {
		/**
		 * All codes are negative; only NO_INFO and NO_NETWORK are raised by this class.
		 */
		int NO_INFO = -1;
		int NO_FILE_ERROR = -6;
		int NO_NETWORK = -4;
		int MD5_ERROR = -5;

		public void receive(int cnt, boolean isMake);

		public void progress(String filePath, int pro, int finish);

		public void ok();

		public void error(int errorCode, int bookCount, boolean isIgnor, String msg);


	}

}
