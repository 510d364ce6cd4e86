/*
 * Exposes a native library to Java through one shared instance. Each public method passes its
 * arguments to a matching private native method, turning booleans into 1 or 0. It then either
 * returns the native result as it is (photo, album and transfer-task objects, counts, ids) or
 * parses a JSON string reply into model objects. Parsing uses org.json to find the array or field
 * to read and YHGson to map each element, with a TypeToken for nested file lists whose element
 * type erasure would otherwise lose; file listings go through one shared helper. Any exception
 * during parsing becomes a YHSdkException carrying the JSON_ANALYZE code and only the original
 * message, while init and setAppUtilParam push setup strings to the native side.
 */
package com.nordenix.library.apputil;

import com.nordenix.library.gson.YHGson;
import com.nordenix.library.sdk.ExceptionCode;
import com.nordenix.library.sdk.IYHAPI;
import com.nordenix.library.sdk.YHSdkException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Keeps no mutable state of its own; the instance gives the non-static native methods a receiver,
 * and the work is done by native code or by the JSON mapping around each call.
 */
public class AppUtilManager {

    private static String TAG = AppUtilManager.class.getSimpleName();

    /**
     * Created eagerly when the class is initialised, so getInstance never returns null and needs
     * no locking; the private constructor keeps this the only instance.
     */
    private static AppUtilManager ourInstance = new AppUtilManager();

    public static AppUtilManager getInstance() {
        return ourInstance;
    }

    private AppUtilManager() {
    }

    /**
     * Hands the box_type string to native code unchanged; the Java side does no validation or null
     * check.
     */
    public void init(String box_type) {
        jniInit(box_type);
    }


    public List<MovieInfo> searchLocalMovie(IYHAPI api, String file) throws YHSdkException {
        // Results accumulate here, so an empty "movies" array yields an empty list rather than an
        // exception.
        List<MovieInfo> localMovie = new ArrayList<>();
        // The native reply is expected to be a JSON object such as {"movies":[{...},{...}]}; that
        // example produces a list of two MovieInfo objects in array order.
        String jsonStr = jniSearchLocalMovie(api, file);
        try {
            JSONObject rootObject = new JSONObject(jsonStr);
            // getJSONArray throws when the key is missing or not an array, so a reply without
            // "movies" fails the whole call instead of returning an empty list.
            JSONArray rootArray = rootObject.getJSONArray("movies");
            for (int i = 0; i < rootArray.length(); i++) {
                Object o = rootArray.get(i);
                // Each element is turned back into JSON text and mapped by Gson; a JSON null
                // element becomes the text null, which Gson maps to a null entry in the list.
                MovieInfo movieInfo = new YHGson().fromJson(o.toString(), MovieInfo.class);
                localMovie.add(movieInfo);
            }
        } catch (Exception e) {
            // Catching Exception folds JSON syntax errors, a missing key, a null reply and Gson
            // mapping failures into one YHSdkException; only the message is carried over, not the
            // cause or stack trace.
            throw new YHSdkException(ExceptionCode.JSON_ANALYZE.getValue(), e.getMessage());
        }
        return localMovie;
    }

    /**
     * Follows the same parsing path as searchLocalMovie, but the keyword goes to the web search
     * call and elements of "movies" are mapped to SearchMovieInfo.
     */
    public List<SearchMovieInfo> searchMovieFromWeb(IYHAPI api, String keyword) throws YHSdkException {
        List<SearchMovieInfo> searchMovies = new ArrayList<>();
        String jsonStr = jniSearchMovieFromWeb(api, keyword);
        try {
            JSONObject rootObject = new JSONObject(jsonStr);
            JSONArray rootArray = rootObject.getJSONArray("movies");
            for (int i = 0; i < rootArray.length(); i++) {
                Object o = rootArray.get(i);
                SearchMovieInfo searchMovieInfo = new YHGson().fromJson(o.toString(), SearchMovieInfo.class);
                searchMovies.add(searchMovieInfo);
            }
        } catch (Exception e) {
            throw new YHSdkException(ExceptionCode.JSON_ANALYZE.getValue(), e.getMessage());
        }
        return searchMovies;
    }

    /**
     * 获取电影简介
     *
     * @param api
     * @param id
     * @return
     */
    public String getMovieDetailInfo(IYHAPI api, String id) throws YHSdkException {
        // Starts as the empty string so that a reply without a summary still yields a value.
        String result = "";
        String jsonStr = jniGetMovieDetailInfo(api, id);
        try {
            JSONObject rootObject = new JSONObject(jsonStr);
            // optString returns the fallback for an absent key and stringifies non-string values,
            // so a reply like {"summary":12} gives "12"; only JSON that cannot be parsed reaches
            // the catch.
            result = rootObject.optString("summary", "");
        } catch (Exception e) {
            throw new YHSdkException(ExceptionCode.JSON_ANALYZE.getValue(), e.getMessage());
        }
        return result;
    }

    /**
     * Searches cover images by keyword without an api handle and always asks for the first 40
     * results; the 0 and 40 fill the native start and count parameters, so callers cannot change
     * that window.
     */
    public List<CoverInfo> searchMovieCover(String keyword) throws YHSdkException {
        List<CoverInfo> coverInfoList = new ArrayList<>();
        String jsonStr = jniSearchMovieCover(keyword, 0, 40);
        try {
            JSONObject rootObject = new JSONObject(jsonStr);
            // Covers come from an "images" array, not "movies"; each element maps to one
            // CoverInfo.
            JSONArray rootArray = rootObject.getJSONArray("images");
            for (int i = 0; i < rootArray.length(); i++) {
                Object o = rootArray.get(i);
                CoverInfo coverInfo = new YHGson().fromJson(o.toString(), CoverInfo.class);
                coverInfoList.add(coverInfo);
            }
        } catch (Exception e) {
            throw new YHSdkException(ExceptionCode.JSON_ANALYZE.getValue(), e.getMessage());
        }
        return coverInfoList;
    }

    public List<MovieInfo> getMovieList(IYHAPI api, boolean withFiles) throws YHSdkException {
        List<MovieInfo> fileInfoList = new ArrayList<>();
        // withFiles is sent as 1 or 0 for the native mode argument.
        String jsonStr = jniGetMovieList(api, withFiles ? 1 : 0);
        //创建List<TaskInfo.DownloadFilesInfo>类型，用于获取json 内file 相关信息
        Type listType = new TypeToken<ArrayList<TaskInfo.DownloadFilesInfo>>() {
        }.getType();
        // One Gson instance is reused for every element here, unlike the search methods, which
        // build a new one per element.
        YHGson gson = new YHGson();
        try {
            JSONObject rootObject = new JSONObject(jsonStr);
            JSONArray rootArray = rootObject.getJSONArray("movies");
            for (int i = 0; i < rootArray.length(); i++) {
                // The element is re-serialized so Gson sees the whole movie object; the nested
                // files are then mapped separately.
                MovieInfo movieInfo = gson.fromJson(rootArray.get(i).toString(), MovieInfo.class);
                movieInfo.filesInfos = new ArrayList<>();
                // The element's "files" array is mapped through the TypeToken type, since
                // MovieInfo.class alone gives no element type for the generic list. getJSONArray
                // requires that key on every movie, so one movie without "files" fails the whole
                // list; an empty array gives an empty list.
                movieInfo.filesInfos = gson.fromJson(rootArray.getJSONObject(i).getJSONArray("files").toString(), listType);
                fileInfoList.add(movieInfo);
            }
        } catch (Exception e) {
            throw new YHSdkException(ExceptionCode.JSON_ANALYZE.getValue(), e.getMessage());
        }
        return fileInfoList;
    }

