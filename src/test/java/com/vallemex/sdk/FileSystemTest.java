/*
 * Covers FileSystemService against the loopback server: upload and listing, paging with a category
 * filter, rename, copy, move, tagging and deletion, unknown ids, thumbnails, search, counts,
 * storage space, upload prechecks and reindexing. A @Before opens the service on the session
 * CloudTestBase signed in and resolves the root folder. The static helpers png and image build and
 * decode images so that sizes can be checked, and DrawersTest reuses them.
 */
package com.vallemex.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.vallemex.sdk.core.ImageSize;
import com.vallemex.sdk.core.Paging;
import com.vallemex.sdk.core.fs.Category;
import com.vallemex.sdk.core.fs.RemoteFile;
import com.vallemex.sdk.services.filesystem.FileSystemService;
import com.vallemex.sdk.services.filesystem.FolderListing;
import com.vallemex.sdk.services.filesystem.IndexingStatus;
import com.vallemex.sdk.services.filesystem.RemoteFileCountParams;
import com.vallemex.sdk.services.filesystem.SearchParams;
import com.vallemex.sdk.services.filesystem.SearchResult;
import com.vallemex.sdk.services.filesystem.SourcedRemoteFile;
import com.vallemex.sdk.services.filesystem.UploadPrecheckParams;
import com.vallemex.sdk.services.filesystem.UploadPrecheckResult;
import com.vallemex.sdk.services.filesystem.exception.InvalidFileIdException;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;

/**
 * S2 file system.
 */
public class FileSystemTest extends CloudTestBase {

    private FileSystemService fs;
    private RemoteFile root;

    @Before
    public void openFileSystem() {
        fs = new FileSystemService(session);
        root = fs.getFileById("root");
    }

