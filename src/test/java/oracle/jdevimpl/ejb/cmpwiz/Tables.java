package oracle.jdevimpl.ejb.cmpwiz;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Arrays;

import oracle.ide.Addin;
import oracle.ide.AddinManager;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.db.SchemaObjectDescriptor;
import oracle.ide.model.NodeFactory;
import oracle.ide.model.Project;
import oracle.ide.model.Workspace;
import oracle.ide.net.URLFactory;
import oracle.ide.panels.Traversable;
import oracle.ide.panels.TraversalException;
import oracle.ide.wizard.WizardDialog;
import oracle.jdeveloper.db.panels.AppDatabaseConnPanel;
import oracle.jdeveloper.ejb.Ejb30Addin;
import oracle.jdeveloper.ejb.EjbAddin;
import oracle.jdeveloper.ejb.EjbAppManager;

/**
 * A fresh project whose workspace folder names two connections in connections.properties: "hr", a new
 * in-memory H2 database with related tables, and "broken", an H2 database that cannot be opened; and a
 * driver that walks EntitiesFromTablesWizard as a user would.
 */
final class Tables {
  private Tables() {
  }

  /**
   * Set once per JVM; other test classes may already have started the same add-ins.
   */
  private static boolean started;
  private static int count;

  /** The URL of the "hr" database of the last project made. */
  static String url;

  /** Fills a page before the driver moves on. */
  interface Filler {
    void fill(Traversable page) throws Exception;
  }

  /**
   * Once per JVM, as the host does at start, the EJB add-ins (which register the CMP generators) are created,
   * registered and started, unless another test already did.
   */
  private static synchronized void startExtension() throws Exception {
    if (started) {
      return;
    }
    // Set before the loop, so an add-in whose initialize throws is not tried again by a later
    // test.
    started = true;
    for (Class<? extends Addin> type : java.util.List.of(EjbAddin.class, Ejb30Addin.class)) {
      // Add-ins registered by another test are left as they are.
      if (Arrays.stream(AddinManager.getAddinManager().getAddins()).noneMatch(type::isInstance)) {
        Addin addin = type.getDeclaredConstructor().newInstance();
        AddinManager.getAddinManager().registerAddin(addin);
        addin.initialize();
      }
    }
  }

  /** A project name.jpr of the EJB version in a new folder, with its workspace, both active. */
  static Project project(String name, String ejbVersion) throws Exception {
    startExtension();
    File folder = Files.createTempDirectory("cmpwiz").toFile();
    // The counter and nanoTime give every project its own database name, e.g. "cmpwiz3_<nanos>",
    // so no run sees another run's tables.
    String db = "cmpwiz" + (++count) + "_" + System.nanoTime();
    url = "jdbc:h2:mem:" + db + ";DB_CLOSE_DELAY=-1";
    try (Connection c = DriverManager.getConnection(url, "sa", ""); Statement s = c.createStatement()) {
      // Tables are created in order so that each foreign key references a table that already
      // exists.
      s.execute("CREATE TABLE DEPT (DEPT_ID INT PRIMARY KEY, DNAME VARCHAR(40) NOT NULL, LOC VARCHAR(40))");
      s.execute("CREATE TABLE EMP (EMP_ID INT PRIMARY KEY, ENAME VARCHAR(40), SALARY DECIMAL(10,2), DEPT_ID INT,"
          + " CONSTRAINT EMP_DEPT_FK FOREIGN KEY (DEPT_ID) REFERENCES DEPT(DEPT_ID))");
      s.execute("CREATE TABLE ASSIGNMENT (EMP_ID INT, PROJ_CODE VARCHAR(10), HOURS INT, PRIMARY KEY (EMP_ID, PROJ_CODE),"
          + " CONSTRAINT ASG_EMP_FK FOREIGN KEY (EMP_ID) REFERENCES EMP(EMP_ID))");
      s.execute("CREATE TABLE BADGE (BADGE_NO INT PRIMARY KEY, EMP_ID INT UNIQUE,"
          + " CONSTRAINT BADGE_EMP_FK FOREIGN KEY (EMP_ID) REFERENCES EMP(EMP_ID))");
      // a two-column foreign key sharing only its first column with a unique two-column key
      s.execute("CREATE TABLE TIMESHEET (TS_ID INT PRIMARY KEY, EMP_ID INT, PROJ_CODE VARCHAR(10), WEEK_NO INT,"
          + " CONSTRAINT TS_WEEK_UK UNIQUE (EMP_ID, WEEK_NO),"
          + " CONSTRAINT TS_ASG_FK FOREIGN KEY (EMP_ID, PROJ_CODE) REFERENCES ASSIGNMENT(EMP_ID, PROJ_CODE))");
    }
    // "broken" names a database that was never created, and IFEXISTS=TRUE makes H2 refuse to open
    // it rather than create it.
    Files.write(new File(folder, "connections.properties").toPath(), ("hr.url=" + url + "\nhr.user=sa\nhr.password=\n"
        + "broken.url=jdbc:h2:mem:" + db + "_missing;IFEXISTS=TRUE\nbroken.user=sa\nbroken.password=\n")
        .getBytes(StandardCharsets.UTF_8));
    Workspace ws = (Workspace) NodeFactory.findOrCreate(URLFactory.newFileURL(new File(folder, "w.jws").getPath()));
    Project project = (Project) NodeFactory.findOrCreate(URLFactory.newFileURL(new File(folder, name + ".jpr").getPath()));
    project.open();
    ws.addProject(project);
    Ide.setActiveWorkspace(ws);
    Ide.setActiveProject(project);
    // ejbVersion may be null, leaving the version unrecorded.
    EjbAppManager.getEjbModuleContainer(project).setEjbVersionNum(ejbVersion);
    oracle.ide.model.TechnologyScopeConfiguration.getInstance(project).updateTechnologyScope(new String[] { "EJB" }); // its listener adds the EJB library
    return project;
  }

