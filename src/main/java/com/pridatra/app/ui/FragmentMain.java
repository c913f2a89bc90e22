/*
 * Declares an empty FragmentBase subclass that adds no members of its own.
 */
package com.pridatra.app.ui;

public class FragmentMain extends FragmentBase {



}
