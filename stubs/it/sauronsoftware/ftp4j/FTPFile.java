/*
 * Stand-in for ftp4j's FTPFile (not served by any registry): one entry of a listing, read from
 * commons-net's FTPFile.
 */
package it.sauronsoftware.ftp4j;

public class FTPFile {

	public static final int TYPE_FILE = 0;
	public static final int TYPE_DIRECTORY = 1;
	public static final int TYPE_LINK = 2;

	private final String name;
	private final int type;

	FTPFile(org.apache.commons.net.ftp.FTPFile entry) {
		name = entry.getName();
		type = entry.isDirectory() ? TYPE_DIRECTORY : entry.isSymbolicLink() ? TYPE_LINK : TYPE_FILE;
	}

	public String getName() {
		return name;
	}

	public int getType() {
		return type;
	}
}
