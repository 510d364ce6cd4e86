/*
 * Represents a film in the app's movie lists. It is built from a stored AppModuleFilmInfo record
 * or from a FilmSearchInfo search hit, not from JSON. The share code decides list membership:
 * isInShareList, isInNormalList and isShared read it, and setNormalShare writes it. String fields
 * start as empty strings and files as an empty list, so a bean built with the no-argument
 * constructor returns those values until setters run.
 */
package com.nordenix.intergration.bean.movie;

import android.text.TextUtils;

import com.nordenix.AppConfig;
import com.nordenix.JsonDataBean;
import com.nordenix.library.appmodule.AppModuleFilmInfo;
import com.nordenix.library.appmodule.FilmSearchInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * @info 电影基础 bean
 */

public class MovieBean extends JsonDataBean implements Serializable {

    private long id;
    private String cluster = "";
    private String appuid = "";
    private String name = "";
    private String cover = "";
    private String cover_url = "";
    private String info = "";
    private int rating;
    private int stars;
    private String year = "";
    private long tm;
    private String actors = "";
    private String directors = "";
    private int share;
    private int exist;
    private long ver;
    private List<DownloadFileBean> files = new ArrayList<>();
    private int deleted;
    private int update_type;

    //搜索结果中的豆瓣 id
    private String idInDouban;

    /**
     * No constructor sets flag or url, so both stay null until setFlag and setUrl run.
     */
    private String flag;
    private String url;

    public MovieBean() {
        super();
    }

    public MovieBean(AppModuleFilmInfo filmInfo) {
        this.id = filmInfo.id;
        this.cluster = filmInfo.cluster;
        this.appuid = filmInfo.appuid;
        this.name = filmInfo.name;
        this.cover = filmInfo.cover;
        this.cover_url = filmInfo.cover_url;
        this.info = filmInfo.info;
        this.rating = filmInfo.rating;
        this.stars = filmInfo.stars;
        this.year = filmInfo.year;
        this.tm = filmInfo.tm;
        this.actors = filmInfo.actors;
        this.directors = filmInfo.directors;
        this.share = filmInfo.share;
        this.exist = filmInfo.exist;
        this.ver = filmInfo.ver;
        // An empty or null files string keeps the initial empty list. Otherwise the text is parsed
        // as a JSON array of DownloadFileBean entries.
        if (!TextUtils.isEmpty(filmInfo.files)) {
            this.files = getBaseDataList(getJsonArray(filmInfo.files), DownloadFileBean.class);
        }
        this.deleted = filmInfo.deleted;
        this.update_type = filmInfo.update_type;
    }

    /**
     * A search hit carries no local id, cluster, owner or files, so id stays 0 and those fields
     * keep their defaults. The search id goes to idInDouban and the image text to cover_url.
     */
    public MovieBean(FilmSearchInfo filmSearchInfo) {
        this.idInDouban = filmSearchInfo.id;
        this.name = filmSearchInfo.name;
        this.cover_url = filmSearchInfo.images;
        this.rating = filmSearchInfo.rating;
        this.stars = filmSearchInfo.stars;
        this.year = filmSearchInfo.year;
        this.actors = filmSearchInfo.actors;
        this.directors = filmSearchInfo.directors;
    }

    /**
     * Does nothing, so values come only from the constructors and setters.
     */
    @Override
    public void parseJson(String json) {

    }

    public long getId() {
        return id;
    }

    public String getCluster() {
        return cluster;
    }

    public String getAppuid() {
        return appuid;
    }

    public String getName() {
        return name;
    }

    /**
     * true: cover 或 cover_url 不为空
     */
    public boolean hasCover() {
        return !TextUtils.isEmpty(cover) || !TextUtils.isEmpty(cover_url);
    }

    public String getCover() {
        return cover;
    }

    public String getCover_url() {
        return cover_url;
    }

    public String getInfo() {
        return info;
    }

    public int getRating() {
        return rating;
    }

    public int getStars() {
        return stars;
    }

    public String getYear() {
        return year;
    }

    public long getTm() {
        return tm;
    }

    public String getActors() {
        return actors;
    }

    public String getDirectors() {
        return directors;
    }

    public int getShare() {
        return share;
    }

    public int getExist() {
        return exist;
    }

    public long getVer() {
        return ver;
    }

    public List<DownloadFileBean> getFiles() {
        return files;
    }

    public int getDeleted() {
        return deleted;
    }

    public int getUpdate_type() {
        return update_type;
    }

    public String getIdInDouban() {
        return idInDouban;
    }

    /**
     * Any non-zero share code counts as shared.
     */
    public boolean isShared() {
        return share != 0;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public void setCover_url(String cover_url) {
        this.cover_url = cover_url;
    }

    /**
     * Codes 1 and 2 both put the film in the share list; code 0 does not.
     */
    public boolean isInShareList() {
        return share == 1 || share == 2;
    }

    /**
     * The film belongs in the normal list when the current AppConfig.uid owns it and its code is
     * not 1. So code 2 puts it in both lists, and code 1 puts it only in the share list.
     */
    public boolean isInNormalList() {
        return AppConfig.uid.equals(appuid) && share != 1;
    }

    /**
     * Writes 2 or 0 and never 1, so a film toggled here stays in its owner's normal list either
     * way.
     */
    public void setNormalShare(boolean isNormalShare) {
        if (isNormalShare) {
            share = 2;
        } else {
            share = 0;
        }
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
