/*
 * The PrintStream formats text into the private Tee, which writes each byte range to the console
 * stream and then to the log file. Either target can be swapped by a setter while output goes on.
 */
package com.ibm.rcp.core.internal.launcher.logging;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

/**
 * A print stream that writes everything to the console stream and to a log file, either of which
 * may be null.
 */
public class Tstream extends PrintStream {

	private final Tee _tee;

	public Tstream(PrintStream systemStream, String name) throws UnsupportedEncodingException {
		this(new Tee(systemStream));
	}

	/**
	 * Going through this constructor lets one Tee be passed to super and also kept in _tee, since
	 * Java allows no local before the super call. Output is auto-flushed in the default charset.
	 */
	private Tstream(Tee tee) throws UnsupportedEncodingException {
		super(tee, true, Charset.defaultCharset().name());
		_tee = tee;
	}

	public void setPrintFileStream(FileOutputStream fileStream) {
		_tee.file = fileStream;
	}

	public void setSystemStream(PrintStream systemStream) {
		_tee.system = systemStream;
	}

	/**
	 * close is not overridden, so closing a Tstream closes neither target.
	 */
	private static class Tee extends OutputStream {
		volatile PrintStream system;
		volatile OutputStream file;

		Tee(PrintStream system) {
			this.system = system;
		}

		public void write(int b) throws IOException {
			write(new byte[] { (byte) b }, 0, 1);
		}

		public void write(byte[] b, int off, int len) throws IOException {
			// Each target is read once into a local, so a setter running at the same time cannot
			// null it between the check and the write.
			PrintStream s = system;
			OutputStream f = file;
			if (s != null)
				s.write(b, off, len);
			if (f != null)
				f.write(b, off, len);
		}

		public void flush() throws IOException {
			PrintStream s = system;
			OutputStream f = file;
			if (s != null)
				s.flush();
			if (f != null)
				f.flush();
		}
	}
}
