package com.zaldania.media.client;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.vallemex.core.util.FileUtil;
import com.zaldania.media.client.logic.vo.WebItem;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;

/**
 * A8 view a remote file, A9 open it, A10 download it to a local folder.
 */
@RunWith(HttpClientTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WebFileTest {

    static WebItem file(String dir, String name, byte[] data) throws Exception {
        Dav.write(dir + "/" + name, data);
        return WebItem.newInstance(name, Dav.URL + dir + "/" + name, Dav.USER, Dav.PASSWORD, 1700000000000L, data.length);
    }

    static WebFileViewActivity view(WebItem item) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebFileViewActivity.class).putExtra("item", item);
        return Robolectric.buildActivity(WebFileViewActivity.class, intent).setup().get();
    }

    @Test
    public void anImageIsDownloadedAndShownWithItsDetails() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", png);
        WebItem item = file(Dav.folder(), "photo.png", png.toByteArray());

        WebFileViewActivity activity = view(item);
        TextView details = (TextView) activity.findViewById(R.id.activity_webfile_detailview);
        assertTrue(details.getText().toString().startsWith("Modified "));
        assertTrue(details.getText().toString().endsWith(" - " + com.vallemex.core.util.ConvertUtil
                .getFormattedFileSize(png.size(), 2)));
        assertEquals(item.url, ((TextView) activity.findViewById(R.id.activity_webfile_pathview)).getText().toString());

        ImageView image = (ImageView) activity.findViewById(R.id.activity_webfile_imageview);
        // first the type icon, then the downloaded picture
        TestUtil.waitFor(() -> ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 40);
        assertEquals(30, ((BitmapDrawable) image.getDrawable()).getBitmap().getHeight());
        assertEquals(android.view.View.GONE, details.getVisibility());
    }

    @Test
    public void openDownloadsATextFileButStreamsAVideo() throws Exception {
        String dir = Dav.folder();
        byte[] text = "plain words".getBytes("UTF-8");
        WebFileViewActivity textView = view(file(dir, "notes.txt", text));
        textView.onOptionsItemSelected(new RoboMenuItem(R.id.menu_open));
        TestUtil.waitFor(() -> shadowOf(textView).peekNextStartedActivity() != null);
        Intent opened = shadowOf(textView).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("text/plain", opened.getType());
        File local = new File(opened.getData().getPath());
        assertEquals(new File(FileUtil.getOriginalFileFolder(), "notes.txt"), local);
        assertArrayEquals(text, Files.readAllBytes(local.toPath()));

        // the stream address keeps the listing's escaped path
        WebItem clip = file(dir, "my clip.mp4", new byte[] { 0 });
        clip.url = Dav.URL + dir + "/my%20clip.mp4";
        WebFileViewActivity videoView = view(clip);
        videoView.onOptionsItemSelected(new RoboMenuItem(R.id.menu_open));
        Intent stream = shadowOf(videoView).getNextStartedActivity();
        assertEquals("video/*", stream.getType());
        assertEquals("http://tester:secret@127.0.0.1:8282" + dir + "/my%20clip.mp4", stream.getData().toString());
        assertFalse(new File(FileUtil.getOriginalFileFolder(), "my clip.mp4").exists());
    }

    @Test
    public void downloadPutsTheFileInTheFolderChosen() throws Exception {
        byte[] data = "remote bytes".getBytes("UTF-8");
        WebItem item = file(Dav.folder(), "report.txt", data);
        File base = new File(FileUtil.getSDCardFolder(), "downloads");
        File sub = new File(base, "sub");
        assertTrue(sub.mkdirs() || sub.isDirectory());
        Files.write(new File(base, "a-file.txt").toPath(), new byte[] { 1 });

        WebFileViewActivity viewer = view(item);
        viewer.onOptionsItemSelected(new RoboMenuItem(R.id.menu_download));
        Intent choose = shadowOf(viewer).getNextStartedActivity().putExtra("path", base.getPath());
        SelectDownloadFolderActivity chooser = Robolectric.buildActivity(SelectDownloadFolderActivity.class, choose).setup().get();
        ListView list = (ListView) chooser.findViewById(R.id.fr_select_download_folder_list_listview);
        TestUtil.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        // a plain file opens no listing
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        ShadowLooper.idleMainLooper();
        assertEquals(base.getPath(), ((TextView) chooser.findViewById(R.id.fr_select_download_folder_list_pathview))
                .getText().toString());
        // folders first
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        TestUtil.waitFor(() -> ((TextView) chooser.findViewById(R.id.fr_select_download_folder_list_pathview))
                .getText().toString().equals(sub.getPath()));

        chooser.findViewById(R.id.fr_select_download_folder_list_btn_ok).performClick();
        File target = new File(sub, "report.txt");
        TestUtil.waitFor(() -> target.length() == data.length);
        assertArrayEquals(data, Files.readAllBytes(target.toPath()));
        assertTrue(chooser.isFinishing());
    }

    @Test
    public void aFolderPageRebuiltByTheSystemStillDownloadsTheItem() throws Exception {
        byte[] data = "after a turn".getBytes("UTF-8");
        WebItem item = file(Dav.folder(), "turned.txt", data);
        File base = new File(FileUtil.getSDCardFolder(), "turned");
        assertTrue(new File(base, "sub").mkdirs() || base.isDirectory());
        Intent choose = new Intent(RuntimeEnvironment.getApplication(), SelectDownloadFolderActivity.class)
                .putExtra("witem", item).putExtra("path", base.getPath());
        org.robolectric.android.controller.ActivityController<SelectDownloadFolderActivity> controller =
                Robolectric.buildActivity(SelectDownloadFolderActivity.class, choose).setup();
        ListView list = (ListView) controller.get().findViewById(R.id.fr_select_download_folder_list_listview);
        TestUtil.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        ShadowLooper.idleMainLooper();

        // the screen turns in the sub-folder, then Back shows the base folder's page as rebuilt
        SelectDownloadFolderActivity chooser = controller.recreate().get();
        ShadowLooper.idleMainLooper();
        chooser.onBackPressed();
        ShadowLooper.idleMainLooper();
        android.support.v4.app.Fragment shown = chooser.getSupportFragmentManager()
                .findFragmentById(R.id.activity_select_download_folder_list);
        shown.getView().findViewById(R.id.fr_select_download_folder_list_btn_ok).performClick();
        File target = new File(base, "turned.txt");
        TestUtil.waitFor(() -> target.length() == data.length);
    }
}
