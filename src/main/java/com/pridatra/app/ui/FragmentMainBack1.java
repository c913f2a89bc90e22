/*
 * Declares an empty FragmentBase subclass with no fields or methods.
 */
package com.pridatra.app.ui;

public class FragmentMainBack1 extends FragmentBase {
}
