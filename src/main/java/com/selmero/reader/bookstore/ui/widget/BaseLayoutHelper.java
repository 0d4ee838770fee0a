/*
 * Empty abstract base class with no fields or methods declared.
 */
package com.selmero.reader.bookstore.ui.widget;

public abstract class BaseLayoutHelper {

}
