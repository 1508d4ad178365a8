/*
 * Quick fix for the broken-annotation rule. For one violation it makes a project-level and a
 * Java-level transform context, and each has its own apply overload. The project overload runs an
 * EJB project configuration wizard, seeded from the project's stored EJB version. The Java
 * overload adds imports for the annotation's simple name to the source file and updates the icon
 * of the file's IDE node.
 */
package oracle.jdevimpl.ejb.audit;

import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.wizard.GenericWizardLauncher;
import oracle.javatools.data.HashStructure;
import oracle.javatools.parser.java.v2.model.SourceAnnotation;
import oracle.javatools.parser.java.v2.model.SourceClass;
import oracle.javatools.parser.java.v2.model.SourceFile;
import oracle.jdeveloper.audit.java.JavaTransformAdapter;
import oracle.jdeveloper.audit.java.JavaTransformContext;
import oracle.jdeveloper.audit.project.ProjectTransformAdapter;
import oracle.jdeveloper.audit.project.ProjectTransformContext;
import oracle.jdeveloper.audit.service.Violation;
import oracle.jdeveloper.audit.transform.Transform;
import oracle.jdeveloper.audit.transform.TransformContext;
import oracle.jdeveloper.ejb.EjbUtils;
import oracle.jdeveloper.engine.EngineUtils;
import oracle.jdeveloper.java.util.SourceUtils;
import oracle.jdeveloper.model.JavaSourceNode;
import oracle.jdeveloper.resource.EJBArb;
import oracle.jdevimpl.ejb.ejbwiz.EjbProjectConfigBranchPanel;
import oracle.jdevimpl.ejb.ejbwiz.EjbProjectConfigWizardBase;
import oracle.jdevimpl.resource.WizardsArb;

public class FixBrokenAnnotation extends Transform {
    /**
     * Wizard subclass that reuses the base class's processing of user input but builds its own
     * page sequence and marks the run as started from the audit.
     */
    private class EjbProjectConfigAuditWizard extends EjbProjectConfigWizardBase {
        /**
         * Keeps the project from the IDE context, because invoke reads the stored EJB version from
         * it and later hands it to processUserInput.
         */
        private EjbProjectConfigAuditWizard(Context ideContext) {
            _project = ideContext.getProject();
        }
        @Override
        public boolean invoke(Context context) {
            boolean result = false;
            // Because the structure is fetched with getOrCreate, a project that lacks it gets an
            // empty one, so ejbVersion comes back null instead of failing.
            HashStructure hs = _project.getProperties().getOrCreateHashStructure("ejbModuleContainer");
            String ejbVersion = hs.getString("ejbVersion");
            GenericWizardLauncher launcher = new GenericWizardLauncher(context, getTitle());
            // The launcher's namespace has to be taken before any put, since the wizard pages and
            // processUserInput read their values from it.
            _namespace = launcher.getNamespace();
            _namespace.put("INVOKEDFROM", "AUDIT");
            launcher.addWelcomePage(EJBArb.getString(446),
                                    EJBArb.getString(447), "oracle.jdevimpl.wizard.project.EjbProjectConfigWizard", null);
            // EJBVERSION is seeded by exact, case-sensitive match: 2.1 and 3.0 are copied, null
            // defaults to 3.0, and any other stored value, such as 3.1, leaves EJBVERSION unset.
            if (ejbVersion != null) {
                /** ejb framework version already set **/
                if ("2.1".compareTo(ejbVersion) == 0) {
                    _namespace.put("EJBVERSION", "2.1");
                } else {
                    if ("3.0".compareTo(ejbVersion) == 0) {
                        _namespace.put("EJBVERSION", "3.0");
                    }
                }
            } else {
                _namespace.put("EJBVERSION", "3.0");
            }
            launcher.addPage(EjbProjectConfigBranchPanel.class.getName(), null,
                             EJBArb.getString(449));
            launcher.addFinishPage(EJBArb.getString(450),
                                   EJBArb.getString(451), WizardsArb.getString(10),
                                   null);
            launcher.setShowStepNumber(true);
            // Returns false when the user cancels; in that case nothing is processed and invoke
            // returns false.
            boolean ret = launcher.runGenericWizard();
            if (ret) {
                Ide.setActiveProject(_project);
                // PROJECT is put only after the wizard completes and before processUserInput,
                // which applies the choices the pages collected.
                _namespace.put("PROJECT", _project);
                processUserInput();
                result = true;
            }
            return result;
        }
    }
    
    public FixBrokenAnnotation() {
        super(new JavaTransformAdapter(), "broken-annotation-fix", EjbAuditAddin.LOCALIZER);
    }

    /**
     * Returns a project context followed by a Java context for the same violation location, so
     * each apply overload has a context of its own type.
     */
    public TransformContext [] createContexts(Violation violation) {
        ProjectTransformAdapter projAdapter = new ProjectTransformAdapter();
        return new TransformContext[] { 
                                        projAdapter.createContext(this, violation, violation.getLocation()),
                                        adapter().createContext(this, violation, violation.getLocation())
                                      };
    }

    /**
     * Runs the wizard against the project in the IDE context; the wizard's boolean result is
     * ignored.
     */
    public void apply(ProjectTransformContext context, SourceAnnotation ant) throws Exception {
        Context ideContext = context.getIdeContext();
        EjbProjectConfigAuditWizard configureProject = new EjbProjectConfigAuditWizard(ideContext);
        /** The invoke here is already blocking **/
        configureProject.invoke(ideContext);
    }

    public void apply(JavaTransformContext context, SourceAnnotation ant) throws Exception {
        // This cast holds because the analyzer reports the violation only for annotations whose
        // parent is a SourceClass.
        SourceClass srcClass = (SourceClass)ant.getParent();
        String annotationType = ant.getUnresolvedType().getSimplifiedName();
        SourceFile sf = (SourceFile)srcClass.getFile();
        // Finds the IDE node for the source file by its URL; the icon change in each branch below
        // is applied to this node.
        JavaSourceNode node =
            (JavaSourceNode)EngineUtils.findNode(JavaSourceNode.class, sf.getURL());
        /** please notice that the imports are not necessary correct here, but it is difficult to guess them **/
        if ("Entity".compareTo(annotationType) == 0) {
            /** reach as far with the import adding, as we have confidence 
                to actually offer a useful QuickFix **/
            SourceUtils.addImport(sf, "java.io.Serializable");
            // An Entity annotation gets three imports (Serializable, Entity and NamedQuery), more
            // than the annotation itself needs.
            SourceUtils.addImport(sf, "javax.persistence.Entity");
            SourceUtils.addImport(sf, "javax.persistence.NamedQuery");
            EjbUtils.assignEjbIcon(node, 1);
        } else {
            if ("Stateless".compareTo(annotationType) == 0) {
                SourceUtils.addImport(sf, "javax.ejb.Stateless");
                EjbUtils.assignEjbIcon(node, 2);
            } else {
                // Any simple name other than Entity, Stateless or MessageDriven falls through
                // every branch and leaves the file and its node unchanged.
                if ("MessageDriven".compareTo(annotationType) == 0) {
                    SourceUtils.addImport(sf, "javax.ejb.MessageDriven");
                    SourceUtils.addImport(sf, "javax.jms.Message");
                    EjbUtils.assignEjbIcon(node, 4);
                }
            }
        }
    }
}
