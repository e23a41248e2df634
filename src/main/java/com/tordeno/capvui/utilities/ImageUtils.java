package com.tordeno.capvui.utilities;

import java.io.IOException;
import java.io.InputStream;

/**
 * Image helpers.
 */
public class ImageUtils {

    /**
     * Counts the bytes left in the stream by reading it to its end; the stream is not closed. A read
     * error ends the count with the bytes read so far.
     */
    public static long getSizeOfFile(InputStream inputStream) {
        long size = 0;
        byte[] buffer = new byte[8192];
        int read;
        try {
            while ((read = inputStream.read(buffer)) != -1) {
                size += read;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return size;
    }
}
