/*
 * Covers the add and edit server forms against the app database: a bad host or port keeps the form
 * open with the common error, a valid add stores one row and a repeat address is refused, and the
 * port field follows the protocol spinner and the port setting.
 */
package com.zaldania.media.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;

import com.zaldania.media.client.logic.DbService;
import com.zaldania.media.client.logic.db.ServerRecord;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * A3 add a server, A5 edit it, A14 the port setting the add form offers.
 */
@RunWith(HttpClientTestRunner.class)
public class ServerFormTest {

    /**
     * Runs the add form through its lifecycle so its views and spinner default are in place.
     */
    static ServerAddActivity openAddForm() {
        return Robolectric.buildActivity(ServerAddActivity.class).setup().get();
    }

    /**
     * Works for both forms, which share these field ids; it touches neither the protocol spinner
     * nor the account fields.
     */
    static void fill(android.app.Activity form, String name, String url, String port) {
        ((EditText) form.findViewById(R.id.activity_dialog_add_edit_srv_name)).setText(name);
        ((EditText) form.findViewById(R.id.activity_dialog_add_edit_srv_url)).setText(url);
        ((EditText) form.findViewById(R.id.activity_dialog_add_edit_srv_port)).setText(port);
    }

    /**
     * Reads the stored servers again on each call, so a check sees rows saved since the last one.
     */
    static List<ServerRecord> saved() throws Exception {
        return DbService.newInstance(RuntimeEnvironment.getApplication()).getServerList();
    }

    @Test
    public void addSavesANewServerOnceAndChecksTheForm() throws Exception {
        ServerAddActivity form = openAddForm();
        // A host with spaces and "!" fails the form check: the error toast shows and the activity
        // is not finishing.
        fill(form, "nas", "not a host!", "8282");
        form.findViewById(R.id.activity_dialog_add_server_ok_btn).performClick();
        assertEquals(form.getString(R.string.err_common), ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());

        fill(form, "nas", "192.168.0.5", "8282");
        form.findViewById(R.id.activity_dialog_add_server_ok_btn).performClick();
        // The save completes after the click returns, so the test waits for the form to finish
        // before reading rows.
        TestUtil.waitFor(form::isFinishing);
        List<ServerRecord> rows = saved();
        assertEquals(1, rows.size());
        assertEquals("nas", rows.get(0).name);
        // The protocol comes from the spinner's default selection and is stored with its "://"
        // suffix; the port is kept as text.
        assertEquals("http://", rows.get(0).protocol);
        assertEquals("192.168.0.5", rows.get(0).url);
        assertEquals("8282", rows.get(0).port);

        ServerAddActivity again = openAddForm();
        // Only the name differs from the saved row, so the refusal shows a duplicate is found by
        // address, not by name.
        fill(again, "other name", "192.168.0.5", "8282");
        again.findViewById(R.id.activity_dialog_add_server_ok_btn).performClick();
        TestUtil.waitFor(() -> "Server already is exist !".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, saved().size());
    }

    @Test
    public void httpsOffersPort443AndHttpTheStoredPortSetting() throws Exception {
        ServerAddActivity form = openAddForm();
        EditText port = (EditText) form.findViewById(R.id.activity_dialog_add_edit_srv_port);
        assertEquals("8282", port.getText().toString());
        Spinner protocol = (Spinner) form.findViewById(R.id.activity_dialog_add_server_spinner);
        // Position 1 is the HTTPS choice; idling the main looper delivers the spinner's selection
        // callback, which sets the port to 443.
        protocol.setSelection(1);
        ShadowLooper.idleMainLooper();
        assertEquals("443", port.getText().toString());

        // A14: the settings screen stores the port that the form then offers
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        android.preference.EditTextPreference portPreference = (android.preference.EditTextPreference)
                ((android.preference.PreferenceFragment) settings.getFragmentManager()
                        .findFragmentById(android.R.id.content)).findPreference(settings.getString(R.string.setting_port_key));
        assertEquals("8282", portPreference.getText());
        portPreference.setText("9090");
        // Back on HTTP the form reads the stored setting again, so both this field and a new add
        // form show 9090.
        protocol.setSelection(0);
        ShadowLooper.idleMainLooper();
        assertEquals("9090", port.getText().toString());
        assertEquals("9090", openAddForm().<EditText>findViewById(R.id.activity_dialog_add_edit_srv_port).getText().toString());
    }

    @Test
    public void editRenamesAndChangesThePortButRefusesPort9() throws Exception {
        ServerRecord record = ServerRecord.newInstance();
        record.name = "old";
        record.protocol = "http://";
        record.url = "10.0.0.7";
        record.port = "8282";
        record.accountID = "me";
        record.accountPW = "pw";
        record.createdTime = record.lastAccessTime = 1000;
        // The edit form gets the row read back from the database, not the local object, as its
        // "record" extra.
        DbService.newInstance(RuntimeEnvironment.getApplication()).insert(record);
        ServerRecord stored = saved().get(0);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ServerEditActivity.class).putExtra("record", stored);
        ServerEditActivity edit = Robolectric.buildActivity(ServerEditActivity.class, intent).setup().get();
        assertEquals("old", ((EditText) edit.findViewById(R.id.activity_dialog_add_edit_srv_name)).getText().toString());
        // The account box is expected checked for this record, which has an account id and
        // password.
        assertTrue(((android.widget.CheckBox) edit.findViewById(R.id.activity_dialog_add_checkbox)).isChecked());

        // Name and host are valid here, so only the port check can keep the form open.
        fill(edit, "new", "10.0.0.7", "9");
        edit.findViewById(R.id.activity_dialog_add_server_ok_btn).performClick();
        assertEquals(edit.getString(R.string.err_common), ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());
        // a port that is no whole number keeps the form open too
        fill(edit, "new", "10.0.0.7", "99999999999");
        // 99999999999 is above Integer.MAX_VALUE, 2147483647.
        edit.findViewById(R.id.activity_dialog_add_server_ok_btn).performClick();
        assertFalse(edit.isFinishing());

        fill(edit, "new", "10.0.0.8", "9000");
        edit.findViewById(R.id.activity_dialog_add_server_ok_btn).performClick();
        TestUtil.waitFor(edit::isFinishing);
        ServerRecord updated = saved().get(0);
        assertEquals("new", updated.name);
        assertEquals("10.0.0.8", updated.url);
        assertEquals("9000", updated.port);
        // fill never sets the account, so the saved row must keep its account id after the edit.
        assertEquals("me", updated.accountID);
    }
}