    /**
     * 未实现, 始终返回null
     *
     * @param api
     * @param id
     * @param withFiles
     * @return
     */
    @Deprecated
    public MovieInfo getMovieInfo(IYHAPI api, long id, boolean withFiles) {
        return null;
    }

    /**
     * status and the withFiles flag (1 or 0) are passed in that order; the reply's "tasks" array
     * maps to TaskInfo objects, each carrying its own "files" list.
     */
    public List<TaskInfo> getMovieDownList(IYHAPI api, int status, boolean withFiles) throws YHSdkException {
        List<TaskInfo> fileInfoList = new ArrayList<>();
        String jsonStr = jniGetMovieDownList(api, status, withFiles ? 1 : 0);
        //创建List<TaskInfo.DownloadFilesInfo>类型，用于获取json 内file 相关信息
        Type listType = new TypeToken<ArrayList<TaskInfo.DownloadFilesInfo>>() {
        }.getType();
        YHGson gson = new YHGson();
        try {
            JSONObject rootObject = new JSONObject(jsonStr);
            JSONArray rootArray = rootObject.getJSONArray("tasks");
            for (int i = 0; i < rootArray.length(); i++) {
                TaskInfo taskInfo = gson.fromJson(rootArray.get(i).toString(), TaskInfo.class);
                taskInfo.filesInfos = new ArrayList<>();
                // As in getMovieList, a task entry without a "files" array ends the call with
                // YHSdkException.
                taskInfo.filesInfos = gson.fromJson(rootArray.getJSONObject(i).getJSONArray("files").toString(), listType);
                fileInfoList.add(taskInfo);
            }
        } catch (Exception e) {
            throw new YHSdkException(ExceptionCode.JSON_ANALYZE.getValue(), e.getMessage());
        }
        return fileInfoList;
    }

    /**
     * All ten values go to native code in the order received, rate as a float; the reply is a
     * single movie object rather than a wrapped array.
     */
    public MovieInfo addMovieCollection(IYHAPI api, String movie_url, String movie_name, String img_url, long collection_id, String actors, String douban_id, String director, float rate, String movie_year) throws YHSdkException {
        String jsonStr = jniAddMovieCollection(api, movie_url, movie_name, img_url, collection_id, actors, douban_id, director, rate, movie_year);
        YHGson gson = new YHGson();
        //创建List<TaskInfo.DownloadFilesInfo>类型，用于获取json 内file 相关信息
        Type listType = new TypeToken<ArrayList<TaskInfo.DownloadFilesInfo>>() {
        }.getType();
        try {
            // The same text is parsed twice: by Gson for the movie fields and by org.json for the
            // nested files. A null or empty reply makes Gson return null, so the next assignment
            // throws, and the catch turns that into YHSdkException.
            MovieInfo movieInfo = gson.fromJson(jsonStr, MovieInfo.class);
            movieInfo.filesInfos = new ArrayList<>();
            movieInfo.filesInfos = gson.fromJson(new JSONObject(jsonStr).getJSONArray("files").toString(), listType);
            return movieInfo;
        } catch (Exception e) {
            throw new YHSdkException(ExceptionCode.JSON_ANALYZE.getValue(), e.getMessage());
        }
    }

    /**
     * Sends the new name, image URL and pub_year for movie_id and parses the single-object reply
     * exactly as addMovieCollection does.
     */
    public MovieInfo updateMovieCollection(IYHAPI api, long movie_id, String movie_name, String movie_img_url, String pub_year) throws YHSdkException {
        String jsonStr = jniUpdateMovieCollection(api, movie_id, movie_name, movie_img_url, pub_year);
        YHGson gson = new YHGson();
        //创建List<TaskInfo.DownloadFilesInfo>类型，用于获取json 内file 相关信息
        Type listType = new TypeToken<ArrayList<TaskInfo.DownloadFilesInfo>>() {
        }.getType();
        try {
            MovieInfo movieInfo = gson.fromJson(jsonStr, MovieInfo.class);
            movieInfo.filesInfos = new ArrayList<>();
            movieInfo.filesInfos = gson.fromJson(new JSONObject(jsonStr).getJSONArray("files").toString(), listType);
            return movieInfo;
        } catch (Exception e) {
            throw new YHSdkException(ExceptionCode.JSON_ANALYZE.getValue(), e.getMessage());
        }
    }

    /**
     * The native call returns nothing and no exception is declared, so the outcome is not reported
     * to the caller here.
     */
    public void deleteMovieCollection(IYHAPI api, long movie_id) {
        jniDeleteMovieCollection(api, movie_id);
    }

    /**
     * Creates a download task and returns it as a TaskInfo with its "files" list, using the same
     * two-pass parse as the collection methods.
     */
    public TaskInfo createDownload(IYHAPI api, String videoUrl, String saveName, String img, long collectionId) throws YHSdkException {
        String jsonStr = jniCreateDownload(api, videoUrl, saveName, img, collectionId);
        YHGson gson = new YHGson();
        //创建List<TaskInfo.DownloadFilesInfo>类型，用于获取json 内file 相关信息
        Type listType = new TypeToken<ArrayList<TaskInfo.DownloadFilesInfo>>() {
        }.getType();
        try {
            TaskInfo taskInfo = gson.fromJson(jsonStr, TaskInfo.class);
            taskInfo.filesInfos = new ArrayList<>();
            taskInfo.filesInfos = gson.fromJson(new JSONObject(jsonStr).getJSONArray("files").toString(), listType);
            return taskInfo;
        } catch (Exception e) {
            throw new YHSdkException(ExceptionCode.JSON_ANALYZE.getValue(), e.getMessage());
        }

    }

    /**
     * The reply is mapped directly by Gson with no org.json step; an empty or null reply gives
     * null rather than an exception, so callers can receive a null progress object.
     */
    public TaskInfo.TaskProgressInfo startDownload(IYHAPI api, long task_id) throws YHSdkException {
        String jsonString = jniStartDownload(api, task_id);
        try {
            YHGson gson = new YHGson();
            return gson.fromJson(jsonString, TaskInfo.TaskProgressInfo.class);
        } catch (Exception e) {
            throw new YHSdkException(ExceptionCode.JSON_ANALYZE.getValue(), e.getMessage());
        }
    }

    /**
     * Mirrors startDownload: the pause result is parsed into the same progress type, and an empty
     * reply gives null in the same way.
     */
    public TaskInfo.TaskProgressInfo pauseDownload(IYHAPI api, long task_id) throws YHSdkException {
        String jsonString = jniPauseDownload(api, task_id);
        try {
            YHGson gson = new YHGson();
            return gson.fromJson(jsonString, TaskInfo.TaskProgressInfo.class);
        } catch (Exception e) {
            throw new YHSdkException(ExceptionCode.JSON_ANALYZE.getValue(), e.getMessage());
        }
    }

    /**
     * flag is forwarded unchanged; nothing is returned or checked.
     */
    public void deleteDownload(IYHAPI api, long task_id, int flag) {
        jniDeleteDownload(api, task_id, flag);
    }

