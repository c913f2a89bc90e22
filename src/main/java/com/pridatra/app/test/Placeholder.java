package com.pridatra.app.test;

/**
 * 占位
 */

public class Placeholder {
}
