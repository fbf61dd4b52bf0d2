/*
 * Maps file-system error codes to their own exception types. Each of "03.001" through "03.005"
 * produces a specific exception that carries the detailed message. Every other code falls back to
 * the base translator.
 */
package com.vallemex.sdk.services.filesystem;

import com.vallemex.sdk.core.StatusCodeTranslator;
import com.vallemex.sdk.core.exception.SdkRuntimeException;
import com.vallemex.sdk.services.filesystem.exception.InvalidFileIdException;
import com.vallemex.sdk.services.filesystem.exception.InvalidFileTypeException;
import com.vallemex.sdk.services.filesystem.exception.OutOfStorageSpaceException;
import com.vallemex.sdk.services.filesystem.exception.ServiceUnauthenticatedException;
import com.vallemex.sdk.services.filesystem.exception.ThumbnailUnavailableException;

class FsStatusCodeTranslator extends StatusCodeTranslator
{
    @Override
    protected SdkRuntimeException translateStatusCode(String errorCode, String detailedMessage) {
        // The ternaries are tested in order, and each compares as "03.xxx".equals(errorCode), so a
        // null code matches none of them and goes to super. For example, "03.004" yields
        // OutOfStorageSpaceException, while "03.006" is handled by the base class. The exception
        // is returned, not thrown.
        return
                "03.001".equals(errorCode) ?
                        new InvalidFileIdException(detailedMessage) :
                        "03.002".equals(errorCode) ?
                                new ServiceUnauthenticatedException(detailedMessage) :
                                "03.003".equals(errorCode) ?
                                        new InvalidFileTypeException(detailedMessage) :
                                        "03.004".equals(errorCode) ?
                                                new OutOfStorageSpaceException(detailedMessage) :
                                                "03.005".equals(errorCode) ? new ThumbnailUnavailableException(detailedMessage):
                                                        super.translateStatusCode(errorCode, detailedMessage);

    }
}
