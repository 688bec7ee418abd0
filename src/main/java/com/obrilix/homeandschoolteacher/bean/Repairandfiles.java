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
	 * setFileId and setFilesId both write filesId, so a source using either property name fills
	 * the same field.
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
}
