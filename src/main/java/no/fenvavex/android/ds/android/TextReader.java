package no.fenvavex.android.ds.android;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a whole stream as UTF-8 text, e.g. a shader source from the class path.
 */
public class TextReader {
	/**
	 * Reads until end of stream and closes it. A read error throws, carrying the cause.
	 */
	public static String readString(InputStream pIS) {
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = pIS.read(buffer)) != -1) {
				bos.write(buffer, 0, len);
			}
			pIS.close();
			return bos.toString("UTF-8");
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}
}
