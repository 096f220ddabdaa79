package jv.loader;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Writer;

import jv.project.PgJvxSrc;

/**
 * Interface of loaders which read and write geometries of a file format.
 * A loader is allocated by <code>PgLoader</code> from the extension of a file,
 * and exchanges its geometries as <code>PgJvxSrc</code> objects.
 *
 * @see		PgLoader
 */
public interface PgLoaderIf {
	/**
	 * Read geometries from a reader.
	 * @return		array of geometries, or null if reading failed.
	 */
	public PgJvxSrc[] read(BufferedReader in);
	/**
	 * Write geometries to a writer.
	 * @return		true on success.
	 */
	public boolean write(Writer writer, PgJvxSrc[] geomArr) throws IOException;
	/** Determines whether the read geometries form an animation. */
	public boolean isAnimation();
	/** Get display options read from the file, if any. */
	public PvDisplayOption getDisplayOption();
	/** Set display options to be written with the geometries. */
	public void setDisplayOption(PvDisplayOption option);
}
