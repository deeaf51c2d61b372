/*
 * Declares an empty class: no fields, no methods, only a default constructor.
 */
package com.pg.element;

public class FileElement {
}
