package com.ralderio.sdk;

/**
 * Simplistic crypto. For the sake of simplicity, only leverage
 * shared key.
 */
class CvCrypto {

	public static final byte[] DEFAULT_KEY = new byte[] {0x00, 0x00, 0x00, 0x00, 0x00};
	
	private static byte[] obfuscate(byte data[], byte[] key) {
		byte tmp[] = new byte[data.length];
		for (int i = 0, j = 0; i < data.length; i++, j++) {
			if (j >= key.length) {
				j = 0;
			}
			tmp[i] = (byte)(data[i] ^ key[j]);
		}
		return tmp;
	}
	
	static String encode(byte[] data, byte[] key) {
		byte tmp[] = obfuscate(data, key);
		return CvBase64.urlEncode(tmp);
	}

	static String encode(byte[] data) {
		return encode(data, DEFAULT_KEY);
	}
	
	static byte[] decode(String data, byte[] key) {
		byte tmp[] = CvBase64.urlDecode(data);
		return tmp == null
			? null
			: obfuscate(tmp, key);
	}
	
	static byte[] decode(String data) {
		return decode(data, DEFAULT_KEY);
	}
}
