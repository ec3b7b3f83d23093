/*
 * Copies one file to another path, replacing any file already there. copyFile deletes the target
 * first, then uses a channel transfer for sources up to Integer.MAX_VALUE bytes and a buffered
 * byte loop for larger ones.
 */
package com.dortarix.developertools.deviceapi.helpers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;

public class FileHelper {

    private static final String TAG = FileHelper.class.getSimpleName();

    /**
     * If an existing target cannot be deleted, this throws IOException and copies nothing.
     * Example: a 3 GB source exceeds Integer.MAX_VALUE and goes to rawCopy.
     */
    public static void copyFile(File src, File dst) throws IOException {
        if (dst.exists()) {
            if (!dst.delete()) {
                throw new IOException("Unable to delete file " + dst.getPath());
            }
        }

        //Try streamcopy, fast but limited to 2GB
        if(src.length() > Integer.MAX_VALUE) {
            rawCopy(src, dst);
        } else {
            streamCopy(src, dst);
        }
    }

    private static void streamCopy(File src, File dst) throws IOException {

        try (FileInputStream inStream = new FileInputStream(src);
             FileOutputStream outputStream = new FileOutputStream(dst)) {
            FileChannel inChannel = inStream.getChannel();
            FileChannel outChannel = outputStream.getChannel();
            // One transfer may move fewer bytes than asked for.
            long position = 0;
            // Reads the size again on each pass and transfers whatever remains after the current
            // position until every byte has been moved.
            while (position < inChannel.size()) {
                position += inChannel.transferTo(position, inChannel.size() - position, outChannel);
            }
        }
    }

    private static void rawCopy(File src, File dst) throws IOException {

        try (InputStream inStream = new FileInputStream(src);
             OutputStream outputStream = new FileOutputStream(dst)) {
            byte[] buffer = new byte[4096];
            int x;
            // Copies 4096-byte chunks until read returns -1 at end of file.
            while ((x = inStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, x);
            }
        }
    }
}
