package oracle.jdevimpl.ejb.inspector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import javax.swing.AbstractButton;
import javax.swing.JTable;

import oracle.bali.inspector.PropertyModel;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.model.NodeFactory;
import oracle.ide.model.Project;
import oracle.ide.net.URLFactory;
import oracle.javatools.parser.java.v2.model.SourceClass;
import oracle.javatools.parser.java.v2.model.SourceHasModifiers;
import oracle.jdeveloper.annotation.inspector.AnnotationPropertyInspector;
import oracle.jdeveloper.annotation.inspector.AnnotationPropertyModel;
import oracle.jdeveloper.annotation.inspector.editor.ListEditor;
import oracle.jdeveloper.ejb.EjbAppManager;
import oracle.jdeveloper.java.JavaManager;

import org.junit.Test;

/** The annotation property inspector, with the factories the manifest registers, on EJB 3.0 beans and JPA classes. */
public class PropertyInspectorTest {
  /**
   * Made by the first three-argument write and shared by every later write of the same test.
   */
  private Project p;

  /** Writes the file (path below the project folder); a context of its node in the project. */
  private Context write(String path, String text) throws Exception {
    // resolveSibling places the path beside p.jpr, so "src/..." lands in the project folder.
    Path file = Paths.get(p.getURL().getPath()).resolveSibling(path);
    Files.createDirectories(file.getParent());
    // Files.writeString returns the path it wrote, which gives the node's URL.
    Context context = new Context(NodeFactory.findOrCreate(URLFactory.newFileURL(Files.writeString(file, text).toString())));
    context.setProject(p);
    return context;
  }

  private String read(String path) throws IOException {
    return Files.readString(Paths.get(p.getURL().getPath()).resolveSibling(path));
  }

  /** Writes demo.<name> with the class annotations (javax.ejb or javax.persistence ones) and body; its context. */
  private Context write(String name, String annotations, String body) throws Exception {
    // The project is created on first use only, so all classes of one test share a project.
    if (p == null) {
      p = (Project) NodeFactory.findOrCreate(URLFactory.newFileURL(Files.createTempDirectory("ejb").resolve("p.jpr").toString()));
      p.open(); // a fresh project, opened as the host opens one
      Ide.setActiveProject(p);
      EjbAppManager.getEjbModuleContainer(p).setEjbVersionId(4);
      oracle.jdeveloper.ejb.EjbUtils.addEjbLibrariesToProject(p); // as the EJB technology's listener does
    }
    // matches needs the whole string, and . does not cross a newline. "@Stat" covers Stateless and
    // Stateful, "@Message" covers MessageDriven, and anything else imports javax.persistence.
    String pkg = annotations.matches("@(Stat|Message).*") ? "javax.ejb" : "javax.persistence";
    return write("src/demo/" + name + ".java", "package demo;\n\nimport " + pkg + ".*;\n\n" + annotations
        + "\npublic class " + name + " {\n" + body + "}\n");
  }

  /** The model the inspector shows, with that category layout, for the class (field -1) or its field; else null. */
  private static AnnotationPropertyModel model(Context ctx, int field, String layout) {
    SourceClass cls = JavaManager.getJavaManager(ctx.getProject()).getSourceFile(ctx.getNode().getURL()).getPrimaryClass();
    // A field index counts the class's field variables in source order: 0 is the first.
    SourceHasModifiers element = field < 0 ? cls : cls.getSourceFieldVariables().get(field);
    for (PropertyModel m : AnnotationPropertyInspector.getInstance().getPropertyModels(ctx, element)) {
      // An element can have several models; the one wanted is told apart only by its category
      // layout id.
      if (layout.equals(((AnnotationPropertyModel) m).getCategoryLayoutId())) {
        return (AnnotationPropertyModel) m;
      }
    }
    return null;
  }

  private static String value(AnnotationPropertyModel m, String property) {
    return m.getDisplayValue(m.indexOf(property));
  }

  /** Opens the property's list editor as the inspector does, adds a row of the cells, closes it with OK; the editor. */
  private static ListEditor addRow(AnnotationPropertyModel m, String property, String... cells) throws Exception {
    ListEditor editor = (ListEditor) m.getPropertyEditorFactory(m.indexOf(property)).createPropertyEditor();
    // The current value is loaded first, so the added row follows the rows already there.
    editor.setEditorValue(m.getValue(m.indexOf(property)));
    NestedAnnotationListPanel panel = (NestedAnnotationListPanel) editor.getAdvancedEditor();
    for (Component b : panel.getComponents()) {
      // The button is found by its text among the panel's direct children.
      if (b instanceof AbstractButton && "Add Row".equals(((AbstractButton) b).getText())) {
        ((AbstractButton) b).doClick();
      }
    }
    for (int i = 0; i < cells.length; i++) {
      // The last row is the one just added; cell i goes into column i.
      panel.m_table.setValueAt(cells[i], panel.m_table.getRowCount() - 1, i);
    }
    // The editor's value is read only after this OK close.
    ListEditor.fireClosed(panel, true);
    return editor;
  }

