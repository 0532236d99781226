package com.solvatia.aoa_sdk.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Base64;

import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 ****************************************************
 * 요청 body 암호화 클래스
 * AES/CBC/PKCS5Padding. The key is the first 16 bytes of the SHA-256 of the app key (meta-data
 * aoa_app_id, or aoa_app_id_ad for postbacks), which the request also carries in clear, so the
 * server can derive the same key. The result is Base64 (no wrap) of a random 16-byte IV followed
 * by the cipher text.
 ***************************************************/
public class AESEncrypt {

	public static String getEncryptPassword(Context context, String body, boolean isAd) throws Exception {
		String appKey = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData.getString(isAd ? "aoa_app_id_ad" : "aoa_app_id");

		byte[] key = new byte[16];
		System.arraycopy(MessageDigest.getInstance("SHA-256").digest(appKey.getBytes("UTF-8")), 0, key, 0, 16);
		byte[] iv = new byte[16];
		new SecureRandom().nextBytes(iv);

		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
		byte[] encrypted = cipher.doFinal(body.getBytes("UTF-8"));

		byte[] result = new byte[iv.length + encrypted.length];
		System.arraycopy(iv, 0, result, 0, iv.length);
		System.arraycopy(encrypted, 0, result, iv.length, encrypted.length);
		return Base64.encodeToString(result, Base64.NO_WRAP);
	}
}
