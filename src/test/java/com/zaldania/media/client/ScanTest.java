/*
 * Exercises the add form's network scan: it is refused with a toast when no Wi-Fi or Ethernet is
 * reported, and with Wi-Fi connected it fills the name, host and port fields from the one server
 * found.
 */
package com.zaldania.media.client;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/**
 * A4 scan for servers. Runs only inside the network namespace of src/test/netns/scan-test.sh,
 * where wlan0 is 10.77.0.1/24 and a server answers on 10.77.0.9:8282.
 */
@RunWith(HttpClientTestRunner.class)
public class ScanTest {

    static String text(ServerAddActivity form, int id) {
        return ((EditText) form.findViewById(id)).getText().toString();
    }

    @Test
    public void withoutWifiOrEthernetTheScanIsRefused() {
        // This test sets no Wi-Fi network, so the click must show the Wi-Fi/Ethernet error and
        // leave the host field empty.
        ServerAddActivity form = Robolectric.buildActivity(ServerAddActivity.class).setup().get();
        form.findViewById(R.id.activity_dialog_add_server_scan).performClick();
        assertEquals(form.getString(R.string.err_network_wifi_n_ethernet), ShadowToast.getTextOfLatestToast());
        assertEquals("", text(form, R.id.activity_dialog_add_edit_srv_url));
    }

    @Test
    public void theScanFillsInTheOneServerOnTheWifiNetwork() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Marks TYPE_WIFI as available and connected in the shadow connectivity service, so the
        // scan's network check passes.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        ServerAddActivity form = Robolectric.buildActivity(ServerAddActivity.class).setup().get();

        form.findViewById(R.id.activity_dialog_add_server_scan).performClick();
        // The scan result arrives after the click returns, so the test polls until the host field
        // is filled.
        TestUtil.waitFor(() -> !text(form, R.id.activity_dialog_add_edit_srv_url).isEmpty());
        // The name field gets the full address with scheme and port, while host and port go to
        // their own fields.
        assertEquals("http://10.77.0.9:8282", text(form, R.id.activity_dialog_add_edit_srv_name));
        assertEquals("10.77.0.9", text(form, R.id.activity_dialog_add_edit_srv_url));
        assertEquals("8282", text(form, R.id.activity_dialog_add_edit_srv_port));
    }
}
