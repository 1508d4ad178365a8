/*
 * A wizard page that shows one of three sub-panels, chosen by the inheritance choice stored in the
 * traversal context (root, subclass, or none for anything else), and forwards entry and exit to
 * it. Each sub-panel builds its widgets once, on its first entry. On every forward entry it
 * refills the schema picker and table name from the shared NewEjbState. On forward exit it
 * validates the superclass text and writes the superclass, inheritance strategy, schema-qualified
 * table and offline-table flag back. The sub-panels read _newEjbState through the enclosing
 * instance, so onEntry must set it before forwarding.
 */
package oracle.jdevimpl.ejb.ejbwiz;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import oracle.bali.ewt.text.MultiLineLabel;
import oracle.bali.ewt.text.WordWrapper;
import oracle.ide.db.controls.SchemaPicker;
import oracle.ide.panels.DefaultTraversablePanel;
import oracle.ide.panels.TraversableContext;
import oracle.ide.panels.TraversalException;
import oracle.ide.util.ResourceUtils;
import oracle.javatools.db.DBException;
import oracle.javatools.db.Schema;
import oracle.javatools.util.ModelUtil;
import oracle.jdeveloper.dialogs.BrowseHandler;
import oracle.jdeveloper.dialogs.ClassPackageBrowserV2;
import oracle.jdeveloper.ejb.EjbConstants;
import oracle.jdeveloper.ejb.Entity30Helper;
import oracle.jdeveloper.ejb.NewEjbState;
import oracle.jdeveloper.ejb.cmp.CmpProperties;
import oracle.jdeveloper.engine.ClassEngine;
import oracle.jdeveloper.engine.EngineUtils;
import oracle.jdeveloper.java.JavaManager;
import oracle.jdeveloper.offlinedb.OfflineDBObjectProvider;
import oracle.jdeveloper.resource.EJBArb;

/**
 * A wizard panel for setting inheritance characteristics of the entity bean.
 */