    /**
     * Queries progress for several tasks in one call and reads the reply's "infos" array, mapping
     * each element to a progress object in the order the reply lists them.
     */
    public List<TaskInfo.TaskProgressInfo> getTaskProgress(IYHAPI api, long[] task_ids) throws YHSdkException {
        List<TaskInfo.TaskProgressInfo> taskProgressInfos = new ArrayList<>();
        // The id array is handed over as it is; the Java side does not guard against a null or
        // empty array.
        String jsonStr = jniGetTaskProgress(api, task_ids);
        YHGson gson = new YHGson();
        try {
            JSONObject rootObjcet = new JSONObject(jsonStr);
            JSONArray rootArray = rootObjcet.getJSONArray("infos");
            for (int i = 0; i < rootArray.length(); i++) {
                TaskInfo.TaskProgressInfo taskProgressInfo = gson.fromJson(rootArray.get(i).toString(), TaskInfo.TaskProgressInfo.class);
                taskProgressInfos.add(taskProgressInfo);
            }
        } catch (Exception e) {
            throw new YHSdkException(ExceptionCode.JSON_ANALYZE.getValue(), e.getMessage());
        }
        return taskProgressInfos;
    }

    /**
     * Needs no api handle: dir and the URL array go to native code, and each element of the
     * reply's "infos" array becomes one DownloadUrlInfo.
     */
    public List<DownloadUrlInfo> parseDownloadUrl(String dir, String[] url) throws YHSdkException {
        List<DownloadUrlInfo> downloadUrlInfos = new ArrayList<>();
        String jsonStr = jniParseDownloadUrl(dir, url);
        YHGson gson = new YHGson();
        try {
            JSONObject rootObject = new JSONObject(jsonStr);
            JSONArray rootArray = rootObject.getJSONArray("infos");
            for (int i = 0; i < rootArray.length(); i++) {
                DownloadUrlInfo downloadUrlInfo = gson.fromJson(rootArray.get(i).toString(), DownloadUrlInfo.class);
                downloadUrlInfos.add(downloadUrlInfo);
            }

        } catch (Exception e) {
            throw new YHSdkException(ExceptionCode.JSON_ANALYZE.getValue(), e.getMessage());
        }

        return downloadUrlInfos;
    }

    /**
     * Also works without an api handle; the five arguments are forwarded in order and the "infos"
     * array is mapped to SubUrlInfo entries.
     */
    public List<SubUrlInfo> getSubUrl(String logIntent, String movieName, String movieUrl, int submitDate, int season) throws YHSdkException {
        List<SubUrlInfo> subUrlInfos = new ArrayList<>();
        String jsonStr = jniGetSubUrl(logIntent, movieName, movieUrl, submitDate, season);
        YHGson gson = new YHGson();
        try {
            JSONObject rootObject = new JSONObject(jsonStr);
            JSONArray rootArray = rootObject.getJSONArray("infos");
            for (int i = 0; i < rootArray.length(); i++) {
                SubUrlInfo subUrlInfo = gson.fromJson(rootArray.get(i).toString(), SubUrlInfo.class);
                subUrlInfos.add(subUrlInfo);
            }
        } catch (Exception e) {
            throw new YHSdkException(ExceptionCode.JSON_ANALYZE.getValue(), e.getMessage());
        }

        return subUrlInfos;
    }

    /**
     * Sends collection_id and file_id and returns the movie from the reply with its files, parsed
     * like addMovieCollection.
     */
    public MovieInfo addRelation(IYHAPI api, long collection_id, long file_id) throws YHSdkException {
        String jsonStr = jniAddRelation(api, collection_id, file_id);
        YHGson gson = new YHGson();
        //创建List<TaskInfo.DownloadFilesInfo>类型，用于获取json 内file 相关信息
        Type listType = new TypeToken<ArrayList<TaskInfo.DownloadFilesInfo>>() {
        }.getType();
        try {
            MovieInfo movieInfo = gson.fromJson(jsonStr, MovieInfo.class);
            movieInfo.filesInfos = new ArrayList<>();
            movieInfo.filesInfos = gson.fromJson(new JSONObject(jsonStr).getJSONArray("files").toString(), listType);
            return movieInfo;
        } catch (Exception e) {
            throw new YHSdkException(ExceptionCode.JSON_ANALYZE.getValue(), e.getMessage());
        }
    }

    /**
     * Same request shape and parse as addRelation, but through the update native call.
     */
    public MovieInfo updateRelation(IYHAPI api, long collection_id, long file_id) throws YHSdkException {
        String jsonStr = jniUpdateRelation(api, collection_id, file_id);
        YHGson gson = new YHGson();
        //创建List<TaskInfo.DownloadFilesInfo>类型，用于获取json 内file 相关信息
        Type listType = new TypeToken<ArrayList<TaskInfo.DownloadFilesInfo>>() {
        }.getType();
        try {
            MovieInfo movieInfo = gson.fromJson(jsonStr, MovieInfo.class);
            movieInfo.filesInfos = new ArrayList<>();
            movieInfo.filesInfos = gson.fromJson(new JSONObject(jsonStr).getJSONArray("files").toString(), listType);
            return movieInfo;
        } catch (Exception e) {
            throw new YHSdkException(ExceptionCode.JSON_ANALYZE.getValue(), e.getMessage());
        }
    }

    /**
     * Unlike addRelation, the file is identified by a path string; the reply is parsed into a
     * MovieInfo with files in the same two passes.
     */
    public MovieInfo deleteRelation(IYHAPI api, long collection_id, String path) throws YHSdkException {
        String jsonStr = jniDeleteRelation(api, collection_id, path);
        YHGson gson = new YHGson();
        //创建List<TaskInfo.DownloadFilesInfo>类型，用于获取json 内file 相关信息
        Type listType = new TypeToken<ArrayList<TaskInfo.DownloadFilesInfo>>() {
        }.getType();
        try {
            MovieInfo movieInfo = gson.fromJson(jsonStr, MovieInfo.class);
            movieInfo.filesInfos = new ArrayList<>();
            movieInfo.filesInfos = gson.fromJson(new JSONObject(jsonStr).getJSONArray("files").toString(), listType);
            return movieInfo;
        } catch (Exception e) {
            throw new YHSdkException(ExceptionCode.JSON_ANALYZE.getValue(), e.getMessage());
        }

    }

    /**
     * 设置备份开关
     *
     * @param api
     */
    public void setBackupSwitch(IYHAPI api, boolean backupSwitch) {
        // The native side takes an int, so true becomes 1 and false 0.
        jniSetBackupSwitch(api, backupSwitch ? 1 : 0);
    }

    /**
     * 获取备份开关
     *
     * @param api
     * @return
     */
    public boolean getBackupSwitch(IYHAPI api) {
        // Any positive native value counts as on; 0 and negative values read as off.
        return jniGetBackupSwitch(api) > 0;
    }

    public boolean isWifiStatus(IYHAPI api) {
        // Same rule as getBackupSwitch: a native 1 gives true, while 0 or -1 gives false.
        int isWifi = jniIsWifiStatus(api);
        return isWifi > 0;
    }


    /**
     * 注册照片监听回调
     *
     * @param api
     * @param callback
     */
    public void registerPhotoCallback(IYHAPI api, IAppPhotoCallback callback) {
        // The callback object is passed to native code as it is; nothing on the Java side keeps a
        // reference to it.
        jniRegisterPhotoCallback(api, callback);
    }

    /**
     * 获取所有的照片和视频
     *
     * @param api
     * @return
     */
    public PhotoInfo[] getUserPhotos(IYHAPI api) {
        // Returns the native array directly, without copying or a null check.
        PhotoInfo[] photos = jniGetUserPhotos(api);
        return photos;
    }

    /**
     * 根据photo id 获取照片信息
     *
     * @param api
     * @param pid 照片id
     * @param gid 照片gid
     * @return
     */
    public PhotoInfo getPhotoByPid(IYHAPI api, long pid, long gid) {
        // Both pid and gid go to native code; the PhotoInfo comes straight back from it.
        return jniGetPhotoByPid(api, pid, gid);
    }

