/*
 * Plain bean for a book-list author with three text fields, each with a getter and a setter that
 * store the value as given, without checks.
 */
package com.selmero.reader.model.bean;

/**
 * Author of a book list: {"nickName","avatar","userCareer"}.
 */
public class AuthorUser {
    private String nickName;
    private String avatar;
    private String userCareer;

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getUserCareer() {
        return userCareer;
    }

    public void setUserCareer(String userCareer) {
        this.userCareer = userCareer;
    }
}
