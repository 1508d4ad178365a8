package oracle.jdevimpl.ejb.sdoobjects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.swing.AbstractButton;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.tools.ToolProvider;
import javax.xml.validation.SchemaFactory;

import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.model.NodeFactory;
import oracle.ide.model.Project;
import oracle.ide.model.Workspace;
import oracle.ide.net.URLFactory;
import oracle.ide.panels.TDialogLauncher;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Create / edit service interface on a stateless bean, through the dialog the context menu opens (SDOServiceInterfaceDialog.invoke),
 * the headless driver pressing OK: the type schemas, SDO classes, service XSD and WSDL, and the SDO twins of the chosen methods.
 */
public class SdoServiceInterfaceTest {
  /** A project class with two project-class properties, so that its schema holds two types to move out to includes. */
  private static final String ORDER = "package com.x;\npublic class Order {\n  private String id;\n  private Address address;\n"
      + "  private Customer customer;\n  public String getId() { return id; }\n  public void setId(String s) { id = s; }\n"
      + "  public Address getAddress() { return address; }\n  public void setAddress(Address a) { address = a; }\n"
      + "  public Customer getCustomer() { return customer; }\n  public void setCustomer(Customer c) { customer = c; }\n}\n";
  /**
   * Six methods, one per shape the twins must handle: a single type, a List, an array, a 3-D
   * array, a List of String with an int argument, and byte[]. Each gets exactly one twin in the
   * bean and in the interface.
   */
  private static final String REMOTE = "package com.x;\nimport java.util.List;\n@javax.ejb.Remote\npublic interface Account {\n"
      + "  Order findOrder(Order o);\n  List<Order> listOrders(List<Order> in);\n  Order[] many(Order[] orders);\n"
      + "  Order[][][] cube(Order[][][] c);\n  List<String> names(int n);\n  byte[] data(byte[] raw);\n}\n";
  /** The bean: the methods of its remote interface and the user's own initializers. */
  private static final String BEAN = "package com.x;\nimport java.util.List;\n@javax.ejb.Stateless(name=\"Account\")\n"
      + "public class AccountBean implements Account {\n  static int loads;\n  static { loads = 1; }\n  private int calls;\n  { calls = 0; }\n"
      + "  public Order findOrder(Order o) { return o; }\n  public List<Order> listOrders(List<Order> in) { return in; }\n"
      + "  public Order[] many(Order[] orders) { return orders; }\n  public Order[][][] cube(Order[][][] c) { return c; }\n"
      + "  public List<String> names(int n) { return null; }\n  public byte[] data(byte[] raw) { return raw; }\n}\n";

  private static File src;
  private static boolean[] rowsExpanded;

  /**
   * The dialog runs once for the shared project. The other tests build their own project in a
   * fresh temporary folder, so they never touch these files.
   */
  @BeforeClass
  public static void createServiceInterface() throws Exception {
    Project p = accountProject();
    src = new File(folder(p), "src/com/x");
    // The driver runs when the dialog opens. It records the tree state before pressing OK.
    TDialogLauncher.setDriver(l -> {
      JTree tree = find((Container) l.getPage(), JTree.class, null);
      rowsExpanded = new boolean[tree.getRowCount()];
      for (int row = 0; row < rowsExpanded.length; row++) {
        // A leaf row counts as expanded. isExpanded is false for a leaf, so without this check a
        // tree with leaves would always fail.
        rowsExpanded[row] = tree.isExpanded(row) || tree.getModel().isLeaf(tree.getPathForRow(row).getLastPathComponent());
      }
      l.enter();
      l.ok();
    });
    run(p, "AccountBean");
  }

  /**
   * Clears the driver after each test, so a driver set for one test never answers another test's
   * dialog.
   */
  @After
  public void resetDriver() {
    TDialogLauncher.setDriver(null);
  }

