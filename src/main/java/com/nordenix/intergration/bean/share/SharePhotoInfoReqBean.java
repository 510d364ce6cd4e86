/*
 * Parses the response for one shared photo album: a Tag describing the album and a page of its
 * photos. Each photo is a PhotoShareInfoBean that can become the app's PhotoBean, and the Tag can
 * become an AlbumBean, so the response can feed the regular photo code. parseJson reads the tag
 * first, then the paged photos under "photos".
 */
package com.nordenix.intergration.bean.share;

import com.nordenix.JsonDataBean;
import com.nordenix.PageInfo;
import com.nordenix.intergration.bean.photo.AlbumBean;
import com.nordenix.intergration.bean.photo.PhotoBean;
import com.nordenix.intergration.bean.photo.PhotoCategory;

import org.json.JSONObject;

/***
 * 获取相册中的照片
 */
public class SharePhotoInfoReqBean  extends JsonDataBean{
    /**
     * Page of photos; stays null until parseJson has run.
     */
    private PageInfo<PhotoShareInfoBean> pageInfo;
    /**
     * Assigned a fresh Tag before parsing, even when the response has no tag object.
     */
    private Tag tag;
    @Override
    public void parseJson(String json) {
        JSONObject jsonObject = getJsonObject(json);
        tag=new Tag();
        tag.parseJson(jsonObject.optString("tag"));
        // Each page item is parsed as a PhotoShareInfoBean through the inherited getPageInfo.
        pageInfo=getPageInfo(jsonObject.optString("photos"),PhotoShareInfoBean.class);
    }

    public Tag getTag() {
        return tag;
    }

    public PageInfo<PhotoShareInfoBean> getPageInfo() {
        return pageInfo;
    }

    /**
     * One photo from the page. Fields map one to one onto short JSON keys, and missing keys give 0
     * or an empty string.
     */
    public static class PhotoShareInfoBean extends JsonDataBean{
        private String name;  // 照片名字
        private String province ;// 照片拍摄省
        private String city ;// 照片拍摄城市
        private String u ;// 照片拥有者的uid
        private long create_tm ;// 照片的拍摄时间
        private long id  ;// 照片的id
        private int type ;// 类型
        private int dt;
        private long s ;// 照片的大小
        private int ver ;// 照片的版本
        private int state ;// 照片的状态
        private String md5 ;// 照片的MD5
        private String fid ;// 照片的fid
        private int sync_state ;// 照片的同步状态
        private int encrypt ;// 照片是否加密
        private int t ;// 是否有远程缩略图


        @Override
        public void parseJson(String json) {
            JSONObject jsonObject=getJsonObject(json);
            name=jsonObject.optString("name");
            province=jsonObject.optString("province");
            city=jsonObject.optString("city");
            u=jsonObject.optString("u");
            // create_tm, id and s are read as longs so that large times, ids and sizes fit; the
            // remaining numbers use optInt.
            create_tm=jsonObject.optLong("create_tm");
            id=jsonObject.optLong("id");
            type=jsonObject.optInt("type");
            dt=jsonObject.optInt("dt");
            s=jsonObject.optLong("s");
            ver=jsonObject.optInt("ver");
            state=jsonObject.optInt("state");
            md5=jsonObject.optString("md5");
            fid=jsonObject.optString("fid");
            sync_state=jsonObject.optInt("sync_state");
            encrypt=jsonObject.optInt("encrypt");
            t=jsonObject.optInt("t");
        }

        public String getProvince() {
            return province;
        }

        public String getCity() {
            return city;
        }

        public String getU() {
            return u;
        }

        public long getCreate_tm() {
            return create_tm;
        }

        public long getId() {
            return id;
        }

        public int getType() {
            return type;
        }

        public int getDt() {
            return dt;
        }

        public long getS() {
            return s;
        }

        public int getVer() {
            return ver;
        }

        public int getState() {
            return state;
        }

        public String getMd5() {
            return md5;
        }

        public String getFid() {
            return fid;
        }

        public int getSync_state() {
            return sync_state;
        }

        public int getEncrypt() {
            return encrypt;
        }

        public String getName() {
            return name;
        }

        public PhotoBean convertToPhotoBean(){
            PhotoBean photoBean=new PhotoBean();
            // The photo id becomes pid, and the owner uid comes from the short key u.
            photoBean.setPid(id);
            photoBean.setFid(fid);
            photoBean.setSize(s);
            // type indexes PhotoCategory by position, so a value outside that enum's range makes
            // values() indexing throw ArrayIndexOutOfBoundsException.
            photoBean.setCategory(PhotoCategory.values()[type]);
            photoBean.setUid(u);
            photoBean.setMd5(md5);
            // create_tm becomes the photo's taken time, alongside the province and city where it
            // was taken.
            photoBean.setTakePhotoTm(create_tm);
            photoBean.setTakePhotoProvince(province);
            photoBean.setTakePhotoCity(city);
            photoBean.setRemotethumb(t);
            photoBean.setName(name);
            return  photoBean;
        }
    }

    /**
     * Album descriptor from the response, with an optional GrowUpEntity holding a birthday and a
     * name.
     */
    public static class Tag extends JsonDataBean{
        private long id;
        private String creator;
        private String name;
        private int share;
        private int type;
        private int state;
        private int ver;
        private GrowUpEntity grow_up;

        @Override
        public void parseJson(String json) {
            JSONObject jsonObject=getJsonObject(json);
            // grow_up is built only when the key exists and is not JSON null, so getGrow_up may
            // return null.
            if(!jsonObject.isNull("grow_up")){
                grow_up=new GrowUpEntity();
                grow_up.parseJson(jsonObject.optString("grow_up"));
            }
            id=jsonObject.optLong("id");
            creator=jsonObject.optString("creator");
            name=jsonObject.optString("name");
            share=jsonObject.optInt("share");
            type=jsonObject.optInt("type");
            state=jsonObject.optInt("state");
            ver=jsonObject.optInt("ver");
        }

        public long getId() {
            return id;
        }

        public String getCreator() {
            return creator;
        }

        /**
         * These setters let a caller change values after parsing; convertToAlbumBean reads the
         * current values, so changes made before converting carry over.
         */
        public void setCreator(String creator) {
            this.creator = creator;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getShare() {
            return share;
        }

        public void setShare(int share) {
            this.share = share;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }

        public int getVer() {
            return ver;
        }

        public void setVer(int ver) {
            this.ver = ver;
        }

        public GrowUpEntity getGrow_up() {
            return grow_up;
        }

        public void setGrow_up(GrowUpEntity grow_up) {
            this.grow_up = grow_up;
        }

        /**
         * Maps id to aid and creator to appuid, and copies name, type and share.
         */
        public AlbumBean convertToAlbumBean(){
            AlbumBean albumBean=new AlbumBean();
            albumBean.setAid(id);
            albumBean.setName(name);
            albumBean.setType(type);
            albumBean.setAppuid(creator);
            albumBean.setShare(share);
            return albumBean;
        }

        /**
         * Nested record with a birthday read through optLong, 0 when missing, and a name that also
         * has a setter.
         */
        public static class GrowUpEntity extends JsonDataBean{
            private long birthday;
            private String name;

            public long getBirthday() {
                return birthday;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            @Override
            public void parseJson(String json) {
                JSONObject jsonObject=getJsonObject(json);
                birthday=jsonObject.optLong("birthday");
                name=jsonObject.optString("name");
            }
        }
    }
}
