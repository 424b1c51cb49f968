// Stand-in for the Elvevik host: an uploaded file.
package com.elvevik.api.files;

public class FileAttachment {

	private final String uuid;
	private final String filename;

	public FileAttachment(String uuid, String filename) {
		this.uuid = uuid;
		this.filename = filename;
	}

	public String getUuid() {
		return uuid;
	}

	public String getFilename() {
		return filename;
	}
}
