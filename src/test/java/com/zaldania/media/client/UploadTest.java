package com.zaldania.media.client;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.vallemex.core.util.FileUtil;
import com.zaldania.media.client.fr.UploadFileFragment;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * A13 upload local files into the current remote folder.
 */
@RunWith(HttpClientTestRunner.class)
public class UploadTest {

    static ListView shownList(UploadFilesActivity activity) throws Exception {
        ShadowLooper.idleMainLooper();
        UploadFileFragment shown = (UploadFileFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.activity_upload_files);
        ListView list = (ListView) shown.getView().findViewById(R.id.fr_upload_file_list_listview);
        TestUtil.waitFor(() -> list.getAdapter() != null);
        return list;
    }

    static void tap(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    @Test
    public void selectedFilesOfASubFolderAreUploadedWithTheirBytes() throws Exception {
        String dir = Dav.folder();
        File local = new File(FileUtil.getSDCardFolder(), "to-upload");
        File sub = new File(local, "sub");
        assertTrue(sub.mkdirs() || sub.isDirectory());
        Files.write(new File(sub, "one.txt").toPath(), "first".getBytes("UTF-8"));
        Files.write(new File(sub, "two.txt").toPath(), "second".getBytes("UTF-8"));
        Files.write(new File(sub, "three.txt").toPath(), "third".getBytes("UTF-8"));

        WebFolderActivity folder = WebFolderTest.open(dir);
        folder.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(R.id.menu_upload_file));
        Intent intent = org.robolectric.Shadows.shadowOf(folder).getNextStartedActivity().putExtra("path", local.getPath());
        UploadFilesActivity upload = Robolectric.buildActivity(UploadFilesActivity.class, intent).setup().get();

        ListView top = shownList(upload);
        upload.findViewById(R.id.fr_upload_file_list_btn_ok).performClick();
        assertEquals(upload.getString(R.string.msg_do_not_choose_file), ShadowToast.getTextOfLatestToast());
        assertFalse(upload.isFinishing());

        tap(top, 0);
        ListView inSub = shownList(upload);
        assertEquals(3, inSub.getAdapter().getCount());
        // one.txt, three.txt, two.txt by name; pick one and two
        tap(inSub, 0);
        tap(inSub, 2);
        upload.findViewById(R.id.fr_upload_file_list_btn_ok).performClick();
        assertTrue(upload.isFinishing());
        TestUtil.waitFor(() -> Files.exists(Dav.local(dir + "/one.txt")) && Files.exists(Dav.local(dir + "/two.txt"))
                && Dav.local(dir + "/two.txt").toFile().length() == 6);
        assertArrayEquals("first".getBytes("UTF-8"), Files.readAllBytes(Dav.local(dir + "/one.txt")));
        assertFalse(Files.exists(Dav.local(dir + "/three.txt")));
    }

    @Test
    public void aFolderListedAgainAfterBackDropsItsEarlierPicks() throws Exception {
        String dir = Dav.folder();
        File local = new File(FileUtil.getSDCardFolder(), "pick-again");
        assertTrue(new File(local, "sub").mkdirs() || local.isDirectory());
        Files.write(new File(local, "a.txt").toPath(), "a".getBytes("UTF-8"));
        Files.write(new File(local, "b.txt").toPath(), "b".getBytes("UTF-8"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UploadFilesActivity.class)
                .putExtra("witem", Dav.item("dir", dir)).putExtra("path", local.getPath());
        UploadFilesActivity upload = Robolectric.buildActivity(UploadFilesActivity.class, intent).setup().get();

        // sub, a.txt, b.txt: pick a.txt, open sub, come back, pick b.txt only
        ListView top = shownList(upload);
        tap(top, 1);
        tap(top, 0);
        shownList(upload);
        upload.onBackPressed();
        ListView again = shownList(upload);
        tap(again, 2);
        upload.findViewById(R.id.fr_upload_file_list_btn_ok).performClick();
        TestUtil.waitFor(() -> Files.exists(Dav.local(dir + "/b.txt")));
        Thread.sleep(500);
        assertFalse(Files.exists(Dav.local(dir + "/a.txt")));
    }
}
