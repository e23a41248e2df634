package com.tordeno.capv.utilities;

import org.apache.commons.codec.digest.DigestUtils;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Checksum of a file sent with its upload ("checkSum").
 */
public class MD5 {

    /**
     * MD5 of the file's content as 32 lower-case hex digits, or null when it can't be read.
     */
    public static String checkSumApacheCommons(String filePath) {
        try {
            InputStream inputStream = new FileInputStream(filePath);
            try {
                return DigestUtils.md5Hex(inputStream);
            } finally {
                inputStream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
