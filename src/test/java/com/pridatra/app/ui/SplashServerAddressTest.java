/*
 * Drives the splash screen's server-address panel under Robolectric with the debug flag on. Each
 * test types an IP, a port and a project name through type() and taps the add button. It then
 * reads either the cache entry curr_server_ip or the latest toast. setUp clears that entry before
 * the splash starts, so a null read at the end means no input was stored.
 */
package com.pridatra.app.ui;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.pridatra.app.R;
import com.pridatra.app.cache.CacheManager2;
import com.pridatra.app.constant.Constants;
import com.pridatra.app.host.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * The splash's server panel (debug build): what it accepts as a server address and what it
 * refuses with a tip.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashServerAddressTest {

    private Activity splash;

    @Before
    public void setUp() throws Exception {
        // The flag is a static field that outlives this class, so tearDown sets it back to false
        // for the tests that run after it.
        Constants.isDebugBuild = true;
        CacheManager2.getInstance().put("curr_server_ip", null);
        splash = Host.start(new Intent(Host.context(), ActivitySplash.class)).get();
        Host.passWelcome(splash);
    }

    @After
    public void tearDown() {
        Constants.isDebugBuild = false;
    }

    /**
     * Each call taps the address row first to open the panel, so every refused case in a test
     * starts from a freshly opened panel rather than from the previous attempt's fields.
     */
    private void type(String ip, String port, String project) throws Exception {
        splash.findViewById(R.id.inputInputAddrTextView).performClick();
        Host.settle(splash, 0);
        ((EditText) splash.findViewById(R.id.editServerIpEditText)).setText(ip);
        ((EditText) splash.findViewById(R.id.editServerPortEditText)).setText(port);
        ((EditText) splash.findViewById(R.id.editProjectNameEditText)).setText(project);
        splash.findViewById(R.id.addIpBtn).performClick();
        Host.settle(splash, 100);
    }

    @Test
    public void ipPortAndProjectAreStored() throws Exception {
        type("127.0.0.1", "8090", "app");
        assertEquals("127.0.0.1:8090/app", CacheManager2.getInstance().get("curr_server_ip"));
    }

    @Test
    public void otherInputIsRefusedWithItsTip() throws Exception {
        // 300 lies outside the 0 to 255 range of an IPv4 octet, 70000 lies above 65535, the
        // largest port, and the last case leaves the project empty. Only the latest toast is read,
        // so each tip is checked right after its own tap.
        type("300.1.1.1", "8090", "app");
        assertEquals(splash.getString(R.string.tip_input_valid_ip), ShadowToast.getTextOfLatestToast());
        type("127.0.0.1", "70000", "app");
        assertEquals(splash.getString(R.string.tip_input_valid_port), ShadowToast.getTextOfLatestToast());
        type("127.0.0.1", "8090", "");
        assertEquals(splash.getString(R.string.tip_input_valid), ShadowToast.getTextOfLatestToast());
        assertNull(CacheManager2.getInstance().get("curr_server_ip"));
    }
}
