/*
 * JUnit 3 test case that declares no tests, only a tag name.
 */
package com.pridatra.app.test;

import junit.framework.TestCase;

public class AppTest extends TestCase {
    private static final String TAG = AppTest.class.getSimpleName();

}