    /**
     * Encodes a blank RGB image of w by h pixels as PNG; the tests use only its dimensions and
     * byte length.
     */
    static byte[] png(int w, int h) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }

    /**
     * The folder is given as a path, not a RemoteFile, so it must name a folder created earlier in
     * the test or the root /.
     */
    RemoteFile upload(String folder, String name, byte[] data) {
        return fs.uploadFile(folder, name, new ByteArrayInputStream(data), null);
    }

    /**
     * Decodes bytes written by a thumbnail call; ImageIO.read returns null for data it cannot
     * read, which would make the following getWidth fail the test.
     */
    static BufferedImage image(ByteArrayOutputStream bytes) throws Exception {
        return ImageIO.read(new ByteArrayInputStream(bytes.toByteArray()));
    }

    @Test
    public void uploadListAndReadFiles() throws Exception {
        RemoteFile docs = fs.createFolder(root, "docs");
        byte[] text = "hello cloud".getBytes(StandardCharsets.UTF_8);
        RemoteFile note = upload("/docs", "note.txt", text);
        upload("/docs", "b.png", png(4, 4));

        FolderListing listing = fs.listFolder(new com.vallemex.sdk.services.filesystem.FolderListingParams(docs));
        assertEquals(2, listing.getTotalCount());
        // The listing is expected in upload order, note.txt before b.png.
        assertEquals(Arrays.asList("note.txt", "b.png"),
                Arrays.asList(listing.getListing().get(0).getName(), listing.getListing().get(1).getName()));

        ByteArrayOutputStream content = new ByteArrayOutputStream();
        fs.getFileContent(note, content);
        assertArrayEquals(text, content.toByteArray());
        assertEquals("/docs/note.txt", fs.getFileInfo(note, false).getPath());
        // Fetching by id must report the 11 bytes of hello cloud.
        assertEquals(text.length, fs.getFileById(note.getId()).getSize());
        assertTrue(fs.isFileExists("/docs/note.txt"));
        assertFalse(fs.isFileExists("/docs/none.txt"));
    }

    @Test
    public void pagingAndCategoryReachTheListing() throws Exception {
        fs.createFolder(root, "pics");
        upload("/", "a.png", png(2, 2));
        upload("/", "b.png", png(2, 2));
        upload("/", "c.txt", new byte[] { 1 });
        com.vallemex.sdk.services.filesystem.FolderListingParams params =
                new com.vallemex.sdk.services.filesystem.FolderListingParams(root);
        // Root holds a folder, two PNGs and a text file; filtering by IMAGE leaves a.png and
        // b.png, so the total is 2 while Paging(1, 1) returns only b.png.
        params.setCategory(Category.IMAGE);
        params.setPaging(new Paging(1, 1));

        FolderListing listing = fs.listFolder(params);
        assertEquals(2, listing.getTotalCount());
        assertEquals(1, listing.getListing().size());
        assertEquals("b.png", listing.getListing().get(0).getName());
    }

    @Test
    public void renameCopyMoveTagAndDelete() throws Exception {
        RemoteFile a = fs.createFolder(root, "a");
        RemoteFile b = fs.createFolder(root, "b");
        RemoteFile file = upload("/a", "one.txt", new byte[] { 1, 2 });

        // The same file variable is used after the rename, and the copy must report it as its
        // source id.
        assertEquals("two.txt", fs.renameFile(file, "two.txt").getName());
        SourcedRemoteFile copy = fs.copyFile(file, b);
        assertEquals(file.getId(), copy.getSourceId());
        assertTrue(fs.isFileExists("/a/two.txt") && fs.isFileExists("/b/two.txt"));
        // Moving the copy to root must remove it from /b.
        fs.moveFile(copy, root);
        assertTrue(fs.isFileExists("/two.txt"));
        assertFalse(fs.isFileExists("/b/two.txt"));

        assertTrue(fs.setFileTags(file, new HashSet<String>(Arrays.asList("x", "y")), false));
        // With true, the second call adds z to x and y instead of replacing them, as the expected
        // set of three shows.
        assertTrue(fs.setFileTags(file, Collections.singleton("z"), true));
        assertEquals(new HashSet<String>(Arrays.asList("x", "y", "z")),
                new HashSet<String>(fs.getFileInfo(file, true).getTags()));

        // Deleting both folders must also remove the file inside /a.
        assertTrue(fs.deleteFiles(new HashSet<RemoteFile>(Arrays.asList(a, b)), false));
        assertFalse(fs.isFileExists("/a/two.txt"));
    }

    @Test(expected = InvalidFileIdException.class)
    public void anUnknownFileIdBecomesInvalidFileIdException() {
        fs.getFileById("no-such-file");
    }

    @Test
    public void thumbnailsAreScaledFromTheStoredImage() throws Exception {
        RemoteFile pics = fs.createFolder(root, "pics");
        RemoteFile photo = upload("/pics", "photo.png", png(200, 100));
        RemoteFile link = upload("/", "site.url", "[InternetShortcut]".getBytes(StandardCharsets.UTF_8));

        ByteArrayOutputStream thumb = new ByteArrayOutputStream();
        // A 200 by 100 image fitted into a 50 by 50 box keeps its 2:1 ratio: width 50, height 25.
        fs.getImageThumbnail(photo, new ImageSize(50, 50), false, true, thumb);
        assertEquals(50, image(thumb).getWidth());
        assertEquals(25, image(thumb).getHeight());

        ByteArrayOutputStream ths = new ByteArrayOutputStream();
        fs.getThumbnailThs(photo, new ImageSize(20, 20), ths);
        assertEquals(20, image(ths).getWidth());

        ByteArrayOutputStream folder = new ByteArrayOutputStream();
        fs.getFolderThumbnail(pics, folder);
        // The folder thumbnail only has to decode to a non-empty image.
        assertTrue(image(folder).getWidth() > 0);

        ByteArrayOutputStream icon = new ByteArrayOutputStream();
        // The .url file holds shortcut text, yet its icon must come back as a 16 pixel wide image.
        fs.getUrlFileIcon(link, new ImageSize(16, 16), icon);
        assertEquals(16, image(icon).getWidth());
    }

    @Test
    public void searchCountSpaceAndServices() throws Exception {
        upload("/", "holiday.png", png(2, 2));
        upload("/", "holiday.txt", new byte[10]);
        upload("/", "work.txt", new byte[5]);
        fs.createFolder(root, "holiday plans");

        // holiday matches the two holiday files and the holiday plans folder; work.txt is not
        // found.
        SearchResult found = fs.search(new SearchParams("holiday", Category.ALL));
        assertEquals(2, found.getFiles().getTotalCount());
        assertEquals(1, found.getFolders().getTotalCount());

        // The three files are counted under ALL while the folder is counted apart under FOLDER;
        // DOCUMENT holds the two text files.
        Map<Category, Integer> counts = fs.getFileCountByType(new RemoteFileCountParams("", null, null, null, null));
        assertEquals(Integer.valueOf(3), counts.get(Category.ALL));
        assertEquals(Integer.valueOf(2), counts.get(Category.DOCUMENT));
        assertEquals(Integer.valueOf(1), counts.get(Category.FOLDER));

        // Used space is the PNG's byte length plus the 10 and 5 bytes of the text files; the
        // folder adds nothing.
        long used = png(2, 2).length + 15;
        assertEquals(Long.valueOf(used), fs.getStorageSpace().getUsedSummary());
        assertEquals(used, fs.getVallemexStorageSpace().getMyStorageUsed());
        // Half of Long.MAX_VALUE exceeds any free space, so this precheck must fail with that
        // message, while 100 bytes must pass.
        UploadPrecheckResult tooBig = fs.checkFileUploadEligibility(new UploadPrecheckParams(Long.MAX_VALUE / 2));
        assertFalse(tooBig.isUploadValid());
        assertEquals("not enough space", tooBig.getErrorMessage());
        assertTrue(fs.checkFileUploadEligibility(new UploadPrecheckParams(100)).isUploadValid());

        assertEquals("vallemex", fs.getAvailableServices().get(0).getName());
        fs.submitReindexRequest();
        // Reindexing may finish asynchronously, so the status is polled every 20 ms for up to 5
        // seconds before the final assertion.
        long end = System.currentTimeMillis() + 5000;
        while (fs.getIndexingStatus().get(0).getStatus() != IndexingStatus.COMPLETE && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertEquals(IndexingStatus.COMPLETE, fs.getIndexingStatus().get(0).getStatus());
    }
}
