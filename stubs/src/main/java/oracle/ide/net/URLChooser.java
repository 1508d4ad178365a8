// Stand-in for the IDE's URLChooser: a file and folder chooser that answers with URLs (a JFileChooser).
package oracle.ide.net;

import java.awt.Component;
import java.awt.GraphicsEnvironment;
import java.io.File;
import java.net.URL;

import javax.swing.JFileChooser;

public class URLChooser {
  /** Selection modes: files (0 is folders only here, as the callers use it), files and folders. */
  public static final int DIRECTORIES_ONLY = 0;
  public static final int FILES_ONLY = 1;
  public static final int FILES_AND_DIRECTORIES = 2;
  /** Answer of showOpenDialog when a URL was chosen; anything else is a cancel. */
  public static final int APPROVE_OPTION = 0;
  public static final int CANCEL_OPTION = 1;

  private int selectionMode = FILES_ONLY;
  private int selectionScope;
  private URL selectedURL;

  public URLChooser() {
  }

  public void setSelectionMode(int mode) {
    selectionMode = mode;
  }

  /** How many URLs may be chosen (kept; one URL is chosen here). */
  public void setSelectionScope(int scope) {
    selectionScope = scope;
  }

  public void setSelectedURL(URL url) {
    selectedURL = url;
  }

  public URL getSelectedURL() {
    return selectedURL;
  }

  /** Shows the chooser; APPROVE_OPTION (0) when a URL was chosen. Without a display nothing is chosen. */
  public int showOpenDialog(Component parent, String title) {
    if (GraphicsEnvironment.isHeadless()) {
      return CANCEL_OPTION;
    }
    JFileChooser chooser = new JFileChooser();
    chooser.setDialogTitle(title);
    chooser.setFileSelectionMode(selectionMode == DIRECTORIES_ONLY ? JFileChooser.DIRECTORIES_ONLY
        : selectionMode == FILES_AND_DIRECTORIES ? JFileChooser.FILES_AND_DIRECTORIES : JFileChooser.FILES_ONLY);
    if (selectedURL != null && "file".equals(selectedURL.getProtocol())) {
      File f = new File(URLFileSystem.getPlatformPathName(selectedURL));
      if (f.isDirectory()) {
        chooser.setCurrentDirectory(f);
      } else {
        chooser.setSelectedFile(f);
      }
    }
    if (chooser.showOpenDialog(parent) == JFileChooser.APPROVE_OPTION && chooser.getSelectedFile() != null) {
      selectedURL = selectionMode == DIRECTORIES_ONLY ? URLFactory.newDirURL(chooser.getSelectedFile().getPath())
          : URLFactory.newFileURL(chooser.getSelectedFile());
      return APPROVE_OPTION;
    }
    return CANCEL_OPTION;
  }
}
