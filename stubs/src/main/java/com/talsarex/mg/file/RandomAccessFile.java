package com.talsarex.mg.file;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UncheckedIOException;

/** Stand-in for MG's secure random access file, on the container file that the path maps to. */
public class RandomAccessFile extends java.io.RandomAccessFile {

	public RandomAccessFile(java.io.File file, String mode) throws FileNotFoundException {
		this(file.getPath(), mode);
	}

	public RandomAccessFile(String path, String mode) throws FileNotFoundException {
		super(File.map(path), mode);
	}

	/** Throws no checked exception, as MG's does. */
	@Override
	public void close() {
		try {
			super.close();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
