package com.talsarex.mg.file;

import java.io.IOException;

/**
 * Stand-in for MG's secure container file: a java.io.File on the path mapped into one container
 * folder, the system property mg.container (by default mgcontainer under java.io.tmpdir). The
 * native javaHookNativelib stand-in maps its paths through map() too.
 */
public class File extends java.io.File {

	public File(String pathname) {
		super(map(pathname));
	}

	/** The container folder, as an absolute path. */
	public static String container() {
		String dflt = new java.io.File(System.getProperty("java.io.tmpdir"), "mgcontainer").getPath();
		return new java.io.File(System.getProperty("mg.container", dflt)).getAbsolutePath();
	}

	/** A path already inside the container stays as it is; any other path is placed under it. */
	public static String map(String path) {
		String root = container();
		if (path.equals(root) || path.startsWith(root + separator)) {
			return path;
		}
		return root + (path.startsWith(separator) ? "" : separator) + path;
	}

	public static java.io.File createTempFile(String prefix, String suffix) throws IOException {
		return createTempFile(prefix, suffix, null);
	}

	public static java.io.File createTempFile(String prefix, String suffix, java.io.File directory)
			throws IOException {
		java.io.File dir = new File(directory == null ? container() : directory.getPath());
		dir.mkdirs();
		return new File(java.io.File.createTempFile(prefix, suffix, dir).getPath());
	}

	public static java.io.File[] listRoots() {
		return new java.io.File[] { new File(container()) };
	}

	/** The destination is a container path too. */
	@Override
	public boolean renameTo(java.io.File dest) {
		return super.renameTo(new File(dest.getPath()));
	}
}
