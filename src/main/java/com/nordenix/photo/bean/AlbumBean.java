/*
 * Describes one photo album parsed from a JSON object: its id, type code, name, note, photo count,
 * share flag, creating device id, cover list and an optional growUp block. parseJson fills every
 * field in one pass and rebuilds the nested GrowUp and Cover beans from their own JSON. The type
 * constants drive the isXxx checks and isSystem. The equals overrides on AlbumBean and Cover let
 * two parsed albums be compared field by field, including their covers.
 */
package com.nordenix.photo.bean;

import android.text.TextUtils;

import com.nordenix.AppConfig;
import com.nordenix.JsonDataBean;
import com.nordenix.library.log.MyLog;
import com.nordenix.photo.common.PhotoImageLoader;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class AlbumBean extends JsonDataBean implements Serializable {
	/**
	 * Type codes 1 to 6 sit at or below 10, so isSystem treats them as system albums; NORMAL (11)
	 * and KID (12) are not.
	 */
	public final static int VIDEO = 1;// 视频相册
	public final static int LOCATE = 2;// 定位相册
	public final static int FACE = 4;// 人脸相册
	public final static int COLLECTION = 5;//收藏相册
	public final static int SHARE = 6;//分享相册
	public final static int DEV = 3;// 设备相册
    public final static int KID = 12;//kid相册
    public final static int NORMAL = 11;//普通相册


    /**
     * Starts as an empty list, but parseJson replaces it with the list built from the covers
     * array.
     */
    private ArrayList<Cover> covers = new ArrayList<>();
    private String name;
    private String note;
    private int type;
    private int id;
    private int num;
    private String devId;
    /**
     * Share state from JSON: isUnShare is true only for 0 and isShared only for 1, so any other
     * value makes both false.
     */
    private int share;
    /**
     * Never read from JSON; only setIsUploadBut changes it, so a parsed album always has false
     * here.
     */
    private boolean isUploadBut = false;// 是不是自动上传按钮
    /**
     * Stays null unless the JSON carries a growUp object.
     */
    private GrowUp growUp;

    public AlbumBean() {
    }

    /**
     * The older screens' bean for an album of the box: its id, name, type (the same codes, 11
     * normal and 12 kid), photo count, share state, device and grow-up data (birthday in
     * milliseconds here, seconds there), with the box cover as its one cover.
     */
    public AlbumBean(com.nordenix.intergration.bean.photo.AlbumBean album) {
        id = (int) album.getAid();
        type = album.getType();
        name = album.getName();
        note = "";
        num = (int) album.getPhoto_count();
        share = album.isShare() ? 1 : 0;
        devId = album.getDevid();
        growUp = new GrowUp(0, album.getGrowUp().getName(), album.getGrowUp().getBirthday() * 1000, 0, 0);
        if (!TextUtils.isEmpty(album.getCover_fid())) {
            String localCover = album.getLocalCovers().isEmpty() ? "" : album.getLocalCovers().get(0);
            covers.add(new Cover(album.getCover_fid(), localCover, 0, album.getAppuid()));
        }
    }

    public GrowUp getGrowUp() {
        return growUp;
    }

    public ArrayList<Cover> getCovers() {
        return covers;
    }

    /**
     * Returns the first cover, or null when the list is empty.
     */
    public Cover getCover() {
        if (covers.size() >= 1) {
            return covers.get(0);
        }
        return null;
    }

    public void setCovers(ArrayList<Cover> covers) {
        this.covers = covers;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public int getType() {
        return type;
    }

    /**
     * A type of 10 or less counts as system, e.g. VIDEO (1) gives true and NORMAL (11) gives
     * false.
     */
    public boolean isSystem() {
        return type <= 10;
    }

    public boolean isVideo() {
        return VIDEO == type;
    }

    public boolean isDev() {
        return DEV == type;
    }

    //当前设备创建的相册
    public boolean isCurrDevCreatedAlbum() {
        return getDevId().equals(AppConfig.devId) ? true : false;
    }

    public boolean isFace() {
        return FACE == type;
    }

    public boolean isCollection() {
        return COLLECTION == type;
    }

    public boolean isLocate() {
        return LOCATE == type;
    }

    public boolean isNormal() {
        return NORMAL == type;
    }
    
    public boolean isKid(){
    	return KID == type;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public boolean isUnShare() {
        return share == 0;
    }

    public boolean isShared() {
        return share == 1;
    }

    public void setIsUploadBut(boolean b) {
        this.isUploadBut = b;
    }

    public boolean isUploadBut() {
        return isUploadBut;
    }

    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    @Override
    public void parseJson(String jsonString) {
        // Missing numeric keys come back from optInt as 0, so an absent type or share reads as 0.
        JSONObject jsonObject = getJsonObject(jsonString);
        id = jsonObject.optInt("id");
        type = jsonObject.optInt("type");
        name = jsonObject.optString("name");
        note = jsonObject.optString("note");
        num = jsonObject.optInt("num");
        share = jsonObject.optInt("share");
        devId = jsonObject.optString("devId");
        // The growUp child is turned back into a string and parsed by GrowUp.parseJson rather than
        // read in place.
        JSONObject jsonObjectChild = jsonObject.optJSONObject("growUp");
        if (null != jsonObjectChild) {
            growUp = new GrowUp();
            growUp.parseJson(jsonObjectChild.toString());
        }
        // covers is replaced wholesale by the list built from the covers array; the cast needs
        // that list to be an ArrayList.
        covers = (ArrayList<Cover>) getBaseDataList(jsonObject.optJSONArray("covers"), Cover.class);
    }

    /**
     * Field names match the JSON keys one for one, with tag ids and birthday read as longs.
     */
    public static class GrowUp extends JsonDataBean implements Serializable {
        private long tag_id;
        private String name;
        private long birthday;
        private long person_tag_id;
        private int auto_collect;

        public GrowUp() {
        }

        public GrowUp(long tag_id, String name, long birthday, long person_tag_id, int auto_collect) {
            this.tag_id = tag_id;
            this.name = name;
            this.birthday = birthday;
            this.person_tag_id = person_tag_id;
            this.auto_collect = auto_collect;
        }

        @Override
        public void parseJson(String jsonString) {
            // Unlike the other beans here it builds the JSONObject itself; on malformed input it
            // logs the error and returns, leaving every field at its previous value.
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(jsonString);
            } catch (JSONException e) {
                MyLog.info(e);
                return;
            }
            tag_id = jsonObject.optLong("tag_id");
            name = jsonObject.optString("name");
            birthday = jsonObject.optLong("birthday");
            person_tag_id = jsonObject.optLong("person_tag_id");
            auto_collect = jsonObject.optInt("auto_collect");
        }

        public long getTag_id() {
            return tag_id;
        }

        public void setTag_id(long tag_id) {
            this.tag_id = tag_id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public long getBirthday() {
            return birthday;
        }

        public void setBirthday(long birthday) {
            this.birthday = birthday;
        }

        public long getPerson_tag_id() {
            return person_tag_id;
        }

        public void setPerson_tag_id(long person_tag_id) {
            this.person_tag_id = person_tag_id;
        }

        public int getAuto_collect() {
            return auto_collect;
        }

        public void setAuto_collect(int auto_collect) {
            this.auto_collect = auto_collect;
        }
    }

    /**
     * path, lpath, id and u travel together: the constructor takes them in that order and
     * getReqPhotoParam passes them on in the same order.
     */
    public static class Cover extends JsonDataBean implements Serializable {
        public String lpath;
        public String path;
        private String u;
        private int id;

        public Cover(String path, String lpath, int id, String u) {
            this.path = path;
            this.lpath = lpath;
            this.id = id;
            this.u = u;
        }

        public Cover() {
            super();
        }

        public String getPath() {
            return path;
        }

        @Override
        public void parseJson(String jsonString) {
            JSONObject jsonObject = getJsonObject(jsonString);
            path = jsonObject.optString("path");
            lpath = jsonObject.optString("lpath");
            u = jsonObject.optString("u");
            id = jsonObject.optInt("id");
        }

        public PhotoImageLoader.ReqPhotoParam getReqPhotoParam() {
            return new PhotoImageLoader.ReqPhotoParam(path, lpath, id, u);
        }

        /**
         * Two covers match only when id and all three strings match; path, lpath and u are
         * dereferenced, so they must be non-null on this cover.
         */
        @Override
        public boolean equals(Object o) {
            Cover cover = (Cover) o;
            return id == cover.id && path.equals(cover.path) && lpath.equals(cover.lpath) && u.equals(cover.u);
        }
    }

    /**
     * Compares id, type, name, note, num and the cover lists (element by element through
     * Cover.equals); devId, share, growUp and isUploadBut are not compared, so albums differing
     * only there are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof AlbumBean)) {
            return false;
        }
        AlbumBean albumBean = (AlbumBean) o;
        return id == albumBean.id && type == albumBean.type && name.equals(albumBean.name) && note.equals(albumBean.note) && num == albumBean.num && covers.equals(albumBean.covers);
    }

    @Override
    public int hashCode() {
        int result = id;
        result = 31 * result + type;
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (note != null ? note.hashCode() : 0);
        result = 31 * result + num;
        return result;
    }
}
