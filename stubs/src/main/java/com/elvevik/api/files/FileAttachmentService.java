// Stand-in for the Elvevik host: uploads, kept in memory.
package com.elvevik.api.files;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class FileAttachmentService {

	private final Map<String, byte[]> contents = new ConcurrentHashMap<>();

	public FileAttachment upload(String filename, byte[] content) {
		var attachment = new FileAttachment(UUID.randomUUID().toString(), filename);
		contents.put(attachment.getUuid(), content);
		return attachment;
	}

	public InputStream getAttachmentContent(String uuid) {
		return new ByteArrayInputStream(contents.get(uuid));
	}
}
