/*
 * Drives the entities-from-tables wizard from its first page through Tables.run, against the
 * related H2 tables that Tables.project creates, and then inspects the files it wrote. Each test
 * makes a project with an EJB version of 3.0, 2.1 or none. It picks a connection and some tables,
 * and can act on chosen pages through a filler. It then checks the result string from run and the
 * generated sources and descriptors, which read returns with the white space between tags removed.
 * The reset after each test clears the dialog driver and drops the in-memory database, so every
 * test begins with a new project and schema.
 */
package oracle.jdevimpl.ejb.cmpwiz;

import static oracle.jdevimpl.ejb.cmpwiz.Tables.file;
import static oracle.jdevimpl.ejb.cmpwiz.Tables.project;
import static oracle.jdevimpl.ejb.cmpwiz.Tables.read;
import static oracle.jdevimpl.ejb.cmpwiz.Tables.run;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.compiler.CompileArguments;
import oracle.ide.compiler.Compiler;
import oracle.ide.model.Project;
import oracle.ide.wizard.WizardDialog;

import org.junit.After;
import org.junit.Test;

/** EntitiesFromTablesWizard run from its start on an H2 database, as the gallery runs it, with the dialog answered by a driver. */
public class EntitiesFromTablesWizardTest {
  /**
   * An empty table selection, which makes the tables page refuse Next.
   */
  private static final String[] NONE = {};

  /**
   * Runs after every test, failing ones included. Clearing the driver keeps a later dialog from
   * being answered by this test's lambda, and shutdown drops the database, which DB_CLOSE_DELAY=-1
   * would otherwise keep for the whole JVM.
   */
  @After
  public void reset() throws Exception {
    WizardDialog.setDriver(null);
    Tables.shutdown();
  }

  /**
   * Checks only that each part is present, not the order of the parts; a null text, which read
   * returns for a missing file, fails with "file not written" instead of a NullPointerException.
   */
  private static void assertContains(String text, String... parts) {
    assertNotNull("file not written", text);
    for (String part : parts) {
      assertTrue("no " + part + " in\n" + text, text.contains(part));
    }
  }

  private static String[] sources(Project p) {
    // File.list gives no fixed order, so the names are sorted before they are compared with a
    // sorted expected array.
    String[] names = file(p, "src/model").list();
    Arrays.sort(names);
    return names;
  }

  // ---- the jobs -------------------------------------------------------------------------------------

  @Test
  public void jpaEntitiesWithKeysAndRelationshipsJoinThePersistenceUnit() throws Exception {
    Project p = project("Model", "3.0");
    // An empty filler leaves every page at its defaults except for the connection and the tables;
    // "true" means no page refused Next and invoke returned true.
    assertEquals("true", run(p, "hr", new String[] {"DEPT", "EMP", "ASSIGNMENT", "BADGE"}, page -> { }));

    // Four tables give five sources: the extra AssignmentPK is the id class for ASSIGNMENT's
    // two-column primary key (EMP_ID, PROJ_CODE).
    assertArrayEquals(new String[] {"Assignment.java", "AssignmentPK.java", "Badge.java", "Dept.java", "Emp.java"}, sources(p));
    assertContains(read(p, "src/model/Dept.java"), "@Entity", "@Table(name = \"DEPT\"", "public class Dept implements Serializable",
        "private String dname;", "public String getDname() {", "public void setDname(String dname) {",
        "public Dept(java.lang.Integer deptId, java.lang.String dname, java.lang.String loc) {", "this.dname = dname;",
        "@OneToMany(mappedBy = \"dept\")", "private List<Emp> empList;", "public model.Emp addEmp(model.Emp emp) {");
    // the foreign key columns become the relationships: many-to-one to Dept, one-to-one (unique key) from Badge
    String emp = read(p, "src/model/Emp.java");
    // BADGE.EMP_ID is UNIQUE, so Emp gets a single Badge; ASSIGNMENT.EMP_ID is unique only
    // together with PROJ_CODE, so Emp gets a list of assignments.
    assertContains(emp, "@ManyToOne @JoinColumn(name = \"DEPT_ID\")", "private Dept dept;", "@OneToOne(mappedBy = \"emp\")",
        "private Badge badge;", "@OneToMany(mappedBy = \"emp\")", "private List<Assignment> assignmentList;");
    // DEPT_ID is carried by the dept relationship field alone, so no plain deptId field or
    // accessor may remain.
    assertFalse(emp, emp.contains("deptId"));
    assertContains(read(p, "src/model/Badge.java"), "@OneToOne @JoinColumn(name = \"EMP_ID\")", "private Emp emp;");
    // the two-column key: an id class and @Id on both fields
    assertContains(read(p, "src/model/Assignment.java"), "@IdClass(model.AssignmentPK.class)", "@Id @Column(name = \"PROJ_CODE\")",
        "@ManyToOne @JoinColumn(name = \"EMP_ID\")", "private Emp emp;");
    // The id class holds one public field per key column, typed by full class name, and has equals
    // so that keys compare by value.
    assertContains(read(p, "src/model/AssignmentPK.java"), "public class AssignmentPK implements Serializable",
        "public java.lang.Integer empId;", "public java.lang.String projCode;", "public boolean equals(Object other)");
    // the unit named after the project lists the entities and the connection's data source
    assertContains(read(p, "src/META-INF/persistence.xml"), "<persistence-unit name=\"Model\"",
        "<jta-data-source>java:/app/jdbc/jdbc/hrDS</jta-data-source>", "<class>model.Dept</class>", "<class>model.Emp</class>",
        "<class>model.Assignment</class>", "<class>model.Badge</class>");
  }

