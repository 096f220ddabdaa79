package jv.object;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipInputStream;

/**
 * This class provides	some utility methods, e.g. for file handling and
 * reflection.
 */
public class PsUtil{

// METHODS
/**
 * Retrieve file basename of filename argument i.e. strip off path and file
 * extension including compression extension (.zip or .gz). Both relative and
 * absolute paths may be passed as argument.
 * @param fullFileName filename i.e. with absolute or relative path.
 * @return file basename i.e. filename w/o path and w/o extension.
 */
public static String getFileBaseName(String fullFileName) {
	// A null name only triggers a warning and gives null; no exception is thrown.
	if(fullFileName == null) {
		PsDebug.warning("missing filename");
		return null;
	}
	String baseFileName = getFileName(fullFileName);
	if(baseFileName == null)
		return null;
	// A name ending in the letters zip or gz, with a dot anywhere, first loses its last
	// dot-suffix, and then the remaining extension is cut too. Example: "dir/mesh.obj.gz" gives
	// "mesh", "mesh.obj" gives "mesh", and "mesh" stays "mesh".
	if((baseFileName.endsWith("zip") || baseFileName.endsWith("gz")) && baseFileName.lastIndexOf('.') > -1) {
		// Split off compression extensions .zip or .gz.
		baseFileName = baseFileName.substring(0, baseFileName.lastIndexOf('.'));
	}
	// Split off extension.
	if(baseFileName.lastIndexOf('.') < 0)
		return baseFileName;
	return baseFileName.substring(0, baseFileName.lastIndexOf('.'));
}

/**
 * Retrieve file extension of filename argument. Both relative and absolute
 * paths may be passed as argument.
 * @param fullFileName absolute or relative filename or URL.
 * @return file extension.
 */
public static String getFileExtension(String fullFileName) {

	if(fullFileName == null) {
		PsDebug.warning("missing filename");
		return null;
	}
	// The compression suffix is kept and appended after the inner extension: "dir/mesh.obj.gz"
	// gives "obj.gz". With no dot left, lastIndexOf yields -1 and the whole name counts as the
	// extension, so "README" gives "README".
	String fileName = getFileName(fullFileName);
	String comp = "";
	if(fileName.endsWith("zip") && fileName.lastIndexOf('.') > -1) {
		// Split off compression extensions .zip or .gz.
		fileName = fileName.substring(0, fileName.lastIndexOf('.'));
		comp = ".zip";
	} else if(fileName.endsWith("gz") && fileName.lastIndexOf('.') > -1) {
		// Split off compression extensions .zip or .gz.
		fileName = fileName.substring(0, fileName.lastIndexOf('.'));
		comp = ".gz";
	}
	// Split off extension.
	String ext = fileName.substring(fileName.lastIndexOf('.') + 1, fileName.length());
	return ext + comp;
}

/**
 * Open named file as buffered reader. If no path is specified or the url is
 * relative, it is tried to open the file relative to the codebase. Moreover a
 * check is performed whether the file is compressed.
 * @param fileName filename or url.
 * @return reference to buffered reader to read the named file or null if
 * failed.
 */
public static BufferedReader open(String fileName) {
	if(fileName == null) {
		PsDebug.warning("missing filename");
		return null;
	}
	BufferedReader bufReader;
	PsDebug.notify("file " + fileName);
	if(PsConfig.isApplication()) {
		PsDebug.notify("as application");
		// Only these three prefixes, matched case-sensitively, are treated as URLs; any other name
		// is opened as a local file.
		if(fileName.startsWith("http:") || fileName.startsWith("ftp:") || fileName.startsWith("file:")) {
			bufReader = PsUtil.openURL(fileName);
		} else {
			bufReader = PsUtil.openFile(fileName);
		}
	} else {
		PsDebug.notify("as applet");
		if(fileName.startsWith("http:") || fileName.startsWith("ftp:") || fileName.startsWith("file:")) {
			bufReader = PsUtil.openURL(fileName);
		} else {
			bufReader = PsUtil.openFile(fileName);
			// In an applet a failed local open is retried against the code base. The name is
			// appended to the code base string with no separator inserted, so a null result here
			// means both attempts failed.
			if(bufReader == null) {
				PsDebug.warning("relative url encountered, try with codebase.");
				bufReader = PsUtil.openURL(PsConfig.getCodeBase() + fileName);
			}
		}
	}
	return bufReader;
}

/**
 * Open named file as print writer.
 * @param aFileName period separated local filename, always a local file is opened.
 * @return reference to print writer to write to the respective file.
 */
public static PrintWriter writeFile(String aFileName) {
	if(aFileName == null) {
		PsDebug.warning("missing filename");
		return null;
	}

	FileWriter file = null;
	PsDebug.notify("opening file = " + aFileName + " .......");
	try {
		// FileWriter truncates an existing file. Output is buffered, so the caller must flush or
		// close the returned writer before the data reaches the file.
		file = new FileWriter(aFileName);
		BufferedWriter buffered = new BufferedWriter(file);
		PrintWriter printer = new PrintWriter(buffered);
		PsDebug.notify("... succeeded");
		return printer;
	} catch (IOException e1) {
		// If the FileWriter constructor threw, file is still null and is printed as such.
		PsDebug.warning ("file " + file + " not found, IOException" +
			  "\n\texception.getMessage() = " + e1.getMessage() +
			  "\n\texception.toString()   = " + e1.toString()
		);
		PsDebug.error ("... failed, file = ", aFileName);
	} catch (SecurityException e1) {
		PsDebug.warning ("exception.getMessage() = " + e1.getMessage() +
			  "\n\texception.toString()   = " + e1.toString()
		);
		PsDebug.error ("... failed, file = ", aFileName);
	}
	return null;
}

/**
 * Check whether flag has set at least one of the specified bits.
 * @param flag element to be examined.
 * @param bit bit to be examined.
 * @return check result
 */
public static boolean hasSomeBits(int flag, int bit){
	// Example: flag 6 and bit 3 share bit 2, so the result is true; a bit of 0 always gives false.
	if((flag & bit) <= 0) return false;
	else return true;
}

/**
 * Create a new instance of a class whose base class is passed as first parameter and whose
 * name is given by appending a given extension to the name of the passed class.
 * @param baseClass base class for which a named subclass is to be searched.
 * @param nameSuffix postfix-ending of the class to search for
 */
public static Object newInstance(Class baseClass, String nameSuffix) {
	// Candidate names are fully qualified, so a match must sit in the same package as the class
	// whose name it extends. Example: for B extends A and suffix "Ex", "pkg.BEx" is tried before
	// "pkg.AEx", and the first class found wins.
	if(baseClass == null || nameSuffix == null) {
		PsDebug.warning("missing argument");
		return null;
	}
	// Search for the next valid class with given ending extension starting at baseClass.
	Class currentClass = baseClass;
	String className = null;
	Object instance = null;
	try {
		do {
			className = currentClass.getName() + nameSuffix;
			instance = newInstance(className);
			if(instance != null) return instance;
			// getSuperclass is null for interfaces, which ends the loop; Object itself is never
			// tried.
			currentClass = currentClass.getSuperclass();
		} while(currentClass != null && currentClass != java.lang.Object.class);
	} catch (SecurityException e) {
		PsDebug.warning("failed with security exception, className = " + className +
			"\n\t SecurityExceptionEx = " + e.toString() +
			", Message = " + e.getMessage()
		);
	}
	return null;
}

/**
 * Create an instance of the class corresponding to the named class.
 * @param className name of the class to be created.
 */
public static Object newInstance(String className) {
	if(className == null) {
		PsDebug.warning("missing argument");
		return null;
	}
	Class findClass = null;
	try {
		// A miss is expected while newInstance(Class, String) walks the superclasses, so a missing
		// class is only a notice and gives null.
		findClass = Class.forName(className);
	} catch (ClassNotFoundException e) {
		PsDebug.notify(	"Class not found: " + className +
			"\n\tException = " + e.toString() +
			", Message = " + e.getMessage()
		);
		return null;
	}
	try {
		// This needs an accessible no-argument constructor. Exceptions thrown by the constructor
		// and errors from static initialization are not caught here and reach the caller.
		Object instance = findClass.newInstance();
		return instance;
	} catch (NoSuchMethodError e) {
		PsDebug.error("failed to create instance, className = " + className +
			"\n\tNoSuchMethodError = "	+ e.toString() +
			", Message = " + e.getMessage()
		);
	} catch (InstantiationException e) {
		PsDebug.warning("failed to create instance, className = " + className +
		"\n\tInstantiationException = " + e.toString() +
			", Message = " + e.getMessage()
		);
	} catch (IllegalAccessException e) {
		PsDebug.warning("failed with access exception, className = " + className +
			"\n\tIllegalAccessException = " + e.toString() +
			", Message = " + e.getMessage()
		);
	} catch (SecurityException e) {
		PsDebug.warning("failed with security exception, className = " + className +
			"\n\tSecurityExceptionEx = " + e.toString() +
			", Message = " + e.getMessage()
		);
	}
	return null;
}

/**
 * Unset all bits specified in bit passed as second argument.
 * @param flag element to be modified.
 * @param bit bit to be unset.
 * @return modified flag.
 */
public static int clearBits(int flag, int bit) {
	// The assignment only changes the local copy, so callers must use the return value. Example:
	// flag 7 and bit 2 give 5.
	return(flag = (flag & (~bit)));
}

/**
 * Check whether flag has set all of the bits specified.
 * @param flag element to be examined.
 * @param bit bit to be examined.
 * @return check result
 */
public static boolean hasAllBits(int flag, int bit) {
	// An empty mask of 0 always counts as present. Example: flag 7 and bit 5 give true; flag 4 and
	// bit 5 give false.
	if((flag & bit) != bit) return false;
	else return true;
}

/**
 * Set all bits specified in bit passed as second argument.
 * @param flag element to be modified.
 * @param bit bit to be set.
 * @return modified flag.
 */
public static int setBits(int flag, int bit) {
	// Example: flag 4 and bit 1 give 5. As in clearBits, only the return value carries the result.
	return flag = (flag | bit);
}

/**
 * Check whether flag has set all of the bits specified.
 * @param flag element to be examined.
 * @param bit bit to be examined.
 * @return check result
 */
public static boolean hasBits(int flag, int bit){
	// This is the same test as hasAllBits.
	if((flag & bit) != bit) return false;
	else return true;
}

/**
 * Retrieve the path out of absolute or relative filename argument. Both
 * relative and absolute paths may be passed as argument.
 * @param fullFileName absolute or relative filename or URL.
 * @return path i.e. if file and path is specified the given path including the
 * trailing separator is returned, if only filename is specified an empty string is returned.
 */
public static String getFilePath(String fullFileName) {
	if(fullFileName == null) {
		PsDebug.warning("missing filename");
		return null;
	}
	// Any backslash makes backslash the only separator, so "a/b\c.txt" gives the path "a/b\".
	// Without a separator lastIndexOf gives -1 and the path is empty.
	if(fullFileName.indexOf('\\') > -1)
		return fullFileName.substring(0, fullFileName.lastIndexOf('\\') + 1);
	else
		return fullFileName.substring(0, fullFileName.lastIndexOf('/') + 1);
}

/**
 * Open named file as buffered reader. If the file is compressed it detects whether
 * gzip or zip compression is used and creates a respective reader.
 * @param aFileName period separated local filename, always a local file is opened.
 * @return reference to buffered reader to read the named file.
 */
public static BufferedReader openFile(String aFileName) {
	if(aFileName == null) {
		PsDebug.warning("missing filename");
		return null;
	}
	File file = null;
	PsDebug.notify("opening file = " + aFileName + " .......");
	try {
		file = new File(aFileName);
		InputStream is = new FileInputStream(file);
		// Compression is chosen by the name suffix only, not by the content; a name ending in gz
		// must hold gzip data.
		if(aFileName.endsWith("gz"))
			is = new GZIPInputStream(is);
		else if(aFileName.endsWith("zip")) {
			// Only the first zip entry is read. If the archive has no entries, getNextEntry
			// returns null and the reader reports end of stream at once.
			ZipInputStream zis = new ZipInputStream(is);
			zis.getNextEntry();
			is = zis;
		}
		// InputStreamReader decodes with the platform default charset.
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		PsDebug.notify("... succeeded");
		return reader;
	} catch (FileNotFoundException e1) {
		PsDebug.warning ("file " + file + " not found, FileNotFoundException" +
			"\n\texception.getMessage() = " + e1.getMessage() +
			"\n\texception.toString()   = " + e1.toString()
		);
		PsDebug.error ("... failed, file = ", aFileName);
	} catch (IOException e1) {
		PsDebug.warning ("file " + file + " not found, FileNotFoundException" +
			"\n\texception.getMessage() = " + e1.getMessage() +
			"\n\texception.toString()   = " + e1.toString()
		);
		PsDebug.error ("... failed, file = ", aFileName);
	} catch (SecurityException e1) {
		PsDebug.warning ("exception.getMessage() = " + e1.getMessage() +
			"\n\texception.toString()   = " + e1.toString()
		);
		PsDebug.error ("... failed, file = ", aFileName);
	}
	return null;
}

/**
 * Retrieve file name of filename argument i.e. strip off path. Both relative and
 * absolute paths may be passed as argument.
 * @param fullFileName absolute or relative filename or URL.
 * @return filename.
 */
public static String getFileName(String fullFileName){
	if(fullFileName == null) {
		PsDebug.warning("missing filename");
		return null;
	}
	// The separator rule matches getFilePath: "a/b\c.txt" gives "c.txt", and a name without a
	// separator is returned whole.
	if(fullFileName.indexOf('\\') > -1)
		return fullFileName.substring(fullFileName.lastIndexOf('\\') + 1, fullFileName.length());
	else
		return fullFileName.substring(fullFileName.lastIndexOf('/') + 1, fullFileName.length());
}

/**
 * Open named URL as buffered reader. The file is loaded as stream from the given URL;
 * gzip or zip compressed files are detected by their ending.
 * @param aURL URL address of the file.
 * @return reference to buffered reader to read the named file.
 */
public static BufferedReader openURL(String aURL) {
	if(aURL == null) {
		PsDebug.warning("missing url");
		return null;
	}
	PsDebug.notify ("opening file = " + aURL + " .......");
	try {
		URL url = new URL(aURL);
		InputStream is = url.openStream();
		// The suffix rule and single-entry zip handling match openFile.
		if(aURL.endsWith("gz"))
			is = new GZIPInputStream(is);
		else if(aURL.endsWith("zip")) {
			ZipInputStream zis = new ZipInputStream(is);
			zis.getNextEntry();
			is = zis;
		}
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		return reader;
	} catch (MalformedURLException e1) {
		PsDebug.warning ("file " + aURL + " not found, MalformedURLFoundException" +
			"\n\texception.getMessage() = " + e1.getMessage() +
			"\n\texception.toString()   = " + e1.toString()
		);
		PsDebug.error ("... failed, URL = ", aURL);
	} catch (IOException e1) {
		PsDebug.warning ("file " + aURL + " not found, IOException" +
			"\n\texception.getMessage() = " + e1.getMessage() +
			"\n\texception.toString()   = " + e1.toString()
		);
		PsDebug.error ("... failed, URL = ", aURL);
	} catch (SecurityException e1) {
		PsDebug.warning ("file " + aURL + " not found, SecurityException" +
			"\n\texception.getMessage() = " + e1.getMessage() +
			"\n\texception.toString()   = " + e1.toString()
		);
		PsDebug.error ("... failed, URL = ", aURL);
	}
	return null;
}

}
