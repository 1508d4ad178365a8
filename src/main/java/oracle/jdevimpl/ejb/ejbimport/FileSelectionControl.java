package oracle.jdevimpl.ejb.ejbimport;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.filechooser.FileNameExtensionFilter;

import oracle.ide.net.URLFileSystem;
import oracle.ide.util.ResourceUtils;

/**
 * A labelled text field holding a file (for example the ejb-jar.xml of an EJB module) with a browse
 * button that opens a file chooser. getURL() gives the file named in the field; setURL() shows one.
 */
public class FileSelectionControl extends JPanel
{
  private final int _selectionMode;
  private final String[] _extensions;
  private final String _extensionDescription;

  private final JLabel _label = new JLabel();
  private final JTextField _field = new JTextField();
  private final JButton _browseButton = new JButton();

  /**
   * @param selectionMode JFileChooser.FILES_ONLY (0), DIRECTORIES_ONLY or FILES_AND_DIRECTORIES
   * @param extensions the file extensions offered by the chooser (null: any file)
   * @param extensionDescription the chooser's description of those files
   */
  public FileSelectionControl(int selectionMode, String[] extensions, String extensionDescription)
  {
    super(new GridBagLayout());
    _selectionMode = selectionMode;
    _extensions = extensions;
    _extensionDescription = extensionDescription;
    // The constructor adds no children. Call layoutComponents before showing the control.
    _browseButton.addActionListener(e -> browse());
  }

  /**
   * Lays out the label, the field and the browse button.
   *
   * @param labelText the label (may carry a mnemonic mark)
   * @param browseText the browse button's text
   * @param editable whether the path may be typed in the field
   * @param showBrowse whether the browse button is shown
   * @param labelAbove the label on its own row above the field (else left of it)
   * @param indent left inset of the field
   * @param gap space between the field and the button
   */
  public void layoutComponents(String labelText, String browseText, boolean editable, boolean showBrowse,
                               boolean labelAbove, int indent, int gap)
  {
    // Earlier children are cleared, so layoutComponents can be called again with other choices.
    removeAll();
    ResourceUtils.resLabel(_label, _field, labelText);
    ResourceUtils.resButton(_browseButton, browseText);
    _field.setEditable(editable);
    int row = 0;
    int col = 0;
    // When the label is above the field, it spans both the field column and the button column.
    add(_label, new GridBagConstraints(0, 0, labelAbove ? 2 : 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                       GridBagConstraints.NONE, new Insets(0, 0, 2, 5), 0, 0));
    if (labelAbove)
      row = 1;
    else
      col = 1;
    add(_field, new GridBagConstraints(col, row, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                       GridBagConstraints.HORIZONTAL, new Insets(0, indent, 0, 0), 0, 0));
    if (showBrowse)
      add(_browseButton, new GridBagConstraints(col + 1, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                                GridBagConstraints.NONE, new Insets(0, gap, 0, 0), 0, 0));
    revalidate();
  }

  /** The file named in the field, as a URL; null when the field is empty. */
  public URL getURL()
  {
    String text = _field.getText().trim();
    if (text.length() == 0)
      return null;
    try
    {
      // A colon after the second character marks a URL, as in "file:/a/b.xml". A drive path like
      // "C:\dir" has its colon at index 1 and is read as a file. Relative paths resolve against
      // the working directory.
      if (text.indexOf(':') > 1)
        return new URL(text);
      return new File(text).getAbsoluteFile().toURI().toURL();
    }
    catch (MalformedURLException e)
    {
      // An unparsable URL gives null, the same as an empty field.
      return null;
    }
  }

  /** Shows the file of the URL (its path for a file: URL). */
  public void setURL(URL url)
  {
    // Null clears the field. A file URL is shown as a platform path, which getURL reads back as
    // the same file.
    if (url == null)
      _field.setText("");
    else if ("file".equals(url.getProtocol()))
      _field.setText(URLFileSystem.getPlatformPathName(url));
    else
      _field.setText(url.toExternalForm());
  }

  public void setEnabled(boolean enabled)
  {
    // JPanel.setEnabled does not reach its children, so each part is set here.
    super.setEnabled(enabled);
    _field.setEnabled(enabled);
    _browseButton.setEnabled(enabled);
    _label.setEnabled(enabled);
  }

  private void browse()
  {
    JFileChooser chooser = new JFileChooser();
    chooser.setFileSelectionMode(_selectionMode);
    // FileNameExtensionFilter refuses an empty extension list, hence the length check. Without a
    // description, the extensions name the filter: {"xml", "jar"} gives "xml, jar".
    if (_extensions != null && _extensions.length > 0)
      chooser.setFileFilter(new FileNameExtensionFilter(
        _extensionDescription != null ? _extensionDescription : String.join(", ", _extensions), _extensions));
    URL current = getURL();
    // Only a file URL can preselect a file in the chooser.
    if (current != null && "file".equals(current.getProtocol()))
      chooser.setSelectedFile(new File(URLFileSystem.getPlatformPathName(current)));
    // Cancelling or choosing nothing leaves the field as it was.
    if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION && chooser.getSelectedFile() != null)
    {
      try
      {
        setURL(chooser.getSelectedFile().toURI().toURL());
      }
      catch (MalformedURLException e)
      {
        // the field keeps its text
      }
    }
  }
}
