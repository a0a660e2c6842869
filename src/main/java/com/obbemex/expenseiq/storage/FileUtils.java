/*
 * Copy helpers that copy from a path, a File or an InputStream. Each overload opens its streams
 * and hands them to the stream-to-stream copy, which moves bytes in 1 KB chunks and closes both
 * streams when done. A failure during the copy gives false instead of an exception. The
 * InputStream-and-path overload lets an IOException from opening the target propagate, while the
 * path and File overloads turn a failed open into false.
 */
package com.obbemex.expenseiq.storage;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

    public static boolean copyFile(String fromFile, String toFile) {
        File src = new File(fromFile);
        File dst = new File(toFile);

        try (InputStream in = new FileInputStream(src)) {
            OutputStream out = new FileOutputStream(dst);
            copyFile(in, out);
        } catch (IOException e) {
            return false;
        }

        return true;
    }

    public static boolean copyFile(File from, File to) {
        try (InputStream in = new FileInputStream(from)) {
            OutputStream out = new FileOutputStream(to);
            copyFile(in, out);
        } catch (IOException e) {
            return false;
        }

        return true;
    }

    public static boolean copyFile(InputStream in, String toFile) throws IOException {
        OutputStream out = new FileOutputStream(toFile);
        return copyFile(in, out);
    }


    @NonNull
    public static boolean copyFile(InputStream in, OutputStream out) {
        try {
            // Transfer bytes from in to out
            byte[] buf = new byte[1024];
            int len;

            // read returns -1 at the end of the stream, which stops the loop. Each pass writes
            // only the len bytes just read, so the last partial chunk is not padded.
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }

        } catch (Exception e) {
            return false;
        } finally {
            try {
                in.close();
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return true;
    }
}
