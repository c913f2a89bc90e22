/*
 * Declares a FragmentBase subclass implementing Handler.Callback with no members of its own.
 */
package com.pridatra.app.ui;

import android.os.Handler;

public class FragmentMessage extends FragmentBase implements Handler.Callback {
}
