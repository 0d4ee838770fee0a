/*
 * Groups the three AI reader cards, each stored as the same item type, behind a getter and setter
 * per card.
 */
package com.selmero.reader.bookstore.model;

/**
 * Cards of the AI reader home: {"metaChat","bookList","fastSee"}.
 */
public class AiReaderConfigInfo {
    /**
     * Each card field is null until set, so callers must check a card before reading its title or
     * books.
     */
    private AiReaderConfigItemInfo metaChat;
    private AiReaderConfigItemInfo bookList;
    private AiReaderConfigItemInfo fastSee;

    public AiReaderConfigItemInfo getMetaChat() {
        return metaChat;
    }

    public void setMetaChat(AiReaderConfigItemInfo metaChat) {
        this.metaChat = metaChat;
    }

    public AiReaderConfigItemInfo getBookList() {
        return bookList;
    }

    public void setBookList(AiReaderConfigItemInfo bookList) {
        this.bookList = bookList;
    }

    public AiReaderConfigItemInfo getFastSee() {
        return fastSee;
    }

    public void setFastSee(AiReaderConfigItemInfo fastSee) {
        this.fastSee = fastSee;
    }
}
