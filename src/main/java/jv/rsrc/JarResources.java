package jv.rsrc;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Hashtable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import jv.object.PsDebug;

/**
 * Reads all entries of a jar or zip archive into memory, such that a resource,
 * for example an image, can be taken out of the archive by its entry name.
 */
public final class JarResources {
	/** Name of the archive, a file name or a URL. */
	protected String		m_jarFileName;
	/** Contents of the entries, keyed by entry name. */
	protected Hashtable		m_htJarContents = new Hashtable();

	/**
	 * Read the archive from a file on disk.
	 * @param	jarFileName		file name of the jar or zip archive.
	 */
	public JarResources(String jarFileName) {
		this(jarFileName, true);
	}
	/**
	 * Read the archive from a file on disk or from a URL.
	 * @param	jarName		file name or URL of the jar or zip archive.
	 * @param	bIsFile		true if jarName is a file name, false if it is a URL.
	 */
	public JarResources(String jarName, boolean bIsFile) {
		m_jarFileName = jarName;
		InputStream in = null;
		try {
			in = bIsFile ? new FileInputStream(jarName) : new URL(jarName).openStream();
			readEntries(in);
		} catch (IOException ex) {
			PsDebug.warning("failed reading archive = "+jarName+", "+ex);
		} finally {
			if (in != null)
				try { in.close(); } catch (IOException ex) {}
		}
	}
	/** Read the bytes of all file entries of a zip stream into the hashtable. */
	private void readEntries(InputStream in) throws IOException {
		ZipInputStream zis = new ZipInputStream(in);
		byte[] buf = new byte[8192];
		ZipEntry entry;
		while ((entry = zis.getNextEntry()) != null) {
			if (entry.isDirectory())
				continue;
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			int len;
			while ((len = zis.read(buf)) > 0)
				out.write(buf, 0, len);
			m_htJarContents.put(entry.getName(), out.toByteArray());
		}
	}
	/**
	 * Get the contents of an archive entry.
	 * @param	name	name of the entry in the archive, e.g. "images/logo.gif".
	 * @return	bytes of the entry, or null if the archive has no such entry.
	 */
	public byte[] getResource(String name) {
		if (name == null)
			return null;
		return (byte[])m_htJarContents.get(name);
	}
}
