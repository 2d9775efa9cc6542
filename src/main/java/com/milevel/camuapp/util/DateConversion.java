/*
 * Declares a class that holds no fields or methods.
 */
package com.milevel.camuapp.util;

public class DateConversion {
}
