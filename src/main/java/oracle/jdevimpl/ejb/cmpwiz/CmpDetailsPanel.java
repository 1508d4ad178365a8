/*
 * Wizard page that shows and edits one EJB state's name, bean class and interface class names, and
 * writes them back to that state. The enclosing page calls setEjbState and then onEntry. onEntry
 * fills the fields from the state and adds or removes the local and remote rows according to the
 * context's generate flags. While the user types, a document listener on the name field and key
 * listeners on the class fields copy the text into the state and set per-field modified flags.
 * onExit then checks the name and each modified class field, and throws every failure together as
 * one TraversalException.
 */
package oracle.jdevimpl.ejb.cmpwiz;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;
import java.net.URL;

import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import oracle.ide.controls.GridBagConstants;
import oracle.ide.net.URLFactory;
import oracle.ide.panels.DefaultTraversablePanel;
import oracle.ide.panels.TraversableContext;
import oracle.ide.panels.TraversalException;
import oracle.ide.util.ResourceUtils;
import oracle.javatools.util.ModelUtil;
import oracle.jdeveloper.ejb.EjbUtils;
import oracle.jdeveloper.ejb.NewEjbState;
import oracle.jdeveloper.ejb.cmp.CmpProperties;
import oracle.jdeveloper.engine.EngineUtils;
import oracle.jdeveloper.resource.EJBArb;

/**
 * Panel where an EJB state's details are displayed/modified.
 *
 */
