/*
 * Routes IDE actions for EJB features to the matching editor dialogs, wizards, code generators and
 * engine operations. One private instance serves as the controller for every action built through
 * getAction. registerListeners also attaches it to four shared actions whose literal ids are 14,
 * 20, 47 and 51. handleEvent branches on the action's command id. Most branches look up the
 * project's EjbModuleEngine through EjbAppManager, resolve the EjbEngine for the context node,
 * then open a dialog, run a wizard or change the model. update reports status and enables only
 * those four shared ids, returning false for every other id.
 */
package oracle.jdeveloper.ejb;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import oracle.ide.AddinManager;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.controller.Command;
import oracle.ide.controller.CommandProcessor;
import oracle.ide.controller.Controller;
import oracle.ide.controller.IdeAction;
import oracle.ide.model.Element;
import oracle.ide.model.Node;
import oracle.ide.model.Project;
import oracle.ide.navigator.ProjectNavigatorWindow;
import oracle.ide.util.Namespace;
import oracle.ide.wizard.Wizard;
import oracle.javatools.dialogs.MessageDialog;
import oracle.javatools.util.ModelUtil;
import oracle.jdeveloper.deploy.DeployException;
import oracle.jdeveloper.deploy.dt.Deployment;
import oracle.jdeveloper.deploy.ejb.EjbProfile;
import oracle.jdeveloper.ejb.cmp.CmpProperties;
import oracle.jdeveloper.ejb.cmp.Oc4jToWeblogicEjbExporter;
import oracle.jdeveloper.engine.EngineException;
import oracle.jdeveloper.engine.EngineUtils;
import oracle.jdeveloper.model.JavaProject;
import oracle.jdeveloper.model.JavaSourceNode;
import oracle.jdeveloper.resource.EJBArb;
import oracle.jdeveloper.xml.j2ee.ejb.EjbJarHelper;
import oracle.jdeveloper.xml.j2ee.ejb.EjbJarNode;
import oracle.jdeveloper.xml.oc4j.ejb.OrionEjbJarNode;
import oracle.jdeveloper.xml.wl.ejb.WeblogicEjbJarNode;
import oracle.jdevimpl.deploy.ejb.oc4j.Oc4jEjbJarEditor;
import oracle.jdevimpl.ejb.cmpwiz.EntitiesFromTablesWizard;
import oracle.jdevimpl.ejb.codegen.Ejb30MdbClientGenerator;
import oracle.jdevimpl.ejb.editor.EjbModuleEditor;
import oracle.jdevimpl.ejb.ejbwiz.EjbWizUtils;
import oracle.jdevimpl.ejb.ejbwiz.EntityServiceWizard;
import oracle.jdevimpl.ejb.ejbwiz.EntityWizard;
import oracle.jdevimpl.ejb.ejbwiz.MessageDrivenEjbWizard;
import oracle.jdevimpl.ejb.ejbwiz.SessionEjbWizard;
import oracle.jdevimpl.ejb.explorer.FieldExplorerElement;
import oracle.jdevimpl.ejb.explorer.MethodExplorerElement;
import oracle.jdevimpl.ejb.facade.SessionFacadeBuilder;
import oracle.jdevimpl.ejb.facade.SessionFacadeHelper;
import oracle.jdevimpl.ejb.panels.EjbClientPanel;
import oracle.jdevimpl.ejb.sdoobjects.SDOServiceInterfaceDialog;
import oracle.jdevimpl.java.explorer.ModifierElement;

/**
 * Controller for EJB commands.
 */
public final class EjbController implements Controller, EjbConstants {
    /**
     * Each id comes from Ide.findOrCreateCmdID keyed by a fixed name string, so the same name
     * always yields the id that handleEvent compares against.
     */
    public static final int EDIT_FIELDS_CMD_ID = Ide
            .findOrCreateCmdID("EjbController.EDIT_FIELDS_CMD_ID");

    /**
     * Shares one branch with EDIT_FIELDS_CMD_ID in handleEvent, which opens the same module editor
     * dialog; only the label string passed to it differs.
     */
    public static final int EDIT_METHODS_CMD_ID = Ide
            .findOrCreateCmdID("EjbController.EDIT_METHODS_CMD_ID");

    /**
     * Handled together with EDIT_EJB_MODULE_CMD_ID: both open the module editor on the context
     * node without resolving an EJB engine first.
     */
    public static final int EDIT_EJB_PROPERTIES_CMD_ID = Ide
            .findOrCreateCmdID("EjbController.EDIT_EJB_PROPERTIES_CMD_ID");

    public static final int GOTO_BEAN_CLASS_CMD_ID = Ide
            .findOrCreateCmdID("EjbController.GOTO_BEAN_CLASS_CMD_ID");

    public static final int EDIT_EJB_MODULE_CMD_ID = Ide
            .findOrCreateCmdID("EjbController.EDIT_EJB_MODULE_CMD_ID");

    public static final int NEW_SAMPLE_JAVA_CLIENT_CMD_ID = Ide
            .findOrCreateCmdID("EjbController.NEW_SAMPLE_JAVA_CLIENT_CMD_ID");