public final class Entity30InheritancePanel
  extends DefaultTraversablePanel
  implements EjbConstants
{
  /**
   * Fetched again on each forward entry. The inner panels read it from here, so it must be set
   * before any of them is entered.
   */
  private NewEjbState _newEjbState;
  /**
   * The sub-panel currently added to this container, or null before the first forward entry. It is
   * compared by identity so the same panel is never added twice, and the old one is removed when
   * the choice changes.
   */
  private InheritanceChoicePanel _currInherChoicePanel;

  /**
   * The three sub-panels are created lazily by their getters and then kept. Their widgets and
   * values, such as the strategy combo selection and the superclass text, persist across visits.
   */
  private InheritanceChoicePanel inherChoiceNonePanel;
  private InheritanceChoicePanel inherChoiceRootPanel;
  private InheritanceChoicePanel inherChoiceSubclassPanel;

  /**
   * Offered in the root strategy combo. The selected string is stored as the inheritance strategy,
   * and "SINGLE_TABLE" is also compared literally elsewhere.
   */
  private static final String[] inherStrategyTypes =
                        new String[] { "SINGLE_TABLE", "JOINED", "TABLE_PER_CLASS" };

  /**
   * A bottom gap of 5, used both when placing the sub-panel here and when the inner panel places
   * its table block.
   */
  private final Insets insets = new Insets(0, 0, 5, 0);

  public Entity30InheritancePanel()
  {
    setLayout(new GridBagLayout());
  }

  /**
   * Creates the panel on the first call and returns the same instance afterwards. The string
   * passed in becomes the sub-panel's choice key, which decides both its layout and its
   * validation.
   */
  private InheritanceChoicePanel getInherChoiceNonePanel()
  {
    if (inherChoiceNonePanel == null)
      inherChoiceNonePanel = new InheritanceChoicePanel(
                                        "_inheritanceChoiceNone");
    return inherChoiceNonePanel;
  }

  private InheritanceChoicePanel getInherChoiceRootPanel()
  {
    if (inherChoiceRootPanel == null)
      inherChoiceRootPanel = new InheritanceChoicePanel(
                                        "_inheritanceChoiceRoot");
    return inherChoiceRootPanel;
  }
  
  private InheritanceChoicePanel getInherChoiceSubclassPanel()
  {
    if (inherChoiceSubclassPanel == null)
      inherChoiceSubclassPanel = new InheritanceChoicePanel(
                                        "_inheritanceChoiceSubclass");
    return inherChoiceSubclassPanel;
  }
  
  public String getTitle()
  {
    return EJBArb.getString(1465);
  }

  public void onEntry(TraversableContext tc)
  {
    // The button flags below are set on every entry, including backward entry. The sub-panel swap
    // and refresh happen only on forward traversal.
    super.onEntry(tc);
    Boolean b = Boolean.TRUE;
    tc.getWizardCallbacks().wizardEnableButtons(b,b,Boolean.FALSE);

    // only rebuild when traversing forward
    if (tc.getDirection() != 1)
      return;

    // Must come before the sub-panel's onEntry, because initialize and onEntry there dereference
    // _newEjbState.
    _newEjbState = EjbWizUtils.getNewEjbState(tc);
    
    // Any value other than the root or subclass key, including null, falls through to the none
    // panel.
    final String inherChoice = EjbWizUtils.getInheritanceChoice(tc);
    final InheritanceChoicePanel newInherChoicePanel;
    if ("_inheritanceChoiceRoot".equals(inherChoice))
    {
      newInherChoicePanel = getInherChoiceRootPanel();
    }
    else if ("_inheritanceChoiceSubclass".equals(inherChoice))
    {
      newInherChoicePanel = getInherChoiceSubclassPanel();
    }
    else
    {
      newInherChoicePanel = getInherChoiceNonePanel();
    }
    
    // Swaps panels only when the choice changed. For example, after choosing root, going back and
    // choosing subclass, the root panel is removed and the subclass panel is added at cell 0,0,
    // anchored north and stretched horizontally.
    if (newInherChoicePanel != _currInherChoicePanel)
    {
      if (_currInherChoicePanel != null)
        remove(_currInherChoicePanel);
      add(newInherChoicePanel, gbc(0, 0,
                1, 1, 1.0, 1.0, GridBagConstraints.NORTH,
                GridBagConstraints.HORIZONTAL,
                insets, 0, 0));
      _currInherChoicePanel = newInherChoicePanel;
    }
    
    // Forwarded on every forward entry, not just on a swap, so the schema list and table name are
    // refreshed each time.
    _currInherChoicePanel.onEntry(tc);
  }

  /**
   * A backward move skips both sub-panel validation and super.onExit, so nothing is written to the
   * state. A TraversalException from the sub-panel propagates and keeps the wizard on this page.
   */
  public void onExit(TraversableContext tc) throws TraversalException
  {
    // nothing to validate when traversing back
    if (tc.getDirection() == 2)
      return;

    if (_currInherChoicePanel != null)
      _currInherChoicePanel.onExit(tc);

    super.onExit(tc);
  }

  /**
   * Recurses into nested JPanels rather than toggling them, so only leaf components change their
   * enabled state.
   */
  private void enablePanel(JPanel panel, boolean enabled)
  {
    Component[] comps = panel.getComponents();
    for (int i = comps.length-1; i >= 0; i--)
    {
      if (comps[i] instanceof JPanel)
        enablePanel((JPanel)comps[i], enabled);
      else
        comps[i].setEnabled(enabled);
    }
  }

  /**
   * A non-static inner class, so it uses the enclosing _newEjbState and insets. Its behaviour is
   * fixed by the choice key given at construction.
   */
  private class InheritanceChoicePanel
    extends DefaultTraversablePanel
    implements ActionListener, FocusListener, KeyListener
  {
    /**
     * Set only after initialize returns normally, so a failed build is retried on the next entry.
     */
    private boolean _initialized;
    private String _inheritanceChoice;
    private boolean _tableNameUpdated;

    private JComboBox inherStrategyCombo = new JComboBox();
    private JTextField tableNameField = new JTextField();
    private SchemaPicker schemaPicker = new SchemaPicker();
    private JCheckBox offlineDbObjCheck = new JCheckBox();
    private JTextField superClassField = new JTextField();
    private JButton superClassBrowser = new JButton();
    /**
     * Popup class completion attached to superClassField. It is created in initialize and queried
     * by actionPerformed when the field fires an action.
     */
    private BrowseHandler _browseHandler;

    InheritanceChoicePanel(String inheritanceChoice)
    {
      _inheritanceChoice = inheritanceChoice;
    }

    /**
     * The root key adds a strategy label and combo row, and the superclass label text differs
     * between the subclass key and the others. It needs _newEjbState already set, because the
     * browse handler is bound to its project.
     */
    private void initialize() throws Exception
    {
      setLayout(new GridBagLayout());

      final boolean rootInheritance = "_inheritanceChoiceRoot".
                                                   equals(_inheritanceChoice);
      final boolean subclassInheritance = "_inheritanceChoiceSubclass".
                                                      equals(_inheritanceChoice);

      MultiLineLabel descriptionText = new MultiLineLabel();
      descriptionText.setTextWrapper(WordWrapper.getTextWrapper());
      JLabel inherStrategyLabel = null;
      if (rootInheritance)
      {
        descriptionText.setText(EJBArb.getString(1466));

        inherStrategyLabel = new JLabel();
        ResourceUtils.resLabel(inherStrategyLabel, inherStrategyCombo,
                               EJBArb.getString(1467));

        inherStrategyCombo.setModel(new DefaultComboBoxModel(inherStrategyTypes));
      }
      else if (subclassInheritance)
      {
        descriptionText.setText(EJBArb.getString(1468));
      }
      else
      {
        descriptionText.setText(EJBArb.getString(1469));
      }

      JLabel tableNameLabel = new JLabel();
      ResourceUtils.resLabel(tableNameLabel, tableNameField,
                             EJBArb.getString(1470));

      JLabel schemaLabel = new JLabel();
      ResourceUtils.resLabel(schemaLabel, schemaPicker,
                             EJBArb.getString(1471));

      ResourceUtils.resButton(offlineDbObjCheck,
                              EJBArb.getString(1472));

      // The checkbox starts from the wizard-wide flag, which onExit writes back.
      offlineDbObjCheck.setSelected(EjbWizUtils.getCreateOfflineEntityTable());

      _browseHandler = BrowseHandler.createClassBrowserPopup(
                               JavaManager.getJavaManager(_newEjbState.getProject()),
                               superClassField, this);
      // Makes a pick from the popup put the fully qualified class name into the field.
      _browseHandler.setCopyQualifiedClassNameToField(true);

      JLabel superClassLabel = new JLabel();
      if (subclassInheritance)
      {
        ResourceUtils.resLabel(superClassLabel, superClassField,
                               EJBArb.getString(1473));
      }
      else
      {
        ResourceUtils.resLabel(superClassLabel, superClassField,
                               EJBArb.getString(1474));
      }
      ResourceUtils.resButton(superClassBrowser, EJBArb.getString(1475));

      // A row counter that is pre-incremented at each new row, so starting at -1 places the
      // description on row 0.
      int y = -1;
      final Insets insets = new Insets(5, 5, 10, 0);

      add(descriptionText, gbc(0, ++y,
                               4, 1, 1.0, 0, GridBagConstraints.CENTER,
                               GridBagConstraints.HORIZONTAL,
                               insets, 0, 0));

      if (rootInheritance)
      {
        add(inherStrategyLabel, gbc(0, ++y,
                                    1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                    GridBagConstraints.HORIZONTAL,
                                    insets, 0, 0));

        add(inherStrategyCombo, gbc(1, y,
                                    3, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                    GridBagConstraints.NONE,
                                    insets, 0, 0));
      }

      // The rows in this nested grid continue the outer counter. GridBagLayout gives unused rows
      // no height, so the numbers only set the order.
      JPanel tablePanel = new JPanel(new GridBagLayout());

      tablePanel.add(tableNameLabel, gbc(0, ++y,
                              1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                              GridBagConstraints.NONE,
                              insets, 0, 0));

      tablePanel.add(tableNameField, gbc(1, y,
                              1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
                              GridBagConstraints.HORIZONTAL,
                              insets, 0, 0));

      tablePanel.add(schemaLabel, gbc(2, y,
                              1, 1, 0.1, 0.0, GridBagConstraints.EAST,
                              GridBagConstraints.NONE,
                              insets, 0, 0));

      tablePanel.add(schemaPicker, gbc(3, y,
                              2, 1, 1.0, 0.0, GridBagConstraints.CENTER,
                              GridBagConstraints.HORIZONTAL,
                              insets, 0, 0));

      tablePanel.add(offlineDbObjCheck, gbc(0, ++y,
                              4, 1, 0.0, 0.0, GridBagConstraints.WEST,
                              GridBagConstraints.HORIZONTAL,
                              insets, 0, 0));

      tablePanel.add(superClassLabel, gbc(0, ++y,
                              1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                              GridBagConstraints.NONE,
                              insets, 0, 0));

      tablePanel.add(superClassField, gbc(1, y,
                              3, 1, 1.0, 0.0, GridBagConstraints.CENTER,
                              GridBagConstraints.HORIZONTAL,
                              insets, 0, 0));

      tablePanel.add(new JLabel(), gbc(3, y,
                              1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
                              GridBagConstraints.HORIZONTAL,
                              insets, 0, 0));

      tablePanel.add(superClassBrowser, gbc(4, y,
                              1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                              GridBagConstraints.NONE,
                              insets, 0, 0));

      add(tablePanel, gbc(0, ++y,
                          4, 1, 1.0, 0.0, GridBagConstraints.NORTH,
                          GridBagConstraints.HORIZONTAL,
                          Entity30InheritancePanel.this.insets, 0, 0));

      // Focus listeners on both text fields drive normalization and the superclass check. The key
      // listener upper-cases the table name as it is typed, and the action listeners handle the
      // browse button and Enter in the superclass field.
      superClassField.addFocusListener(this);
      tableNameField.addFocusListener(this);
      tableNameField.addKeyListener(this);
      superClassBrowser.addActionListener(this);
      superClassField.addActionListener(this);
    }

    public void onEntry(TraversableContext tc)
    {
      super.onEntry(tc);

      if (!_initialized)
      {
        try
        {
          initialize();
          _initialized = true;
        }
        catch (Exception e)
        {
          // TODO: handle this
        }
      }

      try
      {
        // initialize the schema picker
        final OfflineDBObjectProvider dbProvider = CmpProperties.
                                                   getOfflineDBObjectProvider(tc);
        // If the provider lists no non-null schema, the picker falls back to a single-entry list
        // with the default schema, so it always has something to show.
        Schema[] schemas = dbProvider.listSchemas(false);
        if (!ModelUtil.hasNonNullElement(schemas))
          schemas = new Schema[]{dbProvider.getDefaultSchema()};

        // Editable, so a schema not in the list can be typed in.
        schemaPicker.setEditable(true);
        schemaPicker.init(dbProvider, dbProvider.getDefaultSchema(), schemas);
      }
      catch (DBException e)
      {
        // TODO: handle this
      }

      // A stored name may be schema-qualified. Everything up to the first dot is dropped, so
      // "HR.EMP" becomes "EMP", while the picker is initialised to the default schema. With no
      // stored table, the EJB name is upper-cased, so "Employee" becomes "EMPLOYEE".
      String tableName = _newEjbState.getTable();
      if (ModelUtil.hasLength(tableName))
      {
        int index = tableName.indexOf('.');
        if (index >= 0)
          tableName = tableName.substring(index + 1);
      }
      else
      {
        tableName = _newEjbState.getEjbName().toUpperCase();
      }
      tableNameField.setText(tableName);
    }

    /**
     * On a forward move this either throws a TraversalException, leaving the state unchanged, or
     * writes all of its values.
     */
    public void onExit(TraversableContext tc) throws TraversalException
    {
      // nothing to validate when traversing back
      if (tc.getDirection() == 2)
        return;

      // The three flags are mutually exclusive. For an unrecognised key all three are false, and
      // it then behaves like none when no superclass is given.
      final boolean noInheritance = "_inheritanceChoiceNone".
                                                 equals(_inheritanceChoice);
      final boolean rootInheritance =
              !noInheritance &&
              "_inheritanceChoiceRoot".equals(_inheritanceChoice);
      final boolean subclassInheritance =
              !noInheritance && !rootInheritance &&
              "_inheritanceChoiceSubclass".
                           equals(_inheritanceChoice);

      // Checks run in order: a valid class name, not an interface, not the bean class itself, and
      // then whether the superclass is an entity, matched against the choice. An empty superclass
      // is rejected only for subclass inheritance.
      final String superclass = superClassField.getText().trim();
      if (ModelUtil.hasLength(superclass))
      {
        if (!EngineUtils.isValidClassName(superclass))
          throw new TraversalException(
                  EJBArb.format(1476, superclass));
        ClassEngine classEngine = new ClassEngine(_newEjbState.getProject(),
                                                  superclass);
        if (classEngine.getJavaClass().isInterface())
          throw new TraversalException(
                  EJBArb.getString(1477));
        if (superclass.equals(_newEjbState.getBeanClass()))
          throw new TraversalException(
                  EJBArb.getString(1478));
        // If the superclass is an entity, root and none are rejected, and subclass additionally
        // requires that the superclass declares a strategy. If it is not an entity, only subclass
        // is rejected.
        if (Entity30Helper.extendsEntity(_newEjbState.getProject(), superclass))
        {
          if (rootInheritance)
            throw new TraversalException(
                    EJBArb.getString(1479));
          else if (noInheritance)
            throw new TraversalException(
                    EJBArb.getString(1480));
          else if (subclassInheritance)
          {
            // check helper to see if superclas has inheritance strategy
            final String inherStrategy =
                    Entity30Helper.getEntityInheritanceStrategy(_newEjbState.getProject(),
                                                                superclass);
            if (inherStrategy == null)
            {
              throw new TraversalException(
                      EJBArb.getString(1481));
            }
          }
        }
        else
        {
          if (subclassInheritance)
            throw new TraversalException(
                    EJBArb.getString(1482));
        }
      }
      else
      {
        if (subclassInheritance)
          throw new TraversalException(
                   EJBArb.getString(1483));
      }
      // Reached only when every check passes. An empty field is stored as the empty string.
      _newEjbState.setSuperclass(superclass);

      // A subclass copies its parent's strategy, and a root takes the combo selection. None leaves
      // any previously stored strategy unchanged.
      if (subclassInheritance)
      {
        // we use the superclass entity inheritance strategy
        EjbWizUtils.setInheritanceStrategy(
              Entity30Helper.getEntityInheritanceStrategy(
                                                 _newEjbState.getProject(),
                                                 superclass), tc);
      }
      else if (rootInheritance)
      {
        EjbWizUtils.setInheritanceStrategy((String)inherStrategyCombo.getSelectedItem(),
                                           tc);
      }

      // The table is skipped only for a subclass whose parent uses SINGLE_TABLE, matching the
      // disabled table controls. An empty table field leaves the previously stored table in place.
      if (!subclassInheritance ||
          !"SINGLE_TABLE".equals(
                                          EjbWizUtils.getInheritanceStrategy(tc)))
      {
        String tableName = tableNameField.getText().trim();
        if (ModelUtil.hasLength(tableName))
        {
          // Stays null when the picker has no selection, so the table name is left unqualified.
          String schema = null;
          // For example, schema HR with table "Emp" in quotes becomes HR."Emp", and the stripped
          // value stored is HR.Emp.
          final Object schemaObj = schemaPicker.getSelectedItem();
          if (schemaObj != null)
            schema = schemaObj.toString();
          if (ModelUtil.hasLength(schema))
            tableName = schema + '.' + tableName;
          _newEjbState.setTable(tableName.replaceAll("\"",""));
        }
      }

      // Saved even when the checkbox was disabled by the SINGLE_TABLE check.
      EjbWizUtils.setCreateOfflineEntityTable(offlineDbObjCheck.isSelected());

      super.onExit(tc);
    }

    /**
     * The browse button opens the class/package browser, and the first non-empty returned name
     * becomes the superclass, while a cancel or empty result leaves the field unchanged. Enter in
     * the field takes the popup's current selection. Both paths go through setSuperclassField,
     * which re-evaluates the table controls.
     */
    public void actionPerformed(ActionEvent e)
    {
      final Object src = e.getSource();
      if (src.equals(superClassBrowser))
      {
        JavaManager mgr = JavaManager.getJavaManager(_newEjbState.getProject());
        ClassPackageBrowserV2 pkgPanel = new ClassPackageBrowserV2();
        pkgPanel.setHostParent(this);
        final String[] names = pkgPanel.browseClassOrPackage(
                                   mgr, 2,
                                   false, null);
        if (names != null && names.length > 0 &&
            names[0] != null && names[0].length() > 0)
        {
          setSuperclassField(names[0]);
        }
      }
      else if (src.equals(superClassField))
      {
        String foo = _browseHandler.getSelectedItem();
        setSuperclassField(foo);
      }
    }

    public void focusGained(FocusEvent e)
    {
    }

    /**
     * The only other registered source is tableNameField. Unquoted text loses stray quotes and is
     * upper-cased, so emp"x becomes EMPX. Text starting with a quote has all quotes stripped and
     * is rewrapped, so "Emp becomes "Emp" with a closing quote. The text is set only when it
     * actually changes.
     */
    public void focusLost(FocusEvent e)
    {
      final Object src = e.getSource();
      if (superClassField.equals(src))
      {
        checkSuperClassField();
      }
      else
      {
        JTextField field = (JTextField) e.getSource();
        String text = field.getText().trim();
        if (ModelUtil.hasLength(text))
        {
          if (text.charAt(0) != '"')
          {
            String tmp = text.replaceAll("\"","").toUpperCase();
            if (!tmp.equals(text))
              field.setText(tmp);
          }
          else
          {
            String tmp = text.replaceAll("\"","");
            tmp = "\"" + tmp + '\"';
            if (!tmp.equals(text))
              field.setText(tmp);
          }
        }
      }
    }

    private void setSuperclassField(String superClass)
    {
      superClassField.setText(superClass);

      checkSuperClassField();
    }

    /**
     * Disables the table name, schema and offline check only for the subclass choice when the
     * named superclass reports SINGLE_TABLE. In every other case all three are re-enabled, so
     * clearing the field restores them.
     */
    private void checkSuperClassField()
    {
      if ("_inheritanceChoiceSubclass".equals(_inheritanceChoice))
      {
        final String superClass = superClassField.getText();
        if (ModelUtil.hasLength(superClass))
        {
          final String inherStrategy =
                  Entity30Helper.getEntityInheritanceStrategy(_newEjbState.getProject(),
                                                          superClass);
          if ("SINGLE_TABLE".equals(inherStrategy))
          {
            tableNameField.setEnabled(false);
            schemaPicker.setEnabled(false);
            offlineDbObjCheck.setEnabled(false);
            return;
          }
        }
      }

      tableNameField.setEnabled(true);
      schemaPicker.setEnabled(true);
      offlineDbObjCheck.setEnabled(true);
    }

    public void keyPressed(KeyEvent e)
    {
      //not to be implemented
    }

    /**
     * Upper-cases live unless the text starts with a quote. Stray quotes in unquoted text are
     * removed later, by focusLost.
     */
    public void keyReleased(KeyEvent e)
    {
      if (tableNameField.equals(e.getSource()))
      {
        final String tableName = tableNameField.getText();
        _tableNameUpdated = true;
        if (!tableName.startsWith("\"") &&
            !tableName.toUpperCase().equals(tableName))
        {
          tableNameField.setText(tableName.toUpperCase());
        }
      }
    }

    public void keyTyped(KeyEvent e)
    {
       //not to be implemented
    }
  }
}
