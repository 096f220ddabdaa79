package jv.loader;

import java.awt.BorderLayout;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.event.ActionEvent;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

import jv.object.PsConfig;
import jv.object.PsDebug;
import jv.object.PsDialog;
import jv.object.PsPanel;

/**
 * This class is a dialog to enter text and send it to file. User may enter
 * arbitrary text and save it to a local file.
 */
public final class PgExport_Dialog extends PsDialog {
  protected TextArea m_output;
  protected String m_dir;
  protected String m_ext = "txt";
  protected String m_fileName = "javaview";
  /**
   * Dialog bounds as x, y, width, height, applied in init().
   */
  protected int[] m_exportBounds = new int[] { 10, 10, 400, 400 };

  /**
   * Constructor of dialog.
   * @param parent parent frame of dialog.
   * @param title title of dialog window.
   * @param modal true if dialog is to be modal, false if not.
   */
  public PgExport_Dialog(Frame parent, String title, boolean modal) {
    // Removing the viewer as key listener keeps keystrokes typed into this dialog from reaching
    // the viewer.
    super(parent, title, modal);
    if (PsConfig.getViewer() != null) {
      removeKeyListener(PsConfig.getViewer());
    }
    init();
  }

  /**
   * Get directory where file is saved to.
   * @return directory where file is saved to.
   */
  public String getDirectory() {
    return m_dir;
  }

  /**
   * Set directory where file is saved to.
   * @param dir directory where file is saved to.
   * @see #getDirectory
   */
  public void setDirectory(String dir) {
    m_dir = dir;
  }

  /**
   * Get file name where text is saved to.
   * @return file name where text is saved to.
   */
  public String getFilename() {
    return m_fileName;
  }

  /**
   * set file name where text is saved to.
   * @param fileName file name where text is saved to.
   * @see #getFilename
   */
  public void setFilename(String fileName) {
    m_fileName = fileName;
  }

  /**
   * Get some action events forwarded from the dialog. The 'SAVE' button saves
   * the text to a file, all events are then passed to the superclass.
   * @param event action event.
   */
  public void actionPerformed(ActionEvent event) {
    Object source = event.getSource();

    // Only the save button is handled here. Other events, and a completed save, go on to the
    // superclass. A cancelled file dialog or a write error returns without forwarding the event.
    if (source == m_bSave) {
      PsDebug.notify("save text to file");
      FileDialog fd = new PgFileDialog(PsConfig.getFrame(), getTitle(), FileDialog.SAVE);
      if (m_ext != null) {
        fd.setFile(m_fileName + "." + m_ext);
      }
      else {
        fd.setFile(m_fileName + "." + "txt");
      }
      if (m_dir != null) {
        fd.setDirectory(m_dir);
      }
      else {
        fd.setDirectory(PsConfig.getCodeBase());
      }
      fd.setVisible(true);
      if (fd.getDirectory() == null || fd.getFile() == null) {
        PsDebug.warning("missing dir or file name");
        return;
      }
      // remember last dir used
      m_dir = fd.getDirectory();
      // Keeps m_dir ending with a separator.
      if (!m_dir.endsWith("/") && !m_dir.endsWith("\\")) {
        m_dir += "/";
      }
      // remember last filename, but without extension
      m_fileName = fd.getFile();
      // The extension is stripped so the next save proposes the name with m_ext again; for
      // example, "mesh.obj" is kept as "mesh". A name starting with its only dot becomes empty.
      int extPos = m_fileName.lastIndexOf('.');
      if (extPos >= 0) {
        m_fileName = m_fileName.substring(0, extPos);
      }
      File out = null;
      // An application writes into the chosen directory; otherwise only the bare file name is
      // used.
      if (PsConfig.isApplication()) {
        out = new File(fd.getDirectory() + fd.getFile());
        if (out == null) {
          PsDebug.warning("could not open file = " + fd.getFile() + " in directory = " + fd.getDirectory());
          return;
        }
      }
      else {
        out = new File(fd.getFile());
        if (out == null) {
          PsDebug.warning("could not open file = " + fd.getFile());
          return;
        }
      }
      try {
        FileWriter fw = new FileWriter(out);
        // The text gets a trailing line separator, and close flushes and releases the file.
        PrintWriter pw = new PrintWriter(new BufferedWriter(fw), true);
        pw.println(getText());
        pw.close();
      }
      catch (IOException ie) {
        PsDebug.warning("could not open file" + "\n\t File Name = " + fd.getFile() + "\n\t Exception = "
            + ie.toString());
        return;
      }
    }
    super.actionPerformed(event);
  }

  /**
   * Set the extension with which the filename is initialised when dialog is set
   * visible.
   * @param extension default filename extension
   */
  public void setFilenameExtension(String extension) {
    m_ext = extension;
  }

  /**
   * Init dialog when it is opened first.
   */
  public void init() {
    super.init();
    //// create dialog itself
    setFont(PsConfig.getFont(PsConfig.FONT_FIXED));
    setLayout(new BorderLayout(5, 5));
    // set up help section
    if (!PsConfig.isApplication()) {
      //Add instructions about how to save output to local disk.
      PsPanel pMessage = new PsPanel();
      pMessage.setBorderType(1);
      pMessage.addTitle(PsConfig.getMessage("HowToSaveOutput") + ":");
      TextArea tMessage = new TextArea(PsConfig.getMessage("tMessage"), 6, 65, TextArea.SCROLLBARS_VERTICAL_ONLY);
      tMessage.setEditable(false);
      pMessage.add(tMessage);
      add("North", pMessage);
    }
    // set up the main area
    m_output = new TextArea(40, 80);
    m_output.setEditable(true);
    add("Center", m_output);
    // set up the Bottom Panel
    Panel fill;
    fill = getBottomButtons(48);
    fill.setFont(PsConfig.getFont(PsConfig.FONT_TEXT));
    add("South", fill);
    setLocation(m_exportBounds[0], m_exportBounds[1]);
    setSize(m_exportBounds[2], m_exportBounds[3]);
    validate();
  }

  /**
   * Sets the content of the dialog's text output area.
   * @param txt text to set.
   */
  public void setText(String txt) {
    // Requires init() to have created the text area, which the constructor does.
    m_output.setText(txt);
  }

  /**
   * Get current content of the dialog's text output area.
   * @return currently displayed text.
   */
  public String getText() {
    // Null before init() has created the text area.
    if (m_output == null)
      return null;
    return m_output.getText();
  }
}
