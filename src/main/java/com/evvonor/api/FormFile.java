package com.evvonor.api;

/**
 * 表单上传的一个文件
 */
public class FormFile {

	private static final String DEFAULT_CONTENT_TYPE = "application/octet-stream";

	private String filname;
	private byte[] data;
	private String formname;
	private String contentType;

	/**
	 * @param contentType 为 null 时按 application/octet-stream
	 */
	public FormFile(String filname, byte[] data, String formname, String contentType) {
		this.filname = filname;
		this.data = data;
		this.formname = formname;
		this.contentType = contentType == null ? DEFAULT_CONTENT_TYPE : contentType;
	}

	public String getFilname() {
		return filname;
	}

	public byte[] getData() {
		return data;
	}

	public String getFormname() {
		return formname;
	}

	public String getContentType() {
		return contentType;
	}
}
