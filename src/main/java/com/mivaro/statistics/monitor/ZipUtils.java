/*
 * Writes files into zip archives in two ways. zipFile replaces any existing target and stores one
 * file or a directory tree through addToZip. zipFiles writes a list of files or directories into a
 * new archive through addEntryWithEncoding. The two walkers name entries differently, and each
 * archive stream is closed in a finally block.
 */
package com.mivaro.statistics.monitor;

import com.mivaro.statistics.tools.Logger;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * 压缩文件工具类
 */
public final class ZipUtils {

	/**
	 * 将指定的文件进行压缩
	 *
	 * @param fileToZip 要压缩的文件路径（要压缩的源文件）
	 * @param zipFileName 压缩输出的目标压缩文件
	 * @throws IOException IO异常
	 */
	public static void zipFile(String fileToZip, String zipFileName) throws IOException {
		ZipOutputStream zipOutputStream = null;
		try {

			File toFile = new File(zipFileName);
			if (toFile.exists()) {//if
				Logger.info("UploadLogFile:压缩文件已存在，删除压缩文件");
				toFile.delete();
			}

			zipOutputStream = new ZipOutputStream(new FileOutputStream(zipFileName));

			File fileSource = new File(fileToZip);

			addToZip(fileSource, null, zipOutputStream);
		} finally {//finally
			if (zipOutputStream != null) {//if
				zipOutputStream.finish();

				zipOutputStream.close();

				zipOutputStream = null;
			}
		}
	}

	/**
	 * 递归添加文件至压缩文件
	 *
	 * @param fileSource 文件源
	 * @param dirPath 目标目录（如果是源文件，目录为路径）
	 * @param zipOutputStream 压缩文件输出流
	 * @throws IOException IO异常
	 */
	private static void addToZip(File fileSource, String dirPath, ZipOutputStream zipOutputStream) throws IOException {
		if (!fileSource.exists()) {//if
			return;
		}
		FileInputStream fileInputStream = null;

		if (fileSource.isDirectory()) {//if
			// Entry names are built with File.separator. The top directory passed to zipFile gets
			// an empty prefix, so its own name is left out: zipping logs that holds a.txt and
			// sub/b.txt gives a.txt and sub/b.txt. An empty directory still gets an entry whose
			// name ends in a separator.
			String mDirPath = dirPath == null ? "" : dirPath + fileSource.getName() + File.separator;
			File[] files = fileSource.listFiles();
			// 空目录
			if (files.length == 0) {//if
				try {
					zipOutputStream.putNextEntry(new ZipEntry(mDirPath));
				} catch (IOException e) {
					Logger.error("创建ZIP文件失败", e);
				}

			}
			for (File childFile : files) {
				addToZip(childFile, mDirPath, zipOutputStream);
			}
		}

		else {//else
			try {
				fileInputStream = new FileInputStream(fileSource);
				// No closeEntry call is made here; ZipOutputStream closes the previous entry when
				// the next one is put or the stream finishes.
				zipOutputStream.putNextEntry(new ZipEntry((dirPath == null ? "" : dirPath) + fileSource.getName()));

				int readLength = -1;
				byte[] buffer = new byte[1024];
				while ((readLength = fileInputStream.read(buffer)) != -1) {//while
					zipOutputStream.write(buffer, 0, readLength);
					zipOutputStream.flush();
				}
			} finally {//finally
				if (fileInputStream != null) {//if
					try
					{
						fileInputStream.close();
					} catch (IOException e)
					{//catch
						// ignored
					}

					fileInputStream = null;
				}
			}

		}
	}

	/**
	 * 将文件写入到zip文件中
	 *
	 * @param inputFile 要压缩的文件
	 * @param out zip输出流
	 * @param basePath 压缩的根目录
	 * @throws FileNotFoundException FileNotFoundException
	 * @throws IOException IOException
	 */
	private static void addEntryWithEncoding(File inputFile, ZipOutputStream out, String basePath)
			throws FileNotFoundException, IOException {

		// An empty base gives just the file name; otherwise a separator joins the two. Unlike
		// addToZip, this keeps the top directory's name, so logs/a.txt is stored as logs/a.txt,
		// and empty directories get no entry.
		basePath = basePath + ((basePath.trim().length() == 0) ? "" : File.separator) + inputFile.getName();

		String strInUnicodeFormat = basePath;
		// 条目名直接使用原始名称
		String strInANSIFormat = strInUnicodeFormat;
		if (inputFile.isDirectory()) {//if
			File[] childFiles = inputFile.listFiles();
			for (File childFile : childFiles) {
				addEntryWithEncoding(childFile, out, strInANSIFormat);
			}
		}

		else {//else
			BufferedInputStream in = null;
			try
			{
				final int StreamBufferSize = 1024 * 1024; // 1M
				byte[] data = new byte[StreamBufferSize];
				in = new BufferedInputStream(new FileInputStream(inputFile), StreamBufferSize);
				out.putNextEntry(new ZipEntry(strInANSIFormat));
				int length = -1;
				while ((length = in.read(data)) != -1)
				{//while
					out.write(data, 0, length);
				}
			} finally {//finally
				if (in != null) {//if
					in.close();
				}
				if (out != null) {//if
					out.flush();
					// For each file, the input is closed and the entry is flushed and closed in
					// finally.
					out.closeEntry();
				}
			}
		}

	}

	/**
	 * 把多个日志文件压缩到一个zip文件中
	 * @param outZipFileDir 最终生成的zip文件所在目录
	 * @param files 日志文件对象列表
	 * @param outZipFileName 最终生成的zip文件文件名字
	 */
	public static File zipFiles( String outZipFileDir, List<File> files, String outZipFileName ) throws IOException {

		File hmkitECGFile = null;
		FileOutputStream f = null;
		ZipOutputStream zip = null;

		hmkitECGFile = new File(outZipFileDir, outZipFileName);
		// FileOutputStream creates or truncates the target file, so an existing archive with the
		// same name is replaced. Files are added in list order.
		f = new FileOutputStream(hmkitECGFile);
		zip = new ZipOutputStream(f);

		try {
			int listSize = files.size();
			for (int i = 0; i < listSize; i++) {
				File inputFile = files.get(i);
				addEntryWithEncoding(inputFile, zip, "");
			}
		} finally {//finally
			zip.close();
			f.close();
		}

		return hmkitECGFile;
	}
}