  @Test
  public void writesTypeSchemasSdoClassesServiceXsdWsdlAndTwinsThatCompile() throws Exception {
    for (String f : new String[] { "OrderSDO.xsd", "AddressSDO.xsd", "CustomerSDO.xsd", "OrderSDO.java", "OrderSDOImpl.java",
        "AddressSDO.java", "AddressSDOImpl.java", "AccountBeanWS.xsd", "AccountBeanWS.wsdl" }) {
      assertTrue(f, new File(src, f).isFile());
    }
    String bean = read("AccountBean.java"), remote = read("Account.java");
    // Only SDO-typed arguments and results are renamed. For example, "o" becomes "oSDO" with type
    // OrderSDO, while "int n" and "byte[] raw" keep their names.
    for (String twin : new String[] { "findOrderSDO(OrderSDO oSDO)", "listOrdersSDO(java.util.List<com.x.OrderSDO> inSDO)",
        "com.x.OrderSDO[] manySDO(com.x.OrderSDO[] ordersSDO)", "cubeSDO(com.x.OrderSDO[][][] cSDO)", "namesSDO(int n)",
        "dataSDO(byte[] raw)" }) {
      // A count of 1 rather than contains(), so that a duplicated twin fails the test.
      assertEquals(twin, 1, count(bean, twin));
      assertEquals(twin, 1, count(remote, twin));
    }
    assertTrue(read("AccountBeanWS.wsdl").contains("<wsdl:operation name=\"manySDO\">"));
    // Backups (on by default) of the bean and its interface, beside them.
    assertTrue("backups", new File(src, "AccountBean.java_bak0").isFile() && new File(src, "Account.java_bak0").isFile());
    // newSchema throws SAXException when a file is not a valid schema. Includes are resolved
    // beside the including file, so OrderSDO.xsd also needs AddressSDO.xsd and CustomerSDO.xsd.
    SchemaFactory schemas = SchemaFactory.newInstance("http://www.w3.org/2001/XMLSchema");
    for (String xsd : new String[] { "OrderSDO.xsd", "AddressSDO.xsd", "CustomerSDO.xsd", "AccountBeanWS.xsd" }) {
      schemas.newSchema(new File(src, xsd));
    }
    // compile returns the compiler's exit status, and 0 means every source compiled.
    assertEquals("the generated sources compile", 0, compile(src));
  }

  /** Faults mended in the generated service, seen on the same output. */
  @Test
  public void arraysListsAndNestedTypesAreConvertedWhereTheyAreUsed() throws Exception {
    String bean = read("AccountBean.java"), service = read("AccountBeanWS.xsd"), order = read("OrderSDO.xsd");
    // An array result twin returns the SDO array; the array argument read is the twin's parameter.
    assertTrue("array twins", bean.contains("public com.x.OrderSDO[] manySDO(") && bean.contains("ordersSDO.length"));
    // A 3-D bound indexes with both enclosing loop variables.
    assertTrue(bean, bean.contains("[i][i1].length"));
    // A List of a supported type gets a new DataObject per element, declared inside the loop.
    String names = bean.substring(bean.indexOf("namesSDO("), bean.indexOf("}", bean.indexOf("add(", bean.indexOf("namesSDO("))));
    // The slice runs from namesSDO( to the first } after its first add(. The DataObject
    // declaration must come after the loop header within it.
    assertTrue(names, names.indexOf("DataObject ") > names.indexOf("for ("));
    // #10 and array types: List<T> and T[] parameters and results are the element's type, repeated.
    for (String e : new String[] { "inSDO", "ordersSDO", "result" }) {
      // Covers a List argument (inSDO), an array argument (ordersSDO) and a result.
      assertTrue(e, service.contains("<element name=\"" + e + "\" type=\"tns:OrderSDO\" minOccurs=\"0\" maxOccurs=\"unbounded\"/>"));
    }
    // byte[] is hexBinary.
    assertTrue(service, service.contains("<element name=\"raw\" type=\"hexBinary\"/>"));
    // updateXSD matches the prefixed schema tags: the type is renamed; each other type becomes an include (the removal loop misses none).
    assertEquals(order, 1, count(order, "<xsd:complexType "));
    assertTrue(order, order.contains("<xsd:complexType name=\"OrderSDO\">") && order.contains("<xsd:include schemaLocation=\"AddressSDO.xsd\"/>")
        && order.contains("<xsd:include schemaLocation=\"CustomerSDO.xsd\"/>"));
    // The user's own initializers stay beside the generated static block.
    assertTrue("user initializers", bean.contains("static { loads = 1; }") && bean.contains("{ calls = 0; }"));
    // The weblogic-ejb-jar.xml names the bean without the quotes of its source text.
    assertTrue("ejb-name", read("../../META-INF/weblogic-ejb-jar.xml").contains("<ejb-name>Account</ejb-name>"));
    // #9 (dialog): every row of the method tree is expanded.
    for (boolean expanded : rowsExpanded) {
      // rowsExpanded stays null if the dialog never opened, and this loop then throws.
      assertTrue("tree rows expanded", expanded);
    }
  }

