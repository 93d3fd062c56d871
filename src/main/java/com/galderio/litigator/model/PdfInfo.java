/*
 * Carries one catalogue magazine through listing, download and opening. Launch.magazines fills it
 * from server rows; the download state (isDownloaded, absolutePath, isEncrypted) is what
 * AppDBManager.addMagazines stores. Flags from the server are kept as "0"/"1" strings, while
 * download state is boolean. Every string field starts non-null, so its getter returns "" or "0"
 * until set.
 */
package com.galderio.litigator.model;

import java.io.Serializable;

/**
 * A magazine of the catalogue, as the app lists, downloads and opens it.
 */
public class PdfInfo implements Serializable {

	/**
	 * Fixed so that serialized copies still read back when fields are added; changing it makes
	 * earlier saved copies fail to load.
	 */
	private static final long serialVersionUID = 1L;

	private String productId = "";
	private String identifier = "";
	/**
	 * A string, "0" by default; Launch fills it from the catalogue's price column as given.
	 */
	private String price = "0";
	private String issueDate = "";
	private String modifiedDate = "";
	/**
	 * The server file name without its extension, for example "summer" for "summer.zip", as
	 * Launch.magazines derives it.
	 */
	private String modifiedNameForPdfPath = "";
	private String pdfFileServerPath = "";
	private String pdfThumbImage = "";
	private String previewURL = "";
	/**
	 * Local file of the download; SearchableActivityTest sets it to the encrypted PDF, and
	 * AppDBManager stores it.
	 */
	private String absolutePath = "";
	private String isNew = "0";
	private String isSubscribeOnly = "0";
	private String isSpecialFlag = "0";
	private String isPreviewAvailable = "0";
	/**
	 * Booleans default to false, so a fresh magazine counts as not downloaded, not encrypted and
	 * not a zip.
	 */
	private boolean isDownloaded;
	private boolean isEncrypted;
	private boolean isZip;

	public String getProductId() { return productId; }
	public void setProductId(String productId) { this.productId = productId; }

	/** The store SKU; empty for a free magazine. */
	public String getIdentifier() { return identifier; }
	public void setIdentifier(String identifier) { this.identifier = identifier; }

	public boolean isFree() {
		// The field starts as "", so a magazine whose identifier was never set counts as free;
		// after setIdentifier(null) this call throws.
		return identifier.equals("");
	}

	public String getPrice() { return price; }
	public void setPrice(String price) { this.price = price; }

	public String getIssueDate() { return issueDate; }
	public void setIssueDate(String issueDate) { this.issueDate = issueDate; }

	public String getModifiedDate() { return modifiedDate; }
	public void setModifiedDate(String modifiedDate) { this.modifiedDate = modifiedDate; }

	public String getModifiedNameForPdfPath() { return modifiedNameForPdfPath; }
	public void setModifiedNameForPdfPath(String modifiedNameForPdfPath) { this.modifiedNameForPdfPath = modifiedNameForPdfPath; }

	public String getPdfFileServerPath() { return pdfFileServerPath; }
	public void setPdfFileServerPath(String pdfFileServerPath) { this.pdfFileServerPath = pdfFileServerPath; }

	public String getPdfThumbImage() { return pdfThumbImage; }

	public String getPreviewURL() { return previewURL; }
	public void setPreviewURL(String previewURL) { this.previewURL = previewURL; }

	public String getAbsolutePath() { return absolutePath; }
	public void setAbsolutePath(String absolutePath) { this.absolutePath = absolutePath; }

	public String getIsNew() { return isNew; }
	public void setIsNew(String isNew) { this.isNew = isNew; }

	public String getIsSubscribeOnly() { return isSubscribeOnly; }
	public void setIsSubscribeOnly(String isSubscribeOnly) { this.isSubscribeOnly = isSubscribeOnly; }

	public String getIsSpecialFlag() { return isSpecialFlag; }

	/** "1" when the server has preview pages of the magazine, else "0". */
	public String isPreviewAvailable() { return isPreviewAvailable; }
	public void setPreviewAvailable(String isPreviewAvailable) { this.isPreviewAvailable = isPreviewAvailable; }

	public boolean isDownloaded() { return isDownloaded; }
	/**
	 * The no-argument form only ever sets true; the boolean form is the one that can clear the
	 * flag.
	 */
	public void setIsDownloaded() { this.isDownloaded = true; }
	public void setIsDownloaded(boolean isDownloaded) { this.isDownloaded = isDownloaded; }

	public boolean isEncrypted() { return isEncrypted; }
	public void setEncrypted(boolean isEncrypted) { this.isEncrypted = isEncrypted; }

	public void setIsZip(boolean isZip) { this.isZip = isZip; }
}
