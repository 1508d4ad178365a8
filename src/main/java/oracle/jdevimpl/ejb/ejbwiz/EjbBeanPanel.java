/*
 * Wizard page that collects the bean class name and the source directory for a new EJB, reading
 * and writing both through the wizard's NewEjbState. The components are built lazily on the first
 * onEntry, because the combo's list is copied from that state's project source directories. Typing
 * in the class field or picking a class with the browser marks the class as modified. The combo
 * and the directory chooser add canonicalized paths to the combo's list without duplicates. onExit
 * checks the source directory and, only if it was modified, the class name. It restores the
 * previous value for each bad entry and gathers all messages into one TraversalException.
 */
package oracle.jdevimpl.ejb.ejbwiz;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.net.URL;
import java.util.Vector;

import javax.swing.ComboBoxEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

import oracle.bali.ewt.text.MultiLineLabel;
import oracle.bali.ewt.text.WordWrapper;
import oracle.ide.Context;
import oracle.ide.controls.GridBagConstants;
import oracle.ide.dialogs.DialogUtil;
import oracle.ide.net.URLChooser;
import oracle.ide.net.URLFactory;
import oracle.ide.net.URLFileSystem;
import oracle.ide.net.URLTextField;
import oracle.ide.panels.DefaultTraversablePanel;
import oracle.ide.panels.TraversableContext;
import oracle.ide.panels.TraversalException;
import oracle.ide.util.ResourceUtils;
import oracle.jdeveloper.dialogs.ClassPackageBrowserV2;
import oracle.jdeveloper.ejb.NewEjbState;
import oracle.jdeveloper.engine.EngineUtils;
import oracle.jdeveloper.java.JavaManager;
import oracle.jdeveloper.resource.EJBArb;

/**
 * Information for an Enterprise Ejb Bean.
 */
