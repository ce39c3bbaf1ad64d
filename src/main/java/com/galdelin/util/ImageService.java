/*
 * Downloads a resource into memory as a byte array.
 */
package com.galdelin.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * 从网络读取图片数据
 */
public class ImageService {

	public static byte[] getImage(String path) throws IOException {
		// openStream blocks on the network, so this must not run on the main thread.
		InputStream in = new URL(path).openStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		// Reads 8 KB chunks until the end of the stream; the whole body is held in memory, so its
		// size is limited by the heap.
		while ((n = in.read(buf)) != -1) {
			out.write(buf, 0, n);
		}
		in.close();
		return out.toByteArray();
	}
}