  @Test
  public void editServiceInterfaceRegeneratesWithoutDuplicates() throws Exception {
    Project p = accountProject();
    File dir = new File(folder(p), "src/com/x");
    // Two runs on the same bean in one fresh project: first a plain service, then an ADF one.
    ok(false);
    run(p, "AccountBean");
    // The second time as an ADF service: its connection names the service schema's folder.
    ok(true);
    run(p, "AccountBean");
    String bean = read(new File(dir, "AccountBean.java")), remote = read(new File(dir, "Account.java"));
    // "static {\n" matches only the generated block. The user's "static { loads = 1; }" has a
    // space after the brace, so it is not counted.
    for (String twin : new String[] { "findOrderSDO(", "listOrdersSDO(", "manySDO(", "private Order unMarshallOrder(", "static {\n" }) {
      assertEquals(twin, 1, count(bean, twin));
    }
    assertEquals(1, count(remote, "manySDO("));
    // A second backup with index 1 shows that the second run did not overwrite _bak0.
    assertTrue(new File(dir, "AccountBean.java_bak1").isFile());
    String connections = read(new File(folder(p), "connections.xml"));
    // The entry is the folder path with slashes, e.g. com/x/, never the package name with a dot.
    assertTrue(connections, connections.contains(">com/x/</entry>") && !connections.contains(">com.x/</entry>"));
  }

  /** A class the schema generator refuses (no no-arg constructor) is left out; the rest of the job still runs. */
  @Test
  public void typeWithoutSchemaIsLeftOut() throws Exception {
    Project p = accountProject();
    // Money has no no-arg constructor, only Money(int), so it gets no schema.
    write(p, "Money", "package com.x;\npublic class Money {\n  private int cents;\n  public Money(int c) { cents = c; }\n"
        + "  public int getCents() { return cents; }\n  public void setCents(int c) { cents = c; }\n}\n");
    write(p, "Price", "package com.x;\n@javax.ejb.Remote\npublic interface Price {\n  Money price(Order o);\n}\n");
    write(p, "PriceBean", "package com.x;\n@javax.ejb.Stateless(name=\"Price\")\npublic class PriceBean implements Price {\n"
        + "  public Money price(Order o) { return null; }\n}\n");
    ok(false);
    run(p, "PriceBean");
    File dir = new File(folder(p), "src/com/x");
    assertFalse(new File(dir, "MoneySDO.xsd").exists());
    String bean = read(new File(dir, "PriceBean.java"));
    // The bean names the schema it does get by its path under src, quoted.
    assertTrue(bean, bean.contains("\"com/x/OrderSDO.xsd\"") && !bean.contains("MoneySDO.xsd"));
    assertTrue(read(new File(folder(p), "src/META-INF/weblogic-ejb-jar.xml")).contains("<ejb-name>Price</ejb-name>"));
  }

  @Test
  public void beanWithNoBusinessMethodIsRefused() throws Exception {
    Project p = accountProject();
    write(p, "Empty", "package com.x;\n@javax.ejb.Remote\npublic interface Empty {\n}\n");
    write(p, "EmptyBean", "package com.x;\n@javax.ejb.Stateless(name=\"Empty\")\npublic class EmptyBean implements Empty {\n"
        + "  private void helper() { }\n  public static void util() { }\n}\n");
    // Throws if the dialog is launched, since a bean without business methods must be refused
    // before any dialog opens.
    TDialogLauncher.setDriver(l -> {
      throw new AssertionError("no dialog for a bean without methods");
    });
    // The message dialog shows on System.err here, so the stream is captured. The finally block
    // restores it even when run throws.
    PrintStream err = System.err;
    ByteArrayOutputStream shown = new ByteArrayOutputStream();
    System.setErr(new PrintStream(shown, true));
    try {
      run(p, "EmptyBean");
    } finally {
      System.setErr(err);
    }
    assertTrue(shown.toString(), shown.toString().contains("[MessageDialog information] EJBArb_1165: EJBArb_1170"));
    // Neither service file may be written for a refused bean.
    assertFalse(new File(folder(p), "src/com/x/EmptyBeanWS.xsd").exists() || new File(folder(p), "src/com/x/EmptyBeanWS.wsdl").exists());
  }

  // ---- setup: a fresh project with the Account bean, its remote interface and the classes it uses

