package com.talsarex.mg.file;

import java.io.FileNotFoundException;

/** Stand-in for MG's secure output stream: writes the container file that the path maps to. */
public class FileOutputStream extends java.io.FileOutputStream {

	public FileOutputStream(java.io.File file) throws FileNotFoundException {
		this(file.getPath(), false);
	}

	public FileOutputStream(java.io.File file, boolean append) throws FileNotFoundException {
		this(file.getPath(), append);
	}

	public FileOutputStream(String path) throws FileNotFoundException {
		this(path, false);
	}

	public FileOutputStream(String path, boolean append) throws FileNotFoundException {
		super(File.map(path), append);
	}
}
