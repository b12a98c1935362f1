/*
 * Checks FileUtils against a running file server. An upload names the file with the MD5 of its
 * content and its extension, places it under the given folder, and returns a URL. That URL is then
 * read back through getImgStream, getFile and downFile. The long test also runs zip, file2Map and
 * unzip through LOCAL_SAVE_PATH. The second test checks the per-index error codes that the check
 * methods return.
 */
package com.braberel.common.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.braberel.common.utils.security.SecurityTool;

import java.io.File;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.util.FileCopyUtils;
import org.springframework.web.multipart.MultipartFile;

/** Job 18: FileUtils against the file-server stand-in (stubs/FileServer.java) that bin/services.sh starts. */
public class FileUtilsTest {

	/**
	 * Fixed content whose MD5 gives the name of the uploaded file.
	 */
	private static final byte[] PNG = "png-bytes".getBytes();

	@Test(timeout = 60000)
	public void uploadsFetchesDownloadsAndUnzips() throws Exception {
		Map<String, Map<String, String>> one = FileUtils.uploadFile(new MockMultipartFile("f", "照片.PNG", "image/png", PNG), "crm/img");
		// The single MultipartFile upload lower-cases the extension, turning .PNG into .png; the
		// File[] upload further down keeps .TXT as written.
		String name = SecurityTool.MD5Encode(new String(PNG)) + ".png";
		Map<String, String> info = one.get(name);
		assertEquals("照片.PNG", info.get(FileUtils.FILE_ORIGINAL_NAME));
		assertEquals(name, info.get(FileUtils.FILE_NAME));
		assertEquals("crm/img/" + name, info.get(FileUtils.FILE_URL));
		// Uploading leaves no copy under LOCAL_SAVE_PATH.
		assertFalse(new File(FileUtils.LOCAL_SAVE_PATH + name).exists());

		InputStream in = FileUtils.getImgStream(info.get(FileUtils.FILE_URL));
		assertArrayEquals(PNG, FileCopyUtils.copyToByteArray(in));
		// Fifteen rounds make 30 failed calls, more than the pool holds. If any miss kept its
		// connection, the getFile below would stall, and the 60-second timeout would catch it.
		for (int i = 0; i < 15; i++) { // refusals hand their connections back: the pool holds 26
			assertNull(FileUtils.getImgStream("crm/img/missing.png"));
			FileUtils.downFile("crm/img/missing.png", "x.png", new MockHttpServletRequest(), new MockHttpServletResponse());
		}
		assertArrayEquals(PNG, FileCopyUtils.copyToByteArray(FileUtils.getFile(info.get(FileUtils.FILE_URL))));

		MockHttpServletRequest request = new MockHttpServletRequest();
		request.addHeader("User-Agent", "Mozilla/5.0 Chrome/120");
		MockHttpServletResponse response = new MockHttpServletResponse();
		// For this Chrome agent the file name is URL-encoded as UTF-8 with its space removed.
		FileUtils.downFile(info.get(FileUtils.FILE_URL), "照片 1.png", request, response);
		assertEquals("attachment;filename=%E7%85%A7%E7%89%871.png", response.getHeader("Content-Disposition"));
		assertArrayEquals(PNG, response.getContentAsByteArray());

		// Array uploads return results keyed by index, and each file goes to the folder at the
		// same index.
		Map<Integer, Map<String, String>> many = FileUtils.uploadFile(new MultipartFile[] {
				new MockMultipartFile("f", "a.txt", null, "a".getBytes()), new MockMultipartFile("f", "b.txt", null, "b".getBytes()) },
				new String[] { "crm/a", "crm/b" });
		assertEquals("crm/b/" + SecurityTool.MD5Encode("b") + ".txt", many.get(1).get(FileUtils.FILE_URL));
		assertArrayEquals("a".getBytes(), FileCopyUtils.copyToByteArray(FileUtils.getImgStream(many.get(0).get(FileUtils.FILE_URL))));

		File folder = new File(FileUtils.LOCAL_SAVE_PATH, "pack");
		new File(folder, "sub").mkdirs();
		FileCopyUtils.copy("报告".getBytes("UTF-8"), new File(folder, "sub/报告.txt"));
		FileCopyUtils.copy("x".getBytes(), new File(folder, "x.csv"));
		// file2Map walks into subfolders and keys the files by name without the extension.
		assertEquals(new HashSet<String>(Arrays.asList("报告", "x")), FileUtils.file2Map(folder.getPath()).keySet());
		File zip = new File(FileUtils.LOCAL_SAVE_PATH, "pack.zip");
		FileUtils.zip(folder.getPath(), zip.getPath());
		Map<String, Map<String, String>> uploaded = FileUtils.uploadFile(zip, "crm/zip");
		String zipUrl = uploaded.values().iterator().next().get(FileUtils.FILE_URL);
		// unzip fetches the uploaded archive and extracts it under LOCAL_SAVE_PATH, into a folder
		// named after the archive file. It returns that folder with a trailing separator, and
		// returns "-1" once the URL ends in .txt.
		String dir = FileUtils.unzip(zipUrl);
		assertEquals(FileUtils.LOCAL_SAVE_PATH + FileUtils.getFileName(zipUrl) + File.separator, dir);
		assertEquals("报告", new String(FileCopyUtils.copyToByteArray(new File(dir, "sub/报告.txt")), "UTF-8"));
		assertEquals("-1", FileUtils.unzip(zipUrl.replace(".zip", ".txt")));

		File text = new File(FileUtils.LOCAL_SAVE_PATH, "c.TXT");
		FileCopyUtils.copy("c".getBytes(), text);
		Map<Integer, Map<String, String>> files = FileUtils.uploadFile(new File[] { text, new File(folder, "x.csv") },
				new String[] { "crm/c", "crm/x" });
		// Uploads from File keep the extension's case.
		assertEquals("crm/c/" + SecurityTool.MD5Encode("c") + ".TXT", files.get(0).get(FileUtils.FILE_URL));
		assertArrayEquals("x".getBytes(), FileCopyUtils.copyToByteArray(FileUtils.getImgStream(files.get(1).get(FileUtils.FILE_URL))));
	}

