// Stand-in for net.bither.util.NativeUtil (a native libjpeg wrapper): writes the bitmap as a JPEG
// of the given quality to the given file with Bitmap.compress. Android's encoder has no switch for
// optimised Huffman tables, so "optimize" changes nothing here.
package net.bither.util;

import android.graphics.Bitmap;

import java.io.FileOutputStream;
import java.io.IOException;

public class NativeUtil {

	public static void compressBitmap(Bitmap bit, int quality, String fileName, boolean optimize) {
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(fileName);
			bit.compress(Bitmap.CompressFormat.JPEG, quality, out);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