public class CmpDetailsPanel extends DefaultTraversablePanel
                             implements GridBagConstants, DocumentListener, KeyListener
{

  /**
   * Set the EJB state that should be displayed.  By default, nothing is
   * shown.
   */
  public void setEjbState(NewEjbState ejbState)
  {
    // Only stores the state and lets subclasses set up combos; the fields are not refreshed until
    // onEntry runs, which is why CmpEntities20Panel calls onEntry right after this.
    _newEjbState = ejbState;
    initializeCombos();
  }

  /**
   * Allows subclasses to setup any comboboxes they may have.
   */
  protected void initializeCombos()
  {
  }

  /**
   * Sets the display state
   * @param tc
   */
  @Override
  public void onEntry(TraversableContext tc)
  {
    // Without a state, entry leaves the fields and rows as they were.
    if (_newEjbState == null)
      return;
      
    // For EJB 3.0 the bean label gets a different resource text; otherwise it gets the same text
    // jbInit gave it.
    if (EjbUtils.isEjb30(CmpProperties.getEjbVersion(tc)))
    {
      ResourceUtils.resLabel(_beanLabel, _beanField, EJBArb.getString(720));
    }
    else
    {
      ResourceUtils.resLabel(_beanLabel, _beanField, EJBArb.getString(719));
    }

    _entityField.setText(_newEjbState.getEjbName());    
    _beanField.setText(_newEjbState.getBeanClass());
    _localField.setText(_newEjbState.getLocalInterface());
    _remoteField.setText(_newEjbState.getRemoteInterface());
    _homeField.setText(_newEjbState.getHomeInterface());
    _localHomeField.setText(_newEjbState.getLocalHomeInterface());
    
    // The context's flags decide which optional rows exist: the local flag controls the local and
    // local home rows, and the remote flag controls the remote and home rows.
    boolean isLocal = CmpProperties.getGenerateLocalInterfaces(tc);
    boolean isRemote = CmpProperties.getGenerateRemoteInterfaces(tc);
    setIncludeLocalFields(isLocal);
    setIncludeRemoteFields(isRemote);    
    // Refreshes the panel after the optional rows may have been added or removed.
    updateUI();    
  }    

  /**
   * Validates the entered names and updates the EJB state with the valid
   * ones.
   * @param tc
   * @throws oracle.ide.panels.TraversalException if any name is invalid
   */
  @Override
  public void onExit(TraversableContext tc) throws TraversalException
  {
    
    // With no state there is nothing to check or store, so exit cannot fail.
    if (_newEjbState == null)
      return;
    
    // Messages from every failing check gather here, one per line, and are thrown together at the
    // end, so the user sees all problems at once.
    StringBuffer strBuf = new StringBuffer();    
    String newVal = _entityField.getText();

    // Only the first failing name check is reported, in this order: the name is already used by an
    // EJB in the project, the name is empty, the name is an EJB-QL reserved word (checked only for
    // container persistence in EJB 2.x), or the name is not valid. The name is stored only when
    // all checks pass.
    if (EjbUtils.doesEjbEngineExist(_newEjbState.getProject(), newVal))
    {
      strBuf.append(EJBArb.getString(736));
      _entityField.requestFocus();
    }
    else if (!ModelUtil.hasLength(newVal))
    {
      strBuf.append(EJBArb.getString(733));
      _entityField.requestFocus();
    }
    else if ("Container".equals(_newEjbState.getEntityPersistenceType()) &&
             EjbUtils.isEjb2x(_newEjbState.getEjbVersion()) &&
             EjbUtils.isEjbQlReservedWord(newVal))
    {
      strBuf.append(EJBArb.getString(734));
      _entityField.requestFocus();
    }
    else if (!EjbUtils.isValidEjbName(newVal))
    {
      strBuf.append(EJBArb.getString(735));
      _entityField.requestFocus();
    }
    else
      _newEjbState.setEjbName(newVal);

    // A class field is checked only if a key event has marked it modified; an untouched field is
    // neither validated nor written back here.
    if (_beanModified)
    {
      // A rejected value refills the field from the state's bean class and gives it focus, and the
      // message names the value. A valid name is still rejected when its source file already
      // exists in the project source directory, e.g. pkg.OrderBean when pkg/OrderBean.java is
      // there.
      newVal = _beanField.getText();
      if (!EngineUtils.isValidClassName(newVal))
      {
        _beanField.setText(_newEjbState.getBeanClass());
        _beanField.requestFocus();
        // The newline goes in only after an earlier message, so the text never starts with a blank
        // line.
        if (strBuf.length() > 0)
          strBuf.append('\n');
        strBuf.append(EJBArb.format(243,
                                    EJBArb.getString(481), newVal));
      }
      else if (doesFileExist(newVal))
      {
        _beanField.setText(_newEjbState.getBeanClass());
        _beanField.requestFocus();
        if (strBuf.length() > 0)
          strBuf.append('\n');
        strBuf.append(EJBArb.format(233, 
                                  makeFullyQualifiedFileName(newVal)));
      }      
      else
        _newEjbState.setBeanClass(newVal);
    }

    // The local, remote, home and local home fields follow the bean field's pattern, but they
    // check only whether the class name is valid, not whether the file exists.
    if (_localModified)
    {
      newVal = _localField.getText();
      if (!EngineUtils.isValidClassName(newVal))
      {
        _localField.setText(_newEjbState.getLocalInterface());
        _localField.requestFocus();
        if (strBuf.length() > 0)
          strBuf.append('\n');
        strBuf.append(EJBArb.format(243,
                                    EJBArb.getString(484), 
                                    newVal));
      }
      else
        _newEjbState.setLocalInterface(newVal);
    }

    if (_remoteModified)
    {
      newVal = _remoteField.getText();
      if (!EngineUtils.isValidClassName(newVal))
      {
        _remoteField.setText(_newEjbState.getRemoteInterface());
        _remoteField.requestFocus();
        if (strBuf.length() > 0)
          strBuf.append('\n');
        strBuf.append(EJBArb.format(243,
                                    EJBArb.getString(482), 
                                    newVal));
      }
      else
        _newEjbState.setRemoteInterface(newVal);
    }

    if (_homeModified)
    {
      newVal = _homeField.getText();
      if (!EngineUtils.isValidClassName(newVal))
      {
        _homeField.setText(_newEjbState.getHomeInterface());
        _homeField.requestFocus();
        if (strBuf.length() > 0)
          strBuf.append('\n');
        strBuf.append(EJBArb.format(243,
                                    EJBArb.getString(483), 
                                    newVal));
      }
      else
        _newEjbState.setHomeInterface(newVal);
    }

    if (_localHomeModified)
    {
      newVal = _localHomeField.getText();
      if (!EngineUtils.isValidClassName(newVal))
      {
        _localHomeField.setText(_newEjbState.getLocalHomeInterface());
        _localHomeField.requestFocus();
        if (strBuf.length() > 0)
          strBuf.append('\n');
        strBuf.append(EJBArb.format(243,
                                    EJBArb.getString(485), 
                                    newVal));
      }
      else
        _newEjbState.setLocalHomeInterface(newVal);
    }
    
    // Any collected message stops the traversal, but values that passed have already been written
    // to the state.
    if (strBuf.length() > 0)   
      throw new TraversalException(strBuf.toString());
  }

  /**
   * Get the panel's title
   */
  public String getTitle()
  {
    return EJBArb.getString(82);
  }

  @Override
  public void insertUpdate(DocumentEvent e)
  {
    _doDocUpdates();
  }

  @Override
  public void removeUpdate(DocumentEvent e)
  {
    _doDocUpdates();
  }

  @Override
  public void changedUpdate(DocumentEvent e)
  {
    _doDocUpdates();
  }
  
  /**
   * Each edit of the name field stores the new name in the state and then refills all five class
   * fields from the state, so they show what the state holds after the rename. The setText calls
   * raise no key events, so the modified flags stay as they were.
   */
  private void _doDocUpdates()
  {
    if (_newEjbState != null)
    {
      _newEjbState.setEjbName(_entityField.getText());
      _beanField.setText(_newEjbState.getBeanClass());
      _localField.setText(_newEjbState.getLocalInterface());
      _remoteField.setText(_newEjbState.getRemoteInterface());
      _localHomeField.setText(_newEjbState.getLocalHomeInterface());
      _homeField.setText(_newEjbState.getHomeInterface());
    }
  }

  /**
   * All three key callbacks go to fieldModified, so one keystroke can update the state up to three
   * times. Key listeners run before the field applies the key, so only keyReleased sees the edited
   * text.
   */
  @Override
  public void keyTyped(KeyEvent e)
  {
    fieldModified(e);  
  }

  @Override
  public void keyPressed(KeyEvent e)
  {
    fieldModified(e);  
  }

  @Override
  public void keyReleased(KeyEvent e)
  {
    fieldModified(e);  
  }

  /**
   * Any key, including navigation keys that change no text, marks its field modified so onExit
   * will validate it; the field's current text is written to the matching state property when a
   * state is set.
   */
  private void fieldModified(KeyEvent e)
  {
    Object src = e.getSource();
    String text = (src instanceof JTextField)
                  ? ((JTextField)src).getText() : null;
   
    // Sources are matched by reference; the entity field never appears here because its edits
    // reach _doDocUpdates through the document listener.
    if (_beanField.equals(src))
    {
      _beanModified = true;
      if (_newEjbState != null)
        _newEjbState.setBeanClass(text);                               
    }
    else if (_localField.equals(src))
    {
      _localModified = true;
      if (_newEjbState != null)
        _newEjbState.setLocalInterface(text);    
    }
    else if (_remoteField.equals(src))
    {
      _remoteModified = true;
      if (_newEjbState != null)
        _newEjbState.setRemoteInterface(text);    
    }        
    else if (_homeField.equals(src))
    {
      _homeModified = true;
      if (_newEjbState != null)
        _newEjbState.setHomeInterface(text);    
    }        
    else if (_localHomeField.equals(src))
    {
      _localHomeModified = true;
      if (_newEjbState != null)
        _newEjbState.setLocalHomeInterface(text);    
    }        
  }

  /**
   * True when the source path derived from the bean class, under the project's source directory,
   * names an existing file.
   */
  private boolean doesFileExist(String beanClass)
  {
    File file = new File(makeFullyQualifiedFileName(beanClass));
    return file.exists();
  }

  /**
   * Maps a dotted class name to a source path, e.g. pkg.sub.OrderBean becomes
   * pkg/sub/OrderBean.java, and resolves it against the project's source directory URL. It returns
   * the URL's path part for use as a file name and needs a state set, since the project comes from
   * that state.
   */
  private String makeFullyQualifiedFileName(String beanClass)
  {
    String relPath = beanClass.replace('.','/') + ".java";
    URL sourceDirectory = EjbUtils.getProjectSourceDir(
                                     _newEjbState.getProject());        
    URL beanURL = URLFactory.newURL(sourceDirectory, relPath);
    return beanURL.getPath();
  }
  
  public CmpDetailsPanel()
  {
    // An exception from jbInit is only printed, so the panel may be left partly built.
    try 
    { 
      jbInit(); 
    }
    catch (Exception ex) 
    { 
      ex.printStackTrace(); 
    }    
  }
  
  private void jbInit() throws Exception
  {
    // Only the entity and bean rows are laid out here, leaving row 1 empty between them; onEntry
    // adds the local and remote rows later.
    setLayout(new GridBagLayout());
    ResourceUtils.resLabel(_entityLabel, _entityField, EJBArb.getString(717));
    ResourceUtils.resLabel(_beanLabel, _beanField, EJBArb.getString(719));
    ResourceUtils.resLabel(_localLabel, _localField, EJBArb.getString(722));
    ResourceUtils.resLabel(_remoteLabel, _remoteField, EJBArb.getString(724));
    ResourceUtils.resLabel(_homeLabel, _homeField, EJBArb.getString(726));
    ResourceUtils.resLabel(_localHomeLabel, _localHomeField, 
                           EJBArb.getString(728));
    // The label and field share row 0, and only the field takes extra width; the bean label and
    // field below each span both columns.
    add(_entityLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 12, 2), 0, 0));
    add(_entityField, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 12, 2), 0, 0));
    add(_beanLabel, new GridBagConstraints(0, 2, 2, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 0, 2), 0, 0));
    add(_beanField, new GridBagConstraints(0, 3, 2, 1, 1.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 5, 2), 0, 0));
    
    // The name field listens on its document, so every change to its text counts. The class fields
    // use key listeners, so setText from onEntry or _doDocUpdates does not mark them modified.
    _entityField.getDocument().addDocumentListener(this);
    _beanField.addKeyListener(this);
    _localField.addKeyListener(this);
    _remoteField.addKeyListener(this);
    _homeField.addKeyListener(this);
    _localHomeField.addKeyListener(this);
  }
  
  /**
   * Adds or removes the local row (grid rows 4 and 5) and the local home row (grid rows 8 and 9).
   * The included flag makes a repeat call with the same value do nothing, so components are never
   * added twice.
   */
  private void setIncludeLocalFields(boolean include)
  {
    if (include && !_localFieldsIncluded)
    {
      add(_localLabel, new GridBagConstraints(0, 4, 2, 1, 0.0, 0.0
              ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 0, 2), 0, 0));
      add(_localField, new GridBagConstraints(0, 5, 2, 1, 1.0, 0.0
              ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 5, 2), 0, 0));
      add(_localHomeLabel, new GridBagConstraints(0, 8, 2, 1, 0.0, 0.0
              ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 0, 2), 0, 0));
      add(_localHomeField, new GridBagConstraints(0, 9, 2, 1, 1.0, 0.0
              ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 5, 2), 0, 0));
      _localFieldsIncluded = true;
    }
    else if (!include && _localFieldsIncluded)
    {
      remove(_localLabel);
      remove(_localField);
      remove(_localHomeLabel);
      remove(_localHomeField);
      _localFieldsIncluded = false;
    }
  }
  
  /**
   * The remote row takes grid rows 6 and 7 and the home row takes 10 and 11, interleaved with the
   * local rows so the order stays fixed in every combination; GridBagLayout gives rows of removed
   * components no height.
   */
  private void setIncludeRemoteFields(boolean include)
  {
    if (include && !_remoteFieldsIncluded)
    {
      add(_remoteLabel, new GridBagConstraints(0, 6, 2, 1, 0.0, 0.0
              ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 0, 2), 0, 0));
      add(_remoteField, new GridBagConstraints(0, 7, 2, 1, 1.0, 0.0
              ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 5, 2), 0, 0));
      add(_homeLabel, new GridBagConstraints(0, 10, 2, 1, 0.0, 0.0
              ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 0, 2), 0, 0));
      add(_homeField, new GridBagConstraints(0, 11, 2, 1, 1.0, 0.0
              ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 5, 2), 0, 0));
      _remoteFieldsIncluded = true;
    }
    else if (!include && _remoteFieldsIncluded)
    {
      remove(_remoteLabel);
      remove(_remoteField);
      remove(_homeLabel);
      remove(_homeField);
      _remoteFieldsIncluded = false;
    }
  }
  
  /**
   * State being edited; null until setEjbState, and while null, entry and exit do nothing.
   */
  private NewEjbState _newEjbState;    

  private JLabel _entityLabel = new JLabel();
  private JTextField _entityField = new JTextField();
  private JLabel _beanLabel = new JLabel();
  private JTextField _beanField = new JTextField();
  private JLabel _localLabel = new JLabel();
  private JTextField _localField = new JTextField();
  private JLabel _remoteLabel = new JLabel();
  private JTextField _remoteField = new JTextField();
  private JLabel _localHomeLabel = new JLabel();
  private JTextField _localHomeField = new JTextField();
  private JLabel _homeLabel = new JLabel();
  private JTextField _homeField = new JTextField();

  /**
   * Set by fieldModified on the first key event in each class field and not cleared anywhere in
   * this class, so a flag stays set for later states passed to setEjbState.
   */
  private boolean _beanModified;
  private boolean _localModified;
  private boolean _remoteModified;
  private boolean _homeModified;
  private boolean _localHomeModified;

  /**
   * Whether each optional pair of rows is currently added to the panel.
   */
  private boolean _localFieldsIncluded;
  private boolean _remoteFieldsIncluded;
}
