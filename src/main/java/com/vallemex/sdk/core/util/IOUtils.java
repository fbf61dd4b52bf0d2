package com.vallemex.sdk.core.util;

import com.vallemex.sdk.core.exception.UncheckedIOException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class IOUtils {

    /**
     * An exception-rethrowing form of ByteArrayOutputStream.writeTo
     *
     * @param baos the ByteArrayOutputStream to write to an OutputStream
     * @param os the destination OutputStream
     * @throws com.vallemex.sdk.core.exception.UncheckedIOException
     */
    public static void writeTo(ByteArrayOutputStream baos, OutputStream os) throws UncheckedIOException {
        try {
            // Does not flush or close os; that stays with the caller.
            baos.writeTo(os);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }

    }

    /**
     * Encodes s with the named charset and writes it. An unknown charset name raises an
     * IOException subtype, so it is wrapped too.
     */
    public static void writeTo(String s, String charsetName, OutputStream os) throws UncheckedIOException {
        try {
            byte[] buf = s.getBytes(charsetName);
            os.write(buf);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
