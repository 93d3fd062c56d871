package com.galderio.litigator.activity;

import android.content.Context;

import com.galderio.litigator.model.PdfInfo;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The viewer's shared state: the app's log, the magazine cache and the encryption of downloaded magazines.
 */
public class CustomPDFViewerActivity {

	public static final Logger LOG = LoggerFactory.getLogger(CustomPDFViewerActivity.class);

	/** The magazines the app knows of, loaded from the offline phone list at start. */
	public static ArrayList<PdfInfo> pdfInfoCache = new ArrayList<PdfInfo>();

	public static boolean isAddDisplayed = false;

	public static boolean isBillingSupported = false;

	private static final String APP_KEY = "aba8fa788f1bfcb76c3d6c8465def2db";

	/** Encrypts the downloaded PDF in place. */
	public static void encryptFile(File file, Context context) {
		try {
			Files.write(file.toPath(), cipher(Cipher.ENCRYPT_MODE).doFinal(Files.readAllBytes(file.toPath())));
		} catch (Exception e) {
			LOG.error("Exception while encrypting " + file + ": " + e);
		}
	}

	/** Writes the plain PDF of an encrypted magazine to files/tempdecoded.pdf. */
	public static void decryptFile(File file, Context context) {
		try {
			File decoded = new File(context.getFilesDir(), "tempdecoded.pdf");
			Files.write(decoded.toPath(), cipher(Cipher.DECRYPT_MODE).doFinal(Files.readAllBytes(file.toPath())));
		} catch (Exception e) {
			LOG.error("Exception while decrypting " + file + ": " + e);
		}
	}

	private static Cipher cipher(int mode) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(APP_KEY.getBytes(StandardCharsets.US_ASCII), "AES"));
		return cipher;
	}
}
