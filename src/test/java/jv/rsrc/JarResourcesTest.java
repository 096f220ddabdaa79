/*
 * Builds a small zip archive in a temporary folder, including a directory entry, then reads its
 * entries back through JarResources, both by file path and by URL, and compares the bytes. A path
 * that names no archive gives null for every entry asked for, as the second test checks.
 */
package jv.rsrc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class JarResourcesTest {
	@Rule
	public TemporaryFolder m_folder = new TemporaryFolder();

	/** An image stored in a zip archive comes back byte for byte by its entry name, from a file and from a URL. */
	@Test
	public void readsEntryOfArchiveByName() throws Exception {
		// The entry's content is compared byte for byte after reading, so its values matter only
		// as data that must come back unchanged.
		byte[] gif = {'G', 'I', 'F', '8', '9', 'a', 1, 0, 1, 0, (byte)0x80, 0, 0, 0, 0, 0, (byte)0xff, (byte)0xff, (byte)0xff,
						  ',', 0, 0, 0, 0, 1, 0, 1, 0, 0, 2, 2, 'D', 1, 0, ';'};
		File zip = m_folder.newFile("images.jar");
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
		// A directory entry with no data comes before the file entries, so reading has to cope
		// with an entry that has no content.
		out.putNextEntry(new ZipEntry("images/"));
		out.closeEntry();
		out.putNextEntry(new ZipEntry("images/dot.gif"));
		out.write(gif);
		out.closeEntry();
		out.putNextEntry(new ZipEntry("readme.txt"));
		out.write("text".getBytes("US-ASCII"));
		out.closeEntry();
		out.close();

		JarResources jar = new JarResources(zip.getPath());
		assertArrayEquals(gif, jar.getResource("images/dot.gif"));
		assertArrayEquals("text".getBytes("US-ASCII"), jar.getResource("readme.txt"));
		// An entry name that is not in the archive yields null.
		assertNull(jar.getResource("images/missing.gif"));

		// Built from the archive's file URL string with a false flag, the reader must return the
		// same bytes as the one built from the path.
		JarResources jarUrl = new JarResources(zip.toURI().toURL().toString(), false);
		assertArrayEquals(gif, jarUrl.getResource("images/dot.gif"));
	}

	/** A missing archive gives no resources instead of failing. */
	@Test
	public void missingArchiveHasNoResources() {
		JarResources jar = new JarResources(new File(m_folder.getRoot(), "none.jar").getPath());
		assertNull(jar.getResource("images/dot.gif"));
	}
}
