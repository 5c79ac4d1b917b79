/*
 * Plain JUnit checks of MD5Generate.getMD5Pass and of FileUtils.upZipFile, which unpacks an
 * archive built in a per-test temporary folder.
 */
package com.zendanex.zitixiuxiu.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class UtilsTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void md5IsTheHexOfTheUtf8Text() {
		// Mixing CJK and ASCII characters makes the expected lowercase hex depend on the text
		// being encoded as UTF-8.
		assertEquals("e27905c18e9339aea632c7baf116a5ec", MD5Generate.getMD5Pass("字体ab"));
	}

	@Test
	public void unzipFlattensFoldersAndGivesTheFilesPath() throws Exception {
		File zip = folder.newFile("font.zip");
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
			// A directory entry comes first, then a file inside it; the returned path must drop
			// the fonts/ part and point straight into target.
			out.putNextEntry(new ZipEntry("fonts/"));
			out.putNextEntry(new ZipEntry("fonts/llt.ttf"));
			out.write(new byte[] { 1, 2, 3 });
		}
		File target = folder.newFolder("cache");
		String path = FileUtils.upZipFile(zip, target.getPath() + "/");
		assertEquals(new File(target, "llt.ttf").getAbsolutePath(), path);
		assertArrayEquals(new byte[] { 1, 2, 3 }, Files.readAllBytes(new File(path).toPath()));
	}
}
