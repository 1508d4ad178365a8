package oracle.jdevimpl.ejb.editor;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.GridLayout;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.function.Predicate;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.ide.dialogs.WizardLauncher;
import oracle.ide.model.Node;
import oracle.ide.panels.TraversalException;
import oracle.jdeveloper.ejb.EjbConstants;
import oracle.jdeveloper.ejb.EjbContainer;
import oracle.jdeveloper.ejb.EjbEngine;
import oracle.jdeveloper.ejb.EjbFieldInfo;
import oracle.jdeveloper.ejb.EjbMethodInfo;
import oracle.jdeveloper.ejb.EjbModuleEngine;
import oracle.jdeveloper.engine.EngineException;
import oracle.jdeveloper.model.JavaSourceNode;
import oracle.jdeveloper.resource.EJBArb;
import oracle.jdeveloper.xml.j2ee.ejb.CmrField;
import oracle.jdeveloper.xml.j2ee.ejb.EjbJarHelper;
import oracle.jdeveloper.xml.j2ee.ejb.EjbRelation;
import oracle.jdeveloper.xml.j2ee.ejb.EjbRelationshipRole;
import oracle.jdeveloper.xml.j2ee.ejb.RelationshipRoleSource;

/**
 * The editor of an EJB module, shown as a modal dialog: the module's beans on the left and, for the
 * selected bean, pages of its fields, methods and (entity beans) relations, each with Add, Edit and
 * Remove. Add and Edit open the field, method or relation detail dialog; the change goes through the
 * bean's engine or the module engine at once (sources and ejb-jar.xml in memory), and OK commits the
 * module transaction, Cancel rolls it back. The page named by the caller (EJBArb 769 fields, 768
 * methods) is shown first.
 */
public final class EjbModuleEditor extends JPanel implements EjbConstants
{
  /**
   * A literal title, unlike the two EJBArb tabs, so selectPage finds this tab by this exact
   * string.
   */
  static final String RELATIONS_PAGE = "Relations";

  /** Answers the detail dialogs instead of showing them (filling the panel; true for OK); null shows them. */
  private static Predicate<JComponent> detailDriver;

  private final EjbModuleEngine _eme;
  private final List<EjbEngine> _engines = new ArrayList<EjbEngine>();
  private final JList<String> _beanList = new JList<String>(new DefaultListModel<String>());
  private final JTabbedPane _pages = new JTabbedPane();
  private final DefaultListModel<EjbFieldInfo> _fields = new DefaultListModel<EjbFieldInfo>();
  private final DefaultListModel<EjbMethodInfo> _methods = new DefaultListModel<EjbMethodInfo>();
  private final DefaultListModel<EjbRelation> _relations = new DefaultListModel<EjbRelation>();
  private final JList<EjbFieldInfo> _fieldList = new JList<EjbFieldInfo>(_fields);
  private final JList<EjbMethodInfo> _methodList = new JList<EjbMethodInfo>(_methods);
  private final JList<EjbRelation> _relationList = new JList<EjbRelation>(_relations);
  private final JComboBox<String> _methodKind = new JComboBox<String>();

  /**
   * The index is the method type used by addMethod and the switch in editMethod: 1 business to 5
   * select, 7 ordinary. Indices 0 and 6 are unused placeholders. Labels must stay unique, because
   * selectedKind maps a label back with indexOf.
   */
  private static final String[] KIND_LABELS = { "", "Business", "Create", "Finder", "Home", "Select", "", "Ordinary" };

