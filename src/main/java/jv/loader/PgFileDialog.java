package jv.loader;

import java.awt.FileDialog;
import java.awt.Frame;
import java.io.File;

import jv.object.PsConfig;
import jv.object.PsDebug;

/**
 * This class is a wrapper class around a FileDialog from the AWT library. To
 * ensure that the FileDialog always show the last directory of access, the same
 * object can be reused. There is one extension for the filename which is used
 * as default filename extension.
 */
public class PgFileDialog extends FileDialog {

  protected String m_ext = null;
  /**
   * Static, so every instance shares the last directory used and reopens there.
   */
  protected static String m_dir = null;

  /**
   * Constructor creating the dialog for given frame.
   * @param frame frame for which dialog is created.
   * @param title title of the dialog
   * @param mode mode of dialog: can be either FileDialog.SAVE or
   *          FileDialog.LOAD.
   * @see java.awt.FileDialog#SAVE
   * @see java.awt.FileDialog#LOAD
   */
  public PgFileDialog(Frame frame, String title, int mode) {
    super(frame, title, mode);
  }

  /**
   * Ensure the same directory is always used.
   * @return current directory.
   * @see java.awt.FileDialog#getDirectory
   */
  public String getDirectory() {
    // Falls back to the AWT directory only until one has been stored.
    if (m_dir == null) {
      m_dir = super.getDirectory();
    }
    return m_dir;
  }

  /**
   * Set directory and keep track of recent directory.
   * @param dirName directory to set.
   * @see java.awt.FileDialog#setDirectory
   */
  public void setDirectory(String dirName) {
    // A null directory is ignored, leaving the stored one in place.
    if (dirName == null) {
      return;
    }
    // Replace potential unix slashes by win backslashes if OS is windows
    if (PsConfig.isApplication()) {
      String osName = PsConfig.getOSName();
      if (osName != null && osName.toLowerCase().startsWith("win")) {
        dirName = dirName.replace('/', '\\');
      }
    }
    m_dir = dirName;
    super.setDirectory(m_dir);
  }

  /**
   * Overwritten method which calls the super method. When showing the dialog
   * and no directory has been used yet, the code base is set as directory, and
   * if no file name is set, a default file name with the current extension is
   * set. Afterwards the directory of a chosen file is remembered.
   * @see #getFullFileName
   */
  public void setVisible(boolean flag) {
    if (flag) {
      // if there is no initial dir yet, set it to codeBase
      if (m_dir == null) {
        // The code base is used only while no dialog has stored a directory.
        String codeBase = PsConfig.getCodeBase();
        setDirectory(codeBase);
      }
      // if there is no file, set default file name
      if (getFile() == null) {
        // The default name is "javaview." plus the extension, or "javaview.txt" without one.
        if (m_ext != null)
          super.setFile("javaview." + m_ext);
        else
          super.setFile("javaview.txt");
      }
    }
    // call superclass part of method
    super.setVisible(flag);
    // update directory on completion if new directory was chosen
    if (getFile() != null) {
      // setVisible(true) returns once the file dialog closes. A cancel leaves no file and keeps
      // the stored directory.
      m_dir = super.getDirectory();
    }
  }

  /**
   * Get full name of chosen file.
   * @return full chosen file name
   */
  public String getFullFileName() {
    String file = getFile();
    if (file == null)
      return null;
    String dir = getDirectory();
    if (dir == null)
      return null;
    // The directory is joined to the file name without adding a separator.
    String fullName = dir + file;
    return fullName.trim();
  }

  /**
   * Set the extension of the filename when a new FileDialog is shown.
   * @param ext extension to initialise the filename with
   */
  public void setExtension(String ext) {
    m_ext = ext;
  }

  /**
   * Open file chosen in dialog.
   * @return file object if opening succeeded, null or error otherwise.
   */
  public File openFile() {
    // Only builds the File; nothing is opened or checked for existence. Outside an application
    // only the bare file name is used.
    if (getDirectory() == null || getFile() == null) {
      PsDebug.warning("missing dir or file name");
      return null;
    }
    File file = null;
    if (PsConfig.isApplication()) {
      file = new File(getDirectory() + getFile());
    }
    else {
      file = new File(getFile());
    }
    if (file == null) {
      PsDebug.warning("could not open file = " + getFile() + " in directory = " + getDirectory());
    }
    return file;
  }

}