    /**
     * 获取照片总数
     *
     * @param api
     * @return
     */
    public int getPhotoCount(IYHAPI api) {
        // The native count is a long; the cast keeps only the low 32 bits, so a value of 2^32 + 5
        // would come back as 5, and values above Integer.MAX_VALUE wrap.
        return (int) jniGetPhotoCount(api);
    }

    /**
     * 获取本地存在,但是未备份的照片数量
     *
     * @param api
     * @return
     */
    public int getUnBackedPhotoCount(IYHAPI api) {
        // Narrowed from long to int the same way as getPhotoCount.
        return (int) jniGetUnBackedPhotoCount(api);
    }

    /**
     * 照片重新下载之后更新照片本地路径
     *
     * @param api
     * @param pid
     * @param localPath
     */
    public void updateLocalPth(IYHAPI api, long pid, String localPath) {
        jniUpdatePhotoLocalPath(api, pid, localPath);
    }

    /**
     * 全量同步照片(包含拉回，上传)
     *
     * @param api
     * @param callback      回调函数
     * @param needUpdatePth 是否需要更新本地路径
     * @return
     */
    public PhotoInfo[] syncPhotos(IYHAPI api, final IAppSyncCallback callback, boolean needUpdatePth) {
        // needUpdatePth becomes 1 or 0; the callback is forwarded and the native array is returned
        // unchanged.
        return jniSyncPhotos(api, callback, needUpdatePth ? 1 : 0);
    }

    /**
     * 获取DB照片最大的mtime
     *
     * @param api
     * @return
     */
    public long getPhotoMaxMTime(IYHAPI api) {
        // Returned as the native long with no conversion.
        return jniGetPhotoMaxMTime(api);
    }

    /**
     * 查询本地新增图片
     * 传入参数：
     * PhotoInfo 图片数组，为上一次扫描的图片信息，用来对比查找新增的图片
     *
     * @param api
     * @param infos
     * @return
     */
    public PhotoInfo[] findLocalAddedPhotos(IYHAPI api, PhotoInfo[] infos) {
        // The previous-scan array is passed through unchanged; the Java side neither sorts nor
        // deduplicates it before the native comparison.
        return jniFindLocalAddedPhotos(api, infos);
    }

    /**
     * 查询本地删除图片
     * 传入参数：
     * PhotoInfo 图片数组，为上一次扫描的图片信息，用来对比查找删除的图片
     *
     * @param api
     * @param infos
     * @return
     */
    public PhotoInfo[] findLocalDeletedPhotos(IYHAPI api, PhotoInfo[] infos) {
        return jniFindLocalDeletedPhotos(api, infos);
    }

    /**
     * 查询本地变更照片
     * 传入参数：
     * PhotoInfo 图片数组，为上一次扫描的图片信息，用来对比查找变更的图片
     *
     * @param api
     * @param infos
     * @return
     */
    public LocalUpdatedPhotos findLocalModifiedPhotos(IYHAPI api, PhotoInfo[] infos) {
        // Returns a LocalUpdatedPhotos object built by native code rather than a plain array.
        return jniFindLocalModifiedPhotos(api, infos);
    }

    /**
     * 从应用内删除照片
     * 传入参数：
     * PhotoInfo 需要删除的图片数组
     *
     * @param api
     * @param infos
     */
    public void deletePhotosInApp(IYHAPI api, PhotoInfo[] infos) {
        // Nothing is returned, so the caller learns nothing about the result from this call.
        jniDeletePhotosInApp(api, infos);
    }

    /**
     * 查找已经备份过的照片
     * 传入参数：
     * PhotoInfo 需要查询的图片数组
     *
     * @param api
     * @param infos
     * @return
     */
    public PhotoInfo[] getBackedPhotos(IYHAPI api, PhotoInfo[] infos) {
        return jniGetBackedPhotos(api, infos);
    }

    /**
     * 从盒子同步相册信息(不拉回)
     *
     * @param api
     * @param needUpdat
     * @return
     */
    public AlbumInfo[] syncAlbums(IYHAPI api, boolean needUpdat) {
        // needUpdat becomes 1 or 0 for the native needUpdate parameter.
        return jniSyncAlbums(api, needUpdat ? 1 : 0);
    }

    /**
     * 从盒子同步所有的相册照片(不拉回)
     *
     * @param api
     * @param needUpdate
     * @return
     */
    public PhotoInfo[] syncAlbumPhotos(IYHAPI api, boolean needUpdate) {
        return jniSyncAlbumPhotos(api, needUpdate ? 1 : 0);
    }

    /**
     * 获取位置相册封面照片
     *
     * @param api
     * @return
     */
    public PhotoInfo getLocationAlbumCover(IYHAPI api) {
        return jniGetLocationAlbumCover(api);
    }

    /**
     * 获取视频相册封面照片
     *
     * @param api
     * @return
     */
    public PhotoInfo getVideoAlbumCover(IYHAPI api) {
        return jniGetVideoAlbumCover(api);
    }

    /**
     * 获取位置相册
     *
     * @param api
     * @return
     */
    public AlbumInfo[] getLocationAlbums(IYHAPI api) {
        return jniGetLocationAlbums(api);
    }

    /**
     * 获取某个位置相册的封面图片
     *
     * @param api
     * @param location 位置名称
     * @return
     */
    public PhotoInfo getLocationAlbumCoverPhoto(IYHAPI api, String location) {
        return jniGetLocationAlbumCoverPhoto(api, location);
    }

    /**
     * 获取某个位置相册中的图片
     *
     * @param api
     * @param location 位置名称
     * @return
     */
    public PhotoInfo[] getLocationAlbumPhotos(IYHAPI api, String location) {
        return jniGetLocationAlbumPhotos(api, location);
    }

    /**
     * 获取用户视频相册
     *
     * @param api
     * @return
     */
    public PhotoInfo[] getUserVideos(IYHAPI api) {
        return jniGetUserVideos(api);
    }

    /**
     * 获取可以编辑的相册列表((旧相册，宝宝成长中相册，用户创建的普通相册)）
     *
     * @param api
     * @return
     */
    public AlbumInfo[] getUserAlbums(IYHAPI api) {
        return jniGetUserAlbums(api);
    }

    /**
     * 获取分享的相册
     *
     * @param api
     * @return
     */
    public AlbumInfo[] getShareAlbums(IYHAPI api) {
        return jniGetShareAlbums(api);
    }

    /**
     * 获取相册信息
     *
     * @param api
     * @param aid
     * @return
     */
    public AlbumInfo getAlbumInfoByAid(IYHAPI api, long aid) {
        return jniGetAlbumInfoByAid(api, aid);
    }

    /**
     * 获取相册封面图片信息
     *
     * @param api
     * @param aid 相册id
     * @return
     */
    public PhotoInfo getAlbumCoverPhoto(IYHAPI api, long aid) {
        return jniGetAlbumCoverPhoto(api, aid);
    }

    /**
     * 获取相册中的图片列表
     *
     * @param api
     * @param aid
     * @return
     */
    public PhotoInfo[] getAlbumPhotos(IYHAPI api, long aid) {
        return jniGetAlbumPhotos(api, aid);
    }

    /**
     * 将图片添加到相册
     *
     * @param api
     * @param aid
     * @param photos
     * @return
     */
    public AlbumInfo addPhotosToAlbum(IYHAPI api, long aid, PhotoInfo[] photos) {
        // photos goes to native code unchanged together with aid; the AlbumInfo result comes
        // straight from the native call.
        return jniAddPhotosToAlbum(api, aid, photos);
    }

