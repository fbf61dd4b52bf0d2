/*
 * Walks drawers through their whole life against the loopback server: it creates a folder and an
 * image through FileSystemService, then uses DrawersService to create, rename, fill, read, tag,
 * share and empty drawers, checking counts after each change.
 */
package com.vallemex.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.vallemex.sdk.core.ImageSize;
import com.vallemex.sdk.core.fs.Category;
import com.vallemex.sdk.core.fs.RemoteFile;
import com.vallemex.sdk.services.drawers.Drawer;
import com.vallemex.sdk.services.drawers.DrawerItem;
import com.vallemex.sdk.services.drawers.DrawersService;
import com.vallemex.sdk.services.filesystem.FileSystemService;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;

/**
 * S3 drawers.
 */
public class DrawersTest extends CloudTestBase {

    @Test
    public void fillShareAndEmptyADrawer() throws Exception {
        FileSystemService fs = new FileSystemService(session);
        RemoteFile root = fs.getFileById("root");
        RemoteFile album = fs.createFolder(root, "album");
        byte[] png = FileSystemTest.png(40, 40);
        // Uploads go by path, so /album names the folder created just above.
        RemoteFile photo = fs.uploadFile("/album", "p.png", new ByteArrayInputStream(png), null);
        DrawersService drawers = new DrawersService(session);

        Drawer trip = drawers.createDrawer("trip", Category.IMAGE);
        drawers.createDrawer("work", Category.DOCUMENT);
        trip = drawers.renameDrawer(trip, "summer trip");
        // Two drawers exist after the rename; the expected order lists the renamed one first.
        assertEquals(Arrays.asList("summer trip", "work"),
                Arrays.asList(drawers.listDrawers().get(0).getName(), drawers.listDrawers().get(1).getName()));

        // Set iteration order is unspecified, so the next two lines tell the photo and the album
        // apart by name rather than by index.
        List<DrawerItem> items = drawers.addToDrawer(trip, new HashSet<RemoteFile>(Arrays.asList(photo, album)));
        assertEquals(2, drawers.getDrawerContent(trip).getTotalCount());
        DrawerItem photoItem = items.get(0).getName().equals("p.png") ? items.get(0) : items.get(1);
        DrawerItem albumItem = items.get(0) == photoItem ? items.get(1) : items.get(0);

        ByteArrayOutputStream content = new ByteArrayOutputStream();
        drawers.getItemContent(photoItem, content);
        assertArrayEquals(png, content.toByteArray());
        ByteArrayOutputStream thumb = new ByteArrayOutputStream();
        drawers.getItemThumbnail(photoItem, new ImageSize(10, 10), false, false, thumb);
        // A 40 by 40 image asked for at 10 by 10 must come back 10 wide.
        assertEquals(10, FileSystemTest.image(thumb).getWidth());
        // Listing the album item shows the photo, since p.png was uploaded into /album.
        assertEquals("p.png", drawers.listFolder(albumItem, new com.vallemex.sdk.core.Paging(0, 10), false, false)
                .getListing().get(0).getName());
        assertTrue(drawers.setDrawerItemTags(photoItem, Collections.singleton("beach"), false));

        // Only checks that sharing with a null second argument yields a URL.
        assertEquals(1, drawers.shareDrawer(trip, null).getUrl() != null ? 1 : 0);
        assertTrue(drawers.shareDrawerItemPremium(photoItem, new java.util.Date(System.currentTimeMillis() + 60000)).isPremium());

        assertTrue(drawers.deleteFromDrawer(trip, photoItem));
        // Removing the photo leaves the album, so one item remains; after the drawer is deleted
        // only work is listed.
        assertEquals(1, drawers.getDrawerContent(trip).getTotalCount());
        assertTrue(drawers.deleteDrawer(trip));
        assertEquals(1, drawers.listDrawers().size());
    }
}
