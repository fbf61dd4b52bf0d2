/*
 * Collects the inputs for an upload precheck. The upload size is fixed at construction, while the
 * service, destination folder and set of file types are optional and given through setters. Any
 * optional field left unset stays null.
 */
package com.vallemex.sdk.services.filesystem;

import com.vallemex.sdk.core.fs.RemoteFile;

import java.util.HashSet;
import java.util.Set;

public class UploadPrecheckParams {

    private RemoteFile destinationFolder;
    private Set<String> fileTypes;
    private String service;
    private long uploadSize;

    public UploadPrecheckParams(long uploadSize) {
        this.uploadSize = uploadSize;
    }

    public void setService(String service) {
        this.service = service;
    }

    public void setDestinationFolder(RemoteFile destinationFolder) {
        this.destinationFolder = destinationFolder;
    }

    public void setFileTypes(Set<String> fileTypes) {
        this.fileTypes = fileTypes;
    }

    /**
     * Add a file type. Returns this object for method chaining.
     * @param fileType the file type to add
     * @return UploadPrecheckParams for method chaining
     */
    public UploadPrecheckParams addFileType(String fileType) {
        // The set is created on first use. After setFileTypes, additions go into the caller's own
        // set, and adding a type that is already present leaves the set unchanged.
        if (fileTypes == null) {
            fileTypes = new HashSet<>();
        }
        fileTypes.add(fileType);
        return this;
    }

    public long getUploadSize() {
        return uploadSize;
    }

    public String getService() {
        return service;
    }

    public RemoteFile getDestinationFolder() {
        return destinationFolder;
    }

    public Set<String> getFileTypes() {
        return fileTypes;
    }


}