  @Test
  public void ejb21CmpBeansGetWeblogicCmpDescriptors() throws Exception {
    Project p = project("Model", "2.1");
    assertEquals("true", run(p, "hr", new String[] {"DEPT", "EMP"}, page -> { }));

    // A 2.1 project gets three sources per table (bean class, local interface and local home) and
    // no entity classes.
    assertArrayEquals(new String[] {"DeptBean.java", "DeptLocal.java", "DeptLocalHome.java", "EmpBean.java", "EmpLocal.java",
        "EmpLocalHome.java"}, sources(p));
    // The EMP_DEPT_FK foreign key becomes a container-managed relation in ejb-jar.xml.
    assertContains(read(p, "src/META-INF/ejb-jar.xml"), "<ejb-name>Dept</ejb-name>", "<ejb-class>model.DeptBean</ejb-class>",
        "<cmp-field><field-name>dname</field-name></cmp-field>", "<ejb-relation-name>Emp - Dept</ejb-relation-name>");
    // The local JNDI name joins the workspace name w (from w.jws in Tables.project), the project
    // name Model and the local home DeptLocalHome.
    assertContains(read(p, "src/META-INF/weblogic-ejb-jar.xml"), "<weblogic-enterprise-bean><ejb-name>Dept</ejb-name>",
        "<type-identifier>WebLogic_CMP_RDBMS</type-identifier><type-version>7.0</type-version>"
            + "<type-storage>META-INF/weblogic-cmp-rdbms-jar.xml</type-storage>",
        "<local-jndi-name>w-Model-DeptLocalHome</local-jndi-name>");
    // The mapping names the data source jdbc/hrDS after the connection, maps each cmp field to its
    // column, and pairs EMP's foreign key column DEPT_ID with DEPT's key column.
    assertContains(read(p, "src/META-INF/weblogic-cmp-rdbms-jar.xml"),
        "<ejb-name>Dept</ejb-name><data-source-jndi-name>jdbc/hrDS</data-source-jndi-name><table-map><table-name>DEPT</table-name>",
        "<field-map><cmp-field>dname</cmp-field><dbms-column>DNAME</dbms-column></field-map>",
        "<relation-name>Emp - Dept</relation-name>",
        "<column-map><foreign-key-column>DEPT_ID</foreign-key-column><key-column>DEPT_ID</key-column></column-map>");
    assertFalse("the orion descriptor is removed", file(p, "src/META-INF/orion-ejb-jar.xml").exists());
  }

  /** A project whose EJB version is not recorded yet gets the wizard's (3.0) before the entities are generated. */
  @Test
  public void theChosenVersionReachesAProjectWithoutOne() throws Exception {
    Project p = project("Model", null);
    assertEquals("true", run(p, "hr", new String[] {"DEPT", "EMP"}, page -> { }));
    // Two sources instead of six show that the 3.0 layout was used.
    assertArrayEquals(new String[] {"Dept.java", "Emp.java"}, sources(p));
    assertContains(read(p, "src/model/Dept.java"), "@Entity", "private String dname;");
    assertContains(read(p, "src/META-INF/persistence.xml"), "<class>model.Dept</class>", "<class>model.Emp</class>");
  }

