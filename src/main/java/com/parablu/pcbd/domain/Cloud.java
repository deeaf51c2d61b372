/*
 * Declares an empty class: no fields, no methods, only a default constructor.
 */
package com.parablu.pcbd.domain;

public class Cloud {
}
