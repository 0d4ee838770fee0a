/*
 * Declares an abstract class with no fields, methods or constructors of its own.
 */
package com.selmero.reader.bookstore.bookList;

public abstract class BookListBase {}