    /**
     * Drives generation, saving and opening of a client class through Ejb30MdbClientGenerator in
     * handleEvent.
     */
    public static final int MDB_SAMPLE_JAVA_CLIENT_CMD_ID = Ide
            .findOrCreateCmdID("EjbController.MDB_SAMPLE_JAVA_CLIENT_CMD_ID");

    public static final int NEW_DATA_TRANSFER_OBJECT_CMD_ID = Ide
            .findOrCreateCmdID("EjbController.NEW_DATA_TRANSFER_OBJECT_CMD_ID");

    public static final int REFACTOR_EJB_CMD_ID = Ide
            .findOrCreateCmdID("EjbController.REFACTOR_EJB_CMD_ID");

    /**
     * Not compared anywhere in handleEvent, so an action with this id falls through to the final
     * branch and is reported as not handled.
     */
    public static final int NEW_EJB_DEPLOYMENT_PROFILE_ID = Ide
            .findOrCreateCmdID("EjbController.NEW_EJB_DEPLOYMENT_PROFILE_ID");

    public static final int NEW_SESSION_CMD_ID = Ide
            .findOrCreateCmdID("EjbController.NEW_SESSION_CMD_ID");

    public static final int NEW_ENTITY_CMD_ID = Ide
            .findOrCreateCmdID("EjbController.NEW_ENTITY_CMD_ID");

    public static final int NEW_CMP_ENTITIES_FROM_TABLES_CMD_ID = Ide
            .findOrCreateCmdID("EjbController.NEW_CMP_ENTITIES_FROM_TABLES_CMD_ID");
    
    /**
     * Like the other new-bean ids, this one only acts when the context element is an EjbJarNode.
     */
    public static final int NEW_MESSAGE_DRIVEN_CMD_ID = Ide
            .findOrCreateCmdID("EjbController.NEW_MESSAGE_DRIVEN_CMD_ID");

    public static final int VALIDATE_CMD_ID = Ide
            .findOrCreateCmdID("EjbController.VALIDATE_CMD_ID");

    public static final int EDIT_OC4J_CMP_MAPPINGS_CMD_ID = Ide
            .findOrCreateCmdID("EjbController.EDIT_OC4J_CMP_MAPPINGS_CMD_ID");

    public static final int EDIT_SESSION_FACADE_CMD_ID = Ide
            .findOrCreateCmdID("EjbController.EDIT_SESSION_FACADE_CMD_ID");

    public static final int EXPORT_OC4J_EJBS_TO_WEBLOGIC_CMD_ID = Ide
            .findOrCreateCmdID("EjbController.EXPORT_OC4J_EJBS_TO_WEBLOGIC_CMD_ID");

    public static final int GO_TO_SOURCE_CMD_ID = Ide
            .findOrCreateCmdID("EjbController.GO_TO_SOURCE_CMD_ID");

    public static final int PROPERTIES_CMD_ID = Ide
            .findOrCreateCmdID("EjbController.PROPERTIES_CMD_ID");
    
    /**
     * Opens the new deployment profile wizard for EjbProfile without checking the context element.
     */
    public static final int NEW_EJBJAR_DEP_PROFILE_CMD_ID = Ide
            .findOrCreateCmdID("EjbController.NEW_EJBJAR_DEP_PROFILE_CMD_ID"); 
    
      public static final int NEW_PERSISTENCE_UNIT_CMD_ID = Ide
            .findOrCreateCmdID("EjbController.NEW_PERSISTENCE_UNIT_CMD_ID"); 

    public static final int NEW_ENTITY_FACADE_SERVICE_CMD_ID = Ide
            .findOrCreateCmdID("EjbController.NEW_ENTITY_FACADE_SERVICE_CMD_ID");
    
    public static final int NEW_SESSION_FACADE_CMD_ID = Ide
            .findOrCreateCmdID("EjbController.NEW_SESSION_FACADE_CMD_ID");

    /**
     * Delegates the whole migration to an Ejb30Migrator built from the context.
     */
    public static final int MIGRATE_MODULE_TO_EJB_30_CMD_ID = Ide
            .findOrCreateCmdID("EjbController.MIGRATE_MODULE_TO_EJB_30_CMD_ID");

    // add business method to session ejb
    public static final int NEW_BUSINESS_METHOD_CMD_ID = Ide
            .findOrCreateCmdID("EjbController.NEW_BUSINESS_METHOD_CMD_ID");

    // add create method to entity ejb
    public static final int NEW_CREATE_METHOD_CMD_ID = Ide
            .findOrCreateCmdID("EjbController.NEW_CREATE_METHOD_CMD_ID");

    // add finder method to entity ejb
    public static final int NEW_FINDER_METHOD_CMD_ID = Ide
            .findOrCreateCmdID("EjbController.NEW_FINDER_METHOD_CMD_ID");

    // add home method to entity ejb
    public static final int NEW_HOME_METHOD_CMD_ID = Ide
            .findOrCreateCmdID("EjbController.NEW_HOME_METHOD_CMD_ID");

