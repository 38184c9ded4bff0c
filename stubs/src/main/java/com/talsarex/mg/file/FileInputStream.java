package com.talsarex.mg.file;

import java.io.FileNotFoundException;

/** Stand-in for MG's secure input stream: reads the container file that the path maps to. */
public class FileInputStream extends java.io.FileInputStream {
	public FileInputStream(String path) throws FileNotFoundException {
		super(File.map(path));
	}
}
