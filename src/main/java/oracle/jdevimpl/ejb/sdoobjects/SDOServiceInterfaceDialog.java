/*
 * Builds a dialog that lists the qualifying methods of the primary class in the current Java
 * source node as a checkbox tree, and passes the checked methods to
 * SDOServicePlatform.doCreateServer. The constructor resolves the project, source node, source
 * file and primary class first, because every panel built by layoutComponents reads them. The
 * panel code also sets _showDialog, which invoke checks before opening anything. On confirmation,
 * processUserInput runs inside a non-cancelable progress bar and reports failures in message
 * dialogs. The nested MethodTreeModel files each method under its owning type and also under one
 * flat node, and it works out each parent's check state from its children.
 */
package oracle.jdevimpl.ejb.sdoobjects;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.tree.TreePath;

import oracle.bali.ewt.dialog.DialogHeader;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.controls.WaitCursor;
import oracle.ide.dialogs.ProgressBar;
import oracle.ide.model.Project;
import oracle.ide.panels.DefaultTraversablePanel;
import oracle.ide.panels.TDialogLauncher;
import oracle.ide.util.ResourceUtils;
import oracle.javatools.dialogs.MessageDialog;
import oracle.javatools.icons.OracleIcons;
import oracle.javatools.parser.java.v2.SourceFactory;
import oracle.javatools.parser.java.v2.model.JavaClass;
import oracle.javatools.parser.java.v2.model.JavaMethod;
import oracle.javatools.parser.java.v2.model.JavaType;
import oracle.javatools.parser.java.v2.model.SourceClass;
import oracle.javatools.parser.java.v2.model.SourceFile;
import oracle.javatools.parser.java.v2.model.SourceMethod;
import oracle.javatools.parser.java.v2.util.BindingContext;
import oracle.jdeveloper.ejb.EjbUtils;
import oracle.jdeveloper.engine.AnnotationUtils;
import oracle.jdeveloper.java.JavaManager;
import oracle.jdeveloper.model.JavaSourceNode;
import oracle.jdeveloper.resource.EJBArb;
import oracle.jdevimpl.audit.swing.AbstractTreeModel;
import oracle.jdevimpl.audit.swing.CheckBoxTree;
import oracle.jdevimpl.audit.swing.CheckBoxTreeModel;

public final class SDOServiceInterfaceDialog extends DefaultTraversablePanel implements ActionListener
{

   /**
    * Supplied by the caller; the constructor takes the project and the selected node from it.
    */
   Context _context;

   private Project _project;
   private JavaSourceNode _jsn;
   /**
    * Set once in the constructor and read by initNamePanel, initMethodsPanel and
    * setTargeNamespace.
    */
   private SourceClass _srcClass;
   private SourceFile _srcFile;
   /**
    * True only when initMethodsPanel found at least one public, non-static, non-abstract declared
    * method; invoke shows a message instead of the dialog when it is false.
    */
   private boolean _showDialog;

   private final JPanel _srvNamePanel = new JPanel(new GridBagLayout());
   private JTextField _srvInterfacename = new JTextField();
   /**
    * Holds the raw package name; getTargeNamespace wraps it in slashes when it is read.
    */
   private String _defaultNameSpace;

   private final JPanel _srvMethodsPanel = new JPanel(new GridBagLayout());
   private CheckBoxTree tree;
   /**
    * Created only when initMethodsPanel finds qualifying methods, so it stays null otherwise.
    */
   private MethodTreeModel model;
   private JScrollPane scrollPane;
   private HashMap<String, SourceClass> map;

   private final JPanel _checkboxPanel = new JPanel(new GridBagLayout());
   private JCheckBox _backUpFilesCheckbox = new JCheckBox();
   private JCheckBox _adfServiceCheckbox = new JCheckBox();
   private static String HELP_ID = "f1_ejb_createserviceinterface_html"; //NOT L10N

   /**
    * Created in invoke; the generation runnable reads it through the outer instance to mark the
    * work done.
    */
   private ProgressBar _progressBar;