    // add select method to entity ejb
    public static final int NEW_SELECT_METHOD_CMD_ID = Ide
            .findOrCreateCmdID("EjbController.NEW_SELECT_METHOD_CMD_ID");

    // add business method to entity ejb
    public static final int NEW_ORDINARY_METHOD_CMD_ID = Ide
            .findOrCreateCmdID("EjbController.NEW_ORDINARY_METHOD_CMD_ID");

    /**
     * Shares a branch with REMOVE_FIELD_CMD_ID; which removal runs depends on whether the context
     * element is a field or a method explorer element.
     */
    public static final int REMOVE_METHOD_CMD_ID = Ide
            .findOrCreateCmdID("EjbController.REMOVE_METHOD_CMD_ID");

    public static final int REMOVE_FIELD_CMD_ID = Ide
            .findOrCreateCmdID("EjbController.REMOVE_FIELD_CMD_ID");

    /**
     * Treated like NEW_BUSINESS_METHOD_CMD_ID: both give the new method type 1.
     */
    public static final int NEW_METHOD_CMD_ID = Ide
            .findOrCreateCmdID("EjbController.NEW_METHOD_CMD_ID");

    /**
     * Opens the field editor with no existing field info, so the dialog starts from an empty
     * field.
     */
    public static final int NEW_FIELD_CMD_ID = Ide
            .findOrCreateCmdID("EjbController.NEW_FIELD_CMD_ID");

    /**
     * Both service interface ids open the same SDOServiceInterfaceDialog; the dialog reads the
     * context, and handleEvent does not tell the two ids apart.
     */
    public static final int CREATE_SVC_INTERFACE_CMD_ID = Ide.findOrCreateCmdID("EjbController.CREATE_SVC_INTERFACE_CMD_ID");
    public static final int EDIT_SVC_INTERFACE_CMD_ID = Ide.findOrCreateCmdID("EjbController.EDIT_SVC_INTERFACE_CMD_ID");


    /**
     * This instance is the only one created here; getAction and registerListeners attach it, so
     * the same object receives handleEvent and update for all of its actions.
     */
    private static EjbController _singleInstance = new EjbController();

    /**
     * Private, so code outside the class cannot construct another controller and must use the
     * shared instance.
     */
    private EjbController() {
    }

    /**
     * Attaches the shared controller to four existing actions by literal id. handleEvent and
     * update test the same literals, 14, 20, 47 and 51, so the numbers must stay in step across
     * all three methods.
     */
    static void registerListeners() {
        IdeAction.addController(51, // Refresh
                _singleInstance);

        IdeAction.addController(14, // Refactor
                _singleInstance);

        IdeAction.addController(20, // Remove
                _singleInstance);

        IdeAction.addController(47, // Remove
                _singleInstance);
    }

    /**
     * Fetches the IdeAction for cmdID together with the command the addin manager reports for that
     * id. It then stores the mnemonic under the "MnemonicKey" property and attaches the shared
     * controller, so calls for this action reach handleEvent and update.
     */
    public static IdeAction getAction(int cmdID, String label,
            Integer mnemonic) {
        IdeAction action = IdeAction.get(cmdID, AddinManager.getAddinManager()
                .getCommand(cmdID, null), label);

        action.putValue("MnemonicKey", mnemonic);
        action.addController(_singleInstance);
        return action;
    }