    /**
     * 将图片从相册中删除
     *
     * @param api
     * @param aid
     * @param photos
     * @return
     */
    public AlbumInfo deletePhotosFromAlbum(IYHAPI api, long aid, PhotoInfo[] photos) {
        return jniDeletePhotosFromAlbum(api, aid, photos);
    }

    /**
     * 创建相册
     *
     * @param api
     * @param name 相册名称
     * @param type 相册类型
     * @return
     */
    public AlbumInfo createAlbum(IYHAPI api, String name, int type, String[] share_users, int growup_sex, long growup_birthday) {
        // share_users, growup_sex and growup_birthday are forwarded without Java-side checks,
        // whatever the album type.
        return jniCreateAlbum(api, name, type, share_users, growup_sex, growup_birthday);
    }

    /**
     * 相册重命名
     *
     * @param api
     * @param aid
     * @param name
     */
    public void renameAlbum(IYHAPI api, long aid, String name) {
        jniRenameAlbum(api, aid, name);
    }

    /**
     * 宝宝成长册重命名(用小孩名称给宝宝成长相册命名)
     *
     * @param api
     * @param aid
     * @param name 孩子名字
     */
    public void renameGrowupAlbum(IYHAPI api, long aid, String name) {
        jniRenameGrowupAlbum(api, aid, name);
    }

    /**
     * 宝宝成长册修改生日
     *
     * @param api
     * @param aid
     * @param birthday 生日 c++传的long型的值
     */
    public void changeGrowupAlbumBirthday(IYHAPI api, long aid, long birthday) {
        // birthday is forwarded as the raw long; no unit conversion happens here.
        jniChangeGrowupAlbumBirthday(api, aid, birthday);
    }

    /**
     * 删除相册
     *
     * @param api
     * @param aid
     */
    public void deleteAlbum(IYHAPI api, long aid) {
        jniDeleteAlbum(api, aid);
    }

    /**
     * 共享相册添加用户
     *
     * @param api
     * @param aid
     * @param user_ids
     */
    @Deprecated
    public void addUserToShareAlbum(IYHAPI api, long aid, String[] user_ids) {
        jniAddUserToShareAlbum(api, aid, user_ids);
    }

    /**
     * 共享相册删除用户
     *
     * @param api
     * @param aid
     * @param user_ids
     */
    @Deprecated
    public void deleteUserFromShareAlbum(IYHAPI api, long aid, String[] user_ids) {
        jniDeleteUserFromShareAlbum(api, aid, user_ids);
    }

    /**
     * 同步照片到盒子简单日历(不拉回)
     *
     * @param api
     */
    @Deprecated
    public void syncStoragePhotos(IYHAPI api) {
        jniSyncStoragePhotos(api);
    }

    /**
     * 存储相册监听回调,返回变化的照片信息
     *
     * @param api
     * @return
     */
    @Deprecated
    public List<StoragePhoto> onStoragePhotoUpdate(IYHAPI api) {
        // Native code returns Object[]; each element is cast to StoragePhoto, so any other element
        // type throws ClassCastException, which this method does not catch.
        List<StoragePhoto> photos = new ArrayList<>();
        Object[] obj = jniOnStoragePhotoUpdate(api);
        for (Object obj_photo : obj) {
            photos.add((StoragePhoto) obj_photo);
        }
        return photos;
    }

    /**
     * 获取所有的盒子存储相册图片
     *
     * @param api
     * @return
     */
    @Deprecated
    public List<StoragePhoto> getStoragePhotos(IYHAPI api) {
        List<StoragePhoto> photos = new ArrayList<>();
        // This overload sends 0 as the limit, so 0 is the value it uses to ask for all photos.
        Object[] objs = jniGetStoragePhotos(api, 0);
        for (Object obj_photo : objs) {
            photos.add((StoragePhoto) obj_photo);
        }
        return photos;
    }

    /**
     * 获取一定的数量的盒子存储相册图片
     *
     * @param api
     * @param limit
     * @return
     */
    @Deprecated
    public List<StoragePhoto> getStoragePhotos(IYHAPI api, long limit) {
        List<StoragePhoto> photos = new ArrayList<>();
        // limit is passed straight through; the two overloads differ only in that value.
        Object[] objs = jniGetStoragePhotos(api, limit);
        for (Object obj_photo : objs) {
            photos.add((StoragePhoto) obj_photo);
        }
        return photos;
    }

    /**
     * 删除盒子存储相册图片
     *
     * @param api
     * @param key
     */
    @Deprecated
    public void deleteStoragePhoto(IYHAPI api, long key) {
        jniDeleteStoragePhoto(api, key);
    }

    /**
     * 删除盒子存储相册内的多个图片
     *
     * @param api
     * @param keys
     */
    @Deprecated
    public void deleteStoragePhotos(IYHAPI api, long[] keys) {
        jniDeleteStoragePhotos(api, keys);
    }

    /**
     * 根据文件fid获取反解析文件路径(不拉回)
     *
     * @param api
     * @param fid
     * @return
     */
    public String fidToPath(IYHAPI api, String fid) {
        // Returns the native string directly; no JSON parsing is involved.
        return jniFidToPath(api, fid);
    }

    /**
     * 得到文件路径, 返回文件id(不拉回)
     *
     * @param api
     * @param path
     * @return
     */
    public String pathToFid(IYHAPI api, String path) {
        return jniPathToFid(api, path);
    }

    /**
     * 获取盒子所有文件信息
     *
     * @param api
     * @return
     */
    public List<AppUtilFileInfo> dumpAllFiles(IYHAPI api) throws YHSdkException {
        List<AppUtilFileInfo> fileInfoList = new ArrayList<>();
        // The raw native JSON is parsed into the list by parseFileInfoFromSDK, which throws
        // YHSdkException on any parse failure.
        String jsonStr = jniDumpAllFiles(api);
        parseFileInfoFromSDK(jsonStr, fileInfoList);
        return fileInfoList;
    }

    /**
     * 同步文件信息(全量同步)(不拉回)
     *
     * @param api
     * @return
     */
    @Deprecated
    public List<AppUtilFileInfo> syncFiles(IYHAPI api) throws YHSdkException {
        List<AppUtilFileInfo> fileInfoList = new ArrayList<>();
        // Always sends 1, so this deprecated overload behaves like syncFiles(api, true).
        String jsonStr = jniSyncFiles(api, 1);
        parseFileInfoFromSDK(jsonStr, fileInfoList);
        return fileInfoList;
    }

    /**
     * 同步文件信息(全量同步/增量同步)
     *
     * @param api
     * @param needUpdate 是否需要更新
     * @return
     */
    public List<AppUtilFileInfo> syncFiles(IYHAPI api, boolean needUpdate) throws YHSdkException {
        List<AppUtilFileInfo> fileInfoList = new ArrayList<>();
        // true maps to 1 and false to 0 before the native call.
        int flag = needUpdate ? 1 : 0;
        String jsonStr = jniSyncFiles(api, flag);
        parseFileInfoFromSDK(jsonStr, fileInfoList);
        return fileInfoList;
    }

    /**
     * 注册文件监听回调
     *
     * @param api
     * @param callback
     */
    public void registerCallbacks(IYHAPI api, IAppFileCallback callback, IAppFileCallback imgCallback) {
        // Two separate callback objects are forwarded, one for files and one for images, in that
        // argument order.
        jniRegisterCallbacks(api, callback, imgCallback);
    }

