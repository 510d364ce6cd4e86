/*
 * Album model built from an AppModuleAlbumInfo record, or left empty by the no-arg constructor and
 * filled through setters. The constructor copies the raw fields, parses the grow_up and share_data
 * JSON strings into GrowUp and ShareData, parses the user list only when its string is non-empty,
 * and derives albumType from the numeric type. albumType is refreshed whenever type changes
 * through setType, while the raw JSON setters leave the parsed objects as they are. The share code
 * drives the share-list and normal-list checks.
 */
package com.nordenix.intergration.bean.photo;

import android.text.TextUtils;

import com.nordenix.AppConfig;
import com.nordenix.ChainedApp;
import com.nordenix.JsonDataBean;
import com.nordenix.R;
import com.nordenix.intergration.bean.manager.UserList;
import com.nordenix.library.appmodule.AppModuleAlbumInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class AlbumBean implements Serializable {

    public static long ALBUM_ALL_PHOTOS = 10001;
    public static long ALBUM_CREATE = 10002;

    private long aid;
    private String cluster;
    private String appuid;
    private String creator;
    private String devid;
    private String name;
    private int share;
    private int type;
    private int exist;
    private long ver;
    private String grow_up;
    private String share_data;
    private String cover_fid;
    private int deleted;
    private String time_range;
    private long photo_count;
    private int update_type;

    /**
     * Cover strings copied from the info record's localCover array.
     */
    private List<String> localCovers;
    private GrowUp growUp;
    private ShareData shareData;
    private UserList.WechatUserList wechatUsers;

    /**
     * Derived from type by refreshAlbumType; stays null on an AlbumBean from the no-arg
     * constructor until setType is called.
     */
    AlbumType albumType;

    public AlbumBean(AppModuleAlbumInfo albumInfo) {
        this.aid = albumInfo.aid;
        this.cluster = albumInfo.cluster;
        this.appuid = albumInfo.appuid;
        // creator takes the appuid value rather than a separate field of the record, and devid is
        // left unset here.
        this.creator = albumInfo.appuid;
        this.name = albumInfo.name;
        this.share = albumInfo.share;
        this.type = albumInfo.type;
        this.exist = albumInfo.exist;
        this.ver = albumInfo.ver;
        this.grow_up = albumInfo.grow_up;
        this.share_data = albumInfo.share_data;
        this.cover_fid = albumInfo.cover;
        this.deleted = albumInfo.deleted;
        this.time_range = albumInfo.time_range;
        this.photo_count = albumInfo.photo_count;
        this.update_type = albumInfo.update_type;
        // Wrapping in a new ArrayList lets callers add or remove covers, which the fixed-size
        // Arrays.asList view would not allow.
        this.localCovers = new ArrayList<>(Arrays.asList(albumInfo.localCover));
        this.growUp = new GrowUp();
        this.growUp.parseJson(grow_up);
        this.shareData = new ShareData();
        shareData.parseJson(share_data);
        wechatUsers = new UserList.WechatUserList();
        // A null or empty string leaves wechatUsers as a freshly built, unparsed object.
        if (!TextUtils.isEmpty(albumInfo.wechatUsers)) {
            wechatUsers.parseJson(albumInfo.wechatUsers);
        }
        // Runs after type is assigned so albumType matches it.
        refreshAlbumType();
    }

    public AlbumBean() {
    }

    /**
     * Maps type 11, 12 and 13 to NORMAL, GROW_UP and HIDE; any other code gives UNKNOWN.
     */
    private void refreshAlbumType() {
        switch (type) {
            case 11:
                albumType = AlbumType.NORMAL;
                break;
            case 12:
                albumType = AlbumType.GROW_UP;
                break;
            case 13:
                albumType = AlbumType.HIDE;
                break;
            default:
                albumType = AlbumType.UNKNOWN;
        }
    }


    public AlbumType getAlbumType() {
        return albumType;
    }


    public long getAid() {
        return aid;
    }

    public String getCluster() {
        return cluster;
    }

    public String getAppuid() {
        return appuid;
    }

    public String getCreator() {
        return creator;
    }

    public String getDevid() {
        return devid;
    }

    public String getName() {
        return name;
    }

    // 1 非自己的共享相册 ；2 自己的共享相册
    public boolean isInShareList() {
        return share == 1 || share == 2;
    }

    /**
     * True for albums whose appuid equals AppConfig.uid unless share is 1, so an own shared album
     * with share 2 passes both this check and isInShareList.
     */
    public boolean isInNormalList() {
        return AppConfig.uid.equals(appuid) && share != 1;
    }

    public int getType() {
        return type;
    }

    public int getExist() {
        return exist;
    }

    public long getVer() {
        return ver;
    }

    public GrowUp getGrowUp() {
        return growUp;
    }

    public void setGrowUp(GrowUp growUp) {
        this.growUp = growUp;
    }

    public ShareData getShareData() {
        return shareData;
    }

    public int getDeleted() {
        return deleted;
    }

    public String getTime_range() {
        return time_range;
    }

    public long getPhoto_count() {
        return photo_count;
    }

    public int getUpdate_type() {
        return update_type;
    }

    public UserList.WechatUserList getWechatUserListBean() {
        return wechatUsers;
    }

    public List<String> getLocalCovers() {
        return localCovers;
    }

    public void setAid(long aid) {
        this.aid = aid;
    }

    public void setCluster(String cluster) {
        this.cluster = cluster;
    }

    public void setAppuid(String appuid) {
        this.appuid = appuid;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public void setDevid(String devid) {
        this.devid = devid;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setShare(int share) {
        this.share = share;
    }

    /**
     * Marks the album as one of the user's own shared albums, code 2 in the share scheme.
     */
    public void setMyAlbumShare() {
        this.share = 2;
    }

    //是否为共享相册
    public boolean isShare() {
        // Same test as isInShareList.
        return share == 1 || share == 2;
    }

    public void setCover_fid(String cover_fid) {
        this.cover_fid = cover_fid;
    }

    /**
     * Re-derives albumType so the two fields stay in step.
     */
    public void setType(int type) {
        this.type = type;
        refreshAlbumType();
    }

    public String getCover_fid() {
        return cover_fid;
    }

    public void setExist(int exist) {
        this.exist = exist;
    }

    public void setVer(long ver) {
        this.ver = ver;
    }

    /**
     * Stores the raw string only; getGrowUp keeps returning the object parsed at construction
     * unless setGrowUp replaces it.
     */
    public void setGrow_up(String grow_up) {
        this.grow_up = grow_up;
    }

    /**
     * Only the raw string changes; shareData keeps the values parsed at construction.
     */
    public void setShare_data(String share_data) {
        this.share_data = share_data;
    }

    public void setDeleted(int deleted) {
        this.deleted = deleted;
    }

    public void setTime_range(String time_range) {
        this.time_range = time_range;
    }

    public void setPhoto_count(long photo_count) {
        this.photo_count = photo_count;
    }

    public void setUpdate_type(int update_type) {
        this.update_type = update_type;
    }

    public enum AlbumType {
        UNKNOWN, NORMAL, GROW_UP, HIDE
    }

    /**
     * Child profile kept as JSON in grow_up; parseJson fills all four fields, with org.json's opt
     * getters giving 0 or an empty string for missing keys.
     */
    public static class GrowUp extends JsonDataBean implements Serializable {

        private long birthday;
        private String name;
        private int gender;
        private String avatar;

        @Override
        public void parseJson(String jsonStr) {
            JSONObject jsonObject = getJsonObject(jsonStr);
            birthday = jsonObject.optLong("birthday");
            name = jsonObject.optString("name");
            gender = jsonObject.optInt("gender");
            avatar = jsonObject.optString("avatar");
        }

        public void setBirthday(long birthday) {
            this.birthday = birthday;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setGender(int gender) {
            this.gender = gender;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public long getBirthday() {
            return birthday;
        }

        public String getName() {
            return name;
        }

        public int getGender() {
            return gender;
        }

        /**
         * Returns a label from app resources: 1 gives male, 2 female, and any other value the
         * not-set text.
         */
        public String getGenderStr() {
            String result;
            switch (gender) {
                case 1:
                    result = ChainedApp.getAppContext().getResources().getString(R.string.all_sex_male);
                    break;
                case 2:
                    result = ChainedApp.getAppContext().getResources().getString(R.string.all_sex_female);
                    break;
                default:
                    result = ChainedApp.getAppContext().getResources().getString(R.string.not_set);
            }
            return result;
        }

        /**
         * Never returns null: a null or empty avatar becomes an empty string.
         */
        public String getAvatar() {
            return TextUtils.isEmpty(avatar) ? "" : avatar;
        }
    }

    /**
     * Share details read from the last_share_tm and msg keys; missing keys give 0 and an empty
     * string.
     */
    public static class ShareData extends JsonDataBean implements Serializable {
        private long lastShareTm;
        private String msg;

        @Override
        public void parseJson(String jsonStr) {
            JSONObject jsonObject = getJsonObject(jsonStr);
            lastShareTm = jsonObject.optLong("last_share_tm");
            msg = jsonObject.optString("msg");
        }


        public long getLastShareTm() {
            return lastShareTm;
        }

        public String getMsg() {
            return msg;
        }
    }
}
