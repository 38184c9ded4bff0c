/*
 * Reads a file either from the container or from the device file system while keeping the
 * java.io.FileInputStream type. Construction sets a delegate: target for a container stream or
 * targetIo for a plain stream. The read-side methods test target first and otherwise use targetIo.
 * The superclass is built on an empty FileDescriptor and closed at once, so its own stream state
 * plays no part in reading.
 */
package com.talsarex.wrap.mg.proxy;

import android.util.Log;

import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.IOException;

public class FileInputStream extends java.io.FileInputStream {
	/**
	 * When non-null, every forwarding method uses this and ignores targetIo.
	 */
	private com.talsarex.mg.file.FileInputStream target = null;
	/**
	 * Used by the forwarding methods only when target is null.
	 */
	private java.io.FileInputStream targetIo = null;
	private boolean debugMode = DebugMode.isDebugMode;
	private String TAG = "FileInputStreamProxy";

	public FileInputStream(java.io.File file) throws FileNotFoundException {
		this(file.getPath());

	}

	/**
	 * Construction always ends by throwing Error, so a descriptor-based stream cannot be built.
	 */
	public FileInputStream(FileDescriptor fd) {
		super(fd);
		throw new Error("FileInputStream(FileDescriptor fd)"
				+ " is not supported by MG.");
	}

	public FileInputStream(String path) throws FileNotFoundException {
		// An empty FileDescriptor satisfies the superclass constructor without opening anything.
		// The super.close() calls below release it and ignore any failure.
		super(new FileDescriptor());
		// A file found in the container takes priority. Otherwise the path is opened on the
		// device, and a missing file there throws FileNotFoundException from
		// java.io.FileInputStream.
		if (isFileInContainer(path)) {
			if (debugMode) {
				Log.d(TAG, "Parameter is " + "com.talsarex.mg.file.FileInputStream "
						+ "target");
			}
			try {
				super.close();
			} catch (IOException e) {
			}
			target = new com.talsarex.mg.file.FileInputStream(path);
		} else {
			if (debugMode) {
				Log.d(TAG, "Parameter is " + "com.talsarex.mg.file.FileInputStream "
						+ "target");
			}
			try {
				super.close();
			} catch (IOException e) {
			}
			targetIo = new java.io.FileInputStream(new java.io.File(path));
		}
		if (debugMode) {
			Log.d(TAG, "Parameter is " + "path, the path is : " + path);
		}
	}

	public FileInputStream(com.talsarex.mg.file.FileInputStream target) {
		super(new FileDescriptor());
		if (debugMode) {
			Log.d(TAG,
					"Parameter is " + "com.talsarex.mg.file.FileInputStream "
							+ "target");
		}
		try {
			super.close();
		} catch (IOException e) {
		}
		this.target = target;
	}

	public FileInputStream(java.io.FileInputStream target) {
		super(new FileDescriptor());
		if (debugMode) {
			Log.d(TAG,
					"Parameter is " + "com.talsarex.mg.file.FileInputStream "
							+ "target");
		}
		try {
			super.close();
		} catch (IOException e) {
		}
		this.targetIo = target;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.io.FileInputStream#available()
	 */
	public int available() throws IOException {
		int result = -1;
		if (target != null) {
			result = target.available();
		} else {
			result = targetIo.available();
		}
		return result;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.io.FileInputStream#close()
	 */
	public void close() throws IOException {
		// Closes every delegate that is set rather than picking one, unlike the other methods.
		if (target != null) {
			target.close();
		}
		if (targetIo != null) {
			targetIo.close();
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.io.FileInputStream#equals(java.lang.Object)
	 */
	public boolean equals(Object obj) {
		if (target != null) {
			return target.equals(obj);
		} else {
			return targetIo.equals(obj);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.io.FileInputStream#hashCode()
	 */
	public int hashCode() {
		if (target != null) {
			return target.hashCode();
		} else {
			return targetIo.hashCode();
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.io.FileInputStream#mark(int)
	 */
	public void mark(int readlimit) {
		if (target != null) {
			target.mark(readlimit);
		} else {
			targetIo.mark(readlimit);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.io.FileInputStream#markSupported()
	 */
	public boolean markSupported() {
		boolean result = false;
		if (target != null) {
			result = target.markSupported();
		} else {
			result = targetIo.markSupported();
		}
		return result;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.io.FileInputStream#read()
	 */
	public int read() throws IOException {
		int result = -1;
		if (target != null) {
			result = target.read();
		} else {
			result = targetIo.read();
		}
		return result;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.io.FileInputStream#read(byte[], int, int)
	 */
	public int read(byte[] buffer, int byteOffset, int byteCount)
			throws IOException {
		int result = -1;
		if (target != null) {
			result = target.read(buffer, byteOffset, byteCount);
		} else {
			result = targetIo.read(buffer, byteOffset, byteCount);
		}
		return result;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.io.FileInputStream#read(byte[])
	 */
	public int read(byte[] buffer) throws IOException {
		int result = -1;
		if (target != null) {
			result = target.read(buffer);
		} else {
			result = targetIo.read(buffer);
		}
		return result;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.io.FileInputStream#reset()
	 */
	public void reset() throws IOException {
		if (target != null) {
			target.reset();
		} else {
			targetIo.reset();
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.io.FileInputStream#skip(long)
	 */
	public long skip(long byteCount) throws IOException {
		long result = -1;
		if (target != null) {
			result = target.skip(byteCount);
		} else {
			result = targetIo.skip(byteCount);
		}
		return result;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.io.FileInputStream#toString()
	 */
	public String toString() {
		// Returns null when only targetIo is set.
		return target != null ? target.toString() : null;
	}

	/**
	 * Only the container's exists() decides the answer. An exception while building the container
	 * File is printed and counts as not being in the container.
	 */
	public boolean isFileInContainer(String filePath) {
		com.talsarex.mg.file.File mgFile = null;
		try {
			mgFile = new com.talsarex.mg.file.File(filePath);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (mgFile != null && mgFile.exists()) {
			return true;
		}
		return false;
	}

}
