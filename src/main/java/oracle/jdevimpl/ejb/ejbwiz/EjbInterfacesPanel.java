/*
 * Wizard page where the user chooses whether a bean gets remote interfaces, local interfaces or
 * both, and edits their class names. onEntry refreshes the page only when the context direction is
 * 1. It then fetches the shared bean state, builds the widgets once, rebuilds the grid for the
 * bean's version and copies the state into the checkboxes and fields. Checkbox changes write into
 * the bean state at once. Text edits, whether typed or picked in the class browser, only set
 * per-field modified flags. onExit validates each modified name, saves valid ones into the state
 * and reports every failure together in one TraversalException.
 */
package oracle.jdevimpl.ejb.ejbwiz;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

import oracle.ide.panels.DefaultTraversablePanel;
import oracle.ide.panels.TraversableContext;
import oracle.ide.panels.TraversalException;
import oracle.ide.util.ResourceUtils;
import oracle.jdeveloper.dialogs.ClassPackageBrowserV2;
import oracle.jdeveloper.ejb.EjbConstants;
import oracle.jdeveloper.ejb.EjbUtils;
import oracle.jdeveloper.ejb.NewEjbState;
import oracle.jdeveloper.engine.EngineUtils;
import oracle.jdeveloper.java.JavaManager;
import oracle.jdeveloper.resource.EJBArb;

