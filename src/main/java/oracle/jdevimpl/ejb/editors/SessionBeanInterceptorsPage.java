/*
 * Lets the user tie business methods of a session bean to an interceptor class. The inner panel
 * shows the bean's declared methods as a check-box tree built on MethodTreeModel, with a combo box
 * of interceptor class names backed by a map from each name to its SourceClass. Buttons generate a
 * new interceptor class or search the project index for classes carrying @AroundInvoke.
 * DialogListener links the sort and group check boxes to the model's flags, and turns OK off when
 * a check change leaves no method checked. On OK, the checked methods and the chosen class go to
 * the session engine's addInterceptor, and the EJB module transaction is committed.
 */
package oracle.jdevimpl.ejb.editors;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreePath;

import oracle.ide.controls.JWrappedLabel;
import oracle.ide.index.Index;
import oracle.ide.index.IndexManager;
import oracle.ide.index.QueryCriteria;
import oracle.ide.index.task.BackgroundTask;
import oracle.ide.model.Project;
import oracle.ide.util.ResourceUtils;
import oracle.ide.util.SwingWorker;
import oracle.javatools.parser.java.v2.SourceFactory;
import oracle.javatools.parser.java.v2.model.JavaMethod;
import oracle.javatools.parser.java.v2.model.JavaType;
import oracle.javatools.parser.java.v2.model.SourceBlock;
import oracle.javatools.parser.java.v2.model.SourceClass;
import oracle.javatools.parser.java.v2.model.SourceFile;
import oracle.javatools.parser.java.v2.model.SourceMethod;
import oracle.javatools.parser.java.v2.util.BindingContext;
import oracle.javatools.parser.java.v2.write.SourceTransaction;
import oracle.jdeveloper.ejb.EjbAppManager;
import oracle.jdeveloper.ejb.EjbEngine;
import oracle.jdeveloper.ejb.EjbUtils;
import oracle.jdeveloper.ejb.SessionEngine;
import oracle.jdeveloper.engine.AnnotationUtils;
import oracle.jdeveloper.engine.EngineUtils;
import oracle.jdeveloper.engine.MethodInfo;
import oracle.jdeveloper.java.JavaManager;
import oracle.jdeveloper.model.PathsConfiguration;
import oracle.jdeveloper.resource.EJBArb;
import oracle.jdevimpl.audit.swing.AbstractTreeModel;
import oracle.jdevimpl.audit.swing.CheckBoxTree;
import oracle.jdevimpl.audit.swing.CheckBoxTreeModel;
import oracle.jdevimpl.ejb.codegen.JavaClassGenerator;

/**
 * A panel for setting the interceptors and corresponding business methods.
 */

final class SessionBeanInterceptorsPage extends SessionBeanAbstractPage
{
  SessionBeanInterceptorsPage(SessionBeanFlatEditor gui)
  {
    this._gui = gui;
    layoutComponents();
  }

  private void layoutComponents()
  {
    // The page holds a header and one sub-panel whose content is the interceptors panel; all
    // visible texts come from the EJB resource bundle.
    setLayout(new GridBagLayout());
    addPageHeader(EJBArb.getString(1152));

    addSubPanel(EJBArb.getString(1153),
                EJBArb.getString(1154),
                new InterceptorsPanel(), 1, true);
  }


