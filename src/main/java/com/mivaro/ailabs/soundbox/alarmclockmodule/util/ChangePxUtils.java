/*
 * Keeps alarm clock background images within limits by rewriting each file in place at its own
 * path. checkImageSize shrinks a file over 300 KB by re-encoding it as JPEG at falling quality.
 * changeImagePx rescales any image that is not exactly 480 x 320 and saves it as quality-100 JPEG.
 * Both decode the file with BitmapFactory and pass the bytes to write2Path, which overwrites the
 * file.
 */
package com.mivaro.ailabs.soundbox.alarmclockmodule.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;

import com.mivaro.ailabs.soundbox.commonlib.utils.LogX;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ChangePxUtils {

    private static final String TAG = "ChangePxUtils";

    //桌面闹钟来电切换背景图和背景图选择的尺寸
    private static final Integer WIDTH_PX = 480;
    private static final Integer HEIGHT_PX = 320;
    // 最大不超过300K
    private static final long MAX_SIZE = 300*1024;

    /**
     * 请在拍照，旧背景图方法后执行，如果超过300K进行压缩
     * @param uri
     */
    public static void checkImageSize(Uri uri) {
        if (null == uri) {
            LogX.e(TAG, "checkImageSize | uri is null .");
            return;
        }
        // The Uri path is used directly as a file path, so only file-style Uris reach a real file
        // here.
        String imgPath = uri.getPath();
        File imgFile = new File(imgPath);
        // MAX_SIZE is 300 * 1024 = 307200 bytes, and a file at or under that size is never decoded
        // or touched.
        if (imgFile.length() > MAX_SIZE) {
            Bitmap bitmap = BitmapFactory.decodeFile(imgPath);
            if (null == bitmap) {
                LogX.e(TAG, "checkImageSize | decode failed .");
                return;
            }
            compressImage(bitmap, imgPath);
        }
    }

    /**
     * 图片尺寸过大时，进行压缩
     * @param image 已经decode好的图片
     * @param imgPath 原始图片的路径，压缩完成后也写到路径上
     */
    private static void compressImage(Bitmap image, String imgPath) {
        // If the quality-100 JPEG already fits in MAX_SIZE, this flag stays false and the file is
        // not rewritten, even though it was over the limit on disk.
        boolean hasCompress = false;

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // 质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        // quality为压缩后输出图片的质量，范围在0－100，100意味着没有压缩。
        int quality = 100;
        // 循环判断如果压缩后图片是否大于300kb,大于继续压缩
        while (baos.toByteArray().length > MAX_SIZE) {
            // 重置baos即清空baos
            baos.reset();
            hasCompress = true;
            // Quality steps down by tens from 100 to 10, then by twos through 8, 6, 4, 2 and 0.
            // Reaching 0 ends the loop even if the output is still too big, and that last encoding
            // is still written back.
            if (quality <= 10) {
                quality -= 2;
            } else {
                quality -= 10;
            }
            // 每次减小压缩质量,直到小于MAX_SIZE，再把压缩后的数据存放到baos中
            image.compress(Bitmap.CompressFormat.JPEG, quality = Math.max(0, quality), baos);
            if (0 == quality) {
                LogX.e(TAG, "compressImage | 图片过大，压缩失败");
                break;
            }
        }
        // 回写原图路径
        if (hasCompress) {
            write2Path(baos, imgPath);
        }
    }

    /**
     * 将图片写会指定path路径, 此时传入不能为null
     * @param bmp 流
     * @param imagePath 文件位置
     */
    private static void write2Path(Bitmap bmp, String imagePath) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        write2Path(baos, imagePath);
    }

    /**
     * 将图片写会指定path路径, 此时传入不能为null
     * @param baos 流
     * @param imagePath 文件位置
     */
    private static void write2Path(ByteArrayOutputStream baos, String imagePath) {
        // Copies the bytes in 1024-byte chunks. An IOException is printed and swallowed, so
        // callers get no sign that a write failed.
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());//把压缩后的数据baos存放到ByteArrayInputStream中
        FileOutputStream fos = null;
        byte[] temp = new byte[1024];
        int i;
        try {
            fos= new FileOutputStream(imagePath);
            while ((i = isBm.read(temp)) != -1) {
                fos.write(temp, 0, i);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (null != fos) {
                    fos.close();
                }
                isBm.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static void changeImagePx(Uri uri) {
        if (null == uri) {
            return;
        }
        String imgPath = uri.getPath();
        Bitmap bitmap = BitmapFactory.decodeFile(imgPath);
        // A null bitmap counts as standard, so an undecodable file never reaches setImgSize.
        if (!isStandardPx(bitmap)) {
            write2Path(setImgSize(bitmap, WIDTH_PX, HEIGHT_PX), imgPath);
        }
        if (null != bitmap) {
            bitmap.recycle(); //释放bitmap的像素内存
        }
    }

    /**
     * 判断是否为标准图
     * @return true 标准px
     */
    private static boolean isStandardPx(Bitmap bitmap) {
        if (null == bitmap) {
            return true;
        }
        // The Integer constants unbox when compared with the int sizes, so this is a numeric test.
        return WIDTH_PX == bitmap.getWidth()
                && HEIGHT_PX == bitmap.getHeight();
    }

    /**
     * 根据尺寸对图片进行缩放
     * @param bitmap 需要缩放的图片
     * @param newWidth 希望图片的宽度
     * @param newHeight 希望图片的高度
     * @return new bitmap
     */
    private static Bitmap setImgSize(Bitmap bitmap, int newWidth, int newHeight) {
        // 获取这个图片的宽和高
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // 创建操作图片用的matrix对象
        Matrix matrix = new Matrix();
        // 计算缩放率，新尺寸除原始尺寸
        float scaleWidth = ((float) newWidth) / width;
        // Width and height are scaled separately, so the aspect ratio is not kept. For example, a
        // 640 x 640 image gets factors of 0.75 and 0.5 and comes out 480 x 320.
        float scaleHeight = ((float) newHeight) / height;
        // 缩放图片动作
        matrix.postScale(scaleWidth, scaleHeight);
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
    }

}