  @Test
  public void ejb21CmpBeansGetACreateMethodOfTheirKeyAndTheirFieldsOnTheLocalInterfaceAndBuild() throws Exception {
    Project p = project("Model", "2.1");
    assertEquals("true", run(p, "hr", new String[] {"DEPT", "EMP", "ASSIGNMENT"}, page -> { }));

    // ASSIGNMENT's two key columns become the ejbCreate parameters in name order; the method sets
    // the key fields and returns null, because for CMP beans the container builds the key.
    assertContains(read(p, "src/model/AssignmentBean.java"),
        "public AssignmentPK ejbCreate(Integer empId, String projCode) throws CreateException {\n        setEmpId(empId);\n"
            + "        setProjCode(projCode);\n        return null;", "public void ejbPostCreate(Integer empId, String projCode)");
    // The home's create method mirrors the parameters of ejbCreate.
    assertContains(read(p, "src/model/AssignmentLocalHome.java"), "AssignmentLocal create(Integer empId, String projCode) throws CreateException;");
    String local = read(p, "src/model/AssignmentLocal.java");
    // Every column has a getter, but only the non-key HOURS has a setter; getEmp exposes the
    // ASG_EMP_FK relation.
    assertContains(local, "Integer getEmpId();", "String getProjCode();", "Integer getHours();", "void setHours(Integer hours);", "EmpLocal getEmp();");
    assertFalse("the key is set only on create:\n" + local, local.contains("setEmpId"));
    // Compiling the project shows that the generated sources and the EJB library, added by the
    // technology scope update in Tables.project, build together.
    assertTrue(Compiler.getCompiler().compile(new CompileArguments(new Context(Ide.getActiveWorkspace(), p))));
  }

  // ---- refusals -------------------------------------------------------------------------------------

  @Test
  public void noTableOrAFailingConnectionIsRefusedAndNothingIsWritten() throws Exception {
    Project p = project("Model", "3.0");
    // With no table chosen, the tables page refuses Next, and run reports the state it stopped on.
    assertTrue(run(p, "hr", NONE, page -> { }).startsWith("refused on Tables30State: "));
    // The "broken" URL uses IFEXISTS=TRUE on a database that was never created, so opening it
    // fails and the connection page refuses.
    assertTrue(run(p, "broken", new String[] {"DEPT"}, page -> { }).startsWith("refused on Conn30State: "));
    // Neither refusal wrote a source folder.
    assertFalse(file(p, "src").exists());
    assertFalse(file(p, "database/broken").exists());
  }

  // ---- the rules the jobs rest on ---------------------------------------------------------------------

  @Test
  public void compositeForeignKeysGiveManyToOneAndTheConstructorStillSetsTheKeyField() throws Exception {
    Project p = project("Model", "3.0");
    // ASSIGNMENT must be generated with TIMESHEET so that the relation has a target entity.
    assertEquals("true", run(p, "hr", new String[] {"EMP", "ASSIGNMENT", "TIMESHEET"}, page -> { }));
    // TIMESHEET's key (EMP_ID, PROJ_CODE) shares only EMP_ID with its unique key
    // (EMP_ID, WEEK_NO), so it is not unique: many timesheets to one assignment
    assertContains(read(p, "src/model/Timesheet.java"), "@ManyToOne @JoinColumns({ @JoinColumn(name = \"EMP_ID\", "
        + "referencedColumnName = \"EMP_ID\"), @JoinColumn(name = \"PROJ_CODE\", referencedColumnName = \"PROJ_CODE\") })");
    // The constructor takes the fields in name order: the columns EMP_ID, PROJ_CODE, HOURS give
    // the parameters empId, hours, projCode.
    assertContains(read(p, "src/model/Assignment.java"), "@OneToMany(mappedBy = \"assignment\")",
        // EMP_ID is both a key field (kept) and the foreign key to EMP; the constructor sets the key field
        "public Assignment(java.lang.Integer empId, java.lang.Integer hours, java.lang.String projCode) {",
        "this.empId = empId;");
  }

