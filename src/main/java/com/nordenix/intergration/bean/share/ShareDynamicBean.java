/*
 * Parses one share-feed entry: an id, a type, a timestamp, the sharing user and three payload
 * objects for files, photos and films. parseJson assigns new objects to the four nested fields
 * whatever the entry's type, then hands each one the text of its own sub-object. Each nested class
 * parses its own JSON slice with the inherited helpers.
 */
package com.nordenix.intergration.bean.share;

import com.nordenix.JsonDataBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShareDynamicBean extends JsonDataBean implements Serializable {
    private long id;
    private TypeEnum typeEnum;
    /**
     * Timestamp in seconds; ShareDynamicSectionBean multiplies it by 1000 before its day
     * calculations.
     */
    private long tm;
    private UserEntity user;
    private FilesEntity files;
    private PhotosEntity photos;
    private FilmsEntity films;

    @Override
    public void parseJson(String json) {
        JSONObject jsonObject = getJsonObject(json);
        id = jsonObject.optLong("id");
        // The integer type indexes TypeEnum by position: 0 UNKNOWN, 1 PHOTO, 2 FILE, 3 MOVIE. A
        // missing key gives 0, and a value outside 0 to 3 throws ArrayIndexOutOfBoundsException.
        typeEnum = TypeEnum.values()[jsonObject.optInt("type")];
        tm = jsonObject.optLong("tm");
        // The sub-objects are passed as raw text through optString, so an absent key hands the
        // nested parser an empty string.
        user = new UserEntity();
        user.parseJson(jsonObject.optString("user"));
        //文件
        files = new FilesEntity();
        files.parseJson(jsonObject.optString("files"));
        //相册
        photos = new PhotosEntity();
        photos.parseJson(jsonObject.optString("photos"));
        //影集
        films = new FilmsEntity();
        films.parseJson(jsonObject.optString("films"));
    }

    public long getId() {
        return id;
    }

    public TypeEnum getTypeEnum() {
        return typeEnum;
    }

    public long getTm() {
        return tm;
    }

    public UserEntity getUser() {
        return user;
    }

    public FilesEntity getFiles() {
        return files;
    }

    public PhotosEntity getPhotos() {
        return photos;
    }

    public FilmsEntity getFilms() {
        return films;
    }

    /**
     * Declaration order matters, because parseJson maps the JSON type number to these constants by
     * position.
     */
    public enum TypeEnum {
        UNKNOWN,
        PHOTO,
        FILE,
        MOVIE;
    }

    //文件
    public static class FilesEntity extends JsonDataBean implements Serializable {
        private List<DirPathBean> dir_path;
        private PathBean path;

        public List<DirPathBean> getDir_path() {
            return dir_path;
        }

        public PathBean getPath() {
            return path;
        }


        @Override
        public void parseJson(String json) {
            JSONObject jsonObject = getJsonObject(json);
            // dir_path stays null when the key is absent or JSON null, so callers must check it
            // before iterating.
            if (!jsonObject.isNull("dir_path")) {
                JSONArray jsonArray = getJsonArray(jsonObject.optString("dir_path"));
                dir_path = getBaseDataList(jsonArray, DirPathBean.class);
            }
            path = new PathBean();
            path.parseJson(jsonObject.optString("path"));
            // Paths reached through the share feed are flagged as shared, which
            // PathBean.convertToFileBean turns into isShare true.
            path.setIsShare(1);
        }
    }

    //相册
    public static class PhotosEntity extends JsonDataBean implements Serializable {
        private int tag_id;
        private String title;
        private String name;
        private int num;
        private List<String> fids;

        public int getTag_id() {
            return tag_id;
        }

        public String getTitle() {
            return title;
        }

        public String getName() {
            return name;
        }

        public int getNum() {
            return num;
        }

        public List<String> getFids() {
            return fids;
        }


        @Override
        public void parseJson(String json) {
            JSONObject jsonObject = getJsonObject(json);
            tag_id = jsonObject.optInt("tag_id");
            title = jsonObject.optString("title");
            name = jsonObject.optString("name");
            num = jsonObject.optInt("num");
            // optJSONArray gives null for a missing or non-array value; the loop condition then
            // fails at once, leaving fids an empty list.
            JSONArray jsonArray = jsonObject.optJSONArray("fids");
            fids = new ArrayList<>();
            for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
                // optString turns each element into text, so numeric fids become strings.
                fids.add(jsonArray.optString(i));
            }
        }
    }

    //影集
    public static class FilmsEntity extends JsonDataBean implements Serializable {
        private int film_id;
        private String name;
        private String cover;
        private String cover_url;

        public int getFilm_id() {
            return film_id;
        }

        public String getName() {
            return name;
        }

        public String getCover() {
            return cover;
        }

        public String getCover_url() {
            return cover_url;
        }

        @Override
        public void parseJson(String json) {
            JSONObject jsonObject = getJsonObject(json);
            film_id = jsonObject.optInt("film_id");
            name = jsonObject.optString("name");
            cover = jsonObject.optString("cover");
            cover_url = jsonObject.optString("cover_url");
        }
    }

    /**
     * User who produced the entry; appuid and nickname are both read as strings.
     */
    public static class UserEntity extends JsonDataBean implements Serializable {
        private String appuid;
        private String nickname;

        public String getAppuid() {
            return appuid;
        }

        public String getNickname() {
            return nickname;
        }

        @Override
        public void parseJson(String json) {
            JSONObject jsonObject = getJsonObject(json);
            appuid = jsonObject.optString("appuid");
            nickname = jsonObject.optString("nickname");
        }
    }
}
