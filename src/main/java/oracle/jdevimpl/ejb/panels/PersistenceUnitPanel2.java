/*
 * Drives one wizard page that either shows a persistence unit picked earlier, read-only, or
 * collects a new unit's name, JDBC connection and table-creation choice. onEntry reads the wizard
 * context, gathers the project's unit names, and picks the mode from whether a provider was chosen
 * and whether properties are already stored. Every edit event goes to validateInput, which fills
 * the red message label. onExit, going forward only, rejects bad input with a TraversalException
 * and then stores the built properties, a new unit wrapper, the selected provider, the facade type
 * and, where needed, an EJB 3.0 facade builder in the traversable context. Components are laid out
 * once, on the first entry.
 */
package oracle.jdevimpl.ejb.panels;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.net.URL;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import oracle.ide.Context;
import oracle.ide.model.Project;
import oracle.ide.net.URLFactory;
import oracle.ide.panels.DefaultTraversablePanel;
import oracle.ide.panels.TraversableContext;
import oracle.ide.panels.TraversalException;
import oracle.ide.util.ResourceUtils;
import oracle.javatools.util.ModelUtil;
import oracle.jdeveloper.db.AppDatabaseConnections;
import oracle.jdeveloper.db.ConnectionException;
import oracle.jdeveloper.db.DatabaseConnections;
import oracle.jdeveloper.db.adapter.DatabaseProvider;
import oracle.jdeveloper.db.panels.AppConnectionPanelUI;
import oracle.jdeveloper.ejb.EjbAppManager;
import oracle.jdeveloper.ejb.EjbEngine;
import oracle.jdeveloper.ejb.EjbModuleEngine;
import oracle.jdeveloper.ejb.Entity30Helper;
import oracle.jdeveloper.ejb.PersistenceProviderWrapper;
import oracle.jdeveloper.ejb.PersistenceUnitWrapper;
import oracle.jdeveloper.ejb.SessionFacadeFactory;
import oracle.jdeveloper.model.PathsConfiguration;
import oracle.jdevimpl.ejb.codegen.SessionFacade30Options;
import oracle.jdevimpl.ejb.ejbwiz.EntityServiceWizard;
import oracle.jdevimpl.ejb.facade.SessionFacadeBuilder;
import oracle.jdevimpl.ejb.facade.SessionFacadeHelper;
import oracle.toplink.workbench.addin.TopLinkAddin;
import oracle.toplink.workbench.addin.application.TopLinkPersistenceConfigurationContext;

import org.eclipse.persistence.internal.security.SecurableObjectHolder;

/**
 * The persistence-unit page of the Java service facade wizard (EntityServiceWizard). When the
 * first page chose an existing unit, the page shows it and keeps it. Otherwise the user defines a
 * new unit to be run outside a container: its name (unique in the project), the JDBC connection
 * and whether tables are created. On exit the unit's properties (eclipselink.jdbc.driver, url,
 * user, password, logging level and table generation) are stored with
 * SessionFacade30Options.setPUProperties and the unit itself as the chosen persistence unit; the
 * wizard writes them into persistence.xml when it finishes. Unlike the PersistenceUnitPanel dialog,
 * this page writes no file itself.
 */
