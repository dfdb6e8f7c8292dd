/*
 * Static helpers that read assets and plain files as text, write JSON text into the app cache or
 * external directories, delete file trees and copy streams. Readers pull the whole stream into one
 * buffer sized by available() and decode it. On an I/O error they return null for assets and an
 * empty string for plain files. Writers parse the input as JSON and re-serialize it with
 * four-space indentation, so malformed JSON ends the call before any file is opened. saveCache and
 * readCache build the same path from getCacheDir() plus the key, so a value saved under a key is
 * read back by that key.
 */
package com.mivaro.aiheadset.utils;

import android.content.Context;
import android.support.annotation.WorkerThread;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.json.JSONObject;

public class IOUtils {

    /**
     * 读取 assets 文件为字符串
     *
     * @param cxt             上下文
     * @param fileName        文件路径
     * @return 文本文件没有问题返回字符串，出现异常返回 null 且打印异常
     */
    @WorkerThread
    public static String readAssets(Context cxt, String fileName) {
        // Delegates with UTF-8 as the charset; callers that need another encoding use the
        // three-argument overload.
        return readAssets(cxt, fileName, "UTF-8");
    }

    /**
     * 读取 assets 文件为字符串
     *
     * @param cxt             上下文
     * @param fileName        文件路径
     * @param charsetName     编码格式
     * @return 文本文件没有问题返回字符串，出现异常返回 null 且打印异常
     */
    @WorkerThread
    public static String readAssets(Context cxt, String fileName, String charsetName) {
        InputStream is = null;
        try {
            is = cxt.getAssets().open(fileName);
            byte[] buffer;
            // The whole asset is read with a single read() call into a buffer sized by
            // available(), then decoded with the given charset.
            buffer = new byte[is.available()];
            is.read(buffer);
            return new String(buffer, charsetName);
        } catch (IOException err) {
            err.printStackTrace();
            // Null marks failure for callers, which keeps it distinct from an empty asset, since
            // an empty asset decodes to an empty string.
            return null;
        } finally {
            // is stays null if open() threw, so close is skipped in that case; close failures are
            // ignored because the result is already decided.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    @WorkerThread
    public static String readFileData(String fileName) {
        // Starts as an empty string, so a missing or unreadable file yields "" rather than null,
        // and callers cannot tell it apart from an empty file.
        String res = "";
        InputStream is = null;
        try {
            is = new FileInputStream(fileName);
            int length = is.available();
            byte[] buffer = new byte[length];
            is.read(buffer);
            res = new String(buffer, "UTF-8");
            // Closing here and again in finally does no harm, because a second close on a
            // FileInputStream has no effect.
            is.close();
        } catch (Exception err) {
            err.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ignored) {
                }
            }
        }
        return res;
    }

    /**
     * 将 json 数据保存到本地缓存文件中
     *
     * @param context 上下文，不能为 null
     * @param json    需要保存的数据
     * @param key     要保存的文件名
     */
    @WorkerThread
    public static void saveCache(Context context, String json, String key) {
        FileWriter writer = null;
        try {
            // Parsing first rejects text that is not a JSON object; toString(4) then pretty-prints
            // it, so {"a":1} is stored as an indented multi-line block.
            JSONObject jsonObject = new JSONObject(json);
            String jsonStr = jsonObject.toString(4);
            writer = new FileWriter(context.getCacheDir().getAbsolutePath() + "/" + key);
            writer.write(jsonStr);
            writer.flush();
            writer.close();
        } catch (Exception e) {
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * 读取指定文件名的本地缓存数据
     *
     * @param context 上下文，不能为 null
     * @param key     要读取的文件名
     * @return 返回文件保存的数据
     */
    @WorkerThread
    public static String readCache(Context context, String key) {
        // Reads back what saveCache wrote under the same key; a missing entry comes back as an
        // empty string through readFileData.
        return readFileData(context.getCacheDir().getAbsolutePath() + "/" + key);
    }

    /**
     * 将 json 数据保存到本地外存文件中
     *
     * @param context 上下文，不能为 null
     * @param json    需要保存的数据
     * @param key     要保存的文件名
     */
    @WorkerThread
    public static void saveExtendedFile(Context context, String json, String key) {
        try {
            // The external directory is created on demand; the mkdirs result is not checked, so a
            // failure surfaces as an exception from FileWriter and is swallowed.
            File destPath = new File(FileUtils.getExternalFilePath());
            if (!destPath.exists()) {
                destPath.mkdirs();
            }
            JSONObject jsonObject = new JSONObject(json);
            String jsonStr = jsonObject.toString(4);
            FileWriter writer = new FileWriter(new File(destPath, key));
            writer.write(jsonStr);
            writer.flush();
            writer.close();
        } catch (Exception e) {
        }
    }

    /**
     * 将 json 数据保存到本地外存缓存文件中
     *
     * @param context 上下文，不能为 null
     * @param json    需要保存的数据
     * @param key     要保存的文件名
     */
    @WorkerThread
    public static void saveExtendedCache(Context context, String json, String key) {
        try {
            File destPath = new File(FileUtils.getExternalCachePath());
            if (!destPath.exists()) {
                destPath.mkdirs();
            }
            JSONObject jsonObject = new JSONObject(json);
            String jsonStr = jsonObject.toString(4);
            FileWriter writer = new FileWriter(new File(destPath, key));
            writer.write(jsonStr);
            writer.flush();
            writer.close();
        } catch (Exception e) {
        }
    }

    /**
     * 删除文件或文件夹
     *
     * @param file 待删除文件或文件夹
     * @return true 删除成功, false 删除失败
     */
    public static boolean deleteFile(File file) {
        // A missing file counts as already deleted, so repeated calls on the same path return
        // true.
        if (!file.exists()) {
            return true;
        }

        if (file.isDirectory()) {
            File[] files = file.listFiles();
            // listFiles returns null when the directory cannot be listed, and the delete is then
            // reported as failed.
            if (files == null) {
                return false;
            }
            for (File tmp : files) {
                // Children are removed depth-first and the first failure stops the walk, leaving
                // already-deleted entries gone and the rest in place.
                if (!deleteFile(tmp)) {
                    return false;
                }
            }
        }

        return file.delete();
    }

    /**
     * 文件输入流拷贝到输出流，注意拷贝完成后输入输出流都不会关闭
     * @param src 源输入流
     * @param dst 目标输出流
     * @throws IOException
     */
    public static void copy(InputStream src, OutputStream dst) throws IOException {
        // Copies in 4096-byte chunks (1024 * 4) until read returns -1; writing only n bytes keeps
        // leftover bytes from a longer earlier read out of the output.
        byte[] buffer = new byte[1024 * 4];
        int n;
        while ((n = src.read(buffer)) != -1) {
            dst.write(buffer, 0, n);
        }
    }
}
