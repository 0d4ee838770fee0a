/*
 * Stores one AI chat answer chunk as a mutable bean with a plain getter and setter for each field
 * and no checks or parsing in between.
 */
package com.selmero.reader.bookstore.model;

/**
 * One answer chunk of the AI book-list chat: {"chatId","content","type","feedback","chatData"}.
 * askState is kept by the client for the current question.
 */
public class AiAskItemInfo {
    private String chatId;
    private String content;
    /**
     * type and askState are ints and read 0 until set, so a 0 cannot be told apart from an unset
     * value.
     */
    private int type;
    private String feedback;
    /**
     * chatData stays a plain string here; any structure in it is left to the caller to parse.
     */
    private String chatData;
    private int askState;

    public String getChatId() {
        return chatId;
    }

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getFeedback() {
        return feedback;
    }

    public void setFeedback(String feedback) {
        this.feedback = feedback;
    }

    public String getChatData() {
        return chatData;
    }

    public void setChatData(String chatData) {
        this.chatData = chatData;
    }

    public int getAskState() {
        return askState;
    }

    public void setAskState(int askState) {
        this.askState = askState;
    }
}