  @Test
  public void showsAnnotationPropertiesOfEachKindAndWritesANamedQuery() throws Exception {
    // Columns: class, annotations, body, layout, field (-1: the class), property, value shown.
    String[][] kinds = { // class, its annotations, body, layout, field (-1: the class), property, value shown
      {"Cart", "@Stateless(name = \"Cart\")", "", "ejbstateless", "-1", "Stateless.name", "Cart"},
      {"Counter", "@Stateful(mappedName = \"counter\")", "", "ejbstateful", "-1", "Stateful.mappedName", "counter"},
      {"Orders", "@MessageDriven(mappedName = \"jms\")", "", "ejbmessagedriven", "-1", "MessageDriven.mappedName", "jms"},
      {"Address", "@Embeddable", "  @Column(name = \"STREET\") String street;\n", "jpaembeddable", "0", "Column.name", "STREET"},
      {"Base", "@MappedSuperclass\n@Inheritance(strategy = InheritanceType.JOINED)", "", "jpamappedsuperclass", "-1",
       "Inheritance.strategy", "InheritanceType.JOINED"},
      {"Customer", "@Entity\n@Table(name = \"CUSTOMERS\")\n@NamedQueries({ @NamedQuery(name = \"Customer.all\", query = "
       + "\"select o from Customer o\") })", "  @Id private Long id;\n", "jpaentity", "-1", "Table.name", "CUSTOMERS"}};
    // After the loop this holds the last class written, Customer, which the named-query part uses.
    Context ctx = null;
    for (String[] k : kinds) {
      ctx = write(k[0], k[1], k[2]);
      // The class name is the message, so a failure tells which kind broke.
      assertEquals(k[0], k[6], value(model(ctx, Integer.parseInt(k[4]), k[3]), k[5]));
    }
    // The unit is written after Customer and lists demo.Customer.
    write("src/META-INF/persistence.xml", "<persistence xmlns=\"http://java.sun.com/xml/ns/persistence\" "
        + "version=\"1.0\">\n<persistence-unit name=\"demo\"><class>demo.Customer</class></persistence-unit></persistence>\n");
    AnnotationPropertyModel m = model(ctx, -1, "jpaentity");
    ListEditor queries = addRow(m, "NamedQueries.value", "Customer.byName", "select o from Customer o where o.name = :n");
    // Setting the value on the model writes the source, which is then read back from disk.
    m.setValue(m.indexOf("NamedQueries.value"), queries.getEditorValue());
    String text = read("src/demo/Customer.java");
    // The existing Customer.all query must stay and the new one must follow it.
    assertTrue(text, text.contains("@NamedQueries({ @NamedQuery(name = \"Customer.all\", query = \"select o from Customer o\"), "
        + "@NamedQuery(name = \"Customer.byName\", query = \"select o from Customer o where o.name = :n\") })"));
  }

  /**
   * The defaults shown are JPA's (eager one-to-one, transaction-scoped persistence context). A
   * class whose context has no project (so no EJB module) gets no model instead of an exception.
   */
  @Test
  public void defaultsAreThoseOfJpaAndAClassOutsideAProjectGetsNone() throws Exception {
    Context dept = write("Dept", "@Entity", "  @Id private long id;\n  @OneToOne private Dept parent;\n");
    assertEquals("FetchType.EAGER", value(model(dept, 1, "jpaentity"), "OneToOne.fetch"));
    assertEquals("PersistenceContextType.TRANSACTION", value(model(dept, -1, "jpaentity"), "PersistenceContext.type"));
    SourceClass cls = (SourceClass) model(dept, -1, "jpaentity").getElement();
    // Removing the project from the context must yield an empty list rather than an exception.
    dept.setProject(null);
    assertTrue(AnnotationPropertyInspector.getInstance().getPropertyModels(dept, cls).isEmpty());
  }

  /**
   * The query editors open on a mapped superclass (no EJB engine behind it) and show
   * their value when opened again; quotes in a query are written escaped; a native query gets no empty result class.
   */
  @Test
  public void queryEditorsKeepTheirValueAndWriteValidSource() throws Exception {
    AnnotationPropertyModel m = model(write("Base", "@MappedSuperclass", ""), -1, "jpamappedsuperclass");
    ListEditor queries = addRow(m, "NamedQueries.value", "Base.named", "select b from Base b where b.name = \"x\"");
    // The same editor's table after OK must still hold the single added row.
    JTable reopened = ((NestedAnnotationListPanel) queries.getAdvancedEditor()).m_table;
    assertEquals(1, reopened.getRowCount());
    assertEquals("Base.named", reopened.getValueAt(0, 0));
    m.setValue(m.indexOf("NamedQueries.value"), queries.getEditorValue());
    m.setValue(m.indexOf("NamedNativeQueries.value"),
        addRow(m, "NamedNativeQueries.value", "Base.native", "select * from BASE", "").getEditorValue());
    String text = read("src/demo/Base.java");
    // The quotes inside the query must be written as \" in the Java string.
    assertTrue(text, text.contains("query = \"select b from Base b where b.name = \\\"x\\\"\""));
    assertTrue(text, text.contains("@NamedNativeQuery(name = \"Base.native\", query = \"select * from BASE\")"));
  }
}
