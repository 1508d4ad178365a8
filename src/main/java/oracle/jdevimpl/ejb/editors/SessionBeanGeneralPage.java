/*
 * Shows and edits a session bean's settings on one editor page made of three sub-panels: the EJB
 * name, the stateful or stateless type with session synchronization, and the remote and local
 * interfaces. Each sub-panel fills its widgets from the EJB engine in synchronizeWithSource, then
 * listens to those widgets and writes changes back through the engine. Every write is followed by
 * a commitTrans on the project's EJB module engine. Listeners are added only after the first
 * synchronizeWithSource. The name panel delays its writes with a single-shot timer and a
 * pending-text flag.
 */
package oracle.jdevimpl.ejb.editors;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.Timer;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import oracle.ide.util.ResourceUtils;
import oracle.javatools.buffer.ExpiredTextBufferException;
import oracle.javatools.parser.java.v2.model.SourceAnnotation;
import oracle.javatools.parser.java.v2.model.SourceClass;
import oracle.javatools.parser.java.v2.model.SourceFile;
import oracle.jdeveloper.dialogs.ClassPackageBrowserV2;
import oracle.jdeveloper.ejb.EjbAppManager;
import oracle.jdeveloper.ejb.EjbEngine;
import oracle.jdeveloper.ejb.SessionEngine;
import oracle.jdeveloper.engine.AnnotationUtils;
import oracle.jdeveloper.engine.EngineUtils;
import oracle.jdeveloper.java.JavaManager;
import oracle.jdeveloper.resource.EJBArb;

/**
 * Builds the general page panel in the SessionBean Editor.
 */
final class SessionBeanGeneralPage extends SessionBeanAbstractPage
{

  /**
   * Keeps the owning editor in the inherited _gui field before the page and its sub-panels are
   * built.
   */
  SessionBeanGeneralPage(SessionBeanFlatEditor gui)
  {
    _gui = gui;
    layoutComponents();
  }

  /**************************************************************************
   * create the different panels on this page
   *************************************************************************/
  private void layoutComponents()
  {
    setLayout(new GridBagLayout());
    // The sub-panels are added in the order name, state, interfaces; the integer argument runs 1
    // to 3 in that order, and the final flag is true only for the last one.
    addPageHeader(EJBArb.getString( 1129 ));
    addSubPanel(EJBArb.getString( 94 ), EJBArb.getString( 1130 ), new namePanel(), 1, false);
    addSubPanel(EJBArb.getString( 1131 ), EJBArb.getString( 1132 ), new statePanel(), 2, false);
    addSubPanel(EJBArb.getString( 1133 ), EJBArb.getString( 1134 ), new remoteLocalPanel(), 3, true);
  }

  //--------------------------------------------------------------------------------------------------
  /**
   * This is the EJB name panel. The source is updated shortly after the user stops typing.
   */
  private class namePanel extends SessionBeanAbstractSubPanel implements DocumentListener
  {
    /**
     * Holds the EJB name as typed; it is written to the engine only after typing pauses.
     */
    private JTextField ejbNameField = new JTextField();

    private JLabel ejbNameLabel = new JLabel();

    /**
     * Captured once at construction and used by updateSource, while synchronizeWithSource asks
     * getEjbEngine() again on every call.
     */
    private EjbEngine engine;

    /**
     * Created lazily by getTimer and reused, so each keystroke restarts the same countdown.
     */
    private Timer _timer;

    /** A name typed and not written yet: the re-read that another edit starts leaves it in the field. */
    private boolean _typed;

