/*
 * Routes each file operation to a container-side File held in mgFile, while keeping a java.io.File
 * subtype so existing code typed against java.io.File accepts it. The String constructor is the
 * hub: the other constructors build a path string and delegate to it. When authorization holds,
 * that constructor creates mgFile and, if only the device file system has a plain file at that
 * path, first copies it into the container through copyFile. Each override re-checks hasAuthorized
 * on every call, builds mgFile through generateFile if the constructor skipped it, and then
 * forwards the call. The java.io.File superclass keeps only the path, which generateFile reads
 * back.
 */
package com.talsarex.wrap.mg.proxy;

import android.util.Log;

import com.talsarex.wrap.mg.MGAuthorizer;

import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;

/**
 * Stands in for java.io.File so callers typed against java.io.File accept it, while each
 * overridden call goes to a container-side com.talsarex.mg.file.File. Every override checks
 * authorization first; when it is missing it prints a stack trace and returns false, 0 or null
 * instead of throwing.
 */
public class File extends java.io.File{
	/**
	 * Stays null when the object was built without authorization. generateFile fills it on the
	 * first authorized forwarding call, so each forwarding method tests it before dereferencing
	 * it.
	 */
	private com.talsarex.mg.file.File mgFile;
	/**
	 * Copied from DebugMode.isDebugMode when the instance is created, so changing that flag later
	 * does not affect objects that already exist.
	 */
	private boolean debugMode = DebugMode.isDebugMode;
	private String TAG = "FileProxy";

	/**
	 * Joins with a literal slash, so dir "/data/x" and name "a.txt" give "/data/x/a.txt". A null
	 * dir throws NullPointerException from dir.getPath() before any authorization check.
	 */
	public File(java.io.File dir, String name) {
		this(dir.getPath() + "/" + name);
	}

	public File(String pathname) {
		// Must run first so the superclass holds the path even when no container file is created,
		// because generateFile reads it back later.
		super(pathname);
		if (debugMode) {
			// Logs the caller's stack by creating a Throwable without throwing it.
			Log.d(TAG, Log.getStackTraceString(new Throwable()));
		}
		// Without authorization, mgFile stays null and nothing is copied. The object still holds
		// its path, so a later authorized call can build mgFile through generateFile.
		if (hasAuthorized() == false) {
			if (debugMode) {
				Log.d(TAG, "is called by SDK without authorized "
						+ MGAuthorizer.getInstance().isAuthed(null));
			}
		} else {
			mgFile = new com.talsarex.mg.file.File(pathname);
			// A plain java.io.File on the same path checks the device file system separately from
			// the container's view.
			java.io.File jFile = new java.io.File(pathname);
			// copy a plain file into the container when only the file system has it
			if (!mgFile.exists() && jFile.exists()
					&& jFile.isFile()) {
				Log.d(TAG, "container has no this file: " + jFile.getName());
				// The copy goes to the same pathname inside the container, so later lookups of
				// that path find it there.
				boolean isOK = copyFile(jFile, pathname);
				if (isOK) {
					Log.d(TAG, "copy to container ok ");
					// A fresh container File is created after a successful copy. If the copy
					// fails, the first one is kept.
					mgFile = new com.talsarex.mg.file.File(pathname);
				} 
			}
		}
	}

	public File(String dirPath, String name) {
		// Uses the same slash join as the directory-and-name constructor above.
		this(dirPath + "/" + name);
	}

	public File(URI uri) {
		// Only the URI's path part is used; scheme, authority and query are dropped. An opaque URI
		// has a null path, which makes the superclass constructor throw NullPointerException.
		this(uri.getPath());
	}
	/**
	 * Asks the MGAuthorizer singleton with a null argument on every call rather than caching the
	 * answer. Authorization granted after an object is built therefore applies to its later calls.
	 */
	public static boolean hasAuthorized(){
		if (MGAuthorizer.getInstance().isAuthed(null) == false) {
			return false;
		} 
		return true;
	}

