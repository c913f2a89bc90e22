/*
 * An empty fragment that only inherits its behavior from FragmentBase.
 */
package com.pridatra.app.ui;

public class FragmentMap extends FragmentBase{}