   /**
    * Constructor
    * @param context a instance of the Context
    */
   public SDOServiceInterfaceDialog(Context context)
   {

      _context = context;
      _project = _context.getProject();
      // Null when the context node is not a JavaSourceNode.
      _jsn = getJavaSourceNode();

      JavaManager javaManager = JavaManager.getJavaManager(_project);
      _srcFile =
         javaManager.getSourceFile(_jsn.getURL());
      _srcClass = _srcFile.getSourcePrimaryClass();
      // Runs last because the name and method panels read _srcClass and _srcFile.
      layoutComponents();
   }

   public void invoke()
   {

      // Set while the panels were built, so no dialog opens for a class with no usable methods.
      if (!_showDialog)
      {
         MessageDialog.information(null, EJBArb.getString(1170), EJBArb.getString(1165), null);
         return;
      }

      TDialogLauncher launcher = new TDialogLauncher(Ide.getMainWindow(), getDialogTitle(), this, null);
      
      // Starting size of 400 by 250; the launcher is also asked to pack the dialog.
      Dimension dim = new Dimension(400, 250);
      launcher.setInitialSize(dim);
      launcher.setPackDialog(true);

      //header
      DialogHeader header = new DialogHeader();
      header.setHeaderImage(OracleIcons.toImage(OracleIcons.getIcon("header/webService.png")));
      header.setHeaderDescription(EJBArb.getString(1166));
      launcher.setDialogHeader(header);

      // show the dialog
      boolean result = launcher.showDialog();
      
      // Generation happens only when the dialog was confirmed.
      if (result)
      {
         WaitCursor waitCursor = null;
         try
         {
            waitCursor = Ide.getWaitCursor();
            waitCursor.show();

            // Wraps processUserInput so that any throwable is printed, and the finally block marks
            // the progress bar done whatever happens.
            Runnable sdoGeneration = new Runnable()
            {
                 @Override
                 public void run()
                   {
                    try
                      {
                        processUserInput();
                      }
                    catch (Throwable e)
                      {
                        e.printStackTrace();
                      }
                    finally
                      {
                        SDOServiceInterfaceDialog.this._progressBar.setDoneStatus();
                      }
                   }
                 };
              // Assigned before start is called, so the field is already set when the runnable's
              // finally block uses it.
              _progressBar = new ProgressBar(Ide.getMainWindow(), EJBArb.getString(643), sdoGeneration, true);
              _progressBar.setCancelable(false);
              _progressBar.start(EJBArb.getString(1173), null);
              // The finally block below hides the wait cursor once this call returns, whether or
              // not generation succeeded.
              _progressBar.waitUntilDone();
         }
         finally
         {
            // Null only when Ide.getWaitCursor failed, so there is nothing to hide.
            if (waitCursor != null)
               waitCursor.hide();
         }
      }
   }

   protected void processUserInput() throws Exception
   {
      // Reads the flat method list in insertion order and keeps the methods whose nodes are
      // checked.
      List<JavaMethod> selectedMethods = model.getSelectedMethods();
      SDOServicePlatform createService = new SDOServicePlatform();
       try
         {
            // Passes the name exactly as typed, the namespace wrapped in slashes, the source node,
            // the checked methods and the states of the two checkboxes.
            createService.doCreateServer(_project, _srvInterfacename.getText(), getTargeNamespace(), _jsn, selectedMethods,
                                            _backUpFilesCheckbox.isSelected(), _adfServiceCheckbox.isSelected());
         }
      catch (Throwable e)
         {
            e.printStackTrace();
      // A failure whose message equals this resource string gets its own dialog; any other
      // throwable is reported with its own text.
      if (EJBArb.getString(1532).equals(e.getMessage()))
            {
               EjbUtils.messageBox(EJBArb.getString(1532),
            EJBArb.getString(1531),
                             0, 0);
         }
      else
         {
            // Falls back to toString when the throwable carries no message.
            MessageDialog.error(null, e.getMessage() != null ? e.getMessage() : e.toString(), getDialogTitle(), null);
         }
       }
   }

   private String getDialogTitle()
   {
      return EJBArb.getString(1165);
   }