public class EjbBeanPanel extends DefaultTraversablePanel
    implements GridBagConstants, ActionListener
{
  /**
   * Guards initComponents so that re-entering the page with Back or Next does not add the
   * components a second time.
   */
  private boolean   _initialized;
  /**
   * Set on each onEntry and needed by initComponents and actionPerformed, so this page must be
   * entered before it is used.
   */
  NewEjbState      newEjbState;
  /**
   * DefaultComboBoxModel keeps this vector as its own item list, so the adds in
   * addSourceDirComboElement show up in the combo.
   */
  Vector      sourceDirModelVector;
  
  MultiLineLabel  descriptionText = new MultiLineLabel();
  JTextField      beanClassField  = new JTextField();
  JButton         beanClassButton = new JButton();
  JComboBox sourceDirCombo = new JComboBox();
  JButton        sourceDirButton = new JButton();

  String        desc            = null;
  /**
   * Becomes true only through the key listener or the class browser. The setText in onEntry leaves
   * it unchanged, so an unedited class is not checked on exit.
   */
  boolean         _beanClassModified;

  public EjbBeanPanel(String desc)
  {
    super();
    this.desc = desc;
  }

  private void initComponents()
  {
    if (_initialized)
      return;

    _initialized = true;
    setLayout(new GridBagLayout());

    Insets            std = new Insets(0, 0, 0, 0);
    Insets         right1 = new Insets(0, 5, 0, 0);

    descriptionText.setTextWrapper(WordWrapper.getTextWrapper());
    descriptionText.setText(desc);

    // Bean Class
    JLabel beanClassLabel = new JLabel();
    ResourceUtils.resLabel(beanClassLabel, beanClassField,
                        EJBArb.getString(649));
    ResourceUtils.resButton(beanClassButton, EJBArb.getString(22));

    // Source Path
    JLabel sourceDirLabel = new JLabel();

    // The label's mnemonic targets the combo's editor component, because the combo is editable.
    ResourceUtils.resLabel(sourceDirLabel,
                           sourceDirCombo.getEditor().getEditorComponent(),
                           EJBArb.getString(650));
    sourceDirCombo.setEditable(true);
    ResourceUtils.resButton(sourceDirButton, EJBArb.getString(23));

    // Layout the components.
    int y = 0;
    add(descriptionText,
        new GridBagConstraints(0, y, 2, 1, 1.0, 0.1, GridBagConstraints.NORTH,
                               GridBagConstraints.HORIZONTAL,
                               new Insets(5, 0, 5, 0), 0, 0));
    add(beanClassLabel,
        new GridBagConstraints(0, ++y, 1, 1, 0.0, 0.1, GridBagConstraints.WEST,
                               GridBagConstraints.NONE, std, 0, 0));
    add(beanClassField,
        new GridBagConstraints(0, ++y, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
                               GridBagConstraints.HORIZONTAL, std, 0, 0));
    add(beanClassButton,
        new GridBagConstraints(1, y, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                               GridBagConstraints.NONE, right1, 0, 0));
    add(sourceDirLabel,
        new GridBagConstraints(0, ++y, 1, 1, 0.0, 0.1, GridBagConstraints.WEST,
                               GridBagConstraints.BOTH, std, 0, 0));
    add(sourceDirCombo,
        new GridBagConstraints(0, ++y, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
                               GridBagConstraints.BOTH, std, 0, 0));
    add(sourceDirButton,
        new GridBagConstraints(1, y, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                               GridBagConstraints.NONE, right1, 0, 0));
    // An empty filler with a vertical weight of 1.0 takes up spare height and keeps the rows above
    // it packed at the top.
    add(new JLabel(),
        new GridBagConstraints(0, ++y, 2, 1, 0.0, 1.0, GridBagConstraints.CENTER,
                               GridBagConstraints.BOTH, std, 0, 0));

    // The list is cloned so that paths added here change only this page's list, not the list held
    // by the state.
    sourceDirModelVector  = (Vector)newEjbState.getProjectSourceDirs().clone();
    DefaultComboBoxModel comboModel = new DefaultComboBoxModel(sourceDirModelVector);
    sourceDirCombo.setModel(comboModel);

    beanClassField.addKeyListener(new KeyAdapter()
    {
      public void keyTyped(KeyEvent e)
      {
        _beanClassModified = true;
      }

      public void keyPressed(KeyEvent e)
      {
        // Delete is also caught on key press, so text removed with Delete still counts as an edit.
        if (e.getKeyCode() == KeyEvent.VK_DELETE)
          _beanClassModified = true;
      }
    });

    // Listen for user input
    beanClassButton.addActionListener(this);
    sourceDirCombo.addActionListener(this);
    sourceDirButton.addActionListener(this);
  }

  public void actionPerformed(ActionEvent e)
  {
    Object s = e.getSource();

    // A combo action means text was entered or an item was picked, so that value is added to the
    // list.
    if (s.equals(sourceDirCombo))
    {
      addSourceDirComboElement((String)sourceDirCombo.getSelectedItem());
      return;
    }
    else if (s.equals(sourceDirButton))
    {
      String dir = (String)sourceDirCombo.getSelectedItem();

      Context context = new Context();
      URLChooser chooser = DialogUtil.newURLChooser(context);
      chooser.setSelectionMode(0);
      chooser.setSelectionScope(1);
      // The chooser starts at the current directory only when one is set.
      if (dir != null && dir.length() > 0)
      {
        chooser.setSelectedURL(URLFactory.newDirURL(dir));
      }

      if (chooser.showOpenDialog(this, EJBArb.getString(732)) == 0)
      {
        URL url = chooser.getSelectedURL();
        if (url != null)
        {
          dir = URLFileSystem.getPlatformPathName(url);
          // Only a non-empty path is added to the list and selected.
          if (dir != null && dir.length() > 0)
          {
          addSourceDirComboElement(dir);
          sourceDirCombo.setSelectedItem(dir);
          }
        }
      }
      return;
    }

    JTextField textField = null;

    // The two source-directory sources have already returned, so only the class button gets past
    // this point.
    if (s.equals(beanClassButton))
      textField = beanClassField;

    if (textField == null)
      return;


    JavaManager mgr  = JavaManager.getJavaManager(newEjbState.getProject());

    ClassPackageBrowserV2   pkgPanel = new ClassPackageBrowserV2();
    pkgPanel.setHostParent(this);
    String[] names = pkgPanel.browseClassOrPackage(mgr, 2, false, null);

    // A cancelled or empty browse leaves the field as it was.
    if (names == null || names.length <= 0 || names[0] == null ||
        names[0].length() <= 0)
    {
      return;
    }

    textField.setText(names[0]);

    // setText does not fire key events, so a browsed class must set the modified flag itself.
    if (s.equals(beanClassButton))
      _beanClassModified = true;
  }

  /**
   * Canonicalizing first turns different spellings of one directory into the same path text, so
   * the contains check avoids duplicate entries.
   */
  private void addSourceDirComboElement(String name)
  {
    URL dirUrl = URLFactory.newDirURL(name);
    dirUrl = URLFileSystem.canonicalize(dirUrl);
    name        = URLFileSystem.getPlatformPathName(dirUrl);
    if (!sourceDirModelVector.contains(name))
      sourceDirModelVector.add(name);
  }

  private boolean isValidSourceDir(String name)
  {
    URL url = URLFactory.newDirURL(name);
    return URLFileSystem.isValid(url);
  }

  public String getTitle()
  {
    return EJBArb.getString(647);
  }


  // ----  Listen on Wizard events.

  public void onEntry(TraversableContext tc)
  {
    newEjbState = EjbWizUtils.getNewEjbState(tc);

    initComponents();

    beanClassField.setText(newEjbState.getBeanClass());

    tc.getWizardCallbacks().wizardEnableButtons(true, true, true);
    tc.getWizardCallbacks().wizardSetInitialFocus(getInitialFocus());
  }

  public void onExit(TraversableContext tc) throws TraversalException
  {
    // Looks up the same state object as onEntry, held in a local variable that hides the field.
    NewEjbState newEjbState = EjbWizUtils.getNewEjbState(tc);

    StringBuffer strBuf = new StringBuffer();

    ComboBoxEditor ce = sourceDirCombo.getEditor();
    if (ce != null)
    {
      // The typed text goes through a URL and a URLTextField to get its display form, which is
      // then parsed again for the checks below.
      String newVal = (String)ce.getItem();
      URL url = URLFactory.newURL(newVal);
      URLTextField urlTextField = new URLTextField(url);
      newVal = urlTextField.getText();
      url = URLFactory.newURL(newVal);
      // an empty path or an existing plain file is not a valid source directory
      if (newVal.length() == 0 ||
          ("file".equals(url.getProtocol()) && URLFileSystem.exists(url) &&
           !URLFileSystem.isDirectory(url)))
      {

      // A rejected path is replaced by the state's current directory, so the setSourceDir call at
      // the end stores the old value.
      sourceDirCombo.setSelectedItem(newEjbState.getSourceDir());
      strBuf.append(EJBArb.format(651, newVal));

         }
      else if (newVal != null && !newVal.equals(sourceDirCombo.getSelectedItem()))
      {
        // A valid new path is added and selected, so the final setSourceDir stores it.
        addSourceDirComboElement(newVal);
        sourceDirCombo.setSelectedItem(newVal);
      }
    }

    if (_beanClassModified)
    {
      String newVal = beanClassField.getText();
      // An invalid class name restores the state's class, and the message starts on a new line
      // when an earlier message exists.
      if (!EngineUtils.isValidClassName(newVal))
      {
        beanClassField.setText(newEjbState.getBeanClass());
        if (strBuf.length() > 0)
          strBuf.append('\n');
        strBuf.append(EJBArb.format(243,
                                    EJBArb.getString(718),
                                    newVal));
      }
      else if (beanNameWillClash(newVal))
      {
        // A name equal to the remote or local interface name is rejected the same way.
        beanClassField.setText(newEjbState.getBeanClass());
        if (strBuf.length() > 0)
          strBuf.append('\n');
        strBuf.append(EJBArb.format(652,
                                            newEjbState.getBeanClass(),
                                            newVal));
      }
      else
      {
        // The package is reset from the new qualified name before the class itself is stored.
        newEjbState.resetPackage(EngineUtils.getPackage(newVal));

        newEjbState.setBeanClass(newVal);
      }
    }

    // Always runs, even when errors were collected, because every error path has already restored
    // the previous selection.
    newEjbState.setSourceDir((String)sourceDirCombo.getSelectedItem());


    // All collected messages are thrown together, which keeps the wizard on this page.
    if (strBuf.length() > 0)
      throw new TraversalException(strBuf.toString());
  }

  public Component getInitialFocus()
  {
    return beanClassField;
  }

  /**
   * True only when the name exactly equals the state's remote or local interface name.
   */
  private boolean beanNameWillClash(String newVal)
  {
    if (newEjbState.getRemoteInterface().equals(newVal))
      return true;
    if (newEjbState.getLocalInterface().equals(newVal))
      return true;

    return false;
  }
}
