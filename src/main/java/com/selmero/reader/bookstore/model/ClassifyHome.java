package com.selmero.reader.bookstore.model;

/**
 * A resource type of the publisher's classify home. The bookstore reads none of its fields.
 */
public class ClassifyHome {
}
