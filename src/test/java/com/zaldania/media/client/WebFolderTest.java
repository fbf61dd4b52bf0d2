/*
 * Robolectric tests that drive WebFolderActivity against folders built by the Dav helper, then
 * check both the shown list and the files on disk. The static helpers share one path: open starts
 * the activity with the folder in its "item" extra, loaded waits until the list has an adapter,
 * and adapter and names read the rows back. Loading, deleting and creating all finish
 * asynchronously, so each test waits with TestUtil.waitFor before it asserts. Row positions in the
 * ListView count one header row, so the first item sits at position 1.
 */
package com.zaldania.media.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldania.media.client.fr.adapter.WebFolderAdapter;
import com.zaldania.media.client.logic.vo.WebItem;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * A7 browse a server, A11 delete a remote item, A12 create a remote folder.
 */
@RunWith(HttpClientTestRunner.class)
public class WebFolderTest {

    /**
     * setup() takes the activity through create, start and resume, so the folder listing has been
     * requested when this returns.
     */
    static WebFolderActivity open(String davPath) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebFolderActivity.class)
                .putExtra("item", Dav.item("folder", davPath));
        return Robolectric.buildActivity(WebFolderActivity.class, intent).setup().get();
    }

    static ListView list(WebFolderActivity activity) {
        // The ListView is looked up inside the activity's list container under android.R.id.list,
        // not directly in the activity.
        return (ListView) activity.findViewById(R.id.activity_webfolder_listview).findViewById(android.R.id.list);
    }

    static WebFolderAdapter adapter(ListView list) {
        // Gives null until the activity has set an adapter, which loaded relies on. The ListView
        // wraps the real adapter in a HeaderViewListAdapter because of its header and footer rows,
        // so this unwraps it to reach the item adapter.
        return list.getAdapter() == null ? null
                : (WebFolderAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    static List<String> names(ListView list) {
        List<String> names = new ArrayList<String>();
        // Counts come from the wrapped adapter, so header and footer rows never appear among the
        // names.
        for (int i = 0; i < adapter(list).getCount(); i++) {
            names.add(adapter(list).getItem(i).getDisplayName());
        }
        return names;
    }

    static ListView loaded(WebFolderActivity activity) throws Exception {
        ListView list = list(activity);
        // The listing arrives after setup returns, so this blocks until an adapter appears.
        TestUtil.waitFor(() -> adapter(list) != null);
        return list;
    }

    @Test
    public void foldersComeFirstThenFilesByNameWithoutDotNames() throws Exception {
        // The expected order puts the two slash-suffixed entries first as folders and then the
        // files, and it leaves ".hidden" out.
        String dir = Dav.folder("beta/", "Alpha/", "b.txt", "A.png", ".hidden");
        WebFolderActivity activity = open(dir);
        ListView list = loaded(activity);
        assertEquals(java.util.Arrays.asList("Alpha", "beta", "A.png", "b.txt"), names(list));
        // The path view shows Dav.URL followed by the folder path, so cutting off the URL prefix
        // must leave exactly dir.
        assertEquals(dir, ((TextView) activity.findViewById(R.id.activity_webfolder_pathview)).getText().toString()
                .substring(Dav.URL.length()));

        // Position 1 is Alpha, the first item, because position 0 is the header.
        View alphaRow = list.getAdapter().getView(1, null, list);
        assertEquals(View.VISIBLE, alphaRow.findViewById(R.id.activity_webfolder_list_item_arrow).getVisibility());
        list.performItemClick(alphaRow, 1, 1);
        // Clicking a folder starts a new activity rather than refilling this list, so the opened
        // WebItem is read from the next started intent.
        WebItem opened = (WebItem) shadowOf(activity).getNextStartedActivity().getSerializableExtra("item");
        assertEquals("Alpha", opened.name);
        assertTrue(opened.url.endsWith(dir + "/Alpha"));

        // The child is opened with the same "item" extra that the click produced. Alpha was
        // created with no entries.
        WebFolderActivity alpha = Robolectric.buildActivity(WebFolderActivity.class,
                new Intent(activity, WebFolderActivity.class).putExtra("item", opened)).setup().get();
        ListView empty = loaded(alpha);
        assertEquals(0, adapter(empty).getCount());
        // With no items, position 1 after the header is the footer, which shows the blank-folder
        // label.
        assertEquals(alpha.getString(R.string.lbl_blank_folder),
                ((TextView) ((HeaderViewListAdapter) empty.getAdapter()).getView(1, null, empty)).getText().toString());
    }

    /**
     * The menu info carries the row position (and the same value as id) with no target view. The
     * activity resolves the row from that position, which counts the header.
     */
    static MenuItem contextItem(int id, final int position) {
        return new RoboMenuItem(id) {
            @Override
            public ContextMenu.ContextMenuInfo getMenuInfo() {
                return new AdapterView.AdapterContextMenuInfo(null, position, position);
            }
        };
    }

    @Test
    public void deleteAsksThenRemovesTheFileAndRefreshes() throws Exception {
        String dir = Dav.folder("gone.txt", "keep.txt");
        WebFolderActivity activity = open(dir);
        ListView list = loaded(activity);

        // Position 1 is gone.txt, the first item after the header, which the confirmation text
        // proves.
        activity.onContextItemSelected(contextItem(R.id.menu_action_delete, 1));
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Delete gone.txt?", shadowOf(confirm).getMessage().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The delete and the following reload run asynchronously, so the test waits for the count
        // to drop to one.
        TestUtil.waitFor(() -> adapter(list).getCount() == 1);
        assertEquals(java.util.Arrays.asList("keep.txt"), names(list));
        assertFalse(Files.exists(Dav.local(dir + "/gone.txt")));
        assertEquals(activity.getString(R.string.delete_webitem_ok), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deleteFromTheFileViewRefreshesTheLastListingAndCloses() throws Exception {
        String dir = Dav.folder("gone.txt", "keep.txt");
        WebFolderActivity activity = open(dir);
        ListView list = loaded(activity);
        // The viewer is opened while the folder activity still holds its list. The test expects
        // the viewer's delete to reload that earlier listing.
        WebFileViewActivity viewer = Robolectric.buildActivity(WebFileViewActivity.class,
                new Intent(activity, WebFileViewActivity.class).putExtra("item", Dav.item("gone.txt", dir + "/gone.txt")))
                .setup().get();

        viewer.onOptionsItemSelected(new RoboMenuItem(R.id.menu_delete));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestUtil.waitFor(() -> adapter(list).getCount() == 1);
        assertFalse(Files.exists(Dav.local(dir + "/gone.txt")));
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void createFolderMakesItUnderTheCurrentFolderButNotWithABlankOrTakenName() throws Exception {
        String dir = Dav.folder("a.txt");
        WebFolderActivity activity = open(dir);
        ListView list = loaded(activity);

        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_create_folder));
        AlertDialog blank = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) blank.findViewById(R.id.dl_folder_editView)).setText("   ");
        blank.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The blank-name refusal is posted to the main looper, so the looper is idled before the
        // toast is read. No waiting is needed because no request goes out.
        ShadowLooper.idleMainLooper();
        assertEquals(activity.getString(R.string.err_more_one_keyword), ShadowToast.getTextOfLatestToast());

        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_create_folder));
        AlertDialog named = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) named.findViewById(R.id.dl_folder_editView)).setText("photos");
        named.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Two rows means the new folder and a.txt. The folder is listed first.
        TestUtil.waitFor(() -> adapter(list).getCount() == 2);
        assertEquals(java.util.Arrays.asList("photos", "a.txt"), names(list));
        assertTrue(Files.isDirectory(Dav.local(dir + "/photos")));
        // Exactly two entries on disk shows that the blank attempt created nothing.
        assertEquals(2, Files.list(Dav.local(dir)).count());

        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_create_folder));
        AlertDialog taken = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) taken.findViewById(R.id.dl_folder_editView)).setText("photos");
        taken.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        String refused = activity.getString(R.string.create_folder_err, "photos");
        // The duplicate name is refused only after a round trip, so the test waits for the
        // formatted error toast, and then checks that the list is unchanged.
        TestUtil.waitFor(() -> refused.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, adapter(list).getCount());
    }
}
