package com.galderio.litigator.activity;

import android.content.Context;

import com.galderio.litigator.model.PdfInfo;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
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
			File encrypted = new File(file.getPath() + ".enc");
			copy(new FileInputStream(file), new CipherOutputStream(new FileOutputStream(encrypted), cipher(Cipher.ENCRYPT_MODE)));
			if (!encrypted.renameTo(file)) {
				LOG.error("Could not replace " + file + " by its encrypted copy");
			}
		} catch (Exception e) {
			LOG.error("Exception while encrypting " + file + ": " + e);
		}
	}

	/** Writes the plain PDF of an encrypted magazine to files/tempdecoded.pdf. */
	public static void decryptFile(File file, Context context) {
		try {
			File decoded = new File(context.getFilesDir(), "tempdecoded.pdf");
			copy(new CipherInputStream(new FileInputStream(file), cipher(Cipher.DECRYPT_MODE)), new FileOutputStream(decoded));
		} catch (Exception e) {
			LOG.error("Exception while decrypting " + file + ": " + e);
		}
	}

	private static Cipher cipher(int mode) throws Exception {
		byte[] key = new byte[APP_KEY.length() / 2];
		for (int i = 0; i < key.length; i++) {
			key[i] = (byte) Integer.parseInt(APP_KEY.substring(2 * i, 2 * i + 2), 16);
		}
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(key, "AES"));
		return cipher;
	}

	private static void copy(InputStream in, OutputStream out) throws Exception {
		byte[] buf = new byte[8192];
		int len;
		while ((len = in.read(buf)) > 0) {
			out.write(buf, 0, len);
		}
		in.close();
		out.close();
	}
}
