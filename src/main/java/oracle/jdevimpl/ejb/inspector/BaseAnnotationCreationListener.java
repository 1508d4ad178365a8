package oracle.jdevimpl.ejb.inspector;

import oracle.ide.Context;
import oracle.ide.model.Node;
import oracle.ide.model.Project;
import oracle.ide.model.TechnologyScopeConfiguration;
import oracle.jdeveloper.annotation.inspector.AnnotationPropertyDefinition;
import oracle.jdeveloper.ejb.EjbAppManager;
import oracle.jdeveloper.ejb.EjbConstants;
import oracle.jdeveloper.ejb.EjbModuleContainer;
import oracle.jdeveloper.ejb.EjbUtils;
import oracle.jdeveloper.model.JavaSourceNode;

/**
 * Runs when an EJB 3.0 annotation is created in the inspector, marking the module, the project
 * scope and the node icon. The component type passed in decides only the icon.
 */
class BaseAnnotationCreationListener implements AnnotationPropertyDefinition.AnnotationCreationListener, EjbConstants {

    private int            _ejb30Type;

    /**
     * @param ejb30Type EJB 3.0 component type used for the node icon
     */
    protected BaseAnnotationCreationListener(int ejb30Type) {
        super();

        _ejb30Type = ejb30Type;
    }

    /**
     * Actions taken when an EJB 3.0 annotation is created.
     * @param context
     */
    public void annotationCreated(Context context) {

        Project project = context.getProject();

        EjbModuleContainer emc = EjbAppManager.getEjbModuleContainer(project);

        // Projects without an EJB module container are left untouched.
        if (emc != null) {
            Node node = context.getNode();

            // Only Java source nodes get the version, scope and icon updates. Any other node kind
            // leaves everything unchanged.
            if (node != null && node instanceof JavaSourceNode) {

                // Set the EJB version of the ejb-jar.xml deployment descriptor of the EJB module
                emc.setEjbVersionId(4);

                // Update the project's technology scope by EJB
                TechnologyScopeConfiguration.getInstance(project).updateTechnologyScope(new String[] {"EJB"});

                // Update the EJB component icons on the java source node
                EjbUtils.assignEjbIcon((JavaSourceNode) node, _ejb30Type);
            }
        }
    }
}
