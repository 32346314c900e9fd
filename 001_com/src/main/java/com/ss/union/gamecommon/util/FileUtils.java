/*
 * Wraps basic file operations on paths: existence checks, deleting a regular file, reading a whole
 * file into a String, and writing a String or an InputStream to a file. The write methods first
 * call getOrCreateFile, so parent directories and an empty target exist before a stream opens.
 * Errors are logged or printed instead of thrown, except in readFileToString.
 */
package com.ss.union.gamecommon.util;

import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

    /**
     * 文件是否存在
     */
    public static boolean isFileExists(String path) {
        if (StringUtils.isEmpty(path)) {
            return false;
        }

        return new File(path).exists();
    }

    /**
     * 删除一个文件
     *
     * @param path 文件路径
     * @return 返回true表示删除成功，false表示删除失败
     */
    public static boolean deleteFile(String path) {
        try {
            if (TextUtils.isEmpty(path)) {
                return false;
            }

            File file = new File(path);
            // Directories are never deleted; only a regular file reaches delete, and its result is
            // returned. Any exception is logged and reported as false.
            if (file.isFile() && file.exists()) {
                return file.delete();
            }
        } catch (Exception e) {
            LogUtil.e("FileUtils", "deleteFile Exception" + e.getMessage());
        }
        return false;
    }

    public static String readFileToString(String path) throws IOException {
        File file = new File(path);
        // A missing file gives null. Other I/O failures propagate to the caller.
        if (!file.exists()) {
            return null;
        }
        FileInputStream is = new FileInputStream(file);
        byte[] bytes = new byte[is.available()];
        is.read(bytes);
        // Bytes are decoded with the platform default charset.
        String text = new String(bytes);
        is.close();
        return text;
    }

    public static void writeStringToFile(String text, String path) {
        // Null or empty text returns early and leaves an existing file unchanged.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        // Locking on the class serializes writers in this process, so two calls don't interleave
        // bytes in one file.
        synchronized (FileUtils.class) {
            File file = new File(path);
            //如果文件不存在的话，初始化文件
            if (!file.exists()) {
                FileUtils.getOrCreateFile(file.getPath(), true);
            }
            FileOutputStream outputStream = null;
            try {
                // The stream is opened without append, so the new text replaces the file's
                // content.
                outputStream = new FileOutputStream(file);
                outputStream.write(text.getBytes());
            } catch (Exception e) {
                LogUtil.e("FileUtils", "Exception" + Log.getStackTraceString(e));
            } finally {
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException e) {
                        //ignore
                    }
                }
            }
        }

    }

    public static File getOrCreateFile(String path, boolean needCreateNewFile) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        File file = new File(path);
        if (!file.exists()) {
            // With needCreateNewFile false, the path itself is made as a directory tree. With
            // true, its parents are made and an empty file is created. The File is returned
            // whether or not creation worked.
            if (!needCreateNewFile) {
                file.mkdirs();
            } else {
                try {
                    File parentFile = file.getParentFile();
                    if (!parentFile.exists()) {
                        parentFile.mkdirs();
                    }
                    file.createNewFile();
                } catch (IOException e) {
                    LogUtil.e("FileUtils", "Exception" + Log.getStackTraceString(e));
                }
            }
        }
        return file;
    }

    public static boolean writeStreamToFile(InputStream inputStream, File file, boolean append) {
        // The file must exist before the stream opens; append then decides whether bytes are added
        // to or replace its content.
        getOrCreateFile(file.getAbsolutePath(), true);
        OutputStream fileOutputStream = null;
        try {
            int writeBufferSize = 8192;
            fileOutputStream = new BufferedOutputStream(new FileOutputStream(file, append), writeBufferSize);
            int count;
            byte[] buffer = new byte[writeBufferSize];
            while ((count = inputStream.read(buffer)) != -1) {
                fileOutputStream.write(buffer, 0, count);
            }
            fileOutputStream.flush();
            // Returns true only after every byte is flushed. The input stream is closed in every
            // case, so callers can't reuse it.
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                inputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    private final static byte[] PNG_MAGIC = new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'};
    private final static byte[] GIF87A_MAGIC = new byte[]{'G', 'I', 'F', '8', '7', 'a'};
    private final static byte[] GIF89A_MAGIC = new byte[]{'G', 'I', 'F', '8', '9', 'a'};
    private final static byte[] JPEG_MAGIC = new byte[]{(byte) 0xff, (byte) 0xd8, (byte) 0xff};
}
