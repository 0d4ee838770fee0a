package com.selmero.reader.model.bean;

/**
 * Holder of the book-detail beans the bookstore passes on.
 */
public class BookDetail {

    /**
     * A book comment card. Its fields are read by the book-detail plugin view outside this module,
     * so the bookstore only carries it.
     */
    public static class Comment {
    }
}