public final class PersistenceUnitPanel2 extends DefaultTraversablePanel
  implements ActionListener, DocumentListener, ItemListener
{
  /**
   * Help topic id passed to setHelpID in the constructor.
   */
  public static final String HELP_ID = "f1_persistence_unit_dialog_html";

  private final JTextField _nameField = new JTextField();
  private final AppConnectionPanelUI _connPanelUI = new AppConnectionPanelUI(false);
  private final JRadioButton _noTablesRadio = new JRadioButton();
  private final JRadioButton _createTablesRadio = new JRadioButton();
  private final JRadioButton _dropAndCreateTablesRadio = new JRadioButton();
  /**
   * Starts as a single space, and validateInput resets it to one, so the row keeps its height
   * while no problem is shown.
   */
  private final JLabel _messageLabel = new JLabel(" ");

  private Context _context;
  /**
   * May be null when no context is found; defaultUnitName, getPersistenceXmlURL and
   * getEntityClasses each check for that.
   */
  private Project _project;
  /**
   * Guards layoutComponents so that entering the page again, for example after Back, does not add
   * the components and listeners a second time.
   */
  private boolean _laidOut;
  /** True while the page shows a unit chosen on the first page (nothing to define). */
  private boolean _existingUnit;
  /**
   * Names of the units already in the project, rebuilt on each entry; validateInput rejects a name
   * in this list and defaultUnitName skips it.
   */
  private Collection<String> _unitNames = new ArrayList<String>();

  public PersistenceUnitPanel2()
  {
    super();
    setHelpID(HELP_ID);
  }

  private void layoutComponents()
  {
    setLayout(new GridBagLayout());
    Insets insets = new Insets(5, 5, 5, 5);
    // Starts at -1 so that each ++y opens the next row: 0 for the name, 1 for the connection, 2
    // for the tables and 3 for the message, which alone has vertical weight and so takes any extra
    // height.
    int y = -1;

    JLabel nameLabel = new JLabel();
    ResourceUtils.resLabel(nameLabel, _nameField, "Persistence &Unit:");
    add(nameLabel, gbc(0, ++y, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                       GridBagConstraints.NONE, insets, 0, 0));
    add(_nameField, gbc(1, y, 3, 1, 1.0, 0.0, GridBagConstraints.WEST,
                        GridBagConstraints.HORIZONTAL, insets, 0, 0));

    _connPanelUI.setConnectionLabel("&JDBC Connection:");
    add(_connPanelUI, gbc(0, ++y, 4, 1, 1.0, 0.0, GridBagConstraints.WEST,
                          GridBagConstraints.HORIZONTAL, insets, 0, 0));

    add(new JLabel("Table Creation:"), gbc(0, ++y, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                          GridBagConstraints.NONE, insets, 0, 0));
    ResourceUtils.resButton(_noTablesRadio, "&None");
    ResourceUtils.resButton(_createTablesRadio, "&Create Tables");
    ResourceUtils.resButton(_dropAndCreateTablesRadio, "&Drop and Create Tables");
    ButtonGroup tables = new ButtonGroup();
    tables.add(_noTablesRadio);
    tables.add(_createTablesRadio);
    tables.add(_dropAndCreateTablesRadio);
    add(_noTablesRadio, gbc(1, y, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                            GridBagConstraints.NONE, insets, 0, 0));
    add(_createTablesRadio, gbc(2, y, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                GridBagConstraints.NONE, insets, 0, 0));
    add(_dropAndCreateTablesRadio, gbc(3, y, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                       GridBagConstraints.NONE, insets, 0, 0));
    // None is the default, so buildProperties writes no ddl-generation property unless the user
    // picks another choice.
    _noTablesRadio.setSelected(true);

    _messageLabel.setForeground(Color.RED);
    add(_messageLabel, gbc(0, ++y, 4, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
                           GridBagConstraints.HORIZONTAL, insets, 0, 0));

    // Typing in the name, using the connection combo or clicking a radio each ends in
    // validateInput through the listener methods at the end of the class.
    _nameField.getDocument().addDocumentListener(this);
    _connPanelUI.addComboListener(this);
    _noTablesRadio.addActionListener(this);
    _createTablesRadio.addActionListener(this);
    _dropAndCreateTablesRadio.addActionListener(this);
  }

  /**
   * Runs on each visit, so the mode and the name list reflect whatever earlier pages have stored
   * since the last visit.
   */
  public void onEntry(TraversableContext tc)
  {
    super.onEntry(tc);
    // The wizard's context is preferred; the connection panel's lookup is used only when the
    // wizard supplies none.
    _context = EntityServiceWizard.getContext(tc);
    if (_context == null)
    {
      _context = AppConnectionPanelUI.contextOf(tc);
    }
    _project = (_context != null) ? _context.getProject() : null;
    if (!_laidOut)
    {
      layoutComponents();
      // The connection panel receives a context only once, the one found on the first entry.
      _connPanelUI.setContext(_context);
      _laidOut = true;
    }

    // Rebuilt on every entry because the project's units can change between visits.
    _unitNames = new ArrayList<String>();
    if (_project != null)
    {
      for (Iterator iter = Entity30Helper.getPersistenceUnitWrappers(_project, null).iterator(); iter.hasNext(); )
      {
        _unitNames.add(((PersistenceUnitWrapper) iter.next()).getName());
      }
    }

    PersistenceProviderWrapper chosen = SessionFacadeHelper.getSelectedPersistenceProviderWrapper(tc);
    Properties defined = SessionFacade30Options.getPUProperties(tc);
    // A provider with no stored properties means the first page picked an existing unit. A
    // provider with stored properties is a unit this page defined on an earlier forward pass, for
    // example after Next, Back and Next again; in that case its own name is removed from
    // _unitNames so it is not reported as a duplicate of itself.
    _existingUnit = (chosen != null && defined == null);
    if (_existingUnit)
    {
      _nameField.setText(chosen.getName());
    }
    else if (chosen != null)
    {
      // A unit this page defined before: show it again for editing.
      _unitNames.remove(chosen.getName());
      _nameField.setText(chosen.getName());
    }
    else
    {
      _nameField.setText(defaultUnitName());
    }
    // In existing-unit mode every input is disabled; the combo inside the connection panel is
    // disabled separately from the panel.
    _nameField.setEnabled(!_existingUnit);
    _connPanelUI.setEnabled(!_existingUnit);
    _connPanelUI.getConnectionCombo().setEnabled(!_existingUnit);
    _noTablesRadio.setEnabled(!_existingUnit);
    _createTablesRadio.setEnabled(!_existingUnit);
    _dropAndCreateTablesRadio.setEnabled(!_existingUnit);
    // Run once here so the message label matches the freshly filled fields before any edit.
    validateInput();
  }

  public void onExit(TraversableContext tc) throws TraversalException
  {
    // Backward moves skip validation and store nothing, so the user can go Back with an incomplete
    // form.
    if (tc.getDirection() == TraversableContext.BACKWARD_TRAVERSAL)
    {
      super.onExit(tc);
      return;
    }
    if (!_existingUnit)
    {
      // Checked again here instead of relying on the last edit event, so the rule holds even when
      // no event fired.
      String problem = validateInput();
      if (problem != null)
      {
        throw new TraversalException(problem);
      }
      String name = _nameField.getText().trim();
      // getConnection is not null here, because validateInput reports no problem only after it
      // finds a connection.
      SessionFacade30Options.setPUProperties(tc, buildProperties(getConnection()));
      PersistenceUnitWrapper wrapper =
        new PersistenceUnitWrapper(name, getPersistenceXmlURL(), _project, getEntityClasses());
      SessionFacade30Options.setPersistenceUnitWrapper(tc, wrapper);
      // The same wrapper is stored as the unit and as the selected provider; together with the
      // stored properties, this is how onEntry recognises a unit this page defined.
      SessionFacadeHelper.setSelectedPersistenceProviderWrapper(tc, wrapper);
      SessionFacade30Options.setFacadeFactoryType(tc, "EJB30_SESSION_FACADE_TYPE");
      SessionFacadeBuilder builder = SessionFacadeHelper.getSessionFacadeBuilder(tc);
      SessionFacadeFactory factory = EjbAppManager.getSessionFacadeFactory("EJB30_SESSION_FACADE_TYPE");
      if (factory != null)
      {
        SessionFacadeBuilder ejb30Builder = factory.newSessionFacadeBuilder(_project);
        // The builder is replaced only when it is missing or of another class than the factory's,
        // so a builder of the right class is kept with its state; when the factory lookup gives
        // null, the current builder stays.
        if (builder == null || !builder.getClass().equals(ejb30Builder.getClass()))
        {
          SessionFacadeHelper.setSessionFacadeBuilder(tc, ejb30Builder);
        }
      }
    }
    super.onExit(tc);
  }

  /** The project label up to its first '.', with -1, -2, ... appended while a unit has the name. */
  private String defaultUnitName()
  {
    // Falls back to Model when there is no project or when its short label is null or empty.
    String base = (_project != null) ? _project.getShortLabel() : "Model";
    if (base == null || base.length() == 0)
    {
      base = "Model";
    }
    // The test is > 0, not >= 0, so a label that starts with '.' is kept whole and the base is
    // never empty. Example: a label of Model.jpr gives Model, and with Model and Model-1 taken the
    // loop returns Model-2.
    if (base.indexOf('.') > 0)
    {
      base = base.substring(0, base.indexOf('.'));
    }
    String name = base;
    for (int i = 1; _unitNames.contains(name); i++)
    {
      name = base + '-' + i;
    }
    return name;
  }

  /** Shows and returns what keeps the page from being left; null when the input is good. */
  private String validateInput()
  {
    String problem = null;
    // The checks run in order (empty name, duplicate name, missing connection) and only the first
    // failure is reported; an existing unit never has a problem.
    if (!_existingUnit)
    {
      // Trimmed, so a name made only of spaces counts as empty and padding does not hide a
      // duplicate.
      String name = _nameField.getText().trim();
      if (!ModelUtil.hasLength(name))
      {
        problem = "A persistence unit name must be specified";
      }
      else if (_unitNames.contains(name))
      {
        problem = "Persistence unit \"" + name + "\" already exists!";
      }
      else if (getConnection() == null)
      {
        problem = "A JDBC Connection must be specified";
      }
    }
    _messageLabel.setText(problem != null ? problem : " ");
    return problem;
  }

  /** The chosen connection; null when none is chosen or it cannot be read. */
  private DatabaseProvider getConnection()
  {
    String connName = _connPanelUI.getConnectionName();
    // An empty connection name returns before the application's connections are looked up.
    if (!ModelUtil.hasLength(connName))
    {
      return null;
    }
    try
    {
      DatabaseConnections dbconns = AppDatabaseConnections.getAppDatabaseConnections(_context);
      return dbconns.getReferenceable(connName);
    }
    catch (ConnectionException ce)
    {
      // A failed lookup is treated like no choice, so validateInput shows the missing-connection
      // message.
      return null;
    }
  }

  /** The properties of a unit outside a container on the connection. */
  private Properties buildProperties(DatabaseProvider conn)
  {
    Properties props = new Properties();
    // Driver and URL share one try: if reading the driver throws, neither is written; if only the
    // URL throws, the driver stays.
    try
    {
      props.setProperty("eclipselink.jdbc.driver", conn.getDriverClassName());
      props.setProperty("eclipselink.jdbc.url", conn.getConnectionURL());
    }
    catch (SQLException e)
    {
      // left out: the connection does not tell them
    }
    // User and password are copied only when the connection has them.
    String user = conn.getProperty("user");
    if (user != null)
    {
      props.setProperty("eclipselink.jdbc.user", user);
    }
    String password = conn.getProperty("password");
    if (password != null)
    {
      props.setProperty("eclipselink.jdbc.password", encryptPassword(password));
    }
    // The logging level is always FINER; ddl-generation is written only for the two create
    // choices, so None leaves the key out.
    props.setProperty("eclipselink.logging.level", "FINER");
    if (_createTablesRadio.isSelected())
    {
      props.setProperty("eclipselink.ddl-generation", "create-tables");
    }
    else if (_dropAndCreateTablesRadio.isSelected())
    {
      props.setProperty("eclipselink.ddl-generation", "drop-and-create-tables");
    }
    return props;
  }

  /** The password as EclipseLink's default encryptor writes it (EclipseLink reads it back); as given when that fails. */
  private static String encryptPassword(String password)
  {
    try
    {
      return new SecurableObjectHolder().getSecurableObject().encryptPassword(password);
    }
    catch (Exception e)
    {
      return password;
    }
  }

  /**
   * The persistence.xml the wizard puts the unit into: the project's first one, else
   * META-INF/persistence.xml under the first Java source root.
   */
  private URL getPersistenceXmlURL()
  {
    if (_project == null)
    {
      return null;
    }
    Iterator<TopLinkPersistenceConfigurationContext> contexts =
      TopLinkAddin.getAddin().getContextManager().persistenceConfigurationContexts(_project);
    // When the project has several configuration contexts, only the first one's URL is used.
    if (contexts.hasNext())
    {
      return contexts.next().getModelObject().getURL();
    }
    // Used only when the project has no persistence configuration; the result is null when there
    // is also no Java source root.
    URL srcPath = PathsConfiguration.getInstance(_project).getJavaContentSet().getAllRootDirs().getFirstEntry();
    return (srcPath != null) ? URLFactory.newURL(URLFactory.newDirURL(srcPath), "META-INF/persistence.xml") : null;
  }

  /** The entity classes of the project, which the wizard lists in the new unit. */
  private Collection<String> getEntityClasses()
  {
    List<String> classes = new ArrayList<String>();
    // No project, no module engine or no engine collection each yield an empty list.
    EjbModuleEngine eme = (_project != null) ? EjbAppManager.getEjbModuleEngine(_project) : null;
    Collection engines = (eme != null) ? eme.getEjbEngines() : null;
    if (engines != null)
    {
      for (Object o : engines)
      {
        EjbEngine engine = (EjbEngine) o;
        // Keeps only engines whose type code is 2 and that name a bean class.
        if (engine.getEjbType() == 2 && ModelUtil.hasLength(engine.getBean()))
        {
          classes.add(engine.getBean());
        }
      }
    }
    return classes;
  }

  public void actionPerformed(ActionEvent e)
  {
    // Radio clicks and combo actions revalidate; the table choice cannot fail validation, but the
    // call keeps the message current.
    validateInput();
  }

  public void itemStateChanged(ItemEvent e)
  {
    // Only the SELECTED half of a selection change revalidates, so one switch does not validate
    // twice.
    if (e.getStateChange() == ItemEvent.SELECTED)
    {
      validateInput();
    }
  }

  public void insertUpdate(DocumentEvent e)
  {
    // Insert and remove events cover typing and deleting in the name field.
    validateInput();
  }

  public void removeUpdate(DocumentEvent e)
  {
    validateInput();
  }

  /**
   * Reports attribute changes, not text changes, so there is nothing to validate.
   */
  public void changedUpdate(DocumentEvent e)
  {
  }
}