  /**
   * Registers itself as the action listener on its three buttons, and as a document listener on
   * the new-name field so the add button follows that field's text.
   */
  private class InterceptorsPanel extends SessionBeanAbstractSubPanel
                                  implements DocumentListener
  {
    /**
     * Read once, when the panel is built; OK casts it to SessionEngine.
     */
    private EjbEngine engine = getEjbEngine();
    /**
     * Holds the class most recently generated by the add button.
     */
    private SourceClass interceptorClass;
    private JTextField newInterceptorField;
    private JLabel newInterceptorLabel;
    private CheckBoxTree tree;
    private MethodTreeModel model;
    private JScrollPane scrollPane;
    private JButton addInterceptorClassButton;
    private JButton OKButton;
    private DefaultComboBoxModel interceptorClassComboModel;
    private JComboBox interceptorClassCombo;
    private JButton findAllButton;
    private JWrappedLabel lblDummyPadding;
    private JLabel interceptorClassLabel;
    /**
     * Maps each qualified name shown in the combo to its SourceClass so OK can turn the selected
     * item back into a class; entries for the same name are replaced and never removed, even when
     * a search clears the combo.
     */
    private HashMap<String, SourceClass> map;


    public InterceptorsPanel()
    {
      super();
      setLayout(new GridBagLayout());

      // Without a source class the constructor returns at once, leaving every control field null.
      SourceClass srcClass = engine.getBeanEngine().getSourceClass();
      if (null == srcClass)
      {
        return;
      }
      Collection methods = srcClass.getDeclaredMethods();
      // The tree and all controls are built only when the bean declares a method. Otherwise the
      // fields stay null and the panel stays empty.
      // The test was size() > 1, which left the panel blank for a bean with exactly
      // one declared method (getDeclaredMethods holds no constructors).
      if (methods.size() > 0)
      {
        map = new HashMap<String, SourceClass>();
        // Every MethodNode starts checked, so the tree opens with all declared methods selected.
        model = new MethodTreeModel(_project,
                                    srcClass,
                                    methods);
        tree = new CheckBoxTree(model);
        scrollPane = new JScrollPane(tree);
        JCheckBox sortButton = new JCheckBox("Sort Alphabatically");
        JCheckBox groupedButton = null;
        // getTypes returns the root's type nodes, one per distinct owning type, so grouping is
        // offered only when the methods span more than one type.
        if (model.getTypes().size() > 1)
          groupedButton = new JCheckBox("Group by Class");

        newInterceptorLabel= new JLabel();
        newInterceptorField = new JTextField();
        ResourceUtils.resLabel
          (newInterceptorLabel, newInterceptorField,
           EJBArb.getString(1155));

        addInterceptorClassButton = new JButton();
        ResourceUtils.resButton
          (addInterceptorClassButton, EJBArb.getString(1156));

        interceptorClassComboModel = new DefaultComboBoxModel();
        interceptorClassLabel = new JLabel();
        interceptorClassCombo = new JComboBox(interceptorClassComboModel);
        ResourceUtils.resLabel(interceptorClassLabel, interceptorClassCombo,
                               EJBArb.getString(1157));

        findAllButton = new JButton();
        ResourceUtils.resButton(findAllButton,
                                EJBArb.getString(1158));

        OKButton = new JButton();
        ResourceUtils.resButton(OKButton,
                                EJBArb.getString(1159));

        lblDummyPadding = new JWrappedLabel(" ");

        // Row 1 holds the name field and add button, row 2 the combo and find button, and row 3 a
        // padding label. Row 4 has the tree with OK beside it, and row 5 the check boxes. Column 1
        // and the scroll pane take the spare width, and the scroll pane also takes the spare
        // height.
        add(newInterceptorLabel,
            new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                   GridBagConstraints.NONE, insets, 0, 0));
        add(newInterceptorField,
            new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                   GridBagConstraints.HORIZONTAL, insets, 0, 0));
        add(addInterceptorClassButton,
            new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                                   GridBagConstraints.HORIZONTAL, insets, 1, 0));

