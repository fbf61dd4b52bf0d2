package com.vallemex.sdk.core.fs;

import java.util.Date;

/**
 * A file or folder stored in the cloud.
 */
public interface RemoteFile {

    String getId();

    String getName();

    Date getCreated();

    Date getModified();

    long getSize();

    boolean isDir();
}