public class EjbInterfacesPanel
  extends DefaultTraversablePanel
  implements ActionListener, ItemListener, EjbConstants
{
  /**
   * Guards initComponents so labels and listeners are set up only once, however many times the
   * page is entered.
   */
  private boolean _initialized;

  /**
   * Bean state shared with the other wizard pages. It is set on an entry with direction 1, and
   * every handler reads it, so the handlers assume such an entry has already happened.
   */
  NewEjbState _newEjbState;

  JLabel descriptionText = new JLabel();
  JCheckBox _isRemoteCheck =
    new JCheckBox();
  JLabel homeInterfaceLabel =
    new JLabel();
  JTextField homeInterfaceField =
    new JTextField();
  JButton homeInterfaceButton =
    new JButton();
  JLabel remoteInterfaceLabel =
    new JLabel();
  JTextField remoteInterfaceField =
    new JTextField();
  JButton remoteInterfaceButton =
    new JButton();

  JCheckBox _isLocalCheck =
    new JCheckBox();
    JLabel localHomeInterfaceLabel = new JLabel();
  JTextField localHomeInterfaceField = new JTextField();
  JButton localHomeInterfaceButton = new JButton();
  JLabel localInterfaceLabel = new JLabel();
  JTextField localInterfaceField = new JTextField();
  JButton localInterfaceButton = new JButton();

    /**
     * Constructor text; it is shown only once initComponents runs.
     */
    String desc = null;
 /**
  * Modified flags, one per field. onExit checks and saves only fields whose flag is set, so
  * untouched fields keep the state's value. Nothing here clears a flag, so an edited field is
  * checked again on every later exit.
  */
 boolean _homeInterfaceModified;
 boolean _remoteInterfaceModified;
 boolean _localHomeInterfaceModified;
 boolean _localInterfaceModified;

  public EjbInterfacesPanel(String description)
  {
    desc = description;
  }

  private void initComponents()
  {
    if (_initialized) return;
    _initialized = true;

    setLayout(new GridBagLayout());

    descriptionText.setText(desc);

    // Initial texts; onEntry relabels both checkboxes according to the version.
    ResourceUtils.resButton(_isRemoteCheck, EJBArb.getString(656)) ;
    ResourceUtils.resLabel(homeInterfaceLabel, homeInterfaceField, EJBArb.getString(659));
    ResourceUtils.resButton(homeInterfaceButton, EJBArb.getString(21));
    ResourceUtils.resLabel(remoteInterfaceLabel, remoteInterfaceField, EJBArb.getString(658));
    ResourceUtils.resButton(remoteInterfaceButton, EJBArb.getString(22));

    ResourceUtils.resButton(_isLocalCheck, EJBArb.getString(660)) ;
    ResourceUtils.resLabel(localHomeInterfaceLabel, localHomeInterfaceField, EJBArb.getString(663));
    ResourceUtils.resButton(localHomeInterfaceButton, EJBArb.getString(23));
    ResourceUtils.resLabel(localInterfaceLabel, localInterfaceField, EJBArb.getString(662));
    ResourceUtils.resButton(localInterfaceButton, EJBArb.getString(24));

    // Checkbox events reach itemStateChanged, which updates the bean state immediately.
    _isRemoteCheck.addItemListener(this);
    _isLocalCheck.addItemListener(this);

    // Any typed character or a Delete key press marks this field as edited; the other three fields
    // follow the same pattern.
    homeInterfaceField.addKeyListener(new KeyAdapter()
      {
        public void keyTyped(KeyEvent e)
        {
          _homeInterfaceModified = true;
        }
        public void keyPressed(KeyEvent e)
        {
          if (e.getKeyCode() == KeyEvent.VK_DELETE)
          {
            _homeInterfaceModified = true;
          }
        }
      });

    homeInterfaceButton.addActionListener(this);

    remoteInterfaceField.addKeyListener(new KeyAdapter()
      {
        public void keyTyped(KeyEvent e)
        {
          _remoteInterfaceModified = true;
        }
        public void keyPressed(KeyEvent e)
        {
          if (e.getKeyCode() == KeyEvent.VK_DELETE)
          {
            _remoteInterfaceModified = true;
          }
        }
      });

    remoteInterfaceButton.addActionListener(this);

    localHomeInterfaceField.addKeyListener(new KeyAdapter()
      {
        public void keyTyped(KeyEvent e)
        {
          _localHomeInterfaceModified = true;
        }
        public void keyPressed(KeyEvent e)
        {
          if (e.getKeyCode() == KeyEvent.VK_DELETE)
          {
            _localHomeInterfaceModified = true;
          }
        }
      });

    localHomeInterfaceButton.addActionListener(this);

    localInterfaceField.addKeyListener(new KeyAdapter()
      {
        public void keyTyped(KeyEvent e)
        {
          _localInterfaceModified = true;
        }
        public void keyPressed(KeyEvent e)
        {
          if (e.getKeyCode() == KeyEvent.VK_DELETE)
          {
            _localInterfaceModified = true;
          }
        }
      });

    localInterfaceButton.addActionListener(this);
  }

  /**
   * Unless EjbUtils.isEjb30 reports the bean's version, clearing one checkbox forces the other one
   * on, so at least one kind stays selected. If that other box was not already selected,
   * setSelected fires a second item event, which writes its flag into the state and enables its
   * controls.
   */
  public void itemStateChanged(ItemEvent e)
  {
    Object src = e.getSource();
    if (src.equals(_isRemoteCheck))
    {
      boolean isRemote = _isRemoteCheck.isSelected();
      _newEjbState.setRemote(isRemote);
      enableRemoteControls(isRemote);
      if (!EjbUtils.isEjb30(_newEjbState.getEjbVersion()) && !isRemote)
      {
        _isLocalCheck.setSelected(true);
      }
    }
    else if (src.equals(_isLocalCheck))
    {
      boolean isLocal = _isLocalCheck.isSelected();
      _newEjbState.setLocal(isLocal);
      enableLocalControls(isLocal);
      if (!EjbUtils.isEjb30(_newEjbState.getEjbVersion()) && !isLocal)
      {
        _isRemoteCheck.setSelected(true);
      }
    }
  }

  /**
   * The home controls follow the remote checkbox even when the layout leaves them out.
   */
  private void enableRemoteControls(boolean enable)
  {
    remoteInterfaceField.setEnabled(enable);
    remoteInterfaceButton.setEnabled(enable);
    homeInterfaceField.setEnabled(enable);
    homeInterfaceButton.setEnabled(enable);
  }

  /**
   * The local home controls follow the local checkbox in the same way.
   */
  private void enableLocalControls(boolean enable)
  {
    localInterfaceField.setEnabled(enable);
    localInterfaceButton.setEnabled(enable);
    localHomeInterfaceField.setEnabled(enable);
    localHomeInterfaceButton.setEnabled(enable);
  }

  /**
   * All four browse buttons share this handler, and the event source picks the target field. A
   * field and its flag change only when the browser returns a non-null array whose first name is
   * non-empty; any other result leaves both untouched.
   */
  public void actionPerformed(ActionEvent e)
  {
    Object src = e.getSource();

    JTextField textField = null;
    if (src.equals(homeInterfaceButton))
    {
      textField = homeInterfaceField;
    }
    else if (src.equals(remoteInterfaceButton))
    {
      textField = remoteInterfaceField;
    }
    else if (src.equals(localHomeInterfaceButton))
    {
      textField = localHomeInterfaceField;
    }
    else if (src.equals(localInterfaceButton))
    {
      textField = localInterfaceField;
    }

    if (textField != null)
    {
      JavaManager mgr =
        JavaManager.getJavaManager(_newEjbState.getProject());
      ClassPackageBrowserV2 pkgPanel = new ClassPackageBrowserV2();
      pkgPanel.setHostParent(this);
      String[] names =
              pkgPanel.browseClassOrPackage(mgr,
                                            2,
                                            false, null);

      if (names != null && names.length > 0 && names[0] != null && names[0].length() > 0)
      {
        textField.setText(names[0]);
        if (src.equals(homeInterfaceButton))
        {
          _homeInterfaceModified = true;
        }
        else if (src.equals(remoteInterfaceButton))
        {
          _remoteInterfaceModified = true;
        }
        else if (src.equals(localHomeInterfaceButton))
        {
          _localHomeInterfaceModified = true;
        }
        else if (src.equals(localInterfaceButton))
        {
          _localInterfaceModified = true;
        }
      }
    }
  }

  /**
   * Version id 4 selects the alternate title. Before the first entry with direction 1 the state is
   * null, so the other title is used.
   */
  public String getTitle()
  {
    String title;

    if ((_newEjbState != null) &&
        (EjbUtils.getEjbVersionId(_newEjbState.getEjbVersion()) ==
					4))
    {
      title = EJBArb.getString(654);
    }
    else
    {
      title = EJBArb.getString(653);
    }

    return title;
  }

  public void onEntry(TraversableContext tc)
  {
    // The buttons are enabled on every entry, before the direction check.
    tc.getWizardCallbacks().wizardEnableButtons(Boolean.TRUE,
                                                Boolean.TRUE,
                                                Boolean.TRUE);
    // For any direction other than 1, the state is not reloaded and the fields keep their current
    // text and layout.
    if (tc.getDirection() != 1)
    {
      return;
    }

    _newEjbState = EjbWizUtils.getNewEjbState(tc);

    initComponents();

    int ejbVersionId = EjbUtils.getEjbVersionId(_newEjbState.getEjbVersion());
    int ejbType = _newEjbState.getEjbType();

    // The EJB30 layout drops both home rows but keeps the local section, and the checkboxes get
    // alternate texts.
    if (ejbVersionId == EJB_VERSION_ID_EJB30)
    {
      this.setLayout(true, false); // removes home interfaces
      if ( _isRemoteCheck != null )
      {
        ResourceUtils.resButton(_isRemoteCheck, EJBArb.getString(657));
        ResourceUtils.resButton(_isLocalCheck, EJBArb.getString(661));
      }
    }
    else
    {
      if (ejbVersionId == EJB_VERSION_ID_EJB21)
      {
        this.setLayout(true, true);
      }
      else if (ejbVersionId == EJB_VERSION_ID_EJB20)
      {
        this.setLayout(true, true);
      }
      else if (ejbVersionId == EJB_VERSION_ID_EJB11)
      {
        // The EJB11 layout keeps the home rows but has no local section or checkboxes. An id
        // matched by none of these branches keeps the previous layout, or an empty panel on first
        // entry.
        this.setLayout(false, true);
      }

      if ( _isRemoteCheck != null )
      {
        ResourceUtils.resButton(_isRemoteCheck, EJBArb.getString(656)) ;
        ResourceUtils.resButton(_isLocalCheck, EJBArb.getString(660)) ;

        // When neither kind is chosen yet, type 2 defaults to local only and every other type to
        // remote only. This default applies only outside the EJB30 branch.
        if (!_newEjbState.isRemote() && !_newEjbState.isLocal())
        {
          if (ejbType == 2)
          {
            // must have at least one interface for
            // entity beans - default is to only have
            // local interface
            _newEjbState.setLocal(true);
          }
          else
          {
            _newEjbState.setRemote(true);
          }
        }
      }
    }

    // The listener is already attached, so a change in selection here also fires itemStateChanged,
    // which writes the state and can force the other checkbox, as described there.
    boolean enabled = _newEjbState.isRemote();
    _isRemoteCheck.setSelected(enabled);
    this.enableRemoteControls(enabled);

    // Field texts are always reloaded from the state, which discards unsaved text from an earlier
    // visit; the modified flags are left as they were.
    homeInterfaceField.setText(_newEjbState.getHomeInterface());
    remoteInterfaceField.setText(_newEjbState.getRemoteInterface());

    enabled = _newEjbState.isLocal();
    _isLocalCheck.setSelected(enabled);
    this.enableLocalControls(enabled);

    localHomeInterfaceField.setText(_newEjbState.getLocalHomeInterface());
    localInterfaceField.setText(_newEjbState.getLocalInterface());
  }

    public void onExit(TraversableContext tc)
    throws TraversalException
  {
    // Errors from all four fields are collected, one per line, so every problem is reported at
    // once.
    StringBuffer strBuf = new StringBuffer();

    if (_homeInterfaceModified)
    {
      String newVal = homeInterfaceField.getText();
      // An invalid name is reported, and the field is reverted to the state's current value; a
      // valid name goes straight into the state.
      if (!EngineUtils.isValidClassName(newVal))
      {
        homeInterfaceField.setText(_newEjbState.getHomeInterface());
        if (strBuf.length() > 0) strBuf.append('\n');
        strBuf.append(EJBArb.format(243, EJBArb.getString(666), newVal));
      }
      else
      {
        _newEjbState.setHomeInterface(newVal);
      }
    }

    if (_remoteInterfaceModified)
    {
      String newVal = remoteInterfaceField.getText();
      if (!EngineUtils.isValidClassName(newVal))
      {
        remoteInterfaceField.setText(_newEjbState.getRemoteInterface());
        if (strBuf.length() > 0) strBuf.append('\n');
        strBuf.append(EJBArb.format(243, EJBArb.getString(667), newVal));
      }
      else if (remoteInterfaceNameWillClash(newVal))
      {
        remoteInterfaceField.setText(_newEjbState.getRemoteInterface());
        if (strBuf.length() > 0) strBuf.append('\n');
        strBuf.append(EJBArb.format(652, _newEjbState.getRemoteInterface(), newVal));
      }
      else
      {
        _newEjbState.setRemoteInterface(newVal);
      }
    }

    if (_localHomeInterfaceModified)
    {
      String newVal = localHomeInterfaceField.getText();
      if (!EngineUtils.isValidClassName(newVal))
      {
        localHomeInterfaceField.setText(_newEjbState.getLocalHomeInterface());
        if (strBuf.length() > 0) strBuf.append('\n');
        strBuf.append(EJBArb.format(243, EJBArb.getString(668), newVal));
      }
      else
      {
        _newEjbState.setLocalHomeInterface(newVal);
      }
    }

    if (_localInterfaceModified)
    {
      String newVal = localInterfaceField.getText();
      if (!EngineUtils.isValidClassName(newVal))
      {
        localInterfaceField.setText(_newEjbState.getLocalInterface());
        if (strBuf.length() > 0) strBuf.append('\n');
        strBuf.append(EJBArb.format(243, EJBArb.getString(669), newVal));
      }
        else if (localInterfaceNameWillClash(newVal))
      {
        localInterfaceField.setText(_newEjbState.getLocalInterface());
        if (strBuf.length() > 0) strBuf.append('\n');
        strBuf.append(EJBArb.format(652, _newEjbState.getLocalInterface(), newVal));
      }
      else
      {
        _newEjbState.setLocalInterface(newVal);
      }
    }

    // Fields that passed are already saved, even when the exception is thrown for the others.
    if (strBuf.length() > 0)
    {
      throw new TraversalException(strBuf.toString());
    }
  }

  public Component getInitialFocus()
  {
    return homeInterfaceField;
  }

    /**
     * removeAll rebuilds the panel from scratch on each call, so switching versions leaves no
     * stale rows. Grid rows: 0 description, 1 remote checkbox, 2-3 home, 4-5 remote, 6 local
     * checkbox, 7-8 local home, 9-10 local, 14 an empty filler. The filler's weighty of 1.0 takes
     * all spare height so the rows stay at the top. Rows with no component take no space, so gaps
     * in the numbering add none.
     */
    private void setLayout(boolean includeLocal, boolean includeHome)
    {
        removeAll();

        Insets paddingInsets = new Insets(5, 0, 5, 0);
        Insets noInsets = new Insets(0, 0, 0, 0);
        Insets buttonInsets = new Insets(0, 5, 0, 0);

        add(this.descriptionText, new GridBagConstraints(0, 0, 2, 1, 1.0, 0.1,
            GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, paddingInsets, 0, 0));

        if(includeHome)
        {
            add(this.homeInterfaceLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.1,
            GridBagConstraints.WEST, GridBagConstraints.NONE, noInsets, 0, 0));

            add(this.homeInterfaceField, new GridBagConstraints(0, 3, 1, 1, 1.0, 0.1,
            GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, noInsets, 0, 0));

            add(this.homeInterfaceButton, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.1,
            GridBagConstraints.CENTER, GridBagConstraints.NONE, buttonInsets, 0, 0));
        }

        add(this.remoteInterfaceLabel, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.1,
          GridBagConstraints.WEST, GridBagConstraints.NONE, noInsets, 0, 0));

        add(this.remoteInterfaceField, new GridBagConstraints(0, 5, 1, 1, 1.0, 0.1,
          GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, noInsets, 0, 0));

        add(this.remoteInterfaceButton, new GridBagConstraints(1, 5, 1, 1, 0.0, 0.1,
          GridBagConstraints.CENTER, GridBagConstraints.NONE, buttonInsets, 0, 0));


        // Both checkboxes appear only with the local section; without it the page shows the remote
        // fields alone, with no checkbox.
        if(includeLocal)
        {
            add(this._isRemoteCheck, new GridBagConstraints(0, 1, 2, 1, 1.0, 0.1,
                GridBagConstraints.SOUTH, GridBagConstraints.BOTH, noInsets, 0, 0));

            add(this._isLocalCheck, new GridBagConstraints(0, 6, 2, 1, 1.0, 0.1,
                GridBagConstraints.SOUTH, GridBagConstraints.BOTH, noInsets, 0, 0));


            if(includeHome)
            {
                add(this.localHomeInterfaceLabel, new GridBagConstraints(0, 7, 1, 1, 0.0, 0.1,
                    GridBagConstraints.WEST, GridBagConstraints.NONE, noInsets, 0, 0));

                add(this.localHomeInterfaceField, new GridBagConstraints(0, 8, 1, 1, 1.0, 0.1,
                    GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, noInsets, 0, 0));

                add(this.localHomeInterfaceButton, new GridBagConstraints(1, 8, 1, 1, 0.0, 0.1,
                    GridBagConstraints.CENTER, GridBagConstraints.NONE, buttonInsets, 0, 0));
            }

            add(this.localInterfaceLabel, new GridBagConstraints(0, 9, 1, 1, 0.0, 0.1,
                GridBagConstraints.WEST, GridBagConstraints.NONE, noInsets, 0, 0));

            add(this.localInterfaceField, new GridBagConstraints(0, 10, 1, 1, 1.0, 0.1,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, noInsets, 0, 0));

            add(this.localInterfaceButton, new GridBagConstraints(1, 10, 1, 1, 0.0, 0.1,
                GridBagConstraints.CENTER, GridBagConstraints.NONE, buttonInsets, 0, 0));
        }

        add(new JLabel(), new GridBagConstraints(0, 14, 2, 1, 0.0, 1.0,
            GridBagConstraints.CENTER, GridBagConstraints.BOTH, noInsets, 0, 0));
    }

    /**
     * Both names come from the state rather than from the fields, so an unsaved edit in the local
     * field is not taken into account.
     */
    private boolean remoteInterfaceNameWillClash(String newVal)
    {
        // do we clash with the bean class?
        if (_newEjbState.getBeanClass().equals(newVal))
        {
            return true;
        }

        // do we clash with the local interface?
        if (_newEjbState.getLocalInterface().equals(newVal))
        {
            return true;
        }

        return false;
    }

    /**
     * Compares with the remote name already in the state, which onExit may have just updated in
     * the same pass.
     */
    private boolean localInterfaceNameWillClash(String newVal)
    {
        // do we clash with the bean class?
        if (_newEjbState.getBeanClass().equals(newVal))
        {
            return true;
        }

        // do we clash with the remote interface?
        if (_newEjbState.getRemoteInterface().equals(newVal))
        {
            return true;
        }

        return false;
    }
}
