/*
 * Holds one attachment of a repair report: its ids, file url and thumbnail url, plus a check of
 * whether the file is audio.
 */
package com.obrilix.homeandschoolteacher.bean;

public class Repairandfiles {
	/**       系统编号                                                                             */
	private String sysId;

	/**       报修id                                                                             */
	private String repairId;

	/**       附件id                                                                             */
	private String filesId;

	/**       附件地址                                                                             */
	private String fileUrl;

	public String getSysId() {
		return sysId;
	}

	public void setSysId(String sysId) {
		this.sysId = sysId;
	}

	public String getRepairId() {
		return repairId;
	}

	public void setRepairId(String repairId) {
		this.repairId = repairId;
	}

	public String getFilesId() {
		return filesId;
	}

	/**
	 * Same effect as setFilesId; both write filesId, so either name can be used to set it.
	 */
	public void setFileId(String filesId) {
		this.filesId = filesId;
	}

	public void setFilesId(String filesId) {
		this.filesId = filesId;
	}

	public String getFileUrl() {
		return fileUrl;
	}

	public void setFileUrl(String fileUrl) {
		this.fileUrl = fileUrl;
	}

	/** thumbnail url: the picture itself, or a frame of a video */
	private String thumbnail;

	public String getThumbnail() {
		return thumbnail;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

	/**
	 * True when the file url names a sound file (mp3, amr, wav, aac, m4a).
	 */
	public boolean isAudio() {
		if (fileUrl == null) {
			return false;
		}
		// Lower-casing first makes the check case-insensitive, so "note.AMR" counts as audio. Only
		// the end of the url is tested: a null url returns false above, and any other ending
		// returns false here.
		String url = fileUrl.toLowerCase();
		return url.endsWith(".mp3") || url.endsWith(".amr") || url.endsWith(".wav")
				|| url.endsWith(".aac") || url.endsWith(".m4a");
	}
}
