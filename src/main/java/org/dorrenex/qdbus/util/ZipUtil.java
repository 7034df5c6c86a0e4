/*
 * Converts strings to and from compressed form. gZip and zip compress a string's default-charset
 * bytes and return Base64 text. gUnZip and unZip take raw compressed bytes, not Base64, and decode
 * with the default charset, so callers must Base64-decode first.
 */
package org.dorrenex.qdbus.util;

import android.util.Base64;

import calrotor.shared.core.util.Logger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class ZipUtil {
    /**
     * Returns null or an empty string unchanged; otherwise returns GZIP data as Base64.DEFAULT
     * text, which includes line breaks.
     */
    public static String gZip(String in) {
        ByteArrayOutputStream out = null;
        String result = in;
        if (in != null && in.length() != 0) {
            out = new ByteArrayOutputStream();

            try {
                GZIPOutputStream gzipOut = new GZIPOutputStream(out);
                gzipOut.write(in.getBytes());
                gzipOut.close();
            } catch (IOException e) {
                Logger.logException(e);
            }

            result = Base64.encodeToString(out.toByteArray(),Base64.DEFAULT);
        }
        return result;
    }
    /**
     * Reads in 1024-byte chunks. decompressed is set only at end of stream, so invalid GZIP or a
     * read failure midway returns null.
     */
    public static String gUnZip(byte[] zippedBytes) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ByteArrayInputStream in = new ByteArrayInputStream(zippedBytes);
        String decompressed = null;

        try (GZIPInputStream gzipIn = new GZIPInputStream(in)) {
            byte[] buffer = new byte[1024];

            while (true) {
                int count = gzipIn.read(buffer);
                if (count == -1) {
                    decompressed = out.toString();
                    break;
                }

                out.write(buffer, 0, count);
            }
        } catch (IOException e) {
            Logger.logException(e);
        }

        return decompressed;
    }

    /**
     * Stores the string as a single entry named "0"; returns null for null input or on an I/O
     * error.
     */
    public static final String zip(String str) {
        String ret = null;

        if(str == null) {
            return null;
        }

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ZipOutputStream zout = new ZipOutputStream(out);

        try {
            zout.putNextEntry(new ZipEntry("0"));
            zout.write(str.getBytes());
            zout.closeEntry();

            ret = Base64.encodeToString(out.toByteArray(),Base64.DEFAULT);
        } catch (IOException e) {
            Logger.logException(e);
        }

        return ret;
    }

    /**
     * Reads only the first entry, so any later entries are ignored; an I/O error returns null.
     */
    public static final String unZip(byte[] zipByte) {
        String ret = null;

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ByteArrayInputStream in = new ByteArrayInputStream(zipByte);

        try (ZipInputStream zin = new ZipInputStream(in)) {
            zin.getNextEntry();
            byte[] buffer = new byte[1024];
            int count = -1;
            while ((count = zin.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            ret = out.toString();

        } catch (IOException e) {
            Logger.logException(e);
        }

        return ret;
    }
}
