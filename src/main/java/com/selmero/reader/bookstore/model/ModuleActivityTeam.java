/*
 * Holds one team of a team activity as a plain bean, filled and read through its accessors with no
 * checks, so values never set stay null, 0 or false.
 */
package com.selmero.reader.bookstore.model;

/**
 * A team of a team activity: {"teamName","action","uri","href","jumpType","join","havePassword",
 * "stateStr","covers","avatars","inTeam","teamStatusColor","teamStatusText","avatar","nickName"}.
 * covers and avatars are comma-separated image urls.
 */
public class ModuleActivityTeam {
    private String teamName;
    /**
     * A plain int code with no meanings defined in this class; it stays 0 until set.
     */
    private int action;
    /**
     * Both uri and href are kept as separate strings, and nothing here relates them to each other
     * or to jumpType.
     */
    private String uri;
    private String href;
    private int jumpType;
    private boolean join;
    /**
     * Stays false until set, with getHavePassword as its getter.
     */
    private boolean havePassword;
    private String stateStr;
    /**
     * Stored as one comma-separated string; splitting it into single URLs is left to whoever reads
     * it, and it is null when never set.
     */
    private String covers;
    private String avatars;
    /**
     * Unlike join and havePassword, its getter is named isInTeam.
     */
    private boolean inTeam;
    /**
     * Kept as a raw string; nothing here parses it into a colour, so a badly formed value passes
     * through unchanged.
     */
    private String teamStatusColor;
    private String teamStatusText;
    private String avatar;
    private String nickName;

    public String getTeamName() {
        return teamName;
    }

    public void setTeamName(String teamName) {
        this.teamName = teamName;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getHref() {
        return href;
    }

    public void setHref(String href) {
        this.href = href;
    }

    public int getJumpType() {
        return jumpType;
    }

    public void setJumpType(int jumpType) {
        this.jumpType = jumpType;
    }

    public boolean getJoin() {
        return join;
    }

    public void setJoin(boolean join) {
        this.join = join;
    }

    public boolean getHavePassword() {
        return havePassword;
    }

    public void setHavePassword(boolean havePassword) {
        this.havePassword = havePassword;
    }

    public String getStateStr() {
        return stateStr;
    }

    public void setStateStr(String stateStr) {
        this.stateStr = stateStr;
    }

    public String getCovers() {
        return covers;
    }

    public void setCovers(String covers) {
        this.covers = covers;
    }

    public String getAvatars() {
        return avatars;
    }

    public void setAvatars(String avatars) {
        this.avatars = avatars;
    }

    public boolean isInTeam() {
        return inTeam;
    }

    public void setInTeam(boolean inTeam) {
        this.inTeam = inTeam;
    }

    public String getTeamStatusColor() {
        return teamStatusColor;
    }

    public void setTeamStatusColor(String teamStatusColor) {
        this.teamStatusColor = teamStatusColor;
    }

    public String getTeamStatusText() {
        return teamStatusText;
    }

    public void setTeamStatusText(String teamStatusText) {
        this.teamStatusText = teamStatusText;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }
}
