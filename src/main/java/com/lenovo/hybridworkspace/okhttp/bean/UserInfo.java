package com.lenovo.hybridworkspace.okhttp.bean;

/**
 * The signed-in user as getUserInfo returns it. idcardVerified is 1 once verified, adult is "1"
 * for an adult, newUserGiftPack is 0 while the new-user gift is unclaimed.
 */
public class UserInfo {
    public String userName;
    public int userId;
    public int idcardVerified;
    public String adult;
    public int newUserGiftPack;

    public String getUserName() {
        return userName;
    }

    public int getUserId() {
        return userId;
    }

    public int getIdcardVerified() {
        return idcardVerified;
    }

    public void setIdcardVerified(int idcardVerified) {
        this.idcardVerified = idcardVerified;
    }

    public String getAdult() {
        return adult;
    }

    public int getNewUserGiftPack() {
        return newUserGiftPack;
    }

    public void setNewUserGiftPack(int newUserGiftPack) {
        this.newUserGiftPack = newUserGiftPack;
    }
}
