/*
 * Bean that pairs a list of ModuleItemColumnBook entries with a chainId string; both are null
 * until set, and the setter and getter pass the list reference through unchanged.
 */
package com.selmero.reader.bookstore.model;

import java.util.List;

public class UpdateRecommendInfo {

    private List<ModuleItemColumnBook> books;
    private String chainId;

    public List<ModuleItemColumnBook> getBooks() {
        return books;
    }

    public String getChainId() {
        return chainId;
    }

    public void setBooks(List<ModuleItemColumnBook> books) {
        this.books = books;
    }

    public void setChainId(String chainId) {
        this.chainId = chainId;
    }


}