    /**
     * Executes an EJB command.
     *
     * @return true if the event was handled, false otherwise
     */
    public boolean handleEvent(IdeAction action, Context context) {
        // Without a context there is no project, node or selection to act on, so the event is
        // reported as not handled.
        if (context == null)
            return false;

        int cmdID = action.getCommandId();

        // Read once here and type-tested by most branches below to decide whether a command
        // applies.
        Element ejbContextMenuElement = context.getElement();
        // The label is chosen by command: string 769 for fields and string 768 for methods, passed
        // to the same module editor dialog.
        if (cmdID == EDIT_FIELDS_CMD_ID || cmdID == EDIT_METHODS_CMD_ID) {
            EjbModuleEngine engine = EjbAppManager.getEjbModuleEngine(context
                    .getProject());
            EjbEngine ejbEngine = engine.getEjbEngine(context.getNode());
            // A node that does not resolve to an EJB in the module engine leaves the event
            // unhandled, unlike most later branches that return true whatever happens.
            if (ejbEngine == null) {
                return false;
            }

            EjbModuleEditor.showDialog(Ide.getMainWindow(), engine,
                    ejbEngine.getEjbName(), (cmdID == EDIT_FIELDS_CMD_ID ? EJBArb
                            .getString(769)
                            : EJBArb
                                    .getString(768)));

            return true;
        }

        if (cmdID == EDIT_EJB_PROPERTIES_CMD_ID
                || cmdID == EDIT_EJB_MODULE_CMD_ID) {
            EjbModuleEngine engine = EjbAppManager.getEjbModuleEngine(context
                    .getProject());
            EjbModuleEditor.showDialog(Ide.getMainWindow(), engine, context
                    .getNode());
            return true;
        }

        if (cmdID == GOTO_BEAN_CLASS_CMD_ID) {
            // We only accept Nodes here.
            Element selection[] = context.getSelection();
            // hasNonNullElement guards an absent or all-null selection. Each selected Node that
            // resolves to an EJB has its bean class source opened, so selecting three bean nodes
            // opens three editors; other elements are skipped.
            if (ModelUtil.hasNonNullElement(selection)) {
                EjbModuleEngine engine = EjbAppManager.getEjbModuleEngine(context
                        .getProject());

                for (int i = 0; i < selection.length; i++) {
                    if (selection[i] instanceof Node) {
                        EjbEngine eng = engine.getEjbEngine((Node) selection[i]);
                        if (eng != null)
                            EjbUtils
                                    .openJavaSourceNodeInCodeEditor(eng
                                            .getBeanEngine().getJavaSourceNode());
                    }
                }
            }
        } else if (cmdID == GO_TO_SOURCE_CMD_ID) {
            // Only method and field explorer elements can jump to source; any other element is
            // ignored, but the event still counts as handled.
            if (ejbContextMenuElement instanceof MethodExplorerElement)
                ((MethodExplorerElement) ejbContextMenuElement).goToSource();
            else if (ejbContextMenuElement instanceof FieldExplorerElement)
                ((FieldExplorerElement) ejbContextMenuElement).goToSource();
        } else if (cmdID == PROPERTIES_CMD_ID) {
            // Fields and methods open their own editors; a modifier element is passed on to the
            // context menu listener's edit with the whole context.
            if (ejbContextMenuElement instanceof FieldExplorerElement)
                ((FieldExplorerElement) ejbContextMenuElement)
                        .edit();
            else if (ejbContextMenuElement instanceof MethodExplorerElement)
                ((MethodExplorerElement) ejbContextMenuElement)
                        .edit();
            else if (ejbContextMenuElement instanceof ModifierElement)
                EjbExplorerContextMenuListener.edit(context);
        }

        else if (cmdID == REMOVE_FIELD_CMD_ID
                || cmdID == REMOVE_METHOD_CMD_ID) {
            // Removal needs the EJB behind the context node; when it does not resolve, nothing is
            // removed and the event still returns true.
            EjbModuleEngine engine = EjbAppManager.getEjbModuleEngine(context
                    .getProject());
            EjbEngine ejbEngine = engine.getEjbEngine(context.getNode());
            if (ejbEngine != null) {
                if (ejbContextMenuElement instanceof FieldExplorerElement) {
                    List elems = new ArrayList();
                    StringBuffer strBuf = new StringBuffer();
                    Element[] allSelElems = context.getSelection();
                    // A null selection is treated as a single selection made of the context
                    // element itself, which is already known to be a field explorer element.
                    if (allSelElems == null) { // only 1 selection
                        EjbFieldInfo efi = ((FieldExplorerElement) ejbContextMenuElement)
                                .getEjbFieldInfo();
                        strBuf.append(efi.render());
                        strBuf.append('\n');
                        elems.add(efi);
                    } else {
                        // Only field explorer elements are taken from the selection; any other
                        // selected element is skipped.
                        for (int i = 0; i < allSelElems.length; i++) {
                            if (!(allSelElems[i] instanceof FieldExplorerElement))
                                continue;
                            EjbFieldInfo efi = ((FieldExplorerElement) allSelElems[i])
                                    .getEjbFieldInfo();
                            strBuf.append(efi.render());
                            strBuf.append('\n');
                            elems.add(efi);
                        }
                    }

                    // The message header is singular only for exactly one field. Two or more
                    // fields get string 1073; so does a selection with no field elements, where
                    // elems is empty. The rendered fields follow, one per line.
                    if (elems.size() == 1)
                        strBuf.insert(0, EJBArb.getString(1072));
                    else
                        strBuf.insert(0, EJBArb.getString(1073));

                    // Removal runs only when confirmOrCancel returns 1; any other answer leaves
                    // the fields in place.
                    if ((MessageDialog.confirmOrCancel(Ide.getMainWindow(),
                            strBuf.toString(), EJBArb
                                    .getString(1074),
                            null) == 1)) {
                        // Each field is removed on the engine before one commitTrans. If a removal
                        // throws, the loop stops and the commit is skipped.
                        try {
                            Iterator iter = elems.iterator();
                            EjbFieldInfo fieldInfo;
                            while (iter.hasNext()) {
                                fieldInfo = (EjbFieldInfo) iter.next();
                                ejbEngine.removeField(fieldInfo);
                            }
                            engine.commitTrans();
                        } catch (EngineException e) {
                            // Do nothing.
                        }
                    }
                } else if (ejbContextMenuElement instanceof MethodExplorerElement) {
                    List elems = new ArrayList();
                    StringBuffer strBuf = new StringBuffer();
                    Element[] allSelElems = context.getSelection();
                    // Same rule as for fields: a null selection means only the context method
                    // element is removed.
                    if (allSelElems == null) { // only 1 selection
                        EjbMethodInfo emi = ((MethodExplorerElement) ejbContextMenuElement)
                                .getEjbMethodInfo();
                        strBuf.append(emi.render());
                        strBuf.append('\n');
                        elems.add(emi);
                    } else {
                        // As for fields, only method explorer elements are taken from the
                        // selection; any other selected element is skipped.
                        for (int i = 0; i < allSelElems.length; i++) {
                            if (!(allSelElems[i] instanceof MethodExplorerElement))
                                continue;
                            EjbMethodInfo emi = ((MethodExplorerElement) allSelElems[i])
                                    .getEjbMethodInfo();
                            strBuf.append(emi.render());
                            strBuf.append('\n');
                            elems.add(emi);
                        }
                    }

                    // Singular header string 1075 only when exactly one method was collected;
                    // otherwise string 1076, including the empty case.
                    if (elems.size() == 1)
                        strBuf.insert(0, EJBArb.getString(1075));
                    else
                        strBuf.insert(0, EJBArb.getString(1076));

                    if ((MessageDialog.confirmOrCancel(Ide.getMainWindow(),
                            strBuf.toString(), EJBArb
                                    .getString(1077),
                            null) == 1)) {
                        // Removals are batched into one commitTrans after the loop; an
                        // EngineException from any removeEjbMethod skips the commit.
                        try {
                            Iterator iter = elems.iterator();
                            EjbMethodInfo methodInfo = null;
                            while (iter.hasNext()) {
                                methodInfo = (EjbMethodInfo) iter.next();
                                ejbEngine.removeEjbMethod(methodInfo);
                            }
                            engine.commitTrans();
                        } catch (EngineException e) {
                            // Do nothing.
                        }
                    }
                }
            }
        } else if (cmdID == REFACTOR_EJB_CMD_ID || cmdID == 14) {
            // Refactoring applies only to an EJB container element; anything else is reported as
            // not handled so the shared Refactor action is not claimed.
            if (ejbContextMenuElement instanceof EjbContainer)
                EjbAppManager.refactorEjb(context);
            else
                return false;
        } else if (cmdID == 51) { // Refresh
            // An ejb-jar node and an EJB container each have their own refresh path; any other
            // element leaves the shared Refresh action unhandled.
            if (ejbContextMenuElement instanceof EjbJarNode) {
                EjbAppManager
                        .refreshEjbJarNode(context, (EjbJarNode) ejbContextMenuElement);
            }
            else if (ejbContextMenuElement instanceof EjbContainer) {
                EjbAppManager.refreshEjbContainer(context,
                        (EjbContainer) ejbContextMenuElement);
            } else
                return false;
        } else if (cmdID == 47
                || cmdID == 20) // Remove
        {
            // The empty branches act as a filter. Only an ejb-jar node, a container shown in the
            // project navigator, or a Java source node continue past this point; everything else
            // returns false.
            if (ejbContextMenuElement instanceof EjbJarNode) {
            } else if (ejbContextMenuElement instanceof EjbContainer
                    && context.getView() instanceof ProjectNavigatorWindow) {
            } else if (ejbContextMenuElement instanceof JavaSourceNode) {
            } else
                return false;

            // Remove
            EjbModuleContainer emc = EjbAppManager.getEjbModuleContainer(context
                    .getProject());
            // The module's EJB version id picks the path: id 4 with a Java source element edits
            // the ejb-jar file directly; ids 4 and -1 otherwise stop early; any other id runs the
            // remove-from-disk command.
            int ejbVersion = emc.getEjbVersionId();
            boolean ejbJarNodeSearched = false;
            EjbJarNode ejbJarNode = null;

            // Bean java source needs to be removed from ejb-jar file
            // manually.
            if (ejbVersion == 4 && ejbContextMenuElement instanceof JavaSourceNode) {
                Element elems[] = context.getSelection();// Remove

                // Only Java source nodes carrying one of the two EJB icons are considered. The
                // ejb-jar node is looked up once, on the first match, and a missing node ends the
                // loop. Each matching bean is removed from it by EJB name, and the node is saved
                // after every removal.
                for (Element elem : elems) {
                    if (elem instanceof JavaSourceNode) {
                        if ((elem.getIcon() != EJBArb
                                .getIcon(173))
                                && (elem.getIcon() != EJBArb
                                        .getIcon(172)))
                            continue;

                        if (!ejbJarNodeSearched) {
                            ejbJarNode = emc.getEjbJarNode();
                            ejbJarNodeSearched = true;
                        }

                        if (ejbJarNode == null)
                            break;

                        EjbModuleEngine engine = emc.getEjbModuleEngine();
                        EjbEngine ejbEngine = engine
                                .getEjb30Engine((JavaSourceNode) elem);
                        if (ejbEngine != null) {
                            EjbJarHelper.removeEjb(ejbJarNode, ejbEngine
                                    .getEjbName());
                            try {
                                ejbJarNode.save();
                            } catch (IOException ioe) {
                                // Do nothing!
                            }
                        }
                    }
                }

                // Returns false even after ejb-jar entries were removed, so the shared Remove
                // action is not reported as handled here.
                return false;
            }

            // nothing to do
            if (ejbVersion == -1 || ejbVersion == 4) {
                // Clears the container's stored ejb-jar node before giving up on the event.
                emc.setEjbJarNode(null);
                return false;
            }

            Element elems[] = context.getSelection();// Remove

            // The remove-from-disk command is created by class name and invoked only when the
            // selection has a non-null element; any exception it throws is swallowed and the event
            // still returns true.
            if (ModelUtil.hasNonNullElement(elems)) {
                Command aCmd = CommandProcessor
                        .createCommand(
                                "oracle.jdeveloper.ejb.EjbRemoveFromDiskCommand",
                                context);
                try {
                    CommandProcessor.getInstance().invoke(aCmd);
                } catch (Exception ex) { // Do nothing.
                }
            }
        } else if (cmdID == NEW_SAMPLE_JAVA_CLIENT_CMD_ID) {
            EjbModuleEngine engine = EjbAppManager.getEjbModuleEngine(context
                    .getProject());

            EjbEngine eng = null;
            eng = engine.getEjbEngine(context.getNode());
            // The client panel is built only for a node that resolves to an EJB; otherwise nothing
            // happens and the event still counts as handled.
            if (eng != null) {
                EjbClientPanel ejbClientPanel = new EjbClientPanel(context,
                        eng);
                ejbClientPanel.invoke();
            }
        } 
        
        else if (cmdID == MDB_SAMPLE_JAVA_CLIENT_CMD_ID) // generate MDB JMS client
        {
        	// Builds the client class name from the project's default package, the short EJB name
        	// and suffix string 520, then generates, saves and opens the class in that order.
        	Project project = context.getProject();
            EjbModuleEngine engine = EjbAppManager.getEjbModuleEngine(project);

            EjbEngine eng = null;
            eng = engine.getEjbEngine(context.getNode());
            if (eng != null) {
                Ejb30MdbClientGenerator mdbJavaClient = new Ejb30MdbClientGenerator(context, project, eng);
                String packageName = JavaProject.getInstance(project)
                    .getDefaultPackage();
                
                String mdbClientName = 
                    EjbUtils.generateDefaultName(project, packageName,
                            EngineUtils.getShortName(eng.getEjbName()),
                            EJBArb.getString(520),
                            true);
               
                // The name must be set before generate, and getURL is read only after generation
                // so the generated location is used when the directories are created.
                mdbJavaClient.setName(mdbClientName);
                mdbJavaClient.generate();
                EjbUtils.GuaranteePath(mdbJavaClient.getURL().getPath()); // create path if needed
                
                // -- save the node
                JavaSourceNode node = mdbJavaClient.getNode();
                // A failed save is only printed; the node is still opened in the code editor
                // below.
                try {
                  node.save();
                } catch (IOException e) {
                  e.printStackTrace();
                }
                
                // -- open and invoke editor
                EjbUtils.openJavaSourceNodeInCodeEditor(node); 
            }
            
        } 
        
        else if (cmdID == NEW_DATA_TRANSFER_OBJECT_CMD_ID) {
            // We only accept Nodes here.
            Element selection[] = context.getSelection();
            // Each selected Node that resolves to an EJB generates its own object. The flag is
            // true only when the selection has exactly one element, even if that element is not an
            // EJB.
            if (ModelUtil.hasNonNullElement(selection)) {
                EjbModuleEngine engine = EjbAppManager.getEjbModuleEngine(context
                        .getProject());

                for (int i = 0; i < selection.length; i++) {
                    if (selection[i] instanceof Node) {
                        EjbEngine eng = engine.getEjbEngine((Node) selection[i]);
                        if (eng != null)
                            eng
                                    .generateDataTransferObject(selection.length == 1);
                    }
                }
            }
        } else if (cmdID == NEW_ENTITY_FACADE_SERVICE_CMD_ID){
          // build entity facade service
          EntityServiceWizard wizard = new EntityServiceWizard();
          // Runs unconditionally, with no check on the context element.
          wizard.invoke(context);       
        }
        
        else if (cmdID == NEW_EJBJAR_DEP_PROFILE_CMD_ID) {           
           Deployment.invokeNewDeploymentProfileWizard(EjbProfile.class, context);                   
        }
        
        else if (cmdID == EDIT_SESSION_FACADE_CMD_ID) {
            // Only a Java source element is accepted. The wizard namespace is filled with the
            // project, EJB version id 4, and the session and bean engines before the facade type
            // is read, because the builder and editor expect those properties to be present.
            if (ejbContextMenuElement instanceof JavaSourceNode) {
                // -- 1. session facade wizard namespace
                Namespace wizardNamespace = new Namespace();

                // -- 2. set model namespace for session facade framework
                Project project = context.getProject();
                EjbModuleEngine engine = EjbAppManager.getEjbModuleEngine(project);

                // -- java node is selected
                EjbEngine eng = null;
                eng = engine.getEjbEngine(context.getNode());

                CmpProperties.setProject(wizardNamespace, project);
                EjbWizUtils.setEjbVersion(wizardNamespace, EjbUtils.getEjbVersion(4));
                SessionFacadeHelper.setSessionEngine(wizardNamespace, eng.getSessionEngine());
                SessionFacadeHelper.setClassEngine(wizardNamespace, eng.getBeanEngine());  

                // -- any dependent invocation assumes that properties have been set
                String sessionFacadeTypeId = EjbAppManager.getDefaultSessionFacadeType(project);             
                // When no default facade type or no factory for it exists, no editor opens, yet
                // the event is still reported as handled.
                if (sessionFacadeTypeId != null) 
                { SessionFacadeHelper.setSessionFacadeType(wizardNamespace, sessionFacadeTypeId);
                  SessionFacadeFactory sessionFacadeFactory = EjbAppManager.getSessionFacadeFactory(sessionFacadeTypeId);

                  if (sessionFacadeFactory != null) 
                  {              
                    // -- 3. inject builder
                    SessionFacadeBuilder sessionFacadeBuilder = sessionFacadeFactory.newSessionFacadeBuilder(project);
                    SessionFacadeHelper.setSessionFacadeBuilder(wizardNamespace, sessionFacadeBuilder);

                    // -- 4. invoke edit
                    sessionFacadeFactory.openEditor(wizardNamespace);
                  }
                }
            }
        } else if (cmdID == NEW_SESSION_FACADE_CMD_ID) {
          // -- create new session bean
          String[] params = { EjbWizUtils.OPENINEDITOR };
          // The legacy parameters must be stored on the context before invoke so the wizard can
          // read the open-in-editor option; unlike NEW_SESSION_CMD_ID, this branch does not
          // require an EjbJarNode.
          Wizard.setLegacyParams(context, params);
          new SessionEjbWizard().invoke(context);          
        } 
        
        else if (cmdID == NEW_SESSION_CMD_ID) {
            // The new-bean wizards run only from an ejb-jar node; from any other element the
            // command does nothing but still returns true.
            if (ejbContextMenuElement instanceof EjbJarNode) {
              String[] params = { EjbWizUtils.OPENINEDITOR };
              Wizard.setLegacyParams(context, params);
              new SessionEjbWizard().invoke(context);      
            }
        } 
        
        else if (cmdID == NEW_ENTITY_CMD_ID) {
            if (ejbContextMenuElement instanceof EjbJarNode) {
              String[] params = { EjbWizUtils.OPENINEDITOR };
              Wizard.setLegacyParams(context, params);
              new EntityWizard().invoke(context);           
           }
        } else if (cmdID == NEW_CMP_ENTITIES_FROM_TABLES_CMD_ID) {
            if (ejbContextMenuElement instanceof EjbJarNode) {
              new EntitiesFromTablesWizard().invoke(context);
            }
        } else if (cmdID == NEW_MESSAGE_DRIVEN_CMD_ID) {
            if (ejbContextMenuElement instanceof EjbJarNode) {
               String[] params = { EjbWizUtils.OPENINEDITOR };
               Wizard.setLegacyParams(context, params);
               new MessageDrivenEjbWizard().invoke(context);            
            }
        } else if (cmdID == EDIT_OC4J_CMP_MAPPINGS_CMD_ID) {
            // Only entity containers reach the mappings editor. The map entry names the EJB whose
            // mappings the editor is to show.
            if (ejbContextMenuElement instanceof EntityContainer) {
                Map m = new HashMap(1);
                m
                        .put("_editOc4jCmpMappings", ((EntityContainer)ejbContextMenuElement)
                                .getEjbName());
                try {
                    OrionEjbJarNode ejbJarNode = EjbAppManager
                            .findOrionEjbJarNode(context.getProject());
                    // Rolled back first to drop uncommitted edits on the node. Afterwards the node
                    // is committed when the dialog returns true and rolled back otherwise.
                    ejbJarNode.rollback();
                    Oc4jEjbJarEditor editor = new Oc4jEjbJarEditor(ejbJarNode
                            .getOrionEjbJar(), ejbJarNode, context, m);
                    if (editor.showDialog()) {
                        ejbJarNode.commit();
                    } else {
                        ejbJarNode.rollback();
                    }
                } catch (DeployException e) {
                } catch (IOException e) {
                }
            }
        } else if (cmdID == EXPORT_OC4J_EJBS_TO_WEBLOGIC_CMD_ID) {
            // Exports only from an OC4J ejb-jar node, and only when the project has no WebLogic
            // ejb-jar node or the confirm dialog returns true.
            if (ejbContextMenuElement instanceof OrionEjbJarNode) {
                Project project = context.getProject();
                WeblogicEjbJarNode wlJarNode = WeblogicEjbJarNode
                        .findInElement(project);

                if (wlJarNode == null
                        || MessageDialog.confirm(Ide.getMainWindow(), "", "", "")) {
                    Oc4jToWeblogicEjbExporter exporter = new Oc4jToWeblogicEjbExporter(
                            false);

                    exporter.exportToWeblogic(project);
                }
            }
        } else if (cmdID == NEW_BUSINESS_METHOD_CMD_ID
                || cmdID == NEW_CREATE_METHOD_CMD_ID
                || cmdID == NEW_FINDER_METHOD_CMD_ID
                || cmdID == NEW_HOME_METHOD_CMD_ID
                || cmdID == NEW_SELECT_METHOD_CMD_ID
                || cmdID == NEW_ORDINARY_METHOD_CMD_ID
                || cmdID == NEW_METHOD_CMD_ID) {
            EjbModuleEngine engine = EjbAppManager.getEjbModuleEngine(context
                    .getProject());

            EjbEngine eng = null;
            eng = engine.getEjbEngine(context.getNode());
            if (eng != null) {
                // Interface bits are ORed into the class mask: remote adds 6, local adds 0x18 and
                // web service adds 0x20. A bean that is remote and local but not a web service
                // gets 6 | 0x18 = 0x1E.
                EjbMethodInfo emi = new EjbMethodInfo();
                if (eng.isRemote()) {
                    emi._classMask |= 6;
                }
                if (eng.isLocal()) {
                    emi._classMask |= 0x18;
                }
                
                if (eng.isWebService()) {
                  emi._classMask |= 0x20;
                }
                
                // Command ids map to method types: business or plain new method give 1, create 2,
                // finder 3, home 4, select 5, and any other id in this group gives 7.
                if (cmdID == NEW_BUSINESS_METHOD_CMD_ID
                        || cmdID == NEW_METHOD_CMD_ID)
                    emi.setEjbMethodType(1);
                else if (cmdID == NEW_CREATE_METHOD_CMD_ID)
                    emi.setEjbMethodType(2);
                else if (cmdID == NEW_FINDER_METHOD_CMD_ID)
                    emi.setEjbMethodType(3);
                else if (cmdID == NEW_HOME_METHOD_CMD_ID)
                    emi.setEjbMethodType(4);
                else if (cmdID == NEW_SELECT_METHOD_CMD_ID)
                    emi.setEjbMethodType(5);
                else
                    // NEW_ORDINARY_METHOD
                    emi.setEjbMethodType(7);

                MethodExplorerElement methodExplElem = new MethodExplorerElement(
                        eng, emi);
                // The explorer element wraps the fresh, unsaved method info; edit(true) opens its
                // editor.
                methodExplElem.edit(true);
            }
        } else if (cmdID == NEW_FIELD_CMD_ID) {
            EjbModuleEngine engine = EjbAppManager.getEjbModuleEngine(context
                    .getProject());

            EjbEngine eng = null;
            eng = engine.getEjbEngine(context.getNode());
            if (eng != null) {
                // No field info is passed, so edit(true) opens the editor for a new field rather
                // than an existing one.
                FieldExplorerElement fieldExplElem = new FieldExplorerElement(
                        eng, null);
                fieldExplElem.edit(true);
            }
        }
           
        else if (cmdID == MIGRATE_MODULE_TO_EJB_30_CMD_ID) {
            Ejb30Migrator migrator = new Ejb30Migrator(context);
            migrator.invoke();
        } else if ((cmdID == CREATE_SVC_INTERFACE_CMD_ID) || (cmdID == EDIT_SVC_INTERFACE_CMD_ID)) {
            SDOServiceInterfaceDialog sidialog = new SDOServiceInterfaceDialog(context);
            sidialog.invoke();
        } 
        
        else
            return false;

        // Reached by every branch that did not return early, including those that found nothing to
        // act on.
        return true;
    }