        add(interceptorClassLabel,
            new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                   GridBagConstraints.NONE, insets, 0, 0));
        add(interceptorClassCombo,
            new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                   GridBagConstraints.HORIZONTAL, insets, 0, 0));
        add(findAllButton,
            new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                   GridBagConstraints.HORIZONTAL, insets, 1, 0));

        add(lblDummyPadding,
            new GridBagConstraints(0, 3, 5, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                   GridBagConstraints.BOTH, insets, 0, 0));
        add(scrollPane,
            new GridBagConstraints(0, 4, 2, 1, 1.0, 1.0, GridBagConstraints.CENTER,
                                   GridBagConstraints.BOTH, insets, 0, 0));
        add(OKButton,
            new GridBagConstraints(2, 4, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                                   GridBagConstraints.HORIZONTAL, insets, 0, 0));
        // The sort and group check boxes were made but never
        // laid out, so sorting and grouping could not be reached.
        add(sortButton,
            new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                   GridBagConstraints.NONE, insets, 0, 0));
        if (groupedButton != null)
          add(groupedButton,
              new GridBagConstraints(1, 5, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                     GridBagConstraints.NONE, insets, 0, 0));

        // Fills the name field before the document listener is attached at the end of the
        // constructor, so this first fill does not go through insertUpdate.
        synchronizeWithSource();
        // The combo model was just created and nothing has been added to it, so OK always starts
        // disabled until a class is added or found.
        if (interceptorClassComboModel.getSize() == 0)
          OKButton.setEnabled(false);

        OKButton.addActionListener(this);
        addInterceptorClassButton.addActionListener(this);
        findAllButton.addActionListener(this);
        newInterceptorField.getDocument().addDocumentListener(this);

        // The instance is not kept; the registrations its constructor makes on the check boxes and
        // the model keep it reachable.
        new DialogListener(tree, model, sortButton, groupedButton, OKButton);
      }
    }

    /**
     * Fills in a default name for a new interceptor class.
     */
    protected void synchronizeWithSource()
    {
      setInterceptorName();
    }

    private void setInterceptorName()
    {
      // The default name is built for the bean's own package. It is asked for again after each
      // add, so the field offers the next default name.
      String packageName =
        getEjbEngine().getBeanEngine().getSourceFile().getPackageName();


      String interceptorName =
        EjbUtils.generateDefaultName(_project, packageName, "Interceptor",
                                     "Class", true);

      newInterceptorField.setText(interceptorName);
    }

    /**
     * Listens for events.
     */
    public void actionPerformed(ActionEvent e)
    {
      // Dispatch compares the event source with each button by equals.
      Object src = e.getSource();

      if (src.equals(addInterceptorClassButton))
      {
        interceptorClass = createInterceptorClass(newInterceptorField.getText());

        // Records the new class in the map and shows its qualified name as the selected combo
        // item.
        String className = mapNameToSourceClass(interceptorClass);
        interceptorClassComboModel.addElement(className);
        interceptorClassComboModel.setSelectedItem(className);
        setInterceptorName();
        // OK is enabled here whatever the tree's check state is.
        OKButton.setEnabled(true);
      }
      else if (src.equals(OKButton))
      {
        // The methods come from the flat list in insertion order, so neither sorting nor grouping
        // changes what is passed.
        List<JavaMethod> selectedMethods = model.getSelectedMethods();
        // The combo holds qualified names, so the map turns the selection back into the
        // SourceClass.
        SourceClass srcClass = map.get(interceptorClassComboModel.getSelectedItem());

        ((SessionEngine)engine).addInterceptor(selectedMethods,
                                               srcClass);
        EjbAppManager.getEjbModuleEngine(_project).commitTrans();
      }
      else if (src.equals(findAllButton))
      {
        findAllInterceptorClasses();
      }
    }

    public void insertUpdate(DocumentEvent e)
    {
      // The add button is usable only while the name field holds text; removeUpdate applies the
      // same rule.
      if (newInterceptorField.getText().length() == 0)
        addInterceptorClassButton.setEnabled(false);
      else
        addInterceptorClassButton.setEnabled(true);
    }

    public void removeUpdate(DocumentEvent e)
    {
      if (newInterceptorField.getText().length() == 0)
        addInterceptorClassButton.setEnabled(false);
      else
        addInterceptorClassButton.setEnabled(true);
    }

    /**
     * Attribute changes do not alter the text, so they leave the add button as it is.
     */
    public void changedUpdate(DocumentEvent e)
    {
    }

    private SourceClass createInterceptorClass(String interceptor)
    {
      InterceptorGenerator interceptorGenerator =
            new InterceptorGenerator(_project, interceptor);

      interceptorGenerator.setName(interceptor);
      interceptorGenerator.generate();

      SourceClass srcClass = interceptorGenerator.getSourceClass();

      SourceFile srcFile = srcClass.getOwningSourceFile();
      SourceFactory factory = srcFile.getFactory();

      // 1 is the public modifier flag
      MethodInfo mi = new MethodInfo("Object", "Intercept", 1);
      mi.addParameter("InvocationContext", "invocation");
      mi.addException("Exception");

      SourceBlock srcBlock = factory.createBlock();
      List elems = srcBlock.getCodeElements();
      // The transaction opens before the block gets its statement and before the method, import
      // and annotation are added. All of these edits are then written to the source file by the
      // single commit below.
      SourceTransaction txn = EngineUtils.openTransaction(srcFile);
      elems.add(factory.createStatement("return invocation.proceed();"));

      SourceMethod sm = mi.createSourceMethod(srcFile, srcBlock);
      srcClass.getSourceMethods().add(sm);

      EjbUtils.addImport("javax.interceptor.InvocationContext", srcFile);
      AnnotationUtils.addAnnotation(sm, "javax.interceptor.AroundInvoke", null);

      txn.commit();

      return srcClass;
    }

    public void findAllInterceptorClasses()
    {
      // Clears the combo and disables OK before searching, so a search that finds nothing leaves
      // OK off; the name map is not cleared.
      interceptorClassComboModel.removeAllElements();
      OKButton.setEnabled(false);

      // Each entry becomes a key of the result map, but the index criteria below always use the
      // simple name AroundInvoke.
      final String[] annotatedEjbTypes = new String[]
        {"javax.interceptor.AroundInvoke"};

      final JavaManager javaManager =
            JavaManager.getJavaManager(_project);

      final IndexManager indexManager = IndexManager.getIndexManager();
      // The index is obtained here on the calling thread and released in construct's finally block
      // once every query has run.
      final Index index =
            indexManager.getIndex(_project,
                                  PathsConfiguration.getInstance(_project).getJavaContentSet());


      SwingWorker swingWorker =
        new SwingWorker("Query all Java Files to search for Interceptors")
                {
                // Set once at least one found file yields a class.
                private boolean enableOK = false;

                // Runs the blocking index queries and returns a map from annotation name to the
                // URLs of matching files; finished then reads that map back through get().
                public Object construct()
                {
                  Map<String, URL[]> queriedUrlMap= new HashMap<String, URL[]>();
                  try
                  {
                    for (int i = annotatedEjbTypes.length - 1; i >= 0; i--)
                    {
                      String annotation = annotatedEjbTypes[i];
                      QueryCriteria criteria = new QueryCriteria();
                      criteria.put("java.annotation", "AroundInvoke");
                      BackgroundTask<URL[]> task =
                        index.query(criteria);
                      try
                      {
                        // get blocks until the query ends. An interrupted or failed query adds no
                        // entry, and null or empty results are not stored, so finished sees only
                        // non-empty arrays.
                        URL[] queriedUrls = task.get();
                        if (queriedUrls != null && queriedUrls.length > 0)
                        {
                          queriedUrlMap.put(annotation, queriedUrls);
                        }
                      }
                      catch (InterruptedException e){}
                      catch (ExecutionException e){}
                    }
                  }
                  finally
                  {
                    index.release();
                  }

                  return queriedUrlMap;
                }

                public void finished()
                {
                  Map<String, URL[]> queriedUrlMap =
                    (Map<String, URL[]>)get();
                  for (Map.Entry<String, URL[]> entry :
                                               queriedUrlMap.entrySet())
                  {
                    URL[] url = entry.getValue();
                    for (int i = 0; i < url.length; i++)
                    {
                      // Each URL is opened as a source file and its primary class is added by
                      // qualified name. DefaultComboBoxModel selects the first element added to an
                      // empty model, so the first found class becomes the selection.
                      SourceClass srcClass =
                            javaManager.getSourceFile(url[i]).getSourcePrimaryClass();
                      interceptorClassComboModel.addElement(mapNameToSourceClass(srcClass));
                      enableOK = true;
                    }
                  }
                  // OK stays disabled from the start of the search unless some class was found.
                  if (enableOK)
                    OKButton.setEnabled(true);
                }
              };

      swingWorker.start();
    }

    /**
     * Registers the class under its qualified name and returns that name for the combo; a second
     * class with the same name replaces the first in the map.
     */
    private String mapNameToSourceClass(SourceClass interceptorClass)
    {
      String className = interceptorClass.getQualifiedName();
      map.put(className, interceptorClass);
      return className;
    }
  }// end InterceptorsPanel

  /**
   * Keeps the requested name in interceptor; the name of the generated class is set separately
   * through setName before generate.
   */
  private class InterceptorGenerator extends JavaClassGenerator
  {
    String interceptor;

    InterceptorGenerator(Project project, String interceptor)
    {
      super(project);
      this.interceptor = interceptor;
    }
  }

  /**
   * Sorting, grouping and the OK button's enabled state all react to user actions through this
   * listener.
   */
  private class DialogListener implements ActionListener,TreeModelListener
  {
    private CheckBoxTree tree;
    private MethodTreeModel model;
    private JCheckBox sortButton;
    private JCheckBox groupedButton;
    private JButton okButton;

    /**
     * Creates a listener for the given user controls.
     */
    public DialogListener(CheckBoxTree tree,
                          MethodTreeModel model,
                          JCheckBox sortButton,
                          JCheckBox groupedButton,
                          JButton okButton)
    {
      this.tree = tree;
      this.model = model;
      this.sortButton = sortButton;
      this.groupedButton = groupedButton;
      this.okButton = okButton;
      // The constructor registered on nothing (though the comment at its caller says
      // it does), so sorting, grouping and the disabling of OK when no method is checked never
      // happened. It now listens to the check boxes and to the tree model.
      if (sortButton != null)
        sortButton.addActionListener(this);
      if (groupedButton != null)
        groupedButton.addActionListener(this);
      if (model != null)
        model.addTreeModelListener(this);
    }

    // ActionListener implementation
    public void actionPerformed(ActionEvent e)
    {
      Object source = e.getSource();

      if (source == sortButton)
        model.setCollated(sortButton.isSelected());
      else if (source == groupedButton)
      {
        model.setGrouped(groupedButton.isSelected());
        // A structure change replaces the root's children, so the tree is expanded again to show
        // the methods under the new nodes.
        tree.expandAll();
      }
    }

    // TreeModelListener implementation

    public void treeNodesChanged(TreeModelEvent e)
    {
      // Check toggles reach here through fireStateChanged, and so do sort changes. OK is disabled
      // whenever no method is left checked.
      MethodTreeModel model = (MethodTreeModel)e.getSource();
      okButton.setEnabled(!model.getSelectedMethods().isEmpty());
    }

    public void treeNodesInserted(TreeModelEvent e){}

    public void treeNodesRemoved(TreeModelEvent e){}

    public void treeStructureChanged(TreeModelEvent e){}
  }

  /**
   * Root children are either a single All Classes node listing every method, or one node per
   * owning type; method nodes are the leaves. Inner nodes carry no check state of their own and
   * derive it from their leaves. The collated and grouped flags pick which child list each
   * TreeModel query sees.
   */
  private static class MethodTreeModel extends AbstractTreeModel
                                       implements CheckBoxTreeModel
  {

    // Tree node types
    private abstract static class Node
      implements Comparable<Node>
    {
      private String label;
      private List<Node> children;
      /**
       * Sorted copy built on the first collated request and kept afterwards; children added later
       * do not appear in it.
       */
      private List<Node> collatedChildren;

      protected Node(String label)
      {
        this.children = new ArrayList<Node>();
        this.label = label;
      }

      // Change the label used in toString
      public void setLabel(String label)
      {
        this.label = label;
      }

      public List<Node> getChildren()
      {
        return children;
      }

      /**
       * grouped is ignored at this level; only RootNode overrides this to use it.
       */
      public List<Node> getChildren(boolean collated, boolean grouped)
      {
        // Sorted copy of the children, built once on demand
        if (collated)
        {
          if ( collatedChildren == null )
          {
            collatedChildren = new ArrayList<Node>(children);
            Collections.sort(collatedChildren);
          }
          return collatedChildren;
        }

        // Children in insertion order
        return children;
      }

      /**
       * Gives TRUE when every child is checked, FALSE when none are or there are no children, and
       * null when states are mixed or any child is null. With children [TRUE, TRUE] it returns
       * TRUE; with [TRUE, FALSE] it returns null at the second child.
       */
      public Boolean getState()
      {
        boolean selected = false, unselected = false;

        for (Node node : children)
        {
          Boolean state = node.getState();

          if (state == null)
            // node is in unknown state... we're done
            return null;

          // keep track of children's state
          if (state.booleanValue())
            selected = true;
          else
            unselected = true;

          if (selected && unselected)
            // mixed selected/unselected state
            return null;
        }

        return Boolean.valueOf(selected);
      }

      /**
       * Pushes the state down to every leaf below, which is where the states are stored; the
       * assert is checked only when assertions are enabled.
       */
      public void setState(Boolean state)
      {
        assert state != null;
        for (Node node : children)
          node.setState(state);
      }

      // Implementation of Comparable
      public int compareTo(Node that)
      {
        // Plain String comparison, so uppercase sorts before lowercase, and labels that begin with
        // <html> sort before those that begin with a letter.
        return this.label.compareTo(that.label);
      }

      public String toString()
      {
        return label;
      }
    }

    // Root node holding the type nodes and the node of all methods
    private static class RootNode extends Node
    {
      /**
       * Flat node holding every MethodNode; the real children of the root are the type nodes.
       */
      private MethodsNode methods;
      /**
       * Becomes true once any method's description fails to resolve, and never resets.
       */
      private boolean unresolved;

      public RootNode()
      {
        super("");
        methods = new MethodsNode();
      }

      /**
       * Looks up the type node by reference identity and appends a new one if none matches, so
       * types appear in the order their first method is added.
       */
      public TypeNode getType(JavaType type)
      {
        List<Node> children = getChildren();
        for (int i = 0; i < children.size(); ++i)
        {
          TypeNode node = (TypeNode)children.get(i);
          if (type == node.type)
            return node;
        }

        TypeNode node = new TypeNode(type);
        children.add(node);

        return node;
      }

      public boolean isUnresolved()
      {
        return unresolved;
      }

      /**
       * The same MethodNode goes into both the flat node and its type node, so a check made in one
       * view shows in the other.
       */
      public void addMethod(JavaMethod method, BindingContext bindingContext)
      {
        MethodNode methodNode = new MethodNode(method, bindingContext);
        methods.addMethod(methodNode);
        TypeNode typeNode = getType(method.getOwningClass());
        typeNode.addMethod(methodNode);
        unresolved |= methodNode.isUnresolved();
      }

      public List<Node> getChildren(boolean collated, boolean grouped)
      {
        // When not grouped and the type count is not exactly one, the root shows only the All
        // Classes node. With one type, that type's node is shown even when not grouped; with zero
        // types, All Classes is shown.
        if (!grouped && super.getChildren().size() != 1)
          return Collections.singletonList((Node)methods);

        return super.getChildren(collated, grouped);
      }

      /**
       * With collated false this is the insertion order.
       */
      public List getMethods(boolean collated)
      {
        return methods.getChildren(collated, false);
      }
    }

    // Node to hold all methods (when not grouped)
    private static class MethodsNode extends Node
    {
      public MethodsNode()
      {
        super("All Classes");
      }

      public void addMethod(MethodNode method)
      {
        getChildren().add(method);
      }
    }

    // Type node
    private static class TypeNode extends Node
    {
      private JavaType type;

      public TypeNode(JavaType type)
      {
        super(label(type));
        this.type = type;
      }

      /**
       * For type Foo in package com.x this gives "Foo (com.x)", and for the default package just
       * "Foo".
       */
      private static String label(JavaType type)
      {
        String p = type.getPackageName();
        return p.length() == 0 ? type.getName()
                               : type.getName() + " (" + p + ")";
      }

      public void addMethod(MethodNode method)
      {
        getChildren().add(method);
      }
    }

    // Method node
    private static class MethodNode extends Node
    {
      private JavaMethod method;
      private boolean unresolved;
      /**
       * Default TRUE makes every method start checked.
       */
      private Boolean state = Boolean.TRUE;

      public MethodNode(JavaMethod method, BindingContext bindingContext)
      {
        super(method.getName());
        this.method = method;
        StringBuffer buffer = new StringBuffer();
        // appendDescription reports success, so unresolved is its negation. The markup strings are
        // passed for unresolved parts, and they render only because <html> is prefixed in that
        // case. Resolved descriptions show as plain text.
        unresolved =
            !bindingContext.appendDescription(method,
                                              true,
                                              "<font color=\"red\"><u>",
                                              "</u></font>",
                                              buffer,
                                              null);
        if (unresolved)
          buffer.insert(0, "<html>");

        setLabel(buffer.toString());
      }

      public boolean isUnresolved()
      {
        return unresolved;
      }

      public Boolean getState()
      {
        return state;
      }

      public void setState(Boolean state)
      {
        assert state != null;
        this.state = state;
      }
    }

    private RootNode root;
    /**
     * Both flags start false: the view is unsorted, and the root shows All Classes unless there is
     * exactly one type.
     */
    private boolean grouped;
    private boolean collated;

    public MethodTreeModel(Project project,
                           SourceClass type,
                           Collection allSourceClassMethods)
    {
      root = new RootNode();
      JavaManager jMgr = JavaManager.getJavaManager(project);
      // One binding context serves every method; its source context is set to each method before
      // that method is described.
      BindingContext bindingContext = new BindingContext(jMgr, type);

      for ( Iterator i = allSourceClassMethods.iterator(); i.hasNext(); )
      {
        JavaMethod method = (JavaMethod)i.next();
        bindingContext.setSourceContext(method);
        root.addMethod(method, bindingContext);
      }
    }

    public boolean isGrouped()
    {
      return grouped;
    }

    public void setGrouped(boolean grouped)
    {
      // Switching grouping replaces the root's children, so a structure change is fired from the
      // root.
      if ( this.grouped != grouped )
      {
        this.grouped = grouped;
        fireTreeStructureChanged(this, new TreePath(getRoot()));
      }
    }

    public boolean isCollated()
    {
      return collated;
    }

    public void setCollated(boolean collated)
    {
      if ( this.collated != collated )
      {
        this.collated = collated;
        // Passes the old flag so that each event lists the nodes in the order the view showed
        // before the switch.
        fireSortChanged(new Node[] { (Node)getRoot() }, !collated);
      }
    }

    public boolean isUnresolved()
    {
      return root.isUnresolved();
    }

    public List getTypes()
    {
      return root.getChildren();
    }

    public List<JavaMethod> getSelectedMethods()
    {
      List<JavaMethod> selected = new ArrayList<JavaMethod>();

      // Only leaves whose state is TRUE are returned; inner nodes are not consulted.
      for ( Iterator i = root.getMethods(false).iterator(); i.hasNext(); )
      {
        MethodNode node = (MethodNode)i.next();
        if (node.getState().booleanValue())
          selected.add(node.method);
      }

      return selected;
    }

    // javax.swing.TreeModel implementation

    public Object getRoot()
    {
      return root;
    }

    public int getChildCount(Object parent)
    {
      // Every TreeModel query reads the child list through the current flags, so indices always
      // match the order the tree displays.
      return ((Node)parent).getChildren(collated, grouped).size();
    }

    public boolean isLeaf(Object node)
    {
      return node instanceof MethodNode;
    }

    public Object getChild(Object parent, int index)
    {
      return ((Node)parent).getChildren(collated, grouped).get(index);
    }

    public int getIndexOfChild(Object parent, Object child)
    {
      return ((Node)parent).getChildren(collated, grouped).indexOf((Node)child);
    }

    public void valueForPathChanged(TreePath path, Object newValue)
    {
    }

    // CheckBoxTreeModel implementation

    public Boolean getState(Object object)
    {
      return ((Node)object).getState();
    }

    public void stateForPathChanged(TreePath path, Boolean newState)
    {
      // Setting an inner node cascades to all methods beneath it; the ancestors are then notified
      // so their derived state repaints.
      Node node = (Node)path.getLastPathComponent();
      node.setState(newState);
      fireStateChanged(path);
    }

    /**
     * Walks up the path one level at a time. For root/All Classes/m it fires a change for m under
     * All Classes, then for All Classes under root, and stops at the root, which has no parent.
     */
    private void fireStateChanged(TreePath path)
    {
      if (path.getPathCount() == 0)
        return;

      Object child = path.getLastPathComponent();
      TreePath parent = path.getParentPath();

      if (parent == null)
        return;

      fireTreeNodesChanged(this,
                      parent.getPath(),
                      new int []{ getIndexOfChild(parent.getLastPathComponent(),
                                                  child) },
                      new Object [] { child });

      fireStateChanged(parent);
    }

    // AbstractTreeModel implementation
    public String convertValueToText(Object value)
    {
      return value.toString();
    }

    /**
     * Fires a change for every child of the last node in the path, then recurses into each child
     * with the path extended by that child. Leaves have no children, so the recursion ends there.
     * For a root with one All Classes node holding 3 methods, it fires index 0 at the root, then
     * indices 0 to 2 under All Classes.
     */
    private void fireSortChanged(Node[] path, boolean wasCollated)
    {
      Node[] children =
        path[path.length-1].getChildren(wasCollated, grouped).toArray(new Node[0]);

      if (children.length == 0)
        return; // done, no changes

      // Every child position has changed
      int[] indices = new int[children.length];

      for (int i = 0; i < indices.length; i++)
        indices[i] = i;


      fireTreeNodesChanged(this, path, indices, children);

      Node[] childPath = new Node[path.length + 1];
      System.arraycopy(path, 0, childPath, 0, path.length);

      for (int i = 0; i < indices.length; i++)
      {
        childPath[path.length] = children[i];
        fireSortChanged(childPath, wasCollated);
      }
    }

  }// end MethodTreeModel
}
