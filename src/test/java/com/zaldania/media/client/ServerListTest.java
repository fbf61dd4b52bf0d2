package com.zaldania.media.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldania.media.client.logic.DbService;
import com.zaldania.media.client.logic.db.ServerRecord;
import com.zaldania.media.client.logic.vo.WebItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

/**
 * A2 server list (with a real probe of each server), A6 delete a server.
 */
@RunWith(HttpClientTestRunner.class)
public class ServerListTest {

    static ServerRecord save(String name, String port, long lastAccess, String user, String password) throws Exception {
        ServerRecord r = ServerRecord.newInstance();
        r.name = name;
        r.protocol = "http://";
        r.url = "127.0.0.1";
        r.port = port;
        r.accountID = user;
        r.accountPW = password;
        r.createdTime = 1;
        r.lastAccessTime = lastAccess;
        DbService.newInstance(RuntimeEnvironment.getApplication()).insert(r);
        return r;
    }

    static ListView serverList(MainActivity main) {
        return (ListView) main.findViewById(R.id.fr_server_list_listView).findViewById(android.R.id.list);
    }

    /** The app's own adapter, inside the list's header and footer wrapper. */
    static ListAdapter servers(ListView list) {
        return list.getAdapter() == null ? null : ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    /** The row at a list position; position 0 is the pull-to-refresh header. */
    static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    static int count(ListView list) {
        return servers(list) == null ? -1 : servers(list).getCount();
    }

    @Test
    public void anEmptyListShowsTheFooterThatOpensTheAddScreen() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = serverList(main);
        TestUtil.waitFor(() -> list.getAdapter() != null);
        assertEquals(0, count(list));
        TextView footer = (TextView) main.findViewById(R.id.fr_blank_server_text);
        assertEquals(main.getString(R.string.lbl_blank_sever), footer.getText().toString());
        footer.performClick();
        assertEquals(ServerAddActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void serversAreListedMostRecentFirstAndProbed() throws Exception {
        save("closed port", "1", 2000, null, null);
        save("webdav", "8282", 3000, Dav.USER, Dav.PASSWORD);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = serverList(main);
        TestUtil.waitFor(() -> count(list) == 2
                && ((TextView) row(list, 1).findViewById(R.id.fr_server_list_item_status_text)).getText()
                        .toString().equals(main.getString(R.string.lbl_online)));

        View online = row(list, 1);
        View offline = row(list, 2);
        assertEquals("webdav", ((TextView) online.findViewById(R.id.fr_server_list_item_tv_name)).getText().toString());
        assertEquals("http://127.0.0.1:8282",
                ((TextView) online.findViewById(R.id.fr_server_list_item_tv_url)).getText().toString());
        assertEquals("closed port", ((TextView) offline.findViewById(R.id.fr_server_list_item_tv_name)).getText().toString());
        assertEquals(main.getString(R.string.lbl_offline),
                ((TextView) offline.findViewById(R.id.fr_server_list_item_status_text)).getText().toString());

        list.performItemClick(offline, 2, 2);
        assertEquals("can't connect server", ShadowToast.getTextOfLatestToast());
        list.performItemClick(online, 1, 1);
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(WebFolderActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("http://127.0.0.1:8282", ((WebItem) opened.getSerializableExtra("item")).url);
    }

    @Test
    public void theRowMenuEditsOrDeletesAfterConfirming() throws Exception {
        save("first", "1", 2000, null, null);
        save("second", "2", 1000, null, null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = serverList(main);
        TestUtil.waitFor(() -> count(list) == 2);

        row(list, 1).findViewById(R.id.fr_server_list_item_arrow).performClick();
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.id.menu_server_edit, 0);
        Intent edit = shadowOf(main).getNextStartedActivity();
        assertEquals(ServerEditActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("first", ((ServerRecord) edit.getSerializableExtra("record")).name);

        row(list, 1).findViewById(R.id.fr_server_list_item_arrow).performClick();
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.id.menu_server_delete, 0);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.delete_server_msg), shadowOf(confirm).getMessage().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestUtil.waitFor(() -> count(list) == 1);
        assertEquals(main.getString(R.string.delete_server_ok), ShadowToast.getTextOfLatestToast());
        assertEquals("second", ServerFormTest.saved().get(0).name);
        assertEquals(1, ServerFormTest.saved().size());
    }
}