	@Test
	public void checksFlagBlankOversizedAndWrongType() {
		// With all three numeric limits at 1, the files fail in turn: index 0 has a blank name
		// (-1), index 1 has 2048 bytes (-2), and index 2 has an unlisted extension (-3).
		MultipartFile blank = new MockMultipartFile("f", "", null, new byte[1]);
		MultipartFile big = new MockMultipartFile("f", "big.zip", null, new byte[2048]);
		MultipartFile wrong = new MockMultipartFile("f", "a.exe", null, new byte[1]);
		MultipartFile[] files = { blank, big, wrong };
		Map<Integer, String> expected = new java.util.TreeMap<Integer, String>();
		expected.put(0, "-1");
		expected.put(1, "-2");
		expected.put(2, "-3");
		assertEquals(expected, FileUtils.checkImage(files, 1, 1, 1));
		assertEquals(expected, FileUtils.checkFile(files, 1, 1, 1));
		assertEquals(expected, FileUtils.checkExcel(files, 1, 1, 1));
		// checkZip also reports -2 for big.zip, whose type it accepts, and the other checkers
		// report -2 rather than -3 for it, so size is judged before type.
		assertEquals(expected, FileUtils.checkZip(files, 1, 1, 1));
		assertEquals(expected, FileUtils.checkFile(files, new HashSet<String>(Arrays.asList(".pdf")), 1, 1, 1));
		// With default limits an upper-case .JPG passes the image and generic checks, so extension
		// matching ignores case, but checkExcel rejects its type.
		MultipartFile[] good = { new MockMultipartFile("f", "a.JPG", null, new byte[10]) };
		assertTrue(FileUtils.checkImage(good).isEmpty());
		assertTrue(FileUtils.checkFile(good).isEmpty());
		assertEquals("-3", FileUtils.checkExcel(good).get(0));
		assertTrue(FileUtils.checkZip(new MultipartFile[] { new MockMultipartFile("f", "a.ZIP", null, new byte[10]) }).isEmpty());
	}
}