    /**
     * 创建目录
     *
     * @param api
     * @param dirName 目录名称
     * @param fid     创建在哪个fid的目录下
     * @return 创建好的目录信息
     */
    public AppUtilFileInfo createDir(IYHAPI api, String dirName, String fid) throws YHSdkException {
        List<AppUtilFileInfo> fileInfoList = new ArrayList<>();
        String jsonStr = jniCreateDir(api, dirName, fid);
        parseFileInfoFromSDK(jsonStr, fileInfoList);
        // An empty "files" array in the reply means no directory record came back; that case is
        // reported as a JSON_ANALYZE error instead of returning null.
        if (fileInfoList.size() <= 0) {
            throw new YHSdkException(ExceptionCode.JSON_ANALYZE.getValue(), "can not convert json string");
        }
        // Only the first entry is returned; any further entries in the reply are dropped.
        return fileInfoList.get(0);
    }

    /**
     * 上传文件(不拉回)
     *
     * @param api         api
     * @param filePath    文件本地路径
     * @param upload_path 上传到盒子上的路径
     * @param callback    回调函数
     * @return 上传好的文件信息
     */
    public AppUtilFileInfo uploadFile(IYHAPI api, String filePath, String upload_path, IAppFileCallback callback, String original_path) throws YHSdkException {
        List<AppUtilFileInfo> fileInfoList = new ArrayList<>();
        // filePath, upload_path, the callback and original_path go to native code in that order;
        // the reply is parsed with the shared file helper.
        String jsonStr = jniUploadFile(api, filePath, upload_path, callback, original_path);
        parseFileInfoFromSDK(jsonStr, fileInfoList);
        // Same rule as createDir: an empty result list is an error, and the first entry is the
        // result.
        if (fileInfoList.size() <= 0) {
            throw new YHSdkException(ExceptionCode.JSON_ANALYZE.getValue(), "can not convert json string");
        }
        return fileInfoList.get(0);
    }

    /**
     * 设置文件为离线
     *
     * @param api
     * @param path
     * @param isOffline
     */
    public void setFileOffline(IYHAPI api, String path, boolean isOffline) {
        jniSetFileOffline(api, path, isOffline ? 1 : 0);
    }

    /**
     * 获取所有离线文件信息
     *
     * @param api
     * @return
     * @throws YHSdkException
     */
    public List<AppUtilFileInfo> getOfflineFiles(IYHAPI api) throws YHSdkException {
        List<AppUtilFileInfo> offlineFileList = new ArrayList<>();
        String jsonStr = jniGetOfflineFiles(api);
        parseFileInfoFromSDK(jsonStr, offlineFileList);
        return offlineFileList;
    }

    /**
     * 按文件类型获取文件信息
     *
     * @param api
     * @param types
     * @param onlyCopyto
     * @return
     * @throws YHSdkException
     */
    public List<AppUtilFileInfo> getFilesByType(IYHAPI api, String[] types, boolean onlyCopyto) throws YHSdkException {
        List<AppUtilFileInfo> filesByTypes = new ArrayList<>();
        // onlyCopyto becomes 1 or 0; types is forwarded as given.
        String jsonStr = jniGetFilesByTypes(api, types, onlyCopyto ? 1 : 0);
        parseFileInfoFromSDK(jsonStr, filesByTypes);
        return filesByTypes;
    }

    /**
     * 获取当前文件夹下所有文件信息
     *
     * @param api
     * @param path
     * @return
     * @throws YHSdkException
     */
    public List<AppUtilFileInfo> getDirFiles(IYHAPI api, String path) throws YHSdkException {
        List<AppUtilFileInfo> dirFiles = new ArrayList<>();
        String jsonStr = jniGetDirFiles(api, path);
        parseFileInfoFromSDK(jsonStr, dirFiles);
        return dirFiles;
    }

    /**
     * 将文件复制到相应文件夹存放
     *
     * @param api
     * @param local_path
     * @param target_path
     * @param callback
     */
    public void copyFiles(IYHAPI api, String[] local_path, String target_path, IAppFileCallback callback) {
        // No result comes back to the caller through the return value; any report from native code
        // can reach the caller only through the callback.
        jniCopyFiles(api, local_path, target_path, callback);
    }

    /**
     * 将文件移动到相应文件夹存放
     *
     * @param api
     * @param local_path
     * @param target_path
     */
    public void moveFiles(IYHAPI api, String[] local_path, String target_path) {
        jniMoveFiles(api, local_path, target_path);
    }

    /**
     * 删除文件
     *
     * @param api
     * @param local_path
     */
    public void deleteFiles(IYHAPI api, String[] local_path) {
        jniDeleteFiles(api, local_path);
    }

    /**
     * 文件民命名
     *
     * @param api
     * @param local_path
     * @param target_path
     */
    public void renameFile(IYHAPI api, String local_path, String target_path) {
        jniRenameFile(api, local_path, target_path);
    }

    /**
     * 打开文件
     *
     * @param api
     * @param path
     * @return
     */
    public long openFile(IYHAPI api, String path, IAppFileCallback callback) {
        // This overload sends an empty string as callbackData, so both overloads reach the same
        // native call.
        return jniOpenFile(api, path, callback, "");
    }

    public long openFile(IYHAPI api, String path, IAppFileCallback callback, String callbackData) {
        return jniOpenFile(api, path, callback, callbackData);
    }

    /**
     * 按名称搜索文件信息
     *
     * @param api
     * @param key
     * @return
     * @throws YHSdkException
     */
    public List<AppUtilFileInfo> searchInFiles(IYHAPI api, String key) throws YHSdkException {
        List<AppUtilFileInfo> search_files_result = new ArrayList<>();
        String jsonStr = jniSearchInFiles(api, key);
        parseFileInfoFromSDK(jsonStr, search_files_result);
        return search_files_result;
    }

    /**
     * 按名称搜索分享文件
     *
     * @param api
     * @param key
     * @return
     * @throws YHSdkException
     */
    public List<AppUtilFileInfo> searchInShareFiles(IYHAPI api, String key) throws YHSdkException {
        List<AppUtilFileInfo> search_files_result = new ArrayList<>();
        // Differs from searchInFiles only in the native call; the reply uses the same "files"
        // layout.
        String jsonStr = jniSearchInShareFiles(api, key);
        parseFileInfoFromSDK(jsonStr, search_files_result);
        return search_files_result;
    }

    /**
     * 获取文件根目录信息
     *
     * @param api
     * @return
     */
    public AppUtilFileInfo getFileRootInfo(IYHAPI api) throws YHSdkException {
        List<AppUtilFileInfo> appUtilFileInfos = new ArrayList<>();
        String jsonStr = jniGetFileRootInfo(api);
        parseFileInfoFromSDK(jsonStr, appUtilFileInfos);
        // Requires at least one parsed entry and returns the first, as createDir does.
        if (appUtilFileInfos.size() <= 0) {
            throw new YHSdkException(ExceptionCode.JSON_ANALYZE.getValue(), "can not convert json string");
        }
        return appUtilFileInfos.get(0);
    }

    /**
     * 获取分享文件根目录信息
     *
     * @param api
     * @return
     */
    public AppUtilFileInfo getShareRootInfo(IYHAPI api) throws YHSdkException {
        List<AppUtilFileInfo> appUtilFileInfos = new ArrayList<>();
        String jsonStr = jniGetShareRootInfo(api);
        parseFileInfoFromSDK(jsonStr, appUtilFileInfos);
        // Same empty-list check as getFileRootInfo, applied to the share root reply.
        if (appUtilFileInfos.size() <= 0) {
            throw new YHSdkException(ExceptionCode.JSON_ANALYZE.getValue(), "can not convert json string");
        }
        return appUtilFileInfos.get(0);
    }

