/*
 * Stands in for java.io.FileOutputStream by sending every write, flush and close, and also equals,
 * hashCode and toString, to a com.talsarex.mg.file.FileOutputStream held in target. Each File or
 * path constructor builds that delegate and hands it to the constructor taking a target, which
 * closes the inherited stream so only the delegate does I/O. The constructor taking a
 * FileDescriptor always throws.
 */
package com.talsarex.wrap.mg.proxy;

import android.util.Log;

import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.IOException;

public class FileOutputStream extends java.io.FileOutputStream {

	private com.talsarex.mg.file.FileOutputStream target;

	private boolean debugMode;

	private String TAG;

	/**
	 * debugMode and TAG are set by the chained constructor before this check runs, so the logging
	 * here follows DebugMode.isDebugMode.
	 */
	public FileOutputStream(java.io.File file) throws FileNotFoundException {

		this(new com.talsarex.mg.file.FileOutputStream(new com.talsarex.mg.file.File(
				file.getPath())));
		if (debugMode)
			Log.d(TAG, "Parameter is file, the file path is: " + file.getPath());
	}

	public FileOutputStream(java.io.File file, boolean append)
			throws FileNotFoundException {
		this(new com.talsarex.mg.file.FileOutputStream(new com.talsarex.mg.file.File(
				file.getPath()), append));
		if (debugMode)
			Log.d(TAG,
					"Parameter is file,append, the file path is: "
							+ file.getAbsolutePath() + " the append is : "
							+ append);

	}

	/**
	 * The base stream is opened on fd and then an Error is thrown, so this constructor never
	 * returns an instance.
	 */
	public FileOutputStream(FileDescriptor fd) {
		super(fd);
		throw new Error("FileOutputStream(FileDescriptor fd) is not supported by MG.");
	}

	public FileOutputStream(com.talsarex.mg.file.FileOutputStream target) {
		super(new FileDescriptor());
		this.debugMode = DebugMode.isDebugMode;
		this.TAG = "FileOutputStreamProxy";
		if (debugMode)
			Log.d(TAG,
					"Parameter is com.talsarex.mg.file.FileOutputStream target" );

		// target stays null while the base stream closes, so a call from the base close into the
		// overridden close() skips the delegate; any IOException from that close is dropped.
		try {
			this.target = null;
			super.close();
		} catch (IOException e) {
		}
		this.target = target;

	}

	public FileOutputStream(String path) throws FileNotFoundException {
		this(new com.talsarex.mg.file.FileOutputStream(path));
		if (debugMode)
			Log.d(TAG, "Parameter is path, the path is: " + path);
	}

	public FileOutputStream(String path, boolean append)
			throws FileNotFoundException {
		this(new com.talsarex.mg.file.FileOutputStream(path, append));
		if (debugMode)
			Log.d(TAG, "Parameter is path,append" + " path is: " + path
					+ " append is : " + append);
	}

	@Override
	public void close() throws IOException {
		if (target != null) {
			target.close();
		}
	}

	@Override
	public boolean equals(Object o) {
		return target.equals(o);
	}

	@Override
	public void flush() throws IOException {
		target.flush();
	}

	@Override
	public int hashCode() {
		return target.hashCode();
	}

	@Override
	public String toString() {
		return (target != null) ? target.toString() : null;
	}

	@Override
	public void write(byte[] b, int offset, int len) throws IOException {
		target.write(b, offset, len);
	}

	@Override
	public void write(byte[] b) throws IOException {
		target.write(b);
	}

	@Override
	public void write(int oneByte) throws IOException {
		target.write(oneByte);
	}
}
