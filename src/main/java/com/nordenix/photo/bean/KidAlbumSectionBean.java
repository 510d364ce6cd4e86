/*
 * One age-based section of a kid album, holding its photos (inherited), the KidAge it covers, a
 * description and a set of place names. The places gather in locations, and generateLocationDesc
 * turns them into locationDesc. parseJson does nothing, so fields come from the constructor and
 * setters.
 */
package com.nordenix.photo.bean;

import com.nordenix.photo.module.KidAlbumSections;

import java.util.HashSet;

public class KidAlbumSectionBean extends BasePhotosBean {
    private KidAlbumSections.KidAge age;
    private String desc = "";
    private int intervalDay;
    /**
     * A set, so each place name is kept once however many photos share it.
     */
    private HashSet<String> locations = new HashSet<>();
    private String locationDesc = "";

    public KidAlbumSectionBean(KidAlbumSections.KidAge age, String desc) {
        this.age = age;
        this.desc = desc;
    }

    public KidAlbumSectionBean() {
    }

    @Override
    public void parseJson(String jsonString) {

    }

    public void setAge(KidAlbumSections.KidAge age) {
        this.age = age;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }

    public int getIntervalDay() {
        return intervalDay;
    }

    public KidAlbumSections.KidAge getAge() {
        return age;
    }

    public HashSet<String> getLocations() {
        return locations;
    }

    public String getLocationDesc() {
        return locationDesc;
    }

    /**
     * Must be rerun after locations changes, since locationDesc is only rebuilt here. Joins names
     * with "、" and skips "其他"; e.g. {A, 其他, B} gives "A、B", in HashSet order.
     */
    public void generateLocationDesc(){
        StringBuffer sb = new StringBuffer();
        for(String l : locations){
            if(!l.equals("其他")){
                if(sb.length() != 0){
                    sb.append("、");
                }
                sb.append(l);
            }
        }
        locationDesc = sb.toString();
    }
}
