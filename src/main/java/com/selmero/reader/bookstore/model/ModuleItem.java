package com.selmero.reader.bookstore.model;

/**
 * Base of module entries that carry their own module description.
 */
public class ModuleItem {
}
