package com.tordeno.capv.utilities;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URLConnection;

/**
 * Reading of files that are sent or shown in chats.
 */
public class FileUtils {

    /**
     * The whole content of the file, or null when it can't be read.
     */
    public static byte[] convertFileToByteArray(File file) {
        byte[] bytes = new byte[(int) file.length()];
        try (FileInputStream fileInputStream = new FileInputStream(file)) {
            int read = 0;
            while (read < bytes.length) {
                int count = fileInputStream.read(bytes, read, bytes.length - read);
                if (count == -1)
                    break;
                read += count;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return bytes;
    }

    /**
     * Whether the file's name gives it an image type (e.g. .jpg, .png).
     */
    public static boolean isFileAnImage(File file) {
        String mimeType = URLConnection.guessContentTypeFromName(file.getName());
        return mimeType != null && mimeType.startsWith("image/");
    }
}
