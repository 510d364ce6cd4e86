/*
 * Issues HTTP requests for JSON, images and voice files, with optional caching, and reports each
 * outcome through a logic callback and a UI callback. Public entry points pack their arguments
 * into ReqParam, ReqImgParam or ReqVoiceParam for reqServer, reqImgServer or reqVoiceServer. Each
 * first consults MMCache, and MemoryCache for images. It then runs a task whose process method
 * fills a BaseHttpResult and calls the logic callback, while the task's Callback handles the UI
 * side. JSON requests still query the server after a cache hit; image and voice lookups stop at a
 * hit.
 */
package com.nordenix.library.http;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.nordenix.library.cache.MMCache;
import com.nordenix.library.cache.MemoryCache;
import com.nordenix.library.exception.BaseException;
import com.nordenix.library.log.MMLog;
import com.nordenix.library.log.MyLog;
import com.nordenix.library.message.MsgMgr;
import com.nordenix.library.utils.BitmapUtil;
import com.nordenix.library.utils.DirUtils;
import android.util.Log;
import com.nordenix.library.utils.FileUtil;
import com.nordenix.library.utils.MMToast;
import com.nordenix.library.utils.TimeUtil;
import com.nordenix.library.utils.UIUtil;

import java.io.File;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class HttpMgr {

	/**
	 * Receives a finished request's result; each request takes two of these, either of which may
	 * be null.
	 */
	public interface IReqComplete {
		void onReqComplete(BaseHttpResult baseHttpResult);
	}




	/**
	 * Inputs for reqVoiceServer; reqVoice sets cacheType to CT_Cache_Url and never sets cookies.
	 */
	public class ReqVoiceParam {
		CacheType cacheType = CacheType.CT_Cache_No;
		String url = null;
		IReqComplete uiCallBack = null;
		IReqComplete logicCallBack = null;
		String cookies = null;
	}
	/**
	 * Inputs for reqServer; get_param, when present, goes to UrlParam.getUrl to build the url,
	 * while post_param and file_param go to the SessionTask.
	 */
	public class ReqParam{
		UrlParam urlParam;
		Map<String, Object> post_param;
		Map<String, File> file_param;
		Map<String, Object> get_param;
		IReqComplete uiCallBack;
		IReqComplete logicCallBack;
		CacheType cacheType = CacheType.CT_Cache_No;
		String cookies;
	}

	/**
	 * Inputs for the static reqImgServer; img, when set, can receive the bitmap directly instead
	 * of through the callbacks.
	 */
	public static class ReqImgParam {
		CacheType cacheType = CacheType.CT_Cache_No;
		String url = null;
		ImageView img = null;
		IReqComplete uiCallBack = null;
		IReqComplete logicCallBack = null;
		String cookies;
	}

	/**
	 * In reqServer, CT_Cache_No skips the cache, CT_Cache_Url_Post adds the post parameters' JSON
	 * to the key, and the other values key on url plus cookies; image and voice lookups cache by
	 * url for any value but CT_Cache_No.
	 */
	public enum CacheType {
		CT_Cache_No, CT_Cache_Url, CT_Cache_BaseUrl, CT_Cache_Url_Post, CT_Cache_Url_Cookie_Post
	}


	public void reqGet(final UrlParam param, CacheType cacheType, String cookies, final Map<String, Object> get_param, final IReqComplete logicCallBack, final IReqComplete uiCallBack) {
		ReqParam reqParam = new ReqParam();
		reqParam.urlParam = param;
		reqParam.get_param = get_param;
		reqParam.uiCallBack = uiCallBack;
		reqParam.cookies = cookies;
		reqParam.logicCallBack = logicCallBack;
		reqParam.cacheType = cacheType;
		reqServer(reqParam);
	}


	public void reqPost(UrlParam urlParam, CacheType cacheType, final String cookies, final Map<String, Object> post_param, final IReqComplete logicCallBack, final IReqComplete uiCallBack) {
		ReqParam reqParam = new ReqParam();
		reqParam.urlParam = urlParam;
		reqParam.post_param = post_param;
		reqParam.uiCallBack = uiCallBack;
		reqParam.logicCallBack = logicCallBack;
		reqParam.cacheType = cacheType;
		reqParam.cookies = cookies;
		reqServer(reqParam);
	}


	/**
	 * Uploads are never cached: cacheType is forced to CT_Cache_No.
	 */
	public void uploadFile(UrlParam param, String cookies, final Map<String, Object> postParams, final Map<String, File> fileParams, final IReqComplete logicCallBack, final IReqComplete uiCallBack) {
		ReqParam reqParam = new ReqParam();
		reqParam.urlParam = param;
		reqParam.cookies = cookies;
		reqParam.post_param = postParams;
		reqParam.file_param = fileParams;
		reqParam.uiCallBack = uiCallBack;
		reqParam.logicCallBack = logicCallBack;
		reqParam.cacheType = CacheType.CT_Cache_No;
		reqServer(reqParam);
	}

	/**
	 * Overload that sends no cookies.
	 */
	public void uploadFile(UrlParam param, final Map<String, Object> postParams, final Map<String, File> fileParams, final IReqComplete logicCallBack, final IReqComplete uiCallBack) {
		uploadFile(param, null, postParams, fileParams, logicCallBack, uiCallBack);
	}

	/**
	 * Each image is shrunk by BitmapUtil.getSmallBitmapAndSave before upload, and those shrunken
	 * copies are deleted when the logic stage finishes.
	 */
	public void uploadImage(UrlParam param, final Map<String, Object> postParams, final Map<String, File> fileParams, final IReqComplete logicCallBack, final IReqComplete uiCallBack) {

		final Map<String, File> newfileParams = new HashMap<>();
		Set fileSet = fileParams.entrySet();
		Iterator iterator = fileSet.iterator();
		while (iterator.hasNext()) {
			Map.Entry fileParam;
			fileParam = (Map.Entry) iterator.next();
			String smallImagePath = "";
			smallImagePath = BitmapUtil.getSmallBitmapAndSave(((File) fileParam.getValue()).getPath());
			// The shrunken file is put under the fixed key file_name, not under the entry's
			// original key.
			newfileParams.put("file_name", TextUtils.isEmpty(smallImagePath) ? new File("") : new File(smallImagePath));
		}

		// The wrapper stands in for logicCallBack so deletion runs first; deletion failures are
		// only logged and the original logic callback still runs, while uiCallBack is passed
		// through unchanged.
		uploadFile(param, postParams, newfileParams, new IReqComplete() {
			@Override
			public void onReqComplete(BaseHttpResult baseHttpResult) {
				Set s = newfileParams.entrySet();
				Iterator i = s.iterator();
				while (i.hasNext()) {
					Map.Entry m = (Map.Entry) i.next();
					try {
						FileUtil.deleteFile(((File) m.getValue()).getPath());
					} catch (BaseException e) {
						MMLog.e(getClass().getSimpleName(), Log.getStackTraceString(e));
					}

				}
				if (null != logicCallBack) {
					logicCallBack.onReqComplete(baseHttpResult);
				}
			}
		}, uiCallBack);
	}


	/**
	 * Image requests use url caching and set no ImageView, so results come only through the
	 * callbacks.
	 */
	public void reqImage(String url, IReqComplete logicCallBack, IReqComplete uiCallBack) {
		ReqImgParam reqImgParam = new ReqImgParam();
		reqImgParam.cacheType = CacheType.CT_Cache_Url;
		reqImgParam.url = url;
		reqImgParam.logicCallBack = logicCallBack;
		reqImgParam.uiCallBack = uiCallBack;
		reqImgServer(reqImgParam);
	}

	public void reqVoice(String url, IReqComplete logicCallBack, IReqComplete uiCallBack) {
		ReqVoiceParam reqVoiceParam = new ReqVoiceParam();
		reqVoiceParam.cacheType = CacheType.CT_Cache_Url;
		reqVoiceParam.url = url;
		reqVoiceParam.uiCallBack = uiCallBack;
		reqVoiceParam.logicCallBack = logicCallBack;
		reqVoiceServer(reqVoiceParam);
	}



	/**
	 * Returns false only when the built url is null; otherwise it starts the task and returns
	 * true, with results arriving later through the callbacks.
	 */
	public boolean reqServer(final ReqParam reqParam) {
		final UrlParam urlParam = reqParam.urlParam;
		final Map<String, Object> post_param = reqParam.post_param;
		final Map<String, File> file_param = reqParam.file_param;
		final Map<String, Object> get_param = reqParam.get_param;
		final IReqComplete uiCallBack = reqParam.uiCallBack;
		final CacheType cacheType = reqParam.cacheType;
		final IReqComplete logicCallBack = reqParam.logicCallBack;
		final String cookies = reqParam.cookies;


		final BaseHttpResult result = new BaseHttpResult(urlParam);
		final String url = get_param == null ? urlParam.getUrl() : urlParam.getUrl(get_param);
		// The cache key is the url, then the JSON text of post_param for CT_Cache_Url_Post, then
		// cookies by string concatenation; for url u with no post data and null cookies the key is
		// unull.
		String cacheKey = url;
		String postStr = "";
		if (CacheType.CT_Cache_Url_Post == cacheType && null != post_param) {
			try {
				postStr = new JSONObject(post_param).toString();
			} catch (NullPointerException e) {
				MMLog.printThrowable(e);
			}
			cacheKey = url + postStr;
		}
		cacheKey += cookies;
		final String _cacheUrl = cacheKey;


		if (null == url) {
			return false;
		}
		// Stays true unless a cached answer was delivered; onFail reads its final copy, so a
		// network failure after a cache hit calls no callbacks.
		boolean throwNetErr = true;
		MyLog.info(new String[]{"http", urlParam.getReqName() + "请求"}, url);
		if (cookies != null) {
			MyLog.info(new String[]{"cookie"}, cookies);
		}
		//一、是否需要缓存
		if (CacheType.CT_Cache_No != cacheType) {
			MyLog.info("_cacheUrl", _cacheUrl);
			String res = MMCache.getStringCache(_cacheUrl);
			// On a hit the logic callback runs on the calling thread and the UI callback is sent
			// through MsgMgr, yet the method goes on to query the server.
			if (null != res) {
				throwNetErr = false;
				//请求存在缓存
				result.setOk();
				result.setCache(true);
				result.parseJson(res);
				MyLog.info(new String[]{"http", urlParam.getReqName() + "_cache返回"}, res);

				if (null != logicCallBack) {
					logicCallBack.onReqComplete(result);
				}
				if (null != uiCallBack) {
					MsgMgr.getInstance().sendMsgToUI(new Runnable() {
						@Override
						public void run() {
							uiCallBack.onReqComplete(result);
						}
					});
				}
			}
		}
		//二、无论是否需要缓存都需要请求服务器返回数据


		final boolean finalThrowNetErr = throwNetErr;
		// process refills the same result object already handed out on a cache hit, so holders of
		// that object see the server data afterwards.
		SessionTask task = new SessionTask(url, cookies, post_param, file_param) {
			@Override
			protected void process(String url, String result_) {
				MyLog.info(new String[]{"http", urlParam.getReqName() + "_service返回"}, result_);
				result.setOk();
				result.setCache(false);
				result.parseJson(result_);
				//一、需要缓存时
				if (result.isOk() && CacheType.CT_Cache_No != cacheType) {
					// Only replies that parse as ok are stored, so an error reply leaves any
					// stored entry in place.
					MMCache.cacheString(_cacheUrl, result_);
				}
				//二、回调逻辑层
				if (null != logicCallBack) {
					logicCallBack.onReqComplete(result);
				}

			}
		};
		// The logic callback comes from process; this Callback adds only the UI side.
		task.setCallback(new SessionTask.Callback() {
			@Override
			public void onSuccess(SessionTask task) {
				MyLog.info(Thread.currentThread().getId());

				//调用回调
				if (null != uiCallBack) {
					uiCallBack.onReqComplete(result);
				}

			}

			@Override
			public void onFail(SessionTask task, Exception e) {
				// Unknown host and connect timeout count as network errors, which show a toast and
				// flag the result; other exceptions go only to the callbacks below.
				if (e instanceof UnknownHostException || e instanceof ConnectTimeoutException) {
					MMToast.showShort("网络连接失败");
					MMLog.printThrowable(e);
					result.setIsNetError(true);
				}
				if (finalThrowNetErr) {
					//二、回调逻辑层
					if (null != logicCallBack) {
						logicCallBack.onReqComplete(result);
					}

					//三、回调界面
					if (null != uiCallBack) {
						// The logic callback above received the result before setError marks it
						// here.
						result.setError();
						uiCallBack.onReqComplete(result);
					}
				}
			}
		});
		task.execute();
		return true;
	}

	/**
	 * Looks in the memory cache first, then decodes the disk cache's bytes and adds the bitmap to
	 * memory; a hit returns true without a network request.
	 */
	public static boolean reqImgServer(final ReqImgParam reqImgParam) {
		final CacheType cacheType = reqImgParam.cacheType;
		final String cacheUrl = reqImgParam.url;
		final String url = reqImgParam.url;
		final ImageView img = reqImgParam.img;
		final String cookies = reqImgParam.cookies;

		final BaseHttpResult result = new BaseHttpResult(null);
		//一、是否需要缓存
		if (CacheType.CT_Cache_No != cacheType) {
			Bitmap bm = MemoryCache.getInstance().getCacheBitmap(cacheUrl);
			if (null == bm) {
				byte[] data = MMCache.getCache(cacheUrl);
				bm = BitmapUtil.bytesToBitmap(data);
				MemoryCache.getInstance().cacheBitmap(cacheUrl, bm);
			}
			// If an ImageView was given and its tag still equals the url, the bitmap is set on it
			// and neither callback fires; otherwise both callbacks get the bitmap.
			if (null != bm) {
				//请求存在缓存
				if ((null != reqImgParam.img) && cacheUrl.equals(reqImgParam.img.getTag())) {
					if (null != bm) {
						try {
							UIUtil.setImageBitmap(reqImgParam.img, bm);
						} catch (Throwable e) {
							MMLog.printThrowable(e);
						}
					}
				} else {
					result.setOk();
					result.setCache(true);
					result.setData(bm);
					if (null != reqImgParam.logicCallBack) {
						reqImgParam.logicCallBack.onReqComplete(result);
					}
					if (null != reqImgParam.uiCallBack) {
						MsgMgr.getInstance().sendMsgToUI(new Runnable() {
							@Override
							public void run() {
								reqImgParam.uiCallBack.onReqComplete(result);
							}
						});
					}
				}
				return true;
			}
		}

		//二、请求无缓存，网络请求图片
		SessionTaskBytes task = new SessionTaskBytes(url, cookies, null) {
			// On a miss the bytes are written to the disk cache as type image, decoded, added to
			// memory and stored in userData; any exception marks the result as an error, and the
			// logic callback runs in both cases.
			@Override
			protected void process(String url, HttpEntity result_) {
				try {
					byte[] data = EntityUtils.toByteArray(result_);
					//一、需要缓存时
					if (CacheType.CT_Cache_No != cacheType) {
						MMCache.cache(cacheUrl, "image", data);
					}
					Bitmap bm = BitmapUtil.bytesToBitmap(data);
					//一、需要缓存时
					if (CacheType.CT_Cache_No != cacheType) {
						MemoryCache.getInstance().cacheBitmap(cacheUrl, bm);
					}
					this.userData = bm;
					result.setOk();
					result.setCache(false);
					result.setData(userData);


				} catch (Throwable ex) {
					MMLog.printThrowable(ex);
					result.setError();
					result.setCache(false);
				}


				//回调逻辑层
				if (null != reqImgParam.logicCallBack) {
					reqImgParam.logicCallBack.onReqComplete(result);
				}
			}
		};
		task.setCallback(new SessionTaskBytes.Callback() {
			@Override
			public void onSuccess(SessionTaskBytes task) {

				// Only a decoded bitmap goes further: the view is set if its tag still matches,
				// then the UI callback runs; with no bitmap nothing is reported here.
				if ((null != task.userData)) {

					if ((null != img) && cacheUrl.equals(img.getTag())) {
						try {
							img.setImageBitmap((Bitmap) task.userData);
						} catch (Throwable e) {
							MMLog.printThrowable(e);
						}
					}
					if (null != reqImgParam.uiCallBack) {
						reqImgParam.uiCallBack.onReqComplete(result);
					}
				}
			}

			// On failure only the UI callback is told; the logic callback is not called.
			@Override
			public void onFail(SessionTaskBytes task, Exception e) {
				result.setError();
				result.setData(null);
				if (null != reqImgParam.uiCallBack) {
					reqImgParam.uiCallBack.onReqComplete(result);
				}
			}
		});
		task.execute();

		return true;
	}

	/**
	 * Voice caching stores the local file path, not the audio; a non-empty cached path goes to
	 * both callbacks on the calling thread and ends the method.
	 */
	public boolean reqVoiceServer(ReqVoiceParam reqVoiceParam) {
		final CacheType cacheType = reqVoiceParam.cacheType;
		final String cacheUrl = reqVoiceParam.url;
		final String url = reqVoiceParam.url;
		final IReqComplete uiCallBack = reqVoiceParam.uiCallBack;
		final IReqComplete logicCallBack = reqVoiceParam.logicCallBack;
		final String cookies = reqVoiceParam.cookies;
		final BaseHttpResult result = new BaseHttpResult(null);

		//一、是否需要缓存
		if (CacheType.CT_Cache_No != cacheType) {
			String path = MMCache.getStringCache(cacheUrl);
			if (!TextUtils.isEmpty(path)) {
				//请求存在缓存
				result.setOk();
				result.setCache(true);
				result.setResultStr(path);
				if (null != logicCallBack) {
					logicCallBack.onReqComplete(result);
				}
				if (null != uiCallBack) {
					uiCallBack.onReqComplete(result);
				}
				return true;
			}
		}

		//二、请求无缓存，网络请求
		SessionTaskBytes task = new SessionTaskBytes(url, cookies, null) {
			@Override
			protected void process(String url, HttpEntity result_) {
				try {
					// The name is built from the app's voice directory, the letter s, a formatted
					// time and the extension FileUtil.getExtensionName takes from the url, with
					// amr passed as the fallback.
					String voiceName = DirUtils.getDir(DirUtils.DirType.DT_SD_EXT_APP_Voice) + "s" + TimeUtil.getFormatTimeFileName() + "." + FileUtil.getExtensionName(url, "amr");
					byte[] data = EntityUtils.toByteArray(result_);
					FileUtil.writeFileSdcard(voiceName, data);

					//一、需要缓存时
					if (CacheType.CT_Cache_No != cacheType) {
						// Maps the url to the saved path, which later cache hits return.
						MMCache.cacheString(cacheUrl, voiceName);
					}

					result.setOk();
					result.setCache(false);
					result.setResultStr(voiceName);
				} catch (Throwable ex) {
					MMLog.printThrowable(ex);
					result.setError();
					result.setCache(false);
				}


				//回调逻辑层
				if (null != logicCallBack) {
					logicCallBack.onReqComplete(result);
				}
			}
		};
		task.setCallback(new SessionTaskBytes.Callback() {
			@Override
			public void onSuccess(SessionTaskBytes task) {
				if (null != uiCallBack) {
					uiCallBack.onReqComplete(result);
				}
			}

			@Override
			public void onFail(SessionTaskBytes task, Exception e) {
				result.setError();
				result.setCache(false);
				if (null != uiCallBack) {
					uiCallBack.onReqComplete(result);
				}
			}
		});
		task.execute();

		return true;
	}

	public void downloadFile(String url, String fileDir, String fileName, OnDownloadListener dlListener) {
		SessionTaskDownload task = new SessionTaskDownload();
		task.setDowloadInfo(url, fileDir, fileName, dlListener);
		task.execute();
	}

	/**
	 * Downloads go straight to SessionTaskDownload without the cache or callbacks used above; this
	 * variant also passes a key and a true flag.
	 */
	public void downloadAndCacheFile(String url, String fileDir, String fileName, String key, OnDownloadListener dlListener) {
		SessionTaskDownload task = new SessionTaskDownload();
		task.setDowloadInfo(url, fileDir, fileName, key, dlListener, true);
		task.execute();
	}

}
