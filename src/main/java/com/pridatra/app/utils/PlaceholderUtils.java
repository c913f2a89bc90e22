/*
 * Declares an empty class with no fields or methods.
 */
package com.pridatra.app.utils;

public class PlaceholderUtils {
}
