/*
 * Checks quick shares, user messages and system calls against the loopback server, each test
 * building its services from the session CloudTestBase signed in.
 */
package com.vallemex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.vallemex.sdk.core.fs.RemoteFile;
import com.vallemex.sdk.services.filesystem.FileSystemService;
import com.vallemex.sdk.services.messaging.Message;
import com.vallemex.sdk.services.messaging.MessageSelectionCriteria;
import com.vallemex.sdk.services.messaging.MessageStatus;
import com.vallemex.sdk.services.messaging.MessageType;
import com.vallemex.sdk.services.messaging.MessagingService;
import com.vallemex.sdk.services.messaging.ServerMessage;
import com.vallemex.sdk.services.quickshare.QuickShare;
import com.vallemex.sdk.services.quickshare.QuickShareService;
import com.vallemex.sdk.services.system.VallemexSystemService;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Date;
import java.util.List;

import org.junit.Test;

/**
 * S4 quick shares, S5 messages, S6 system.
 */
public class SharesMessagesSystemTest extends CloudTestBase {

    @Test
    public void shareListCountAndUnshare() {
        FileSystemService fs = new FileSystemService(session);
        RemoteFile a = fs.uploadFile("/", "a.txt", new ByteArrayInputStream(new byte[] { 1 }), null);
        RemoteFile b = fs.uploadFile("/", "b.txt", new ByteArrayInputStream(new byte[] { 2 }), null);
        QuickShareService shares = new QuickShareService(session);

        // A plain share of one file reports one file.
        assertEquals(1, shares.share(a).getFiles());
        // Expiry is one hour ahead; the share listing must return this exact Date.
        Date expires = new Date(System.currentTimeMillis() + 3600000);
        assertTrue(shares.sharePremium(b, expires, null, null).isPremium());
        assertEquals(2, shares.getQuickSharesCount());

        List<QuickShare> list = shares.listQuickShares();
        // Listing order is not relied on: the premium share is found by b's file id and the plain
        // share is the other entry.
        QuickShare premium = list.get(0).getFileId().equals(b.getId()) ? list.get(0) : list.get(1);
        QuickShare plain = premium == list.get(0) ? list.get(1) : list.get(0);
        assertEquals(expires, premium.getExpirationDate());
        // A plain share carries no expiration date.
        assertNull(plain.getExpirationDate());
        assertTrue(shares.unShare(plain));
        assertEquals(1, shares.getQuickSharesCount());
    }

    @Test
    public void addSelectAndMarkMessages() {
        MessagingService messages = new MessagingService(session);
        // addUserMessage returns the new message's id, kept here to mark it read below.
        String info = messages.addUserMessage(new Message("backup done", MessageType.INFO));
        messages.addUserMessage(new Message("quota low", MessageType.WARNING));

        // Only the type is set, so status and id do not filter.
        List<ServerMessage> warnings = messages.getUserMessages(new MessageSelectionCriteria(null, null, MessageType.WARNING));
        assertEquals(1, warnings.size());
        assertEquals("quota low", warnings.get(0).getMessageText());

        messages.setMessageStatus(info, MessageStatus.READ);
        List<ServerMessage> read = messages.getUserMessages(new MessageSelectionCriteria(null, MessageStatus.READ, null));
        assertEquals(1, read.size());
        assertEquals(info, read.get(0).getId());
        // Marking a message READ must also stamp its read date.
        assertNotNull(read.get(0).getReadDate());
    }

    @Test
    public void versionBandwidthAndAppCheck() throws Exception {
        VallemexSystemService system = new VallemexSystemService(session);
        assertEquals("1.0", system.getApiVersion());

        // Bandwidth is read before the upload and after the download; a drop of exactly 1000 means
        // only the 1000-byte download was charged.
        long before = system.getRemainingBandwidth().getBandwidth();
        FileSystemService fs = new FileSystemService(session);
        RemoteFile f = fs.uploadFile("/", "big.bin", new ByteArrayInputStream(new byte[1000]), null);
        fs.getFileContent(f, new ByteArrayOutputStream());
        assertEquals(before - 1000, system.getRemainingBandwidth().getBandwidth());

        // validateMobileAppVersion is static and takes the login endpoint, not a session; 1.2 is
        // accepted while 0.9 requires an update.
        assertEquals("OK", VallemexSystemService.validateMobileAppVersion(authEndpoint, "client", "1.2").getVersionStatus());
        assertEquals("UPDATE_REQUIRED",
                VallemexSystemService.validateMobileAppVersion(authEndpoint, "client", "0.9").getVersionStatus());
    }
}
