/*
 * Checks this package's File, FileInputStream, FileOutputStream and RandomAccessFile, which act on
 * paths mapped into the MG container by com.talsarex.mg.file.File.map. Before authorization the
 * File reports nothing and creates nothing. After it, creating, writing, renaming and deleting act
 * on the mapped path and leave the real disk path untouched, and a file present only on disk is
 * copied in. Input streams read the container copy if there is one, else the disk. Each test first
 * makes the container counterpart of a temporary folder, and the authorizer singleton is dropped
 * afterwards.
 */
package com.talsarex.wrap.mg.proxy;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.talsarex.wrap.mg.Authorization;
import com.talsarex.wrap.mg.MGAuthorizer;

import java.io.FileDescriptor;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FileTest {

	@Rule
	public TemporaryFolder disk = new TemporaryFolder();

	@Before
	public void makeTheFolderInTheContainer() {
		// With the mapped root already in place, files can be made straight inside it without
		// creating parent folders.
		inContainer(disk.getRoot().getPath()).mkdirs();
	}

	@After
	public void tearDown() throws ReflectiveOperationException {
		Authorization.reset();
	}

	private static void authorize() {
		MGAuthorizer.getInstance().notifyAuthed(RuntimeEnvironment.getApplication());
	}

	/**
	 * java.io.File is spelled out because the unqualified File in this class is the package's own
	 * class.
	 */
	private static java.io.File inContainer(String path) {
		return new java.io.File(com.talsarex.mg.file.File.map(path));
	}

	/**
	 * A single read into 64 bytes is enough for the short contents these tests write.
	 */
	private static String read(java.io.InputStream in) throws IOException {
		byte[] buffer = new byte[64];
		int n = in.read(buffer);
		in.close();
		return new String(buffer, 0, n);
	}

	@Test
	public void beforeAuthorizationAnswersNothing() throws IOException {
		File file = new File(disk.getRoot() + "/a.txt");
		// Unauthorized, every query answers false, zero or null, and the file appears neither in
		// the container nor on disk.
		assertFalse(file.createNewFile());
		assertFalse(file.mkdirs());
		assertFalse(file.exists());
		assertEquals(0, file.length());
		assertNull(file.list());
		assertFalse(inContainer(disk.getRoot() + "/a.txt").exists());
		assertFalse(new java.io.File(disk.getRoot(), "a.txt").exists());
	}

	@Test
	public void afterAuthorizationActsOnTheContainer() throws IOException {
		authorize();
		String dir = disk.getRoot() + "/docs";
		File docs = new File(dir);
		assertTrue(docs.mkdirs());
		File a = new File(docs, "a.txt");
		assertTrue(a.createNewFile());
		// The write lands in the container, which is where the length of 3 and the one-entry
		// listing come from.
		try (FileOutputStream out = new FileOutputStream(a)) {
			out.write("abc".getBytes());
		}
		assertTrue(a.exists());
		assertEquals(3, a.length());
		assertArrayEquals(new String[] { "a.txt" }, docs.list());

		File b = new File(dir + "/b.txt");
		assertTrue(a.renameTo(b));
		assertFalse(a.exists());
		assertTrue(inContainer(dir + "/b.txt").isFile());
		// The real folder was never created on disk, although docs.mkdirs returned true.
		assertFalse(new java.io.File(dir).exists());
		b.deleteOnExit();
		assertTrue(b.exists());
		assertTrue(b.delete());
		assertFalse(inContainer(dir + "/b.txt").exists());
	}

	@Test
	public void fileMadeBeforeAuthorizationNamesTheSameContainerFile() {
		String path = disk.getRoot() + "/early/e.txt";
		File early = new File(path);
		authorize();
		// Built before authorization, yet it resolves to the same absolute path as one built
		// after.
		assertEquals(new File(path).getAbsolutePath(), early.getAbsolutePath());
	}

	@Test
	public void plainFileIsCopiedIn() throws IOException {
		authorize();
		java.io.File plain = disk.newFile("plain.txt");
		Files.write(plain.toPath(), "disk".getBytes());
		// After the length query, the container holds a copy of the disk-only file with the same
		// four bytes.
		assertEquals(4, new File(plain.getPath()).length());
		assertEquals("disk", new String(Files.readAllBytes(inContainer(plain.getPath()).toPath())));
	}

	@Test
	public void inputReadsTheContainerFirstElseTheDisk() throws IOException {
		java.io.File both = disk.newFile("both.txt");
		Files.write(both.toPath(), "disk".getBytes());
		try (FileOutputStream out = new FileOutputStream(both.getPath())) {
			out.write("container".getBytes());
		}
		// The container copy holds container and the disk file holds disk; reading gives the
		// container's.
		assertEquals("container", read(new FileInputStream(both.getPath())));
		java.io.File only = disk.newFile("only.txt");
		Files.write(only.toPath(), "disk only".getBytes());
		// With no container copy, the stream reads the disk file.
		assertEquals("disk only", read(new FileInputStream(only.getPath())));
	}

	@Test
	public void outputWritesAndAppendsInTheContainer() throws IOException {
		String path = disk.getRoot() + "/out.txt";
		try (FileOutputStream out = new FileOutputStream(path)) {
			out.write("ab".getBytes());
		}
		// The second stream opens in append mode, so 'c' follows 'ab' in the same container file.
		try (FileOutputStream out = new FileOutputStream(path, true)) {
			out.write('c');
		}
		assertEquals("abc", new String(Files.readAllBytes(inContainer(path).toPath())));
		// The real disk path stays absent; only the mapped path was written.
		assertFalse(new java.io.File(path).exists());
	}

	@Test
	public void randomAccessFileSeeksReadsAndWrites() throws IOException {
		String path = disk.getRoot() + "/raf.bin";
		RandomAccessFile raf = new RandomAccessFile(path, "rw");
		raf.write("hello".getBytes());
		// After seek(1), read returns the second byte, 'e', and length still counts all five
		// written bytes.
		raf.seek(1);
		assertEquals('e', raf.read());
		assertEquals(5, raf.length());
		raf.close();
		assertEquals(5, inContainer(path).length());
	}

	@Test
	public void descriptorConstructorsThrow() {
		// Each descriptor-based constructor throws an Error instead of opening anything.
		assertThrows(Error.class, () -> new FileInputStream(new FileDescriptor()));
		assertThrows(Error.class, () -> new FileOutputStream(new FileDescriptor()));
	}
}