  @Test
  public void aTableGoneBeforeFinishGetsNoEntity() throws Exception {
    Project p = project("Model", "3.0");
    // The table is looked up before its bean source is written
    assertEquals("true", run(p, "hr", new String[] {"DEPT", "TIMESHEET"}, page -> {
      // The filler runs before the driver presses Finish, so the table is dropped after it was
      // chosen but before generation.
      if (page instanceof oracle.jdevimpl.ejb.ejbwiz.EjbFinishPanel) {
        Tables.sql("DROP TABLE TIMESHEET");
      }
    }));
    // run still returns "true"; only the dropped table goes without a source.
    assertFalse(file(p, "src/model/Timesheet.java").exists());
  }

  @Test
  public void weblogicDescriptorsAreWrittenBesideAnUnmappedRelationOfOtherBeans() throws Exception {
    Project p = project("Model", "2.1");
    // The module already holds two CMP entities related to each other and a session bean, none of
    // them made from a table of this run.
    Tables.write(p, "src/META-INF/ejb-jar.xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
        + "<ejb-jar xmlns=\"http://java.sun.com/xml/ns/j2ee\" version=\"2.1\"><enterprise-beans>" + entity("Order")
        + entity("Customer") + "<session><ejb-name>Teller</ejb-name><ejb-class>com.acme.TellerBean</ejb-class><session-type>Stateless"
        + "</session-type><transaction-type>Container</transaction-type></session></enterprise-beans>"
        + "<relationships><ejb-relation><ejb-relation-name>Order - Customer</ejb-relation-name>"
        + role("Order", "Many", "<cmr-field><cmr-field-name>customer</cmr-field-name></cmr-field>") + role("Customer", "One", "")
        + "</ejb-relation></relationships></ejb-jar>\n");
    assertEquals("true", run(p, "hr", new String[] {"DEPT"}, page -> { }));
    // The relation of beans not made in this run no longer aborts the write
    String cmp = read(p, "src/META-INF/weblogic-cmp-rdbms-jar.xml");
    // The existing relation and the new Dept mapping are both written to the same descriptor.
    assertContains(cmp, "<relation-name>Order - Customer</relation-name>",
        "<field-map><cmp-field>dname</cmp-field><dbms-column>DNAME</dbms-column></field-map>");
    // a session bean of the module gets no CMP mapping
    assertFalse(cmp, cmp.contains("<ejb-name>Teller</ejb-name>"));
    assertContains(read(p, "src/META-INF/weblogic-ejb-jar.xml"), "<ejb-name>Dept</ejb-name>");
  }

  /**
   * A minimal 2.x CMP entity with a Long key and no cmp-field.
   */
  private static String entity(String name) {
    return "<entity><ejb-name>" + name + "</ejb-name><ejb-class>com.acme." + name + "Bean</ejb-class><persistence-type>Container"
        + "</persistence-type><prim-key-class>java.lang.Long</prim-key-class><reentrant>false</reentrant><cmp-version>2.x</cmp-version></entity>";
  }

  /**
   * A relationship role named after its bean; cmr is the cmr-field fragment, or empty for a role
   * with no navigation field.
   */
  private static String role(String ejb, String multiplicity, String cmr) {
    return "<ejb-relationship-role><ejb-relationship-role-name>" + ejb + "</ejb-relationship-role-name><multiplicity>" + multiplicity
        + "</multiplicity><relationship-role-source><ejb-name>" + ejb + "</ejb-name></relationship-role-source>" + cmr
        + "</ejb-relationship-role>";
  }

  @Test
  public void persistenceUnitPageProposesTheUnitTheWizardCreates() throws Exception {
    // A project name that contains "jpr" checks that only the file extension is removed from the
    // proposed unit name.
    Project p = project("HRjpr", "3.0");
    // A one-element array lets the lambda hand the value out.
    Object[] proposed = new Object[1];
    assertEquals("true", run(p, "hr", new String[] {"DEPT"}, page -> {
      if (page instanceof PersistenceUnitPanel) {
        // The combo box is held in a private field, which control reads by reflection; item 0 is
        // the proposed unit.
        proposed[0] = Tables.<javax.swing.JComboBox<?>>control(page, "_persistenceUnitCombo").getItemAt(0);
      }
    }));
    // ".jpr" was a regex matching "Rjpr", proposing "H.jpr"
    assertEquals("HRjpr", proposed[0]);
    // The unit that is written uses the proposed name.
    assertContains(read(p, "src/META-INF/persistence.xml"), "<persistence-unit name=\"HRjpr\"");
  }
}
