/*
 * Holds one file part that cannot change. HttpFilePostRequester uses formName as the field name,
 * fileName as the name sent to the server, and file as the body.
 */
package com.galvivo.net.upload;

import java.io.File;

/**
 * A file part of a multipart upload: its file name, the file and the form field name.
 */
public class FormFile {
	private final String fileName;
	private final File file;
	private final String formName;

	public FormFile(String fileName, File file, String formName) {
		this.fileName = fileName;
		this.file = file;
		this.formName = formName;
	}

	public String getFileName() {
		return fileName;
	}

	public File getFile() {
		return file;
	}

	public String getFormName() {
		return formName;
	}
}
