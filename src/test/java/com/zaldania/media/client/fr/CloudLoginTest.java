package com.zaldania.media.client.fr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cloudstub.CloudServer;

import android.widget.EditText;

import com.zaldania.media.client.MainActivity;
import com.zaldania.media.client.R;
import com.zaldania.media.client.HttpClientTestRunner;
import com.zaldania.media.client.TestUtil;

import java.io.File;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowToast;

/**
 * A17: the cloud tab signs in at its fixed address, which the test's hosts file and trust store
 * point at the cloud replacement on this machine. The JDK's TLS serves both ends, as on a JVM.
 */
@RunWith(HttpClientTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class CloudLoginTest {

    static CloudServer server;

    @BeforeClass
    public static void startCloud() throws Exception {
        server = new CloudServer("127.0.0.1", 443, new File("target/cloud.jks"), "changeit".toCharArray());
    }

    @AfterClass
    public static void stopCloud() {
        server.stop();
    }

    @Test
    public void loginNeedsBothFieldsAndReachesTheCloud() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        EditText id = (EditText) main.findViewById(R.id.editText1);
        EditText pw = (EditText) main.findViewById(R.id.editText2);

        id.setText("maria");
        main.findViewById(R.id.button1).performClick();
        assertEquals("error", ShadowToast.getTextOfLatestToast());
        assertTrue(server.logins.isEmpty());

        pw.setText("secret");
        main.findViewById(R.id.button1).performClick();
        TestUtil.waitFor(() -> !server.logins.isEmpty());
        assertEquals("maria", server.logins.get(0));
    }
}