    /**
     * 获取应用根目录
     *
     * @param api
     * @return
     * @throws YHSdkException
     */
    public List<AppUtilFileInfo> listAppRootDir(IYHAPI api) throws YHSdkException {
        List<AppUtilFileInfo> appUtilFileInfos = new ArrayList<>();
        String jsonStr = jniListAppRootDir(api);
        parseFileInfoFromSDK(jsonStr, appUtilFileInfos);
        return appUtilFileInfos;
    }


    /**
     * 停止任务
     *
     * @param api
     * @param task_id 任务id
     * @param type    上传/下载任务
     */
    public void stopTask(IYHAPI api, String task_id, long type) {
        // task_id is a string here, unlike the long ids used by the download methods; type is
        // forwarded as a long.
        jniStopTask(api, task_id, type);
    }

    /**
     * 取消任务
     *
     * @param api
     * @param task_id 任务id
     * @param type    上传/下载任务
     */
    public void cancelTask(IYHAPI api, String task_id, long type) {
        jniCancelTask(api, task_id, type);
    }

    /**
     * Builds a JSON object from only the non-null settings and sends its text to native code; with
     * all four fields null, the native side receives {}.
     */
    public void setAppUtilParam(AppUtilParam param) {
        JSONObject jsonObject = new JSONObject();
        try {
            // Every read of param happens inside the try, so a null param throws
            // NullPointerException there, the trace is printed, and {} is still sent.
            if (param.cacheDir != null) {
                jsonObject.put("cache_dir", param.cacheDir);
            }
            if (param.pathPrefix != null) {
                jsonObject.put("path_prefix", param.pathPrefix);
            }
            if (param.offlineDir != null) {
                jsonObject.put("offline_dir", param.offlineDir);
            }
            if (param.encryptfileExtends != null) {
                jsonObject.put("encryptfile_extends", param.encryptfileExtends);
            }
        } catch (Exception e) {
            // Errors are printed rather than rethrown, so a bad setting does not stop the native
            // call below.
            e.printStackTrace();
        }
        // Runs after the try, so any keys added before a failure are still sent.
        jniSetAppUtilParam(jsonObject.toString());
    }

    /**
     * 列出App目录下的文件和文件夹
     *
     * @param api
     * @param path
     * @return
     * @throws YHSdkException
     */
    public List<AppUtilFileInfo> listAppRootDirFiles(IYHAPI api, String path) throws YHSdkException {
        List<AppUtilFileInfo> files = new ArrayList<>();
        String jsonStr = jniListAppRootDirFiles(api, path);
        parseFileInfoFromSDK(jsonStr, files);
        return files;
    }

    /**
     * 将网盘根目录下文件列表插入数据库中.
     *
     * @param api
     * @return
     * @throws YHSdkException
     */
    public List<AppUtilFileInfo> listDiskRootDirFiles(IYHAPI api) throws YHSdkException {
        List<AppUtilFileInfo> files = new ArrayList<>();
        String jsonStr = jniListDiskRootDirFiles(api);
        parseFileInfoFromSDK(jsonStr, files);
        return files;
    }

    /**
     * 创建文件传输任务
     *
     * @param api
     * @param src_path
     * @param target_path
     * @param is_copy     是否是复制
     */
    public void createTransTasks(IYHAPI api, String[] src_path, String target_path, boolean is_copy) {
        // is_copy becomes 1 for a copy and 0 otherwise.
        jniCreateTransTasks(api, src_path, target_path, is_copy ? 1 : 0);
    }

    /**
     * 查询文件传输任务
     *
     * @param api
     * @return
     */
    public FileTransTaskInfo[] getTransTasks(IYHAPI api) {
        return jniGetTransTasks(api);
    }

    /**
     * 检查指定路径是否存在缓存
     *
     * @param api
     * @param path
     */
    public boolean hasCache(IYHAPI api, String path) {
        // A positive native result means a cache exists for path; 0 or a negative value means
        // none.
        return jniHasCache(api, path) > 0;
    }

    /**
     * Expects a reply like {"files":[{"file":"{...}","type":1}]} and appends to the caller's list
     * instead of returning a new one; that example adds one AppUtilFileInfo with type 1.
     */
    private void parseFileInfoFromSDK(String jsonStr, List<AppUtilFileInfo> fileInfoList) throws YHSdkException {
        YHGson gson = new YHGson();
        try {
            JSONObject rootObject = new JSONObject(jsonStr);
            JSONArray rootArray = rootObject.getJSONArray("files");
            for (int i = 0; i < rootArray.length(); i++) {
                // getJSONObject throws when an element is not an object, which fails the whole
                // parse.
                JSONObject fileObject = rootArray.getJSONObject(i);
                // optString yields the JSON text of "file" whether it is stored as a string or a
                // nested object; a missing key gives "", which Gson maps to null.
                AppUtilFileInfo fileInfo = gson.fromJson(fileObject.optString("file", ""), AppUtilFileInfo.class);
                // The outer "type" overrides whatever Gson set and defaults to 0 when absent; if
                // Gson returned null, this assignment throws and the catch reports it.
                fileInfo.type = fileObject.optInt("type", 0);
                fileInfoList.add(fileInfo);
            }
        } catch (Exception e) {
            // Entries added before the failure stay in the caller's list, but the callers here
            // discard it because the exception propagates.
            throw new YHSdkException(ExceptionCode.JSON_ANALYZE.getValue(), e.getMessage());
        }
    }

    /**
     * Passes src, the api handle and the callback to native code and returns its string unchanged.
     */
    public String test(String src, IYHAPI api, IAppFileCallback callback) {
        return jniTest(src, api, callback);
    }


    /**
     * JNI binds each native method by package, class and method name, so renaming or moving any of
     * them breaks the link at the first call, and changing parameter types breaks the contract
     * with the native code.
     */
    private native void jniInit(String box_type);//初始化

    /**
     * Returns JSON in the "files" layout read by parseFileInfoFromSDK.
     */
    private native String jniDumpAllFiles(IYHAPI api);

    /**
     * 扫描本地电影
     *
     * @param file
     * @return 本地电影列表
     */
    private native String jniSearchLocalMovie(IYHAPI api, String file);

    /**
     * 从网络搜索电影
     *
     * @param keyword 搜索关键字
     * @return json
     */
    private native String jniSearchMovieFromWeb(IYHAPI api, String keyword);

    /**
     * 获取电影简介
     *
     * @param api
     * @param id
     * @return
     */
    private native String jniGetMovieDetailInfo(IYHAPI api, String id);


    /**
     * 搜索电影封面
     *
     * @param keyword
     * @param start
     * @param count
     * @return
     */
    private native String jniSearchMovieCover(String keyword, int start, int count);

    /**
     * 获取用户已经收藏的电影
     *
     * @param api
     * @param mode
     * @return
     */
    private native String jniGetMovieList(IYHAPI api, int mode);

    /**
     * 获取下载列表
     *
     * @return
     */
    private native String jniGetMovieDownList(IYHAPI api, int mode, int status);

    /**
     * Receives the ten values in the same order addMovieCollection is given them.
     */
    private native String jniAddMovieCollection(IYHAPI api, String movie_url, String movie_name,
                                                String img_url, long collection_id, String actors,
                                                String douban_id, String director, float rate, String movie_year
    );

    private native String jniUpdateMovieCollection(IYHAPI api, long movie_id, String movie_name,
                                                   String movie_img_url, String rate);

    private native void jniDeleteMovieCollection(IYHAPI api, long collection_id);