  static void sql(String statement) throws Exception {
    try (Connection c = DriverManager.getConnection(url, "sa", ""); Statement s = c.createStatement()) {
      s.execute(statement);
    }
  }

  /** Drops the database of the last project. */
  static void shutdown() throws Exception {
    if (url != null) {
      // SHUTDOWN closes the in-memory database and drops its tables. Clearing url makes a second
      // call do nothing.
      sql("SHUTDOWN");
      url = null;
    }
  }

  /**
   * Runs the wizard on the project: picks the connection and the tables (schema PUBLIC) on their pages,
   * lets the filler fill each page, then Next to the end and Finish. A page that refuses Next ends the walk
   * with Cancel; the result is then "refused on <state>: <message>", else the result of invoke.
   */
  static String run(Project project, String connection, String[] tables, Filler filler) throws Exception {
    String[] refusal = new String[1];
    WizardDialog.setDriver(w -> {
      Traversable page = w.start();
      while (true) {
        // The 3.0 and 2.1 connection pages both hold an AppDatabaseConnPanel somewhere among their
        // nested components.
        if (page instanceof CmpConnection30Panel || page instanceof CmpConnectionPanel) {
          find((Container) page, AppDatabaseConnPanel.class).setConnectionName(connection);
        } else if (page instanceof CmpTables30Panel) {
          SchemaObjectDescriptor[] d = new SchemaObjectDescriptor[tables.length];
          for (int i = 0; i < tables.length; i++) {
            // The tables live in schema PUBLIC, H2's default schema, under the upper-case names of
            // their unquoted CREATE statements.
            d[i] = new SchemaObjectDescriptor("TABLE", "PUBLIC", tables[i]);
          }
          ((CmpTables30Panel) page).setSelectedObjects(d);
        } else if (page instanceof CmpTablesPanel) {
          ((CmpTablesPanel) page).chooseTables(tables);
        }
        // The filler runs after the driver's own choices, so it can read or override them.
        filler.fill(page);
        try {
          if (w.getCurrentState().isFinal()) {
            w.finish();
            return;
          }
          page = w.next();
        } catch (TraversalException e) {
          refusal[0] = "refused on " + w.getCurrentStateName() + ": " + e.getMessage();
          w.cancel();
          return;
        }
      }
    });
    boolean done = new EntitiesFromTablesWizard().invoke(new Context(Ide.getActiveWorkspace(), project));
    // This waits for events already queued, so the saved files can be read once run returns.
    javax.swing.SwingUtilities.invokeAndWait(() -> { }); // the generator saves the files on the event thread
    return refusal[0] != null ? refusal[0] : String.valueOf(done);
  }

  static <T> T find(Container c, Class<T> type) {
    // The search is depth-first in component order. The first match wins, and null means there is
    // none.
    for (Component k : c.getComponents()) {
      if (type.isInstance(k)) {
        return type.cast(k);
      }
      T t = k instanceof Container ? find((Container) k, type) : null;
      if (t != null) {
        return t;
      }
    }
    return null;
  }

  static File file(Project project, String path) {
    return new File(new File(project.getURL().getPath()).getParentFile(), path);
  }

  /** The file's text with the white space between tags removed, or null when there is no such file. */
  static String read(Project project, String path) throws Exception {
    File f = file(project, path);
    // Removing white space between tags, e.g. "<a>\n  <b>" to "<a><b>", lets assertions match
    // regardless of indentation.
    return f.exists() ? new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8).replaceAll(">\\s+<", "><") : null;
  }

  static void write(Project project, String path, String text) throws Exception {
    File f = file(project, path);
    f.getParentFile().mkdirs();
    Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
  }

  /** A page's control kept in a (private) field. */
  @SuppressWarnings("unchecked")
  static <T> T control(Object page, String name) throws Exception {
    // Superclasses are searched too, because getDeclaredField finds only fields declared by the
    // class itself.
    for (Class<?> c = page.getClass(); c != null; c = c.getSuperclass()) {
      try {
        java.lang.reflect.Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(page);
      } catch (NoSuchFieldException e) {
        // look in the superclass
      }
    }
    throw new NoSuchFieldException(name);
  }
}