	public static java.io.File createTempFile(String prefix, String suffix)
			throws IOException {
		// Static, so no proxy instance is involved. Without authorization it returns null instead
		// of throwing IOException, so callers must check for null.
		if (hasAuthorized() == false) {
			try {
				// The exception is thrown and caught on the spot only to print a stack trace of
				// the unauthorized call. No exception reaches the caller; the fallback value is
				// returned instead.
				throw new Exception("Error!!:Have not authorized yet");
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}
		return com.talsarex.mg.file.File.createTempFile(prefix, suffix);
	}

	public static java.io.File createTempFile(String prefix, String suffix,
			java.io.File directory) throws IOException {
		if (hasAuthorized() == false) {
			try {
				throw new Exception("Error!!:Have not authorized yet");
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}
		// The directory argument is passed on unchanged, whether it is a plain java.io.File or an
		// instance of this class.
		return com.talsarex.mg.file.File.createTempFile(prefix, suffix, directory);
	}

	public static java.io.File[] listRoots() {
		if (hasAuthorized() == false) {
			try {
				throw new Exception("Error!!:Have not authorized yet");
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}
		// Without authorization the caller gets null rather than an empty array.
		return com.talsarex.mg.file.File.listRoots();
	}

	/* (non-Javadoc)
	 * @see java.io.File#canExecute()
	 */
	public boolean canExecute() {
		if (hasAuthorized() == false) {
			try {
				throw new Exception("Error!!:Have not authorized yet");
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}
		// mgFile is null when the constructor ran unauthorized. generateFile rebuilds it from the
		// stored path, which is why every forwarding method repeats this check before
		// dereferencing it.
		if (mgFile == null) {
			generateFile();
		}
		return mgFile.canExecute();
	}

	/* (non-Javadoc)
	 * @see java.io.File#canRead()
	 */
	public boolean canRead() {
		if (hasAuthorized() == false) {
			try {
				throw new Exception("Error!!:Have not authorized yet");
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}
		if (mgFile == null) {
			generateFile();
		}
		return mgFile.canRead();
	}

	/* (non-Javadoc)
	 * @see java.io.File#canWrite()
	 */
	public boolean canWrite() {
		if (hasAuthorized() == false) {
			try {
				throw new Exception("Error!!:Have not authorized yet");
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}
		if (mgFile == null) {
			generateFile();
		}
		return mgFile.canWrite();
	}

	/* (non-Javadoc)
	 * @see java.io.File#compareTo(java.io.File)
	 */
	public int compareTo(java.io.File file) {
		// Without authorization the result is 0, which reads as equal to any file. With
		// authorization the container File's ordering decides the result.
		if (hasAuthorized() == false) {
			try {
				throw new Exception("Error!!:Have not authorized yet");
			} catch (Exception e) {
				e.printStackTrace();
				return 0;
			}
		}
		if (mgFile == null) {
			generateFile();
		}
		return mgFile.compareTo(file);
	}

	/* (non-Javadoc)
	 * @see java.io.File#createNewFile()
	 */
	public boolean createNewFile() throws IOException {
		// Without authorization it returns false without throwing, the same answer java.io.File
		// gives when the file already exists.
		if (hasAuthorized() == false) {
			try {
				throw new Exception("Error!!:Have not authorized yet");
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}
		if (mgFile == null) {
			generateFile();
		}
		return mgFile.createNewFile();
	}

	/* (non-Javadoc)
	 * @see java.io.File#delete()
	 */
	public boolean delete() {
		if (hasAuthorized() == false) {
			try {
				throw new Exception("Error!!:Have not authorized yet");
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}
		if (mgFile == null) {
			generateFile();
		}
		return mgFile.delete();
	}

	/* (non-Javadoc)
	 * @see java.io.File#deleteOnExit()
	 */
	public void deleteOnExit() {
		// The method returns void, so an unauthorized call only prints the stack trace. The else
		// branch keeps forwarding away from that case.
		if (hasAuthorized() == false) {
			try {
				throw new Exception("Error!!:Have not authorized yet");
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			if (mgFile == null) {
				generateFile();
			}
			mgFile.deleteOnExit();
		}
	}

	/* (non-Javadoc)
	 * @see java.io.File#equals(java.lang.Object)
	 */
	public boolean equals(Object obj) {
		// Without authorization the result is false even for obj == this. With authorization,
		// equality is decided by the container File's equals, with obj passed as given.
		if (hasAuthorized() == false) {
			try {
				throw new Exception("Error!!:Have not authorized yet");
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}
		if (mgFile == null) {
			generateFile();
		}
		return mgFile.equals(obj);
	}

	/* (non-Javadoc)
	 * @see java.io.File#exists()
	 */
	public boolean exists() {
		if (hasAuthorized() == false) {
			try {
				throw new Exception("Error!!:Have not authorized yet");
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}
		if (mgFile == null) {
			generateFile();
		}
		return mgFile.exists();
	}

	/* (non-Javadoc)
	 * @see java.io.File#getAbsoluteFile()
	 */
	public java.io.File getAbsoluteFile() {
		// The container's result is returned as is, not wrapped in this class, so calls made on it
		// go to that object directly.
		if (hasAuthorized() == false) {
			try {
				throw new Exception("Error!!:Have not authorized yet");
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}
		if (mgFile == null) {
			generateFile();
		}
		return mgFile.getAbsoluteFile();
	}

	/* (non-Javadoc)
	 * @see java.io.File#getAbsolutePath()
	 */
	public String getAbsolutePath() {
		if (hasAuthorized() == false) {
			try {
				throw new Exception("Error!!:Have not authorized yet");
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}
		if (mgFile == null) {
			generateFile();
		}
		return mgFile.getAbsolutePath();
	}

	/* (non-Javadoc)
	 * @see java.io.File#getCanonicalFile()
	 */
	public java.io.File getCanonicalFile() throws IOException {
		if (hasAuthorized() == false) {
			try {
				throw new Exception("Error!!:Have not authorized yet");
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}
		if (mgFile == null) {
			generateFile();
		}
		return mgFile.getCanonicalFile();
	}

	/* (non-Javadoc)
	 * @see java.io.File#getCanonicalPath()
	 */
	public String getCanonicalPath() throws IOException {
		if (hasAuthorized() == false) {
			try {
				throw new Exception("Error!!:Have not authorized yet");
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}
		if (mgFile == null) {
			generateFile();
		}
		return mgFile.getCanonicalPath();
	}

	/* (non-Javadoc)
	 * @see java.io.File#getFreeSpace()
	 */
	public long getFreeSpace() {
		// Without authorization the result is 0, the same value java.io.File reports when it
		// cannot get the size.
		if (hasAuthorized() == false) {
			try {
				throw new Exception("Error!!:Have not authorized yet");
			} catch (Exception e) {
				e.printStackTrace();
				return 0;
			}
		}
		if (mgFile == null) {
			generateFile();
		}
		return mgFile.getFreeSpace();
	}

	/* (non-Javadoc)
	 * @see java.io.File#getName()
	 */
	public String getName() {
		// Without authorization the result is null, even though the superclass still holds the
		// path the name could come from.
		if (hasAuthorized() == false) {
			try {
				throw new Exception("Error!!:Have not authorized yet");
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}
		if (mgFile == null) {
			generateFile();
		}
		return mgFile.getName();
	}

	/* (non-Javadoc)
	 * @see java.io.File#getParent()
	 */
	public String getParent() {
		if (hasAuthorized() == false) {
			try {
				throw new Exception("Error!!:Have not authorized yet");
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}
		if (mgFile == null) {
			generateFile();
		}
		return mgFile.getParent();
	}

	/* (non-Javadoc)
	 * @see java.io.File#getParentFile()
	 */
	public java.io.File getParentFile() {

		if (hasAuthorized() == false) {
			try {
				throw new Exception("Error!!:Have not authorized yet");
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}
		if (mgFile == null) {
			generateFile();
		}
		return mgFile.getParentFile();
	}
	/**
	 * Forwards to the container. Because this override exists, generateFile must read the path
	 * through super.getPath() instead of calling this method.
	 */
	public String getPath() {
		
	
		if (hasAuthorized() == false) {
			try {
				throw new Exception("Error!!:Have not authorized yet");
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}
		if (mgFile == null) {
			generateFile();
		}
		return mgFile.getPath();
	}

	/* (non-Javadoc)
	 * @see java.io.File#getTotalSpace()
	 */
	public long getTotalSpace() {
		if (hasAuthorized() == false) {
			try {
				throw new Exception("Error!!:Have not authorized yet");
			} catch (Exception e) {
				e.printStackTrace();
				return 0;
			}
		}
		if (mgFile == null) {
			generateFile();
		}
		return  mgFile.getTotalSpace();
	}

	/* (non-Javadoc)
	 * @see java.io.File#getUsableSpace()
	 */
	public long getUsableSpace() {
		if (hasAuthorized() == false) {
			try {
				throw new Exception("Error!!:Have not authorized yet");
			} catch (Exception e) {
				e.printStackTrace();
				return 0;
			}
		}
		if (mgFile == null) {
			generateFile();
		}
		return mgFile.getUsableSpace();
	}

	/* (non-Javadoc)
	 * @see java.io.File#hashCode()
	 */
	public int hashCode() {
		// Without authorization every object hashes to 0 while equals returns false. With
		// authorization both equals and hashCode come from the container File.
		if (hasAuthorized() == false) {
			try {
				throw new Exception("Error!!:Have not authorized yet");
			} catch (Exception e) {
				e.printStackTrace();
				return 0;
			}
		}
		if (mgFile == null) {
			generateFile();
		}
		return mgFile.hashCode();
	}

	/* (non-Javadoc)
	 * @see java.io.File#isAbsolute()
	 */
	public boolean isAbsolute() {
		if (hasAuthorized() == false) {
			try {
				throw new Exception("Error!!:Have not authorized yet");
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}
		if (mgFile == null) {
			generateFile();
		}
		return mgFile.isAbsolute();
	}

	/* (non-Javadoc)
	 * @see java.io.File#isDirectory()
	 */
	public boolean isDirectory() {
		if (hasAuthorized() == false) {
			try {
				throw new Exception("Error!!:Have not authorized yet");
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}
		if (mgFile == null) {
			generateFile();
		}
		return mgFile.isDirectory();
	}

	/* (non-Javadoc)
	 * @see java.io.File#isFile()
	 */
	public boolean isFile() {
		if (hasAuthorized() == false) {
			try {
				throw new Exception("Error!!:Have not authorized yet");
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}
		if (mgFile == null) {
			generateFile();
		}
		return mgFile.isFile();
	}

	/* (non-Javadoc)
	 * @see java.io.File#isHidden()
	 */
	public boolean isHidden() {
		if (hasAuthorized() == false) {
			try {
				throw new Exception("Error!!:Have not authorized yet");
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}
		if (mgFile == null) {
			generateFile();
		}
		return mgFile.isHidden();
	}

	/* (non-Javadoc)
	 * @see java.io.File#lastModified()
	 */
	public long lastModified() {

		// Without authorization the result is 0, the same value java.io.File uses for a missing
		// file.
		if (hasAuthorized() == false) {
			try {
				throw new Exception("Error!!:Have not authorized yet");
			} catch (Exception e) {
				e.printStackTrace();
				return 0;
			}
		}
		if (mgFile == null) {
			generateFile();
		}
		return mgFile.lastModified();
	}

	/* (non-Javadoc)
	 * @see java.io.File#length()
	 */
	public long length() {
		// Without authorization the result is 0, so it cannot be told apart from an empty or
		// missing file.
		if (hasAuthorized() == false) {
			try {
				throw new Exception("Error!!:Have not authorized yet");
			} catch (Exception e) {
				e.printStackTrace();
				return 0;
			}
		}
		if (mgFile == null) {
			generateFile();
		}
		return mgFile.length();
	}

	/* (non-Javadoc)
	 * @see java.io.File#list()
	 */
	public String[] list() {
		// Without authorization the result is null, which matches java.io.File's result for a
		// non-directory or an I/O error, so callers handling that case treat it the same way.
		if (hasAuthorized() == false) {
			try {
				throw new Exception("Error!!:Have not authorized yet");
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}
		if (mgFile == null) {
			generateFile();
		}
		return mgFile.list();
	}

	/* (non-Javadoc)
	 * @see java.io.File#list(java.io.FilenameFilter)
	 */
	public String[] list(FilenameFilter filenameFilter) {
		if (hasAuthorized() == false) {
			try {
				throw new Exception("Error!!:Have not authorized yet");
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}
		if (mgFile == null) {
			generateFile();
		}
		return mgFile.list(filenameFilter);
	}

	/* (non-Javadoc)
	 * @see java.io.File#listFiles()
	 */
	public java.io.File[] listFiles() {
		if (hasAuthorized() == false) {
			try {
				throw new Exception("Error!!:Have not authorized yet");
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}
		if (mgFile == null) {
			generateFile();
		}

		// Entries come straight from the container and are not wrapped in this proxy class.
		return mgFile.listFiles();
	}

	/* (non-Javadoc)
	 * @see java.io.File#listFiles(java.io.FileFilter)
	 */
	public java.io.File[] listFiles(FileFilter fileFilter) {
		if (hasAuthorized() == false) {
			try {
				throw new Exception("Error!!:Have not authorized yet");
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}
		if (mgFile == null) {
			generateFile();
		}
		return mgFile.listFiles(fileFilter);
	}

	/* (non-Javadoc)
	 * @see java.io.File#listFiles(java.io.FilenameFilter)
	 */
	public java.io.File[] listFiles(FilenameFilter filenameFilter) {
		if (hasAuthorized() == false) {
			try {
				throw new Exception("Error!!:Have not authorized yet");
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}
		if (mgFile == null) {
			generateFile();
		}
		return mgFile.listFiles(filenameFilter);
	}

	/* (non-Javadoc)
	 * @see java.io.File#mkdir()
	 */
	public boolean mkdir() {
		if (hasAuthorized() == false) {
			try {
				throw new Exception("Error!!:Have not authorized yet");
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}
		if (mgFile == null) {
			generateFile();
		}
		return mgFile.mkdir();
	}

	/* (non-Javadoc)
	 * @see java.io.File#mkdirs()
	 */
	public boolean mkdirs() {
		if (hasAuthorized() == false) {
			try {
				throw new Exception("Error!!:Have not authorized yet");
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}
		if (mgFile == null) {
			generateFile();
		}
		// Missing parent directories are created by the container File, not by the device file
		// system.
		return mgFile.mkdirs();
	}

	/* (non-Javadoc)
	 * @see java.io.File#renameTo(java.io.File)
	 */
	public boolean renameTo(java.io.File file) {
		if (hasAuthorized() == false) {
			try {
				throw new Exception("Error!!:Have not authorized yet");
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}
		if (mgFile == null) {
			generateFile();
		}
		// The argument is handed to the container File as given. If it is a proxy, its own mgFile
		// is not consulted here.
		return mgFile.renameTo(file);
	}

	/* (non-Javadoc)
	 * @see java.io.File#setExecutable(boolean)
	 */
	public boolean setExecutable(boolean executable) {
		if (hasAuthorized() == false) {
			try {
				throw new Exception("Error!!:Have not authorized yet");
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}
		if (mgFile == null) {
			generateFile();
		}
		return mgFile.setExecutable(executable);
	}

	/* (non-Javadoc)
	 * @see java.io.File#setExecutable(boolean, boolean)
	 */
	public boolean setExecutable(boolean executable, boolean flag) {
		if (hasAuthorized() == false) {
			try {
				throw new Exception("Error!!:Have not authorized yet");
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}
		if (mgFile == null) {
			generateFile();
		}
		// Both flags go to the container unchanged. As with the other setters, false covers both
		// an unauthorized call and a refused change.
		return mgFile.setExecutable(executable, flag);
	}

	/* (non-Javadoc)
	 * @see java.io.File#setLastModified(long)
	 */
	public boolean setLastModified(long time) {
		if (hasAuthorized() == false) {
			try {
				throw new Exception("Error!!:Have not authorized yet");
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}
		if (mgFile == null) {
			generateFile();
		}
		// The time value is forwarded as given; java.io.File treats it as milliseconds since the
		// epoch.
		return mgFile.setLastModified(time);
	}

	/* (non-Javadoc)
	 * @see java.io.File#setReadOnly()
	 */
	public boolean setReadOnly() {
		if (hasAuthorized() == false) {
			try {
				throw new Exception("Error!!:Have not authorized yet");
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}
		if (mgFile == null) {
			generateFile();
		}
		return mgFile.setReadOnly();
	}

	/* (non-Javadoc)
	 * @see java.io.File#setReadable(boolean)
	 */
	public boolean setReadable(boolean readable) {
		if (hasAuthorized() == false) {
			try {
				throw new Exception("Error!!:Have not authorized yet");
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}
		if (mgFile == null) {
			generateFile();
		}
		return mgFile.setReadable(readable);
	}

	/* (non-Javadoc)
	 * @see java.io.File#setReadable(boolean, boolean)
	 */
	public boolean setReadable(boolean readable, boolean flag) {
		if (hasAuthorized() == false) {
			try {
				throw new Exception("Error!!:Have not authorized yet");
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}
		if (mgFile == null) {
			generateFile();
		}
		return mgFile.setReadable(readable, flag);
	}

	/* (non-Javadoc)
	 * @see java.io.File#setWritable(boolean)
	 */
	public boolean setWritable(boolean writable) {
		if (hasAuthorized() == false) {
			try {
				throw new Exception("Error!!:Have not authorized yet");
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}
		if (mgFile == null) {
			generateFile();
		}
		return mgFile.setWritable(writable);
	}

	/* (non-Javadoc)
	 * @see java.io.File#setWritable(boolean, boolean)
	 */
	public boolean setWritable(boolean writable, boolean flag) {
		if (hasAuthorized() == false) {
			try {
				throw new Exception("Error!!:Have not authorized yet");
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}
		if (mgFile == null) {
			generateFile();
		}
		return mgFile.setWritable(writable, flag);
	}

	/* (non-Javadoc)
	 * @see java.io.File#toString()
	 */
	public String toString() {
		// Without authorization the result is null, so string concatenation with this object
		// prints "null".
		if (hasAuthorized() == false) {
			try {
				throw new Exception("Error!!:Have not authorized yet");
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}
		if (mgFile == null) {
			generateFile();
		}
		return mgFile.toString();
	}
	public URI toURI() {
		if (hasAuthorized() == false) {
			try {
				throw new Exception("Error!!:Have not authorized yet");
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}
		if (mgFile == null) {
			generateFile();
		}
		// Builds the URI from the container File's view of the path, not from the superclass.
		return mgFile.toURI();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.io.File#toURL()
	 */
	@Deprecated
	public URL toURL() throws MalformedURLException {
		if (hasAuthorized() == false) {
			try {
				throw new Exception("Error!!:Have not authorized yet");
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}
		if (mgFile == null) {
			generateFile();
		}
		return mgFile.toURL();
	}
	
	private void generateFile() {
		// Reads the path through super.getPath() on purpose. The overridden getPath calls
		// generateFile while mgFile is null, so calling that override here would recurse without
		// end.
		this.mgFile = new com.talsarex.mg.file.File(super.getPath());
	}
	public com.talsarex.mg.file.File getMgFile() {
		// Returns the field without calling generateFile, so it is null for an object built
		// without authorization until some authorized forwarding call has run.
		return mgFile;
	}

	/**
	 * Copies a plain file into the container at containerPath and returns true only after every byte
	 * is written and both streams are closed. A null src or null path returns false with nothing
	 * done.
	 */
	public static boolean copyFile(java.io.File src, String containerPath) {
		
		// A local TAG is needed because this static method cannot read the instance field.
		String TAG = "proxy:";
		Log.d(TAG, "start copy to container ");
		boolean result = false;
		// A null source or path returns false before any container file is touched.
		if (null == src || null == containerPath) {
			return result;
		}
		com.talsarex.mg.file.File target = new com.talsarex.mg.file.File(containerPath);
		// Any existing container file at the path is deleted first, so the copy starts from a
		// fresh file.
		if (target != null && target.exists()) {
			target.delete();
		}
		try {
			// Parent directories are made before the file itself. An IOException here is only
			// printed; the stream block below still runs and alone decides the result.
			target.getParentFile().mkdirs();
			target.createNewFile();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		
		int readbyte = 0;
		// FileOutputStream resolves to the class of the same name in this package and is opened on
		// the container target. The source is read from the device file system through
		// java.io.FileInputStream.
		try (java.io.FileInputStream srcStream = new java.io.FileInputStream(src.getPath());
				FileOutputStream desStream = new FileOutputStream(target)) {
			// Reads 1024-byte chunks. A 2500-byte file takes reads of 1024, 1024 and 452 bytes,
			// then -1 ends the loop.
			byte[] buffer = new byte[1024];
			while ((readbyte = srcStream.read(buffer)) != -1) {
				// Logs once per chunk, so large files produce many log lines.
				Log.d(TAG, "starting copy to container ");
				desStream.write(buffer, 0, readbyte);
			}
			desStream.flush();
			// The streams are closed explicitly before result is set, and try-with-resources
			// closes them again on exit. result becomes true only when writing, flushing and these
			// closes all finish without an IOException.
			desStream.close();
			srcStream.close();
			result = true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		Log.d(TAG, "end copy to container ");
		return result;
	
	}
}
