/*
 * File helpers that swap an extension, unzip an archive flat into one folder, and copy a file. The
 * unzip and copy paths stream bytes through the shared copy method, which closes the output stream
 * it is given.
 */
package com.zendanex.zitixiuxiu.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class FileUtils {

	/**
	 * 换掉文件的后缀名
	 */
	public static File replaceFileSuffix(File file, String suffix) {
		String name = file.getName();
		int dot = name.lastIndexOf('.');
		// A name without a dot keeps its whole name, and only the last dot counts, so a.tar.gz
		// with suffix zip becomes a.tar.zip.
		if (dot >= 0) {
			name = name.substring(0, dot);
		}
		return new File(file.getParentFile(), name + "." + suffix);
	}

	/**
	 * 解压zip到folder, 返回解压出的文件路径
	 */
	public static String upZipFile(File zipFile, String folder)
			throws IOException {
		String path = null;
		ZipInputStream zis = new ZipInputStream(new FileInputStream(zipFile));
		try {
			ZipEntry entry;
			while ((entry = zis.getNextEntry()) != null) {
				if (entry.isDirectory()) {
					continue;
				}
				// Each entry's directory part is dropped, so every file lands directly in folder
				// and same-named entries overwrite one another.
				File out = new File(folder, new File(entry.getName()).getName());
				copy(zis, new FileOutputStream(out));
				// Only the last file written is returned, and an archive with no file entries
				// returns null.
				path = out.getAbsolutePath();
			}
		} finally {
			zis.close();
		}
		return path;
	}

	/**
	 * 复制文件, overwrite为false时不覆盖已有的文件
	 */
	public static void copyFile(String from, String to, boolean overwrite)
			throws IOException {
		File target = new File(to);
		// With overwrite false, an existing target is left untouched and the source is never
		// opened.
		if (target.exists() && !overwrite) {
			return;
		}
		InputStream in = new FileInputStream(from);
		try {
			copy(in, new FileOutputStream(target));
		} finally {
			in.close();
		}
	}

	/**
	 * Copies in 8 KB chunks until end of stream, then closes out but not in, which each caller
	 * closes itself.
	 */
	private static void copy(InputStream in, OutputStream out)
			throws IOException {
		try {
			byte[] buffer = new byte[8192];
			int count;
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
			}
		} finally {
			out.close();
		}
	}
}
