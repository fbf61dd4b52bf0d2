package com.zaldania.media.client;

import com.zaldania.media.client.logic.vo.WebItem;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.attribute.UserPrincipal;
import java.util.UUID;

/**
 * The WebDAV server of stubs/webdav (started by .ci/run or stubs/webdav/start.sh): fixtures are
 * written into the folder it serves, owned by its user so that it can change them.
 */
public class Dav {

    public static final String URL = "http://127.0.0.1:8282";
    public static final String USER = "tester";
    public static final String PASSWORD = "secret";
    static final Path ROOT = Paths.get(System.getenv().getOrDefault("DAV_ROOT", "/tmp/webdav-root"));

    /**
     * A new folder holding the given entries: names ending in "/" are folders, the others files
     * with their name as content. Returns its path on the server, e.g. "/t1234".
     */
    public static String folder(String... entries) throws IOException {
        String name = "/t" + UUID.randomUUID().toString().substring(0, 8);
        Path dir = Files.createDirectories(local(name));
        own(dir);
        for (String entry : entries) {
            Path p = local(name + "/" + entry);
            if (entry.endsWith("/")) {
                own(Files.createDirectories(p));
            } else {
                own(Files.write(p, entry.getBytes("UTF-8")));
            }
        }
        return name;
    }

    public static Path write(String davPath, byte[] data) throws IOException {
        return own(Files.write(local(davPath), data));
    }

    public static Path local(String davPath) {
        return ROOT.resolve(davPath.substring(1));
    }

    public static WebItem item(String name, String davPath) {
        return WebItem.newInstance(name, URL + davPath, USER, PASSWORD);
    }

    private static Path own(Path p) throws IOException {
        UserPrincipal owner = p.getFileSystem().getUserPrincipalLookupService().lookupPrincipalByName("www-data");
        Files.setOwner(p, owner);
        return p;
    }
}
