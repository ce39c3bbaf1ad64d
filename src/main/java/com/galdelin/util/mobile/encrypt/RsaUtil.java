package com.galdelin.util.mobile.encrypt;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

import android.util.Base64;

/**
 * RSA 公钥加密
 */
public class RsaUtil {
	/** 服务端公钥(X.509, base64) */
	private static final String PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDtqalU7o02FxbDXJtKfPH/o7M+UXaloHykvmqIHFrBYFrckKDxiFHrzoF+8J7SdRqxGfMmGNbQEF2VMHBzEpsH15OxrVCiEEXm/bzRepyZG7coxOsgYNsTphITFCqVj6xk7j2ff8wc4Yl1Tn220zjRe9MNvEY/pzKYQlDcrB3b8QIDAQAB";

	/** RSA加密后base64,用作请求参数(SeverSupportTask 发送时再URL编码) */
	public static String getURLEncoder(String str) throws Exception {
		PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
				new X509EncodedKeySpec(Base64.decode(PUBLIC_KEY, Base64.NO_WRAP)));
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.ENCRYPT_MODE, key);
		byte[] data = cipher.doFinal(str.getBytes("UTF-8"));
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}
}