    private native String jniCreateDownload(IYHAPI api, String videoUrl, String saveName, String img, long collectionId);

    private native String jniStartDownload(IYHAPI api, long task_id);

    private native String jniPauseDownload(IYHAPI api, long task_id);

    private native void jniDeleteDownload(IYHAPI api, long task_id, int status);

    /**
     * Returns JSON with an "infos" array of progress entries.
     */
    private native String jniGetTaskProgress(IYHAPI api, long[] task_ids);

    private native String jniParseDownloadUrl(String dir, String[] url);

    private native String jniGetSubUrl(String logIntent, String movieName, String movieUrl, int submitDate, int season);

    private native String jniAddRelation(IYHAPI api, long collection_id, long file_id);

    private native String jniUpdateRelation(IYHAPI api, long collection_id, long file_id);

    private native String jniDeleteRelation(IYHAPI api, long collection_id, String url);

    private native void jniSetBackupSwitch(IYHAPI api, int backupSwitch);

    private native int jniGetBackupSwitch(IYHAPI api);

    private native int jniIsWifiStatus(IYHAPI api);

    private native void jniRegisterPhotoCallback(IYHAPI api, IAppPhotoCallback callback);

    private native PhotoInfo[] jniGetUserPhotos(IYHAPI api);

    private native PhotoInfo jniGetPhotoByPid(IYHAPI api, long pid, long gid);

    /**
     * Returns a long that the public wrapper narrows to int.
     */
    private native long jniGetPhotoCount(IYHAPI api);

    private native long jniGetUnBackedPhotoCount(IYHAPI api);

    private native void jniUpdatePhotoLocalPath(IYHAPI api, long pid, String localPath);

    private native PhotoInfo[] jniSyncPhotos(IYHAPI api, IAppSyncCallback callback, int needUpdatePth);

    private native long jniGetPhotoMaxMTime(IYHAPI api);

    private native PhotoInfo[] jniFindLocalAddedPhotos(IYHAPI api, PhotoInfo[] infos);

    private native PhotoInfo[] jniFindLocalDeletedPhotos(IYHAPI api, PhotoInfo[] infos);

    private native LocalUpdatedPhotos jniFindLocalModifiedPhotos(IYHAPI api, PhotoInfo[] infos);

    private native void jniDeletePhotosInApp(IYHAPI api, PhotoInfo[] infos);

    private native PhotoInfo[] jniGetBackedPhotos(IYHAPI api, PhotoInfo[] infos);

    private native AlbumInfo[] jniSyncAlbums(IYHAPI api, int needUpdate);

    private native PhotoInfo[] jniSyncAlbumPhotos(IYHAPI api, int needUpdate);

    private native PhotoInfo jniGetLocationAlbumCover(IYHAPI api);

    private native PhotoInfo jniGetVideoAlbumCover(IYHAPI api);

    private native AlbumInfo[] jniGetLocationAlbums(IYHAPI api);

    private native PhotoInfo jniGetLocationAlbumCoverPhoto(IYHAPI api, String location);

    private native PhotoInfo[] jniGetLocationAlbumPhotos(IYHAPI api, String location);

    private native PhotoInfo[] jniGetUserVideos(IYHAPI api);

    private native AlbumInfo[] jniGetUserAlbums(IYHAPI api);

    private native AlbumInfo[] jniGetShareAlbums(IYHAPI api);

    private native AlbumInfo jniGetAlbumInfoByAid(IYHAPI api, long aid);

    private native PhotoInfo jniGetAlbumCoverPhoto(IYHAPI api, long aid);

    private native PhotoInfo[] jniGetAlbumPhotos(IYHAPI api, long aid);

    private native AlbumInfo jniAddPhotosToAlbum(IYHAPI api, long aid, PhotoInfo[] photos);

    private native AlbumInfo jniDeletePhotosFromAlbum(IYHAPI api, long aid, PhotoInfo[] photos);

    private native AlbumInfo jniCreateAlbum(IYHAPI api, String name, int type, String[] share_users, int growup_sex, long growup_birthday);

    private native void jniRenameAlbum(IYHAPI api, long aid, String name);

    private native void jniRenameGrowupAlbum(IYHAPI api, long aid, String name);

    private native void jniChangeGrowupAlbumBirthday(IYHAPI api, long aid, long birthday);

    private native void jniDeleteAlbum(IYHAPI api, long aid);

    private native void jniAddUserToShareAlbum(IYHAPI api, long aid, String[] user_ids);

    private native void jniDeleteUserFromShareAlbum(IYHAPI api, long aid, String[] user_ids);

    private native void jniSyncStoragePhotos(IYHAPI api);

    /**
     * Returns Object[] whose elements the Java wrappers cast to StoragePhoto.
     */
    private native Object[] jniOnStoragePhotoUpdate(IYHAPI api);

    private native Object[] jniGetStoragePhotos(IYHAPI api, long limit);

    private native void jniDeleteStoragePhoto(IYHAPI api, long key);

    private native void jniDeleteStoragePhotos(IYHAPI api, long[] keys);

    private native String jniFidToPath(IYHAPI api, String fid);

    private native String jniPathToFid(IYHAPI api, String path);

    /**
     * needUpdate receives 1 or 0 from the Java wrappers.
     */
    private native String jniSyncFiles(IYHAPI api, int needUpdate);

    private native void jniRegisterCallbacks(IYHAPI api, IAppFileCallback callback, IAppFileCallback imgCallback);

    private native String jniCreateDir(IYHAPI api, String dirName, String fid);

    private native String jniUploadFile(IYHAPI api, String filePath, String upload_path, IAppFileCallback callback, String original_path);

    private native void jniSetFileOffline(IYHAPI api, String path, int isOffline);

    private native String jniGetOfflineFiles(IYHAPI api);

    private native String jniGetFilesByTypes(IYHAPI api, String[] types, int onlyCopyto);

    private native String jniGetDirFiles(IYHAPI api, String path);

    private native void jniCopyFiles(IYHAPI api, String[] local_path, String target_path, IAppFileCallback callback);

    private native void jniMoveFiles(IYHAPI api, String[] local_path, String target_path);

    private native void jniDeleteFiles(IYHAPI api, String[] local_path);

    private native void jniRenameFile(IYHAPI api, String local_path, String target_path);

    /**
     * Its long result is returned by both openFile overloads unchanged.
     */
    private native long jniOpenFile(IYHAPI api, String path, IAppFileCallback callback, String callbackData);

    private native String jniSearchInFiles(IYHAPI api, String key);

    private native String jniSearchInShareFiles(IYHAPI api, String key);

    private native String jniGetFileRootInfo(IYHAPI api);

    private native String jniGetShareRootInfo(IYHAPI api);

    private native String jniListAppRootDir(IYHAPI api);

    private native void jniStopTask(IYHAPI api, String task_id, long type);

    private native void jniCancelTask(IYHAPI api, String task_id, long type);

    /**
     * Receives the JSON text built by setAppUtilParam.
     */
    private native void jniSetAppUtilParam(String option);

    private native String jniListAppRootDirFiles(IYHAPI api, String path);

    private native String jniListDiskRootDirFiles(IYHAPI api);

    private native void jniCreateTransTasks(IYHAPI api, String[] src_path, String target_path, int is_copy);

    private native FileTransTaskInfo[] jniGetTransTasks(IYHAPI api);

    /**
     * Returns an int that hasCache treats as true when positive.
     */
    private native int jniHasCache(IYHAPI api, String path);

    private native String jniTest(String src, IYHAPI api, IAppFileCallback callback);
}
