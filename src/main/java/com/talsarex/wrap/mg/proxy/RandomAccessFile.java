/*
 * Stands in for java.io.RandomAccessFile, forwarding reads, writes, seeks, length and pointer
 * calls to a com.talsarex.mg.file.RandomAccessFile held in target. Both public constructors first
 * run the private one, which opens and closes /dev/null only to satisfy the base constructor, then
 * create the delegate from the same path and mode.
 */
package com.talsarex.wrap.mg.proxy;

import java.io.FileNotFoundException;
import java.io.IOException;

public class RandomAccessFile extends java.io.RandomAccessFile {

	private com.talsarex.mg.file.RandomAccessFile target = null;

	/**
	 * The base class needs a real file to open, and /dev/null opened read-only serves; a failed
	 * close is only printed, not thrown.
	 */
	private RandomAccessFile() throws FileNotFoundException {
		super("/dev/null", "r");

		// super() has opened /dev/null.
		// As we are delegating to our own file, let's close it now
		try {
			super.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public RandomAccessFile(java.io.File file, String mode)
			throws FileNotFoundException {
		this();

		this.target = new com.talsarex.mg.file.RandomAccessFile(
				new com.talsarex.mg.file.File(file.getPath()), mode);
	}

	public RandomAccessFile(String file, String mode)
			throws FileNotFoundException {
		this();

		this.target = new com.talsarex.mg.file.RandomAccessFile(file, mode);
	}

	/**
	 * Unlike the base method, this close declares no IOException, and it does nothing when no
	 * delegate is set.
	 */
	@Override
	public void close() {
		if (target != null) {
			target.close();
		}
	}

	@Override
	public boolean equals(Object o) {
		return target.equals(o);
	}

	@Override
	public long getFilePointer() throws IOException {
		return target.getFilePointer();
	}

	@Override
	public int hashCode() {
		return target.hashCode();
	}

	@Override
	public long length() throws IOException {
		return target.length();
	}

	@Override
	public int read() throws IOException {
		return target.read();
	}

	@Override
	public int read(byte[] b, int offset, int count) throws IOException {
		return target.read(b, offset, count);
	}

	@Override
	public int read(byte[] b) throws IOException {
		return target.read(b);
	}

	@Override
	public void seek(long offset) throws IOException {
		target.seek(offset);
	}

	@Override
	public void setLength(long newLength) throws IOException {
		target.setLength(newLength);
	}

	/**
	 * skipBytes, like seek and setLength, moves the delegate's pointer, not the pointer of the
	 * closed base file.
	 */
	@Override
	public int skipBytes(int count) throws IOException {
		return target.skipBytes(count);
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
