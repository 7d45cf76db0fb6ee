/*
 * Holds one place found by a search or picked from the recent list: two coordinate pairs and its
 * address split from city down to name. Every field starts at zero or an empty string, and clear()
 * puts them all back, so a fresh or cleared instance holds no null unless a setter stores one.
 * Mains builds instances from LOCA_HISTORY rows, lists them beside search results and reads them
 * back when a row is tapped.
 */
package com.calvavia.dto;

import java.io.Serializable;

/**
 * One address search result: its coordinates (wx/wy scaled, dx/dy in degrees) and the split
 * address parts.
 */
public class AddrDto implements Serializable {
    // 좌표
    private double wx = 0;
    private double wy = 0;
    /**
     * Mains.onItemClick reads a zero dx or dy as unset and takes wx or wy instead.
     */
    private double dx = 0;
    private double dy = 0;

    // 시
    private String si = "";
    // 구
    private String gu = "";
    // 동
    private String dong = "";
    // 상세(번지)
    private String details = "";
    // 명칭
    private String pois = "";
    // 분류
    private String cate = "";

    public double getWx() {
        return wx;
    }

    public void setWx(double v) {
        this.wx = v;
    }

    public double getWy() {
        return wy;
    }

    public void setWy(double v) {
        this.wy = v;
    }

    public double getDx() {
        return dx;
    }

    public void setDx(double v) {
        this.dx = v;
    }

    public double getDy() {
        return dy;
    }

    public void setDy(double v) {
        this.dy = v;
    }

    public String getSi() {
        return si;
    }

    /**
     * Setters store what they get, null included; Mains.join skips null parts when it builds a row
     * label.
     */
    public void setSi(String str) {
        this.si = str;
    }

    public String getGu() {
        return gu;
    }

    public void setGu(String str) {
        this.gu = str;
    }

    public String getDong() {
        return dong;
    }

    public void setDong(String str) {
        this.dong = str;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String str) {
        this.details = str;
    }

    public String getPois() {
        return pois;
    }

    public void setPois(String str) {
        this.pois = str;
    }

    public String getCate() {
        return cate;
    }

    public void setCate(String str) {
        this.cate = str;
    }

    /**
     * Restores the defaults: zero coordinates and empty texts.
     */
    public void clear() {
        wx = 0;
        wy = 0;
        dx = 0;
        dy = 0;
        si = "";
        gu = "";
        dong = "";
        details = "";
        pois = "";
        cate = "";
    }
}