    /**
     * Handles only the four shared ids. It sets the action enabled for an accepted element and
     * never disables it; status tells whether the id and element were accepted, and every other id
     * returns false.
     */
    public boolean update(IdeAction ideAction, Context context) {
        int cmdID = ideAction.getCommandId();
        boolean status = true;
        Element elem;

        switch (cmdID) {
        case 14: // Refactor
            elem = context.getElement();
            // Mirrors handleEvent: only an EJB container enables Refactor.
            if (elem instanceof EjbContainer)
                ideAction.setEnabled(true);
            else
                status = false;
            break;
        case 20:
        case 47: // Remove
            elem = context.getElement();
            // Accepts an EJB container or ejb-jar node, but not a Java source node, even though
            // handleEvent's Remove branch also acts on Java source nodes.
            if (elem instanceof EjbContainer || elem instanceof EjbJarNode)
                ideAction.setEnabled(true);
            else
                status = false;
            break;
        case 51: // Refresh
            Element elems[] = context.getSelection();
            // Refresh is offered only for a single selected ejb-jar node or container.
            if (elems != null && elems.length == 1
                    && (context.getNode() instanceof EjbJarNode || context
                            .getNode() instanceof EjbContainer)) {
                ideAction.setEnabled(true);
            } else
                status = false;
            break;
        default:
            status = false;
            break;
        }

        return status;
    }
}
