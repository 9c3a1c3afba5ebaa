/*
 * Stand-in for ftp4j's FTPClient (not served by any registry): the members ConstellationTask
 * calls, handing the work on to commons-net's FTPClient.
 */
package it.sauronsoftware.ftp4j;

import java.io.IOException;

public class FTPClient {

	private final org.apache.commons.net.ftp.FTPClient client = new org.apache.commons.net.ftp.FTPClient();
	private boolean authenticated;

	public void connect(String host) throws IOException {
		client.connect(host);
	}

	public boolean isConnected() {
		return client.isConnected();
	}

	public void login(String user, String password) throws IOException {
		authenticated = client.login(user, password);
		if (!authenticated) {
			// A refused login raises IOException here; ftp4j raises its FTPException.
			throw new IOException("FTP login refused: " + client.getReplyString());
		}
		client.enterLocalPassiveMode();
	}

	public boolean isAuthenticated() {
		return authenticated;
	}

	public void changeDirectory(String path) throws IOException {
		if (!client.changeWorkingDirectory(path)) {
			throw new IOException("FTP directory not found: " + path);
		}
	}

	public FTPFile[] list() throws IOException {
		org.apache.commons.net.ftp.FTPFile[] entries = client.listFiles();
		FTPFile[] files = new FTPFile[entries.length];
		for (int i = 0; i < entries.length; i++) {
			files[i] = new FTPFile(entries[i]);
		}
		return files;
	}
}