    namePanel()
    {
      // A null engine here would later fail in updateSource, because that method uses this field
      // without a check.
      engine = getEjbEngine();
      setLayout(new GridBagLayout());
      // Binds the label to the text field using the resource string, so the label's mnemonic
      // targets the field.
      ResourceUtils.resLabel(this.ejbNameLabel, this.ejbNameField, EJBArb.getString( 111 ));
      add(ejbNameLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, insets, 0, 0));
      add(ejbNameField, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, insets, 0, 0));
      synchronizeWithSource();
      // SynchronizeWithSource already adds the listener; it is registered once, as a second one
      // would schedule a write of the name over outside edits each time the text is set from
      // the source.
      ejbNameField.getDocument().removeDocumentListener(this);
      ejbNameField.getDocument().addDocumentListener(this);
      // Attaching comes last, after the field holds the stored name and the single listener is in
      // place.
      attach(getSourceFile());
    }

    protected void synchronizeWithSource()
    {
      // While _typed is set, the user's text is still waiting for the timer, so a re-read is
      // skipped rather than replacing that text with the stored name.
      if (getEjbEngine() != null && !_typed)
      {
        // setText fires remove and insert events, which would set _typed and restart the timer,
        // writing the same name straight back; the listener is therefore taken off around the
        // update.
        ejbNameField.getDocument().removeDocumentListener(this);

        String ejbName = getEjbEngine().getEjbName();

        ejbNameField.setText(ejbName);
        ejbNameField.getDocument().addDocumentListener(this);
      }
    }

    /**
     * Empty because this panel reacts only to document events, not to action events.
     */
    public void actionPerformed(ActionEvent evt)
    {
    }

    /*-------------------------------------------------------------------------------------------
     * Start of methods for Documentlistener
     --------------------------------------------------------------------------------------------*/
    private Timer getTimer()
    {
      // One shared timer lets restart() push the write back on each edit: keystrokes at 0 s, 1.0 s
      // and 2.0 s produce a single updateSource at about 3.5 s.
      if (_timer == null)
      {
        ActionListener task = new ActionListener()
        {
          public void actionPerformed( ActionEvent evt )
          {
            updateSource();
          }
        };
        // The 1500 ms delay is the quiet period after the last edit; setRepeats(false) makes the
        // timer fire once per pause instead of every 1.5 s.
        _timer = new Timer( 1500, task );
        _timer.setRepeats( false );
      }
      return _timer;
    }

    protected void updateSource()
    {
      // Cleared before the write so that later re-reads from the source may refresh the field
      // again.
      _typed = false;
      // The name is set and the transaction committed between detach and attach, so this panel is
      // not attached to the source file while its own change is written.
      detach(getSourceFile());
      engine.setEjbName(ejbNameField.getText());
      EjbAppManager.getEjbModuleEngine(_project).commitTrans();
      attach(getSourceFile());
    }

    public void insertUpdate(DocumentEvent e)
    {
      // Any insertion marks the text as pending and restarts the countdown.
      _typed = true;
      getTimer().restart();
    }

    public void removeUpdate(DocumentEvent e)
    {
      // Deletions are handled the same way as insertions, so clearing the field also schedules a
      // write.
      _typed = true;
      getTimer().restart();
    }

    /**
     * Left empty because this fires for attribute changes, not for text changes, in a plain text
     * field.
     */
    public void changedUpdate(DocumentEvent e)
    {
    }

    /*----------------------------------------------------------------------------------------------
     *End of methods implemented in Document Listener
     ---------------------------------------------------------------------------------------------*/
  }

  //--------------------------------------------------------------------------------------------------
  /**
   * This is the state policy panel. Widgets in this panel concern sync and type etc.
   */
  private class statePanel extends SessionBeanAbstractSubPanel
  {
    private EjbEngine engine;

    private SourceClass srcClass;

    private SourceFile srcFile;

    private JRadioButton sessTypeStatelessBtn = new JRadioButton();

    private JRadioButton sessTypeStatefulBtn = new JRadioButton();

    /**
     * Enabled only while the bean is stateful; a stateless bean cannot keep session
     * synchronization.
     */
    private JCheckBox sessSyncCheck = new JCheckBox();

    statePanel()
    {
      engine = getEjbEngine();
      srcClass = engine.getBeanEngine().getSourceClass();
      srcFile = engine.getBeanEngine().getSourceFile();
      setLayout(new GridBagLayout());
      JLabel sessTypeLabel = new JLabel(EJBArb.getString( 591 ));
      ResourceUtils.resButton(this.sessTypeStatelessBtn, EJBArb.getString( 604 ));
      ResourceUtils.resButton(this.sessTypeStatefulBtn, EJBArb.getString( 605 ));
      ResourceUtils.resButton(this.sessSyncCheck, EJBArb.getString( 592 ));
      // The group makes the two type buttons mutually exclusive.
      ButtonGroup sessTypeBtnGrp = new ButtonGroup();
      sessTypeBtnGrp.add(this.sessTypeStatelessBtn);
      sessTypeBtnGrp.add(this.sessTypeStatefulBtn);
      // Row 0 holds the label and the two type buttons; the sync check box sits alone on row 2
      // across four columns.
      add(sessTypeLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, insets, 0, 0));
      add(sessTypeStatelessBtn, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, insets, 0, 0));
      add(sessTypeStatefulBtn, new GridBagConstraints(2, 0, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, insets, 0, 0));
      add(sessSyncCheck, new GridBagConstraints(0, 2, 4, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, insets, 0, 0));
      synchronizeWithSource();
      sessTypeStatefulBtn.addActionListener(this);
      sessTypeStatelessBtn.addActionListener(this);
      sessSyncCheck.addActionListener(this);
      attach(getSourceFile());
    }

    protected void synchronizeWithSource()
    {
      if (getEjbEngine() != null)
      {
        // The type string is matched exactly against "Stateful" and "Stateless"; any other value
        // leaves the buttons and the check box unchanged.
        String sessionEjbType = (getEjbEngine().getSessionEngine()).getSessionType();
        if (sessionEjbType.compareTo("Stateful") == 0)
        {
          sessTypeStatefulBtn.setSelected(true);
          // For a stateful bean, the check box shows whether the engine reports session
          // synchronization as implemented.
          sessSyncCheck.setSelected(((SessionEngine) getEjbEngine()).isSessionSyncImplemented());
          sessSyncCheck.setEnabled(true);
        }
        if (sessionEjbType.compareTo("Stateless") == 0)
        {
          sessTypeStatelessBtn.setSelected(true);
          // A stateless bean disables the check box without changing its selected state.
          sessSyncCheck.setEnabled(false);
        }
      }
    }

    public void actionPerformed(ActionEvent evt)
    {
      // The source of the event picks the branch; each type branch acts only when its button is
      // now selected.
      Object src = evt.getSource();
      if (src.equals(sessTypeStatefulBtn))
      {
        if (sessTypeStatefulBtn.isSelected())
        {
          try
          {
            // An existing @Stateful means the source is already stateful. The return below skips
            // every edit, but the finally block still runs commitTrans.
            SourceAnnotation srcAnnon = AnnotationUtils.getSourceAnnotation(srcClass, "javax.ejb.Stateful");

            if (srcAnnon != null)
            {
              return; // We have already come in here, no need to redo that
            }
            else
            {
              // Enable the widgets here
              sessSyncCheck.setEnabled(true);
              // The check box is re-enabled and set from the engine, because a bean that was
              // stateless had it disabled.
              sessSyncCheck.setSelected(((SessionEngine) engine).isSessionSyncImplemented());
            }

            // With no @Stateless present, a fresh @Stateful is added. For example, name Cart and
            // mappedName CartM produce the elements name = "Cart" and mappedName = "CartM".
            srcAnnon = AnnotationUtils.getSourceAnnotation(srcClass, "javax.ejb.Stateless");
            if (srcAnnon == null)
            {
              final List exprList = new ArrayList();
              exprList.add("name = \"" + engine.getEjbName() + "\"");
              exprList.add("mappedName = \"" + engine.getEjbMappedName() + "\"");
              AnnotationUtils.addAnnotation(srcClass, "javax.ejb.Stateful", exprList);
            }
            else
            {
              // The name and mappedName are read while @Stateless still carries them. The existing
              // @Stateless annotation is then replaced with bare @Stateful text, and its import is
              // dropped. The addAnnotation call below then rewrites @Stateful with both elements.
              final List exprList = new ArrayList();
              exprList.add("name = \"" + engine.getEjbName() + "\"");
              exprList.add("mappedName = \"" + engine.getEjbMappedName() + "\"");
              AnnotationUtils.addAnnotationFromText(srcClass, "javax.ejb.Stateless", "@Stateful");
              EngineUtils.removeImport(srcFile, "javax.ejb.Stateless");
              AnnotationUtils.addAnnotation(srcClass, "javax.ejb.Stateful", exprList);
            }

          }
          catch (ExpiredTextBufferException e)
          {
            // the source buffer changed underneath; the edit is dropped
          }
          finally
          {
            // Runs after a normal finish, after the early return and after a dropped edit, so each
            // selection ends with a commit.
            EjbAppManager.getEjbModuleEngine(_project).commitTrans();
          }
          // Returns so that the later branches are not tested; when the button is not selected,
          // nothing is written.
          return;
        }
      }
      else
        if (src.equals(sessTypeStatelessBtn))
        {
          if (sessTypeStatelessBtn.isSelected())
          {
            try
            {
              // An existing @Stateless means there is nothing to change; the finally block still
              // commits.
              SourceAnnotation srcAnnon = AnnotationUtils.getSourceAnnotation(srcClass, "javax.ejb.Stateless");

              if (srcAnnon != null)
              {
                return; // We have already come in here, no need to redo that
              }
              else
              {
                // Disable the widgets here
                sessSyncCheck.setSelected(false);
                sessSyncCheck.setEnabled(false);
              }

              srcAnnon = AnnotationUtils.getSourceAnnotation(srcClass, "javax.ejb.Stateful");
              if (srcAnnon == null)
              {
                final List exprList = new ArrayList();
                exprList.add("name = \"" + engine.getEjbName() + "\"");
                exprList.add("mappedName = \"" + engine.getEjbMappedName() + "\"");
                // The bean had neither annotation, so @Stateless is added with the current name
                // and mappedName.
                AnnotationUtils.addAnnotation(srcClass, "javax.ejb.Stateless", exprList);
              }
              else
              {
                // A stateless bean cannot keep session synchronization
                if (((SessionEngine) engine).isSessionSyncImplemented())
                {
                  ((SessionEngine) engine).removeSessionSyncImpl();
                }
                // The @Stateful text is swapped for @Stateless only after any session
                // synchronization has been removed above, so a stateless bean never keeps it; the
                // name and mappedName are read before the swap, while @Stateful still carries them.
                final List exprList = new ArrayList();
                exprList.add("name = \"" + engine.getEjbName() + "\"");
                exprList.add("mappedName = \"" + engine.getEjbMappedName() + "\"");
                AnnotationUtils.addAnnotationFromText(srcClass, "javax.ejb.Stateful", "@Stateless");
                EngineUtils.removeImport(srcFile, "javax.ejb.Stateful");
                AnnotationUtils.addAnnotation(srcClass, "javax.ejb.Stateless", exprList);
              }
            }
            catch (ExpiredTextBufferException e)
            {
              // the source buffer changed underneath; the edit is dropped
            }
            finally
            {
              EjbAppManager.getEjbModuleEngine(_project).commitTrans();
            }
            return;
          }
        }
        else
          if (src.equals(sessSyncCheck))
          {
            // This branch is reached only through a click while the box is enabled, which happens
            // only for a stateful bean; the click adds or removes the synchronization
            // implementation to match the box.
            if (sessSyncCheck.isSelected())
            {
              ((SessionEngine) engine).addSessionSyncImpl();
            }
            else
            {
              ((SessionEngine) engine).removeSessionSyncImpl();
            }
            // Commits whether the implementation was added or removed.
            EjbAppManager.getEjbModuleEngine(_project).commitTrans();
          }
    }
  }

  /**
   * This is the remote and local interfaces panel
   */
  private class remoteLocalPanel extends SessionBeanAbstractSubPanel
  {
    /**
     * Set at construction, but actionPerformed declares its own local engine from getEjbEngine.
     */
    private EjbEngine engine;

    // is remote offered?
    private JCheckBox isRemoteCheck = new JCheckBox();

    // Offered remote interface
    private JLabel remoteInterfaceLabel = new JLabel();

    /**
     * Shows the remote interface's class name; it is read-only, so it changes only through
     * synchronizeWithSource or the browse button.
     */
    private JTextField remoteInterfaceField = new JTextField();

    /**
     * Opens the class browser; the chosen class becomes the remote interface.
     */
    private JButton remoteInterfaceButton = new JButton();

    // is local offered?
    private JCheckBox isLocalCheck = new JCheckBox();

    // Offered Local interface
    private JLabel localInterfaceLabel = new JLabel();

    /**
     * Shows the local interface's class name; it changes only through synchronizeWithSource or the
     * browse button.
     */
    private JTextField localInterfaceField = new JTextField();

    private JButton localInterfaceButton = new JButton();

    remoteLocalPanel()
    {
      engine = getEjbEngine();
      setLayout(new GridBagLayout());
      ResourceUtils.resButton(this.isRemoteCheck, EJBArb.getString( 656 ));
      ResourceUtils.resLabel(this.remoteInterfaceLabel, this.remoteInterfaceField, EJBArb.getString( 658 ));
      ResourceUtils.resButton(this.remoteInterfaceButton, EJBArb.getString( 22 ));
      ResourceUtils.resButton(this.isLocalCheck, EJBArb.getString( 660 ));
      ResourceUtils.resLabel(this.localInterfaceLabel, this.localInterfaceField, EJBArb.getString( 662 ));
      ResourceUtils.resButton(this.localInterfaceButton, EJBArb.getString( 24 ));
      // Rows 0 and 2 hold the two check boxes; rows 1 and 3 each hold a label, a text field and a
      // browse button.
      add(isRemoteCheck, new GridBagConstraints(0, 0, 2, 1, 1.0, 1.0, GridBagConstraints.SOUTH, GridBagConstraints.BOTH, insets, 0, 0));
      add(remoteInterfaceLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.1, GridBagConstraints.WEST, GridBagConstraints.NONE, insets, 0, 0));
      add(remoteInterfaceField, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, insets, 0, 0));
      add(remoteInterfaceButton, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, insets, 0, 0));
      add(isLocalCheck, new GridBagConstraints(0, 2, 2, 1, 1.0, 1.0, GridBagConstraints.SOUTH, GridBagConstraints.BOTH, insets, 0, 0));
      add(localInterfaceLabel, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.1, GridBagConstraints.WEST, GridBagConstraints.NONE, insets, 0, 0));
      add(localInterfaceField, new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, insets, 0, 0));
      add(localInterfaceButton, new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, insets, 0, 0));
      // Both fields are read-only, so their text always comes from the engine or the browser.
      remoteInterfaceField.setEditable(false);
      localInterfaceField.setEditable(false);
      synchronizeWithSource();
      isRemoteCheck.addActionListener(this);
      remoteInterfaceButton.addActionListener(this);
      isLocalCheck.addActionListener(this);
      localInterfaceButton.addActionListener(this);
      attach(getSourceFile());
    }

    /**
     * Remote and local are handled independently: a present interface is checked, shown and made
     * editable through its button, while an absent one is unchecked, blanked and disabled.
     */
    protected void synchronizeWithSource()
    {
      if (getEjbEngine() != null)
      {
        // The fields and browse buttons were disabled when an interface was absent
        // but never enabled again when one is present (after an outside edit added it); they are
        // now enabled in that case.
        if (getEjbEngine().isRemote())
        {
          isRemoteCheck.setSelected(true);
          remoteInterfaceField.setText(getEjbEngine().getRemote());
          remoteInterfaceField.setEnabled(true);
          remoteInterfaceButton.setEnabled(true);
        }
        else
        {
          isRemoteCheck.setSelected(false);
          remoteInterfaceField.setText(null);
          remoteInterfaceField.setEnabled(false);
          remoteInterfaceButton.setEnabled(false);
        }
        if (getEjbEngine().isLocal())
        {
          isLocalCheck.setSelected(true);
          localInterfaceField.setText(getEjbEngine().getLocal());
          localInterfaceField.setEnabled(true);
          localInterfaceButton.setEnabled(true);
        }
        else
        {
          isLocalCheck.setSelected(false);
          localInterfaceField.setText(null);
          localInterfaceField.setEnabled(false);
          localInterfaceButton.setEnabled(false);
        }
      }
    }

    public void actionPerformed(ActionEvent evt)
    {
      // The check boxes act at once, while the browse buttons only choose textField and fall
      // through to the shared browse code below.
      Object src = evt.getSource();
      JTextField textField = null;
      // Fetched afresh on every event; it shadows the engine field.
      EjbEngine engine = getEjbEngine();
      if (src.equals(isLocalCheck))
      {
        // Unchecking clears the field and removes the local interface from the bean; checking only
        // enables the widgets, and nothing is added until a class is browsed.
        if (isLocalCheck.isSelected() != true)
        {
          localInterfaceField.setEnabled(false);
          localInterfaceButton.setEnabled(false);
          localInterfaceField.setText(null);
          ((SessionEngine) engine).removeLocal();
        }
        else
        {
          localInterfaceField.setEnabled(true);
          localInterfaceButton.setEnabled(true);
        }
        // Commits after either change of the check box.
        EjbAppManager.getEjbModuleEngine(_project).commitTrans();
      }
      else
        if (src.equals(isRemoteCheck))
        {
          // Mirrors the local case: unchecking removes the remote interface, and checking only
          // enables the field and its button.
          if (isRemoteCheck.isSelected() != true)
          {
            remoteInterfaceField.setEnabled(false);
            remoteInterfaceButton.setEnabled(false);
            remoteInterfaceField.setText(null);
            ((SessionEngine) engine).removeRemote();
          }
          else
          {
            remoteInterfaceField.setEnabled(true);
            remoteInterfaceButton.setEnabled(true);
          }
          EjbAppManager.getEjbModuleEngine(_project).commitTrans();
        }
        else
          if (src.equals(remoteInterfaceButton))
          {
            textField = remoteInterfaceField;
          }
          else
            if (src.equals(localInterfaceButton))
            {
              textField = localInterfaceField;
            }
      // textField is non-null only when one of the two browse buttons fired the event.
      if (textField != null)
      {
        JavaManager mgr = JavaManager.getJavaManager(_project);
        // browse for the interface class
        ClassPackageBrowserV2 pkgPanel = new ClassPackageBrowserV2();
        pkgPanel.setHostParent(this);
        // Only the first name returned by the browser is used.
        String[] names = pkgPanel.browseClassOrPackage( mgr,
                                                        2,
                                                        false, null);
        // A cancelled or empty choice (a null array, no entries, or a null or empty first name)
        // writes nothing and commits nothing.
        if (names != null && names.length > 0 && names[0] != null && names[0].length() > 0)
        {
          // For example, picking a.b.CartRemote through the remote button shows that name and
          // passes it to addRemote.
          textField.setText(names[0]);
          // The source is tested again to choose between addRemote and addLocal, since textField
          // alone only says which field to fill.
          if (src.equals(remoteInterfaceButton))
          {
            ((SessionEngine) engine).addRemote(names[0]);
          }
          else if (src.equals(localInterfaceButton))
          {
            ((SessionEngine) engine).addLocal(names[0]);
          }
          // Commits only when a class was actually chosen.
          EjbAppManager.getEjbModuleEngine(_project).commitTrans();
        }
      }
    }
  }
}
