/*
 * Carries one card as returned by the card-check request. Mains.showCardWins fills the private
 * fields through Gson by name, so they must keep the response's key names, and Mains.saveCall
 * scans Vars.cardList for a cate equal to "1".
 */
package com.calvavia.dto;

/**
 * One registered payment card. A cate of "1" marks the main card.
 */
public class CardDto {
    // 구분
    private String cate = "";
    // 카드번호
    private String cardnum = "";
    // 카드명
    private String cardname = "";
    // 카드 아이디
    private String cardid = "";
    // 고객 아이디
    private String custid = "";

    /**
     * saveCall calls equals on the literal "1", so a null cate simply reads as not the main card.
     */
    public String getCate() {
        return cate;
    }

    public void setCate(String str) {
        this.cate = str;
    }

    public String getCardnum() {
        return cardnum;
    }

    public void setCardnum(String str) {
        this.cardnum = str;
    }

    public String getCardname() {
        return cardname;
    }

    public void setCardname(String str) {
        this.cardname = str;
    }

    public String getCardid() {
        return cardid;
    }

    public void setCardid(String str) {
        this.cardid = str;
    }

    public String getCustid() {
        return custid;
    }

    public void setCustid(String str) {
        this.custid = str;
    }
}