   private void layoutComponents()
   {
      setLayout(new GridBagLayout());
      // Row counter; each panel takes the next row of a single column.
      int y = 0;

      initNamePanel();
      add(_srvNamePanel, new GridBagConstraints(0, y++, 1, 1, 1.0, 1.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

      initMethodsPanel();
      // Builds the method tree and sets _showDialog, so it must run during construction, before
      // invoke.
      add(_srvMethodsPanel, new GridBagConstraints(0, y++, 1, 1, 1.0, 1.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

      initCheckboxPanel();
      add(_checkboxPanel, new GridBagConstraints(0, y++, 1, 1, 1.0, 1.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
      add(_checkboxPanel, new GridBagConstraints(0, y++, 1, 1, 1.0, 1.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

      setHelpID(HELP_ID);
   }

   
   private void initNamePanel()
   {
      Insets insets = new Insets(5, 5, 5, 5);

      JLabel srvInterfaceLabel = new JLabel();
      ResourceUtils.resLabel(srvInterfaceLabel, _srvInterfacename, EJBArb.getString(1167));
      _srvNamePanel.add(srvInterfaceLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, insets, 0, 0));

      // A gridwidth of 0 is GridBagConstraints.REMAINDER, so the text field fills the rest of the
      // row after the label.
      _srvNamePanel.add(_srvInterfacename, new GridBagConstraints(1, 0, 0, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, insets, 0, 0));
      // Default name is the class name plus "WS"; for example, class Orders gives OrdersWS.
      _srvInterfacename.setText(_srcClass.getName() + "WS"); 

      // Reads the package name now, so the namespace is ready before invoke.
      setTargeNamespace();
   }

    private void initMethodsPanel()
      {
        // Applies the same public, non-static, non-abstract filter that MethodTreeModel applies
        // again; this count alone decides _showDialog.
        Collection allSrcClassMethods = _srcClass.getDeclaredMethods();
        Collection methods = new ArrayList(allSrcClassMethods.size());
        Iterator i = allSrcClassMethods.iterator();
        while (i.hasNext())
        {
            JavaMethod method = (JavaMethod)i.next();
            if (method.isPublic() && !method.isStatic() && !method.isAbstract())
                methods.add(method);
        }
        if (methods.size() > 0)
        {
            map = new HashMap<String,SourceClass>();
            // The model may drop more methods, because it also checks them against a remote
            // interface.
            model = new MethodTreeModel(_project, _srcClass, methods);
            tree = new CheckBoxTree(model);
            scrollPane = new JScrollPane(tree);
            // Expands every row; getRowCount is read again on every pass, so rows revealed by an
            // expansion are expanded too.
            for (int row = 0; row < tree.getRowCount(); row++)
            tree.expandRow(row);
            // Asks for a 400 by 150 viewport so the dialog has room to show the method rows.
            Dimension dim = new Dimension(400,150);
            tree.setPreferredScrollableViewportSize(dim);

            Insets insets = new Insets(5, 5, 5, 5);

            JLabel methodsLabel = new JLabel();
            ResourceUtils.resLabel(methodsLabel, scrollPane, EJBArb.getString(1169));
            _srvMethodsPanel.add(methodsLabel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, insets, 0, 0));

            // A gridwidth and gridheight of 0 (REMAINDER) let the scroll pane take the rest of the
            // row and column below the label.
            _srvMethodsPanel.add(scrollPane, new GridBagConstraints(0, 1, 0, 0, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, insets, 0, 0));

            _showDialog = true;
        }
        else
        {
            _showDialog = false;
        }
    }

     private void initCheckboxPanel()
       {

          ResourceUtils.resButton(_adfServiceCheckbox, EJBArb.getString(1172));
          ResourceUtils.resButton(_backUpFilesCheckbox, EJBArb.getString(1171));

          Insets insets = new Insets(5, 5, 5, 5);

          int y = 0;
          
          // An empty label with weightx 1.0 in column 0 takes all the spare width, so the
          // checkboxes in column 1 sit at the right edge.
          _checkboxPanel.add(new JLabel(), new GridBagConstraints(0, y, 1, 1, 1.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, insets, 0, 0));

          // The post-increment puts the backup checkbox in row 0 and the other checkbox in row 1.
          _checkboxPanel.add(_backUpFilesCheckbox, new GridBagConstraints(1, y++, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, insets, 0, 0));

          _checkboxPanel.add(_adfServiceCheckbox, new GridBagConstraints(1, y++, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, insets, 0, 0));

          // Backup starts checked and the second option starts unchecked.
          _backUpFilesCheckbox.setSelected(true); 
          _adfServiceCheckbox.setSelected(false); 

       }

    private JavaSourceNode getJavaSourceNode()
         
       {
          // Returns null when there is no context or when the selected node is not a
          // JavaSourceNode.
          if (_context != null)
          {
             oracle.ide.model.Node node = _context.getNode();

             if (node instanceof JavaSourceNode)
             {
                return (JavaSourceNode)node;
             }
          }

          return null;
       }

    public void actionPerformed(ActionEvent e)
    {
    }

    // set targetNamespace from packagename
    private void setTargeNamespace()
    {
        // Copies the package name unchanged; getTargeNamespace adds the slashes.
        _defaultNameSpace = _srcFile.getPackageName();
    }

    //get targetNamespace
    private String getTargeNamespace()
    {
        // Adds a leading and a trailing slash only where they are missing; for example,
        // "shop.orders" becomes "/shop.orders/", and "/shop/" stays as it is.
        String tns = _defaultNameSpace;
        boolean startsWithSlash = false;
        boolean endsWithSlash = false;
        if (tns.startsWith("/")) startsWithSlash = true;
        if (tns.endsWith("/")) endsWithSlash = true;
        StringBuffer sb = new StringBuffer();
        if (!startsWithSlash)
           sb.append("/");
        sb.append(tns);
        if (!endsWithSlash)
           sb.append("/");

        return sb.toString();
    }

    /**
     * Backs the checkbox tree. RootNode holds one TypeNode per owning class plus a flat
     * MethodsNode, and both hold the same MethodNode leaves, so a check made in either view shows
     * in the other.
     */
    private static class MethodTreeModel extends AbstractTreeModel implements CheckBoxTreeModel
    {
        /**
         * Label is used for display and for sorting; the state of a non-leaf node is always worked
         * out from its children.
         */
        private static abstract class Node implements Comparable<Node>
        {
            
            private String label;
            private List<Node> children = new ArrayList<Node>();
            /**
             * A sorted copy made on the first collated request and reused after that, so it holds
             * the children present at that moment.
             */
            private List<Node> collatedChildren;
            
            protected Node(String label)
            {
                this.label = label;
            }
            
            public void setLabel(String label)
            {
                this.label = label;
            }
            
            
            public List<Node> getChildren()
            {
                return children;
            }
            
        /**
         * The base version ignores grouped; only RootNode uses it to choose between views.
         */
        public List<Node> getChildren(boolean collated,boolean grouped)
            {
                if (collated)
                {
                    if (collatedChildren == null)
                    {
                        collatedChildren = new ArrayList(children);
                        Collections.sort(collatedChildren);
                    }
                    return collatedChildren;
                }
                else
                {
                    return children;
                }
            }
            
            
        /**
         * Tri-state result: null when any child is null or when children disagree, TRUE when all
         * are checked, and FALSE when all are unchecked or there are no children. For example,
         * children TRUE and FALSE give null.
         */
        public Boolean getState()
        {
                boolean selected   = false;
                boolean unselected = false;
                Iterator i = children.iterator();

                while (i.hasNext())
                {
                    Node node = (Node)i.next();
                    Boolean state = node.getState();
                    if (state == null)
                        return null;
                    if (state.booleanValue()) selected   = true;
                    else                      unselected = true;
                    if (selected && unselected)
                        return null;
                }

                return selected;
            }
            
            
            /**
             * Pushes the state down every level until MethodNode.setState stores it on the leaves.
             */
            public void setState(Boolean state)
            {
                assert (state != null);
                Iterator i = children.iterator();
                while (i.hasNext())
                {
                    Node node = (Node)i.next();
                    node.setState(state);
                }
            }
            
            
            /**
             * Case-sensitive String order on labels; because '<' sorts before letters, unresolved
             * method labels that start with "<html>" come before resolved ones.
             */
            public int compareTo(Node that)
            {
                return this.label.compareTo(that.label);
            }
            
            
            public String toString()
            {
                return label;
            }
        }
        
        
        /**
         * Root of the model; its label is empty, and its type children are cast to TypeNode
         * wherever they are read.
         */
        private static class RootNode extends Node
        {
            private MethodsNode methods = new MethodsNode();
            
            /**
             * Becomes true once any added method fails to resolve, and stays true.
             */
            private boolean unresolved;
            
            public RootNode()
            {
                super("");
            }
            
            
            /**
             * Matches by reference (==) with a linear scan; when no node matches, it appends a new
             * TypeNode and returns it.
             */
            public TypeNode getType(JavaType type)
            {
                List<Node> children = getChildren();

        for (int i = 0;i < children.size();i++)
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
         * The same MethodNode goes into the flat list and into the list of its owning class, so
         * both views share one check state.
         */
        public void addMethod(JavaMethod method, BindingContext bindingContext)
            {
                MethodNode methodNode = new MethodNode(method, bindingContext);
                methods.addMethod(methodNode);
                TypeNode typeNode = getType(method.getOwningClass());
                typeNode.addMethod(methodNode);
                unresolved = unresolved || methodNode.isUnresolved();
            }
            
        /**
         * Shows the type nodes when grouped, or when only one type exists; otherwise it shows the
         * single "All Classes" node. For example, methods from two classes with grouped false give
         * one child, MethodsNode.
         */
        @Override public List<Node> getChildren(boolean collated,boolean grouped)
            {
                if (grouped || super.getChildren().size() == 1)
                    return super.getChildren(collated,grouped);
                else
                    return Collections.<Node>singletonList(methods);
            }
            
            /**
             * Flat list of every added method, sorted only when collated is true.
             */
            public List getMethods(boolean collated)
            {
                return methods.getChildren(collated,false);
            }
        }
        
        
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
        
        
        private static class TypeNode extends Node
        {
            private JavaType type;
            
            
            public TypeNode(JavaType type)
            {
                super(label(type));
                this.type = type;
            }
            
            
            /**
             * Gives "Name (package)", or just the name for the default package; for example,
             * Orders in package shop gives "Orders (shop)".
             */
            private static String label(JavaType type)
            {
                String p = type.getPackageName();
                return p.length() == 0 ? type.getName() : type.getName() + " (" + p + ')'; //NOT L10N
            }
            
            
            public void addMethod(MethodNode method)
            {
                getChildren().add(method);
            }
        }
        
        
        private static class MethodNode extends Node
        {
            private JavaMethod method;
            private boolean unresolved;
            /**
             * Starts as TRUE, so every method is checked when the dialog opens.
             */
            private Boolean state = Boolean.TRUE;
            
        public MethodNode(JavaMethod method, BindingContext bindingContext)
            {
                super(method.getName());

                this.method = method;

                StringBuffer buffer = new StringBuffer();
                // A method counts as unresolved when appendDescription returns false; the red
                // underline markers wrap the parts it could not bind.
                unresolved = !bindingContext.appendDescription(method, true, "<font color=\"red\"><u>", "</u></font>", buffer, null); //NOT L10N
                // Swing renders label text as HTML only when it starts with "<html>", so the
                // prefix makes the red markup visible.
                if (unresolved)
                    buffer.insert(0, "<html>"); //NOT L10N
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
                assert (state != null);
                this.state = state;
            }
        }

        
        private RootNode root = new RootNode();
        
        /**
         * Both flags start false, so the tree first shows the flat, unsorted view unless there is
         * only one type.
         */
        private boolean grouped;
        private boolean collated;

    /**
     * Finds the first implemented interface annotated with javax.ejb.Remote; when one exists, each
     * method must also pass includeMethod.
     */
    public MethodTreeModel(Project project, SourceClass srcClass, Collection allSourceClassMethods)
        {
            JavaManager jMgr = JavaManager.getJavaManager(project);
            SourceFile sourceFile = jMgr.getSourceFile(srcClass.getURL());
            SourceFactory srcFactory = sourceFile.getFactory();
            SourceFile iFile = null;
            SourceClass iClass = null;
            Iterator j = srcClass.getInterfaces().iterator();
            while (j.hasNext())
            {
              JavaType interface1 = (JavaType)j.next();
              if ( interface1.getAnnotation(srcFactory.createType("javax.ejb.Remote").getResolvedType()) != null)
              {
                iClass = ((JavaClass)interface1).getSourceElement().getOwningSourceFile().getSourcePrimaryClass();
                iFile  = iClass.getSourceElement().getOwningSourceFile();
                // Only the first remote interface found is used.
                break;
              }

            }

            // One binding context serves all methods; it is pointed at each method before that
            // method's node is built.
            BindingContext bindingContext = new BindingContext(jMgr, srcClass);

            Iterator i = allSourceClassMethods.iterator();

            while (i.hasNext())
            {
                JavaMethod method = (JavaMethod)i.next();
                // Repeats the caller's filter, because the model can be given any collection.
                if (!(method.isPublic() && !method.isStatic() && !method.isAbstract())) continue;
                if ((iClass != null) && !includeMethod(iClass, method)) continue;
                bindingContext.setSourceContext(method);
                root.addMethod(method, bindingContext);
            }
        }
        /**
         * Returns false when the interface has a method with the same signature that carries all
         * three of the WebMethod, RequestWrapper and ResponseWrapper annotations, or when the name
         * ends in "SDO"; for example, getOrderSDO is left out.
         */
        private boolean includeMethod(SourceClass interfaceClass, JavaMethod javaMethod)
        {
          List ifacemethods = interfaceClass.getSourceMethods();
          Iterator<SourceMethod> iter = ifacemethods.iterator();
          while (iter.hasNext())
          {
            SourceMethod method = iter.next();
            if ( javaMethod.getSignature().equals(method.getSignature()))
            {
              if (((AnnotationUtils.getJavaAnnotation(method, "javax.jws.WebMethod")) != null)
               && ((AnnotationUtils.getJavaAnnotation(method, "javax.xml.ws.RequestWrapper")) != null)
               && ((AnnotationUtils.getJavaAnnotation(method, "javax.xml.ws.ResponseWrapper")) != null))
                return false;
            }
          }
          if (javaMethod.getName().endsWith("SDO")) return false;
          else  return true;
        }
        
        public boolean isGrouped()
        {
            return grouped;
        }
        
        
        /**
         * Fires a structure change from the root only when the value actually changes, so the tree
         * reloads under the new view.
         */
        public void setGrouped(boolean grouped)
        {
            if (this.grouped != grouped)
            {
                this.grouped = grouped;
                fireTreeStructureChanged(this, new TreePath(getRoot()));
            }
        }
        
        public boolean isCollated()
        {
            return collated;
        }
        
        
        /**
         * Only stores the flag; no event is fired here.
         */
        public void setCollated(boolean collated)
        {
            if (this.collated != collated)
            {
                this.collated = collated;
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
                Iterator i = root.getMethods(false).iterator();
            while (i.hasNext())
                {
                    MethodNode node = (MethodNode)i.next();
                    if (node.getState())
                        selected.add(node.method);
                }
                return selected;
        }
        
        public Object getRoot()
        {
            return root;
        }
        
        
        /**
         * This method, getChild and getIndexOfChild all read the current collated and grouped
         * flags, so their counts, children and indices agree.
         */
        public int getChildCount(Object parent)
        {
        return ((Node)parent).getChildren(collated,grouped).size();
        }
        
        public boolean isLeaf(Object node)
        {
            // Only MethodNodes are leaves; a type node with no methods still counts as a branch.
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
            // empty
        }
        
        
        public Boolean getState(Object object)
        {
            return ((Node)object).getState();
        }
        
        
        /**
         * Sets the state on the node and everything below it, fires change events for the node and
         * each of its ancestors, and then fires one event for each direct child.
         */
        @Override public void stateForPathChanged(TreePath path, Boolean newState)
        {
            Node node = (Node)path.getLastPathComponent();
            node.setState(newState);
            fireStateChanged(path);
            List<Node> children = node.getChildren();
            for (Node child : children)
            {
                TreePath newPath = path.pathByAddingChild(child);
                fireStateChanged(newPath);
            }
        }
        
        
        /**
         * Fires a nodes-changed event for the last node within its parent, then recurses upward;
         * it stops at the root, whose parent path is null. For example, root/type/method fires for
         * method under type, then for type under root.
         */
        private void fireStateChanged(TreePath path)
        {
            if (path.getPathCount() == 0)
                return;
            Object child = path.getLastPathComponent();
            TreePath parent = path.getParentPath();
            if (parent != null)
            {
                fireTreeNodesChanged(this, parent.getPath(), new int[]{getIndexOfChild(parent.getLastPathComponent(), child)}, new Object[]{ child });
                fireStateChanged(parent);
            }
        }
        
        
        public String convertValueToText(Object value)
        {
            // For a MethodNode this is the binding description, which may contain HTML.
            return value.toString();
        }
    }
}