  private static Project accountProject() throws Exception {
    // A new temporary folder on each call, so projects never share files.
    File folder = Files.createTempDirectory("sdoproject").toFile();
    Workspace ws = (Workspace) NodeFactory.findOrCreate(URLFactory.newFileURL(new File(folder, "App.jws").getPath()));
    Project p = (Project) NodeFactory.findOrCreate(URLFactory.newFileURL(new File(folder, "Model.jpr").getPath()));
    p.open();
    ws.addProject(p);
    // run takes the active workspace, so this must be set before any run.
    Ide.setActiveWorkspace(ws);
    Ide.setActiveProject(p);
    oracle.jdeveloper.ejb.EjbUtils.addEjbLibrariesToProject(p); // as the EJB technology's listener does
    write(p, "Address", "package com.x;\npublic class Address {\n  private String street;\n  public String getStreet() { return street; }\n"
        + "  public void setStreet(String s) { street = s; }\n}\n");
    write(p, "Customer", "package com.x;\npublic class Customer {\n  private String name;\n  public String getName() { return name; }\n"
        + "  public void setName(String s) { name = s; }\n}\n");
    write(p, "Order", ORDER);
    write(p, "Account", REMOTE);
    write(p, "AccountBean", BEAN);
    return p;
  }

  /** The user presses OK, having checked "ADF service" or not. */
  private static void ok(boolean adf) {
    // find returns null when no button has that text, and setSelected then throws
    // NullPointerException.
    TDialogLauncher.setDriver(l -> {
      ((AbstractButton) find((Container) l.getPage(), AbstractButton.class, "EJBArb_1172")).setSelected(adf);
      l.enter();
      l.ok();
    });
  }

  /** The gesture: the dialog on the bean's node; then the save the job schedules on the event thread runs. */
  private static void run(Project p, String bean) throws Exception {
    File file = new File(folder(p), "src/com/x/" + bean + ".java");
    new SDOServiceInterfaceDialog(new Context(Ide.getActiveWorkspace(), p, NodeFactory.findOrCreate(URLFactory.newFileURL(file.getPath()))))
        .invoke();
    // invokeAndWait returns only after every event queued earlier on the event thread has run,
    // including the save. It must not be called from the event thread itself.
    SwingUtilities.invokeAndWait(() -> { });
  }

  private static File folder(Project p) {
    return new File(p.getURL().getPath()).getParentFile();
  }

  private static void write(Project p, String name, String text) throws Exception {
    File file = new File(folder(p), "src/com/x/" + name + ".java");
    // The first write into a fresh folder needs src/com/x created. If the folder already exists,
    // mkdirs returns false, and that is ignored.
    file.getParentFile().mkdirs();
    Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
  }

  private static String read(String name) throws Exception {
    return read(new File(src, name));
  }

  private static String read(File file) throws Exception {
    return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
  }

  private static int count(String s, String part) {
    int n = 0;
    // Searching again from i + 1 counts overlapping matches, e.g. "aa" in "aaa" gives 2.
    for (int i = s.indexOf(part); i >= 0; i = s.indexOf(part, i + 1)) {
      n++;
    }
    return n;
  }

  /** The first component of the type (with the text, when given) under the container. */
  private static <T> T find(Container c, Class<T> type, String text) {
    for (Component child : c.getComponents()) {
      // When text is given, every component of the type is cast to AbstractButton, so pass text
      // only for button types. The search is depth first, and a child's subtree is searched before
      // its later siblings.
      if (type.isInstance(child) && (text == null || text.equals(((AbstractButton) child).getText()))) {
        return type.cast(child);
      }
      T found = child instanceof Container ? find((Container) child, type, text) : null;
      if (found != null) {
        return found;
      }
    }
    return null;
  }

  /** Compiles the project's sources with the SDO runtime and the EJB API (the jars the test runs on) on the class path. */
  private static int compile(File dir) throws Exception {
    // The class path is the test's own plus the jars holding the SDO runtime, EclipseLink and the
    // EJB API. -proc:none keeps annotation processors on that path from running.
    List<String> args = new ArrayList<>(List.of("-nowarn", "-proc:none", "-d", Files.createTempDirectory("sdoclasses").toString(), "-cp",
        System.getProperty("java.class.path") + File.pathSeparator + Stream.of(commonj.sdo.DataObject.class,
            org.eclipse.persistence.sdo.SDODataObject.class, org.eclipse.persistence.exceptions.EclipseLinkException.class,
            javax.ejb.Stateless.class).map(c -> c.getProtectionDomain().getCodeSource().getLocation().getPath())
            .collect(Collectors.joining(File.pathSeparator))));
    try (Stream<Path> files = Files.list(dir.toPath())) {
      // Files.list is not recursive, so only the .java files directly in the folder are compiled.
      files.filter(f -> f.toString().endsWith(".java")).forEach(f -> args.add(f.toString()));
    }
    // Null streams mean System.in, System.out and System.err.
    return ToolProvider.getSystemJavaCompiler().run(null, null, null, args.toArray(new String[0]));
  }
}
