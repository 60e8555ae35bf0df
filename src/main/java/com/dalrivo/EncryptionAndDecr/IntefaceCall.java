package com.dalrivo.EncryptionAndDecr;

/**
 * 解密完成回调
 */
public interface IntefaceCall {
	/** Gets the decrypted file's name inside BundleFlag.saveVideo, or an error text. */
	void DecrypttionMediaUrl(String result);
}