  public EjbModuleEditor(EjbModuleEngine eme, String ejbName, Object page)
  {
    super(new BorderLayout(0, 6));
    _eme = eme;
    // _engines and the bean list model grow together, so a list index is an engine index;
    // getSelectedEngine depends on that. Null engines are skipped in both.
    Collection<EjbEngine> all = eme.getEjbEngines();
    if (all != null)
      for (EjbEngine engine : all)
        if (engine != null)
        {
          _engines.add(engine);
          ((DefaultListModel<String>) _beanList.getModel()).addElement(engine.getEjbName());
        }
    _beanList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    // Every selection change re-reads all three pages.
    _beanList.addListSelectionListener(e -> refresh());
    _pages.addTab(EJBArb.getString(769), page(_fieldList, this::addField, () -> editField(_fieldList.getSelectedValue()),
                                              () -> removeField(_fieldList.getSelectedValue()), null));
    _pages.addTab(EJBArb.getString(768), page(_methodList, () -> addMethod(selectedKind()),
                                              () -> editMethod(_methodList.getSelectedValue()),
                                              () -> removeMethod(_methodList.getSelectedValue()), _methodKind));
    _pages.addTab(RELATIONS_PAGE, page(_relationList, this::addRelation, () -> editRelation(_relationList.getSelectedValue()),
                                       () -> removeRelation(_relationList.getSelectedValue()), null));
    _relationList.setCellRenderer((list, value, index, selected, focus) ->
      new JLabel(EjbJarHelper.renderEjbRelation(value, false)));
    selectBean(ejbName);
    selectPage(page == null ? null : page.toString());
    JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(_beanList), _pages);
    split.setDividerLocation(180);
    add(new JLabel(eme.getEjbVersion() == null ? "" : eme.getEjbVersion()), BorderLayout.NORTH);
    add(split, BorderLayout.CENTER);
    setPreferredSize(new Dimension(680, 440));
  }

  private static JPanel page(JList<?> list, Runnable add, Runnable edit, Runnable remove, JComboBox<String> kind)
  {
    JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT));
    if (kind != null)
      buttons.add(kind);
    String[] labels = { "Add...", "Edit...", "Remove" };
    Runnable[] actions = { add, edit, remove };
    for (int i = 0; i < labels.length; i++)
    {
      Runnable action = actions[i];
      JButton b = new JButton(labels[i]);
      b.addActionListener(e -> action.run());
      buttons.add(b);
    }
    JPanel page = new JPanel(new BorderLayout());
    page.add(new JScrollPane(list), BorderLayout.CENTER);
    page.add(buttons, BorderLayout.SOUTH);
    return page;
  }

  /** Selects the bean of that name (the first bean when there is none of that name). */
  public void selectBean(String ejbName)
  {
    int index = ejbName == null ? -1 : ((DefaultListModel<String>) _beanList.getModel()).indexOf(ejbName);
    // An unknown or null name selects the first bean. With no beans the index is -1, which clears
    // the selection.
    _beanList.setSelectedIndex(index >= 0 ? index : _engines.isEmpty() ? -1 : 0);
    refresh();
  }

  /** Shows the page of that title (fields, methods or relations); the first page otherwise. */
  public void selectPage(String title)
  {
    int index = title == null ? -1 : _pages.indexOfTab(title);
    _pages.setSelectedIndex(index >= 0 ? index : 0);
  }

  public String getSelectedPage()
  {
    return _pages.getTitleAt(_pages.getSelectedIndex());
  }

  /** The engine of the selected bean, or null. */
  public EjbEngine getSelectedEngine()
  {
    int index = _beanList.getSelectedIndex();
    return index >= 0 ? _engines.get(index) : null;
  }

  /** Re-reads the pages from the selected bean and the module's descriptor. */
  private void refresh()
  {
    _fields.clear();
    _methods.clear();
    _relations.clear();
    // The kind choices are rebuilt for each bean, because session, entity and other beans offer
    // different kinds.
    _methodKind.removeAllItems();
    EjbEngine engine = getSelectedEngine();
    if (engine == null)
      return;
    EjbFieldInfo[] fields = engine.getFields();
    if (fields != null)
      for (EjbFieldInfo f : fields)
        _fields.addElement(f);
    EjbMethodInfo[] methods = engine.getMethods();
    if (methods != null)
      for (EjbMethodInfo m : methods)
        _methods.addElement(m);
    // The numbers from kindsOf index KIND_LABELS.
    for (int kind : kindsOf(engine))
      _methodKind.addItem(KIND_LABELS[kind]);
    // Relations are listed only for entity beans, and only when the module has a descriptor.
    if (engine.getEjbType() == EJB_TYPE_ENTITY && _eme.getEjbJar() != null)
      for (EjbRelation r : EjbJarHelper.findEjbRelations(_eme.getEjbJar(), engine.getEjbName()))
        _relations.addElement(r);
  }

  /** The kinds of method a bean of the engine's type has. */
  private static int[] kindsOf(EjbEngine engine)
  {
    switch (engine.getEjbType())
    {
    case EJB_TYPE_SESSION: return new int[] { 1, 2 };
    case EJB_TYPE_ENTITY: return new int[] { 1, 2, 3, 4, 5 };
    default: return new int[] { 7 };
    }
  }

  private int selectedKind()
  {
    // Gives -1 when the combo is empty, which happens only when no bean is selected; editMethod
    // then returns false.
    return Arrays.asList(KIND_LABELS).indexOf(_methodKind.getSelectedItem());
  }

  public List<EjbRelation> getRelations()
  {
    // A snapshot: later refreshes do not change the returned list.
    return java.util.Collections.list(_relations.elements());
  }

  // ------------------------------------------------------------------ fields

  /** Opens the field dialog for a new field of the selected bean; true when it was added. */
  public boolean addField()
  {
    return editField(null);
  }

  /** Opens the field dialog for the field (null: a new one); true when the change was made. */
  public boolean editField(EjbFieldInfo field)
  {
    EjbEngine engine = getSelectedEngine();
    if (engine == null)
      return false;
    // EJB 3.0 modules get the annotated panel, without the CMP and primary-key choices.
    FieldDetailPanel panel = new FieldDetailPanel(engine, true, _eme.getEjbVersionId() == EJB_VERSION_ID_EJB30);
    // The engine's current field of that name. Null when the engine has none, and commit then adds
    // instead of replacing.
    EjbFieldInfo old = field == null ? null : engine.getField(field.name);
    panel.load(old);
    if (!runDetail(panel, "Field Details"))
      return false;
    try
    {
      panel.commit(old == null ? null : old.copyTo(null));
    }
    catch (EngineException e)
    {
      // On failure the lists are not refreshed and false is returned.
      return failed(e);
    }
    refresh();
    return true;
  }

  public boolean removeField(EjbFieldInfo field)
  {
    EjbEngine engine = getSelectedEngine();
    if (engine == null || field == null)
      return false;
    try
    {
      engine.removeField(field);
    }
    catch (EngineException e)
    {
      return failed(e);
    }
    refresh();
    return true;
  }

  // ------------------------------------------------------------------ methods

  /** Opens the method dialog for a new method of the kind (EjbMethodInfo.METHOD_TYPE_*); true when added. */
  public boolean addMethod(int methodType)
  {
    EjbMethodInfo emi = new EjbMethodInfo();
    emi.setEjbMethodType(methodType);
    return editMethod(emi, true);
  }

  /** Opens the method dialog for the method; true when it was changed. */
  public boolean editMethod(EjbMethodInfo method)
  {
    // A null method returns false without opening a dialog.
    return method != null && editMethod(method, false);
  }

  private boolean editMethod(EjbMethodInfo method, boolean isNew)
  {
    EjbEngine engine = getSelectedEngine();
    if (engine == null)
      return false;
    MethodDetailPanel panel;
    // The cases are the KIND_LABELS indices. Any other type, including 7 and -1, gets the
    // ordinary-method panel.
    switch (method.getEjbMethodType())
    {
    case 1: panel = new ComponentMethodDetailPanel(engine, true); break;
    case 2: panel = new CreateMethodDetailPanel(engine, true); break;
    case 3: panel = new FindMethodDetailPanel(engine, true); break;
    case 4: panel = new HomeMethodDetailPanel(engine, true); break;
    case 5: panel = new SelectMethodDetailPanel(engine, true); break;
    default: panel = new BasicMethodDetailPanel(engine, true);
    }
    panel.load(method);
    if (!runDetail(panel, panel.getTitle()))
      return false;
    try
    {
      // A new method commits with no old method, so it is added rather than replaced.
      panel.commit(isNew ? null : method.copyTo(null));
    }
    catch (TraversalException e)
    {
      return failed(e);
    }
    refresh();
    return true;
  }

  public boolean removeMethod(EjbMethodInfo method)
  {
    EjbEngine engine = getSelectedEngine();
    if (engine == null || method == null)
      return false;
    try
    {
      engine.removeEjbMethod(method);
    }
    catch (EngineException e)
    {
      return failed(e);
    }
    refresh();
    return true;
  }

  // ------------------------------------------------------------------ relations

  /** Opens the relation dialog for a new relation of the selected entity bean; true when it was added. */
  public boolean addRelation()
  {
    return editRelation(null);
  }

  /** Opens the relation dialog for the relation (null: a new one); true when the change was made. */
  public boolean editRelation(EjbRelation relation)
  {
    EjbEngine engine = getSelectedEngine();
    // Relations need an entity bean and a descriptor to hold them.
    if (engine == null || engine.getEjbType() != EJB_TYPE_ENTITY || _eme.getEjbJar() == null)
      return false;
    // Only the module's entity beans are offered as role beans.
    List<String> entities = new ArrayList<String>();
    for (EjbEngine e : _engines)
      if (e.getEjbType() == EJB_TYPE_ENTITY)
        entities.add(e.getEjbName());
    RelationPanel panel = new RelationPanel(entities);
    panel.load(relation, engine.getEjbName());
    if (!runDetail(panel, "Relation Details"))
      return false;
    try
    {
      // A fresh relation is always built from the panel. For an edit it replaces the old one
      // through updateEjbRelation.
      EjbRelation edited = panel.build(_eme.getEjbJar().getOrCreateRelationships().createEjbRelation());
      if (relation == null)
        _eme.addEjbRelation(_eme.createEjbRelation(edited));
      else
        _eme.updateEjbRelation(relation, edited);
    }
    catch (EngineException e)
    {
      return failed(e);
    }
    refresh();
    return true;
  }

  public boolean removeRelation(EjbRelation relation)
  {
    // Removing a relation does not need a selected bean.
    if (relation == null)
      return false;
    try
    {
      _eme.removeEjbRelation(relation);
    }
    catch (EngineException e)
    {
      return failed(e);
    }
    refresh();
    return true;
  }

  /** The relation dialog: its name and, for each of its two roles, bean, multiplicity and CMR field. */
  static final class RelationPanel extends JPanel
  {
    private final JTextField _name = new JTextField(24);
    private final JComboBox<String>[] _beans;
    private final JComboBox<String>[] _multiplicities;
    private final JTextField[] _cmrFields = { new JTextField(16), new JTextField(16) };
    private final JComboBox<String>[] _cmrTypes;

    @SuppressWarnings("unchecked")
    RelationPanel(List<String> entities)
    {
      super(new GridLayout(0, 2, 5, 2));
      _beans = new JComboBox[2];
      _multiplicities = new JComboBox[2];
      _cmrTypes = new JComboBox[2];
      add(new JLabel("Name:"));
      add(_name);
      for (int i = 0; i < 2; i++)
      {
        _beans[i] = new JComboBox<String>(entities.toArray(new String[0]));
        _multiplicities[i] = new JComboBox<String>(new String[] { "One", "Many" });
        _cmrTypes[i] = new JComboBox<String>(new String[] { "", "java.util.Collection", "java.util.Set" });
        add(new JLabel("Bean " + (i + 1) + ":"));
        add(_beans[i]);
        add(new JLabel("Multiplicity:"));
        add(_multiplicities[i]);
        add(new JLabel("CMR Field:"));
        add(_cmrFields[i]);
        add(new JLabel("CMR Field Type:"));
        add(_cmrTypes[i]);
      }
    }

    void load(EjbRelation relation, String ejbName)
    {
      // Both roles start on the current bean, so a new relation is a self relation until changed.
      _beans[0].setSelectedItem(ejbName);
      _beans[1].setSelectedItem(ejbName);
      if (relation == null)
        return;
      _name.setText(relation.getEjbRelationName());
      int i = 0;
      for (EjbRelationshipRole role : relation.getEjbRelationshipRoles())
      {
        // Only the first two roles are shown; any further roles are ignored.
        if (i > 1)
          break;
        RelationshipRoleSource source = role.getRelationshipRoleSource();
        CmrField cmr = role.getCmrField();
        setRole(i++, source == null ? null : source.getEjbName(), role.getMultiplicity(),
                cmr == null ? null : cmr.getCmrFieldName(), cmr == null ? null : cmr.getCmrFieldType());
      }
    }

    void setRelationName(String name)
    {
      _name.setText(name);
    }

    /** Sets role 0 or 1: its bean, "One" or "Many", and its CMR field (name null or empty: none) and type. */
    void setRole(int i, String ejbName, String multiplicity, String cmrField, String cmrType)
    {
      _beans[i].setSelectedItem(ejbName);
      // A null multiplicity shows "One". An uneditable combo ignores a value it does not list, so
      // an unlisted CMR type keeps the previous choice.
      _multiplicities[i].setSelectedItem(multiplicity == null ? "One" : multiplicity);
      _cmrFields[i].setText(cmrField == null ? "" : cmrField);
      _cmrTypes[i].setSelectedItem(cmrType == null ? "" : cmrType);
    }

    /** Fills the new relation from the panel. */
    EjbRelation build(EjbRelation relation)
    {
      String name = _name.getText().trim();
      // A blank name becomes the two bean names joined by a dash, e.g. "Order-LineItem".
      relation.setEjbRelationName(name.isEmpty() ? _beans[0].getSelectedItem() + "-" + _beans[1].getSelectedItem() : name);
      for (int i = 0; i < 2; i++)
      {
        EjbRelationshipRole role = relation.createEjbRelationshipRole();
        // The role name is bean plus multiplicity, e.g. "Order Many".
        role.setEjbRelationshipRoleName(_beans[i].getSelectedItem() + " " + _multiplicities[i].getSelectedItem());
        role.setMultiplicity((String) _multiplicities[i].getSelectedItem());
        RelationshipRoleSource source = role.createRelationshipRoleSource();
        source.setEjbName((String) _beans[i].getSelectedItem());
        role.setRelationshipRoleSource(source);
        String cmrName = _cmrFields[i].getText().trim();
        // A blank CMR name gives the role no CMR field. The type is set only when one was chosen.
        if (!cmrName.isEmpty())
        {
          CmrField cmr = role.createCmrField();
          cmr.setCmrFieldName(cmrName);
          String type = (String) _cmrTypes[i].getSelectedItem();
          if (type != null && !type.isEmpty())
            cmr.setCmrFieldType(type);
          role.setCmrField(cmr);
        }
        relation.getEjbRelationshipRoles().add(role);
      }
      return relation;
    }
  }

  // ------------------------------------------------------------------ dialogs

  /** Lets tests answer the detail dialogs (fill the panel, answer OK with true); null shows them again. */
  static void setDetailDriver(Predicate<JComponent> driver)
  {
    detailDriver = driver;
  }

  /** Shows the detail panel in a modal dialog; true when it was closed with OK. */
  private boolean runDetail(JComponent panel, String title)
  {
    // A driver answers without any window, so tests run headless.
    if (detailDriver != null)
      return detailDriver.test(panel);
    // Headless with no driver: no dialog is shown, and the answer counts as Cancel.
    if (GraphicsEnvironment.isHeadless())
      return false;
    return WizardLauncher.runDialog(new JEWTDialog(SwingUtilities.getWindowAncestor(this), title, panel));
  }

  /** Tells the user why the engine refused the change; false. */
  private boolean failed(Exception e)
  {
    // A message is shown only when a real dialog could be. Always returns false so callers can
    // return its result.
    if (detailDriver == null && !GraphicsEnvironment.isHeadless())
      JOptionPane.showMessageDialog(this, e.getMessage(), "EJB Module", JOptionPane.ERROR_MESSAGE);
    return false;
  }

  // ------------------------------------------------------------------ entry points

  /**
   * Shows the editor for the module, with the given bean selected (the first bean when the name is
   * null or unknown) and the page named by selectedObject shown first. OK commits the module
   * transaction, Cancel rolls it back.
   *
   * @return true when the dialog was closed with OK
   */
  public static boolean showDialog(Component parent, EjbModuleEngine ejbModuleEngine, String ejbName,
                                   Object selectedObject)
  {
    // Nothing is shown, and the transaction is neither committed nor rolled back.
    if (ejbModuleEngine == null || GraphicsEnvironment.isHeadless())
    {
      return false;
    }
    EjbModuleEditor editor = new EjbModuleEditor(ejbModuleEngine, ejbName, selectedObject);
    // The owner is the parent window itself, or the window that contains the parent.
    Window owner = parent instanceof Window ? (Window) parent
      : parent == null ? null : SwingUtilities.getWindowAncestor(parent);
    if (WizardLauncher.runDialog(new JEWTDialog(owner, "EJB Module", editor)))
    {
      // One commit covers every change made while the editor was open. Cancel rolls back changes
      // already applied through the engines.
      ejbModuleEngine.commitTrans();
      return true;
    }
    ejbModuleEngine.rollbackTrans();
    return false;
  }

  /**
   * Shows the editor for the module with the bean of the node selected: the bean of an EJB node of
   * ejb-jar.xml, or the bean whose class the source node holds; the first bean otherwise.
   */
  public static boolean showDialog(Frame parent, EjbModuleEngine ejbModuleEngine, Node node)
  {
    String ejbName = null;
    if (node instanceof EjbContainer)
    {
      ejbName = ((EjbContainer) node).getEjbName();
    }
    else if (ejbModuleEngine != null && node != null)
    {
      // For a source node, the EJB 3.0 engine is tried first, then the general lookup.
      EjbEngine engine = node instanceof JavaSourceNode
        ? ejbModuleEngine.getEjb30Engine((JavaSourceNode) node) : null;
      if (engine == null)
      {
        engine = ejbModuleEngine.getEjbEngine(node);
      }
      ejbName = engine != null ? engine.getEjbName() : null;
    }
    return showDialog(parent, ejbModuleEngine, ejbName, null);
  }
}
