/*
 * Supplies the property definitions that the annotation inspector shows for a stateless session
 * bean, chosen by class, method or field context. It follows the same pattern as the stateful
 * factory. The Stateless definition goes to the base constructor. initPropertyDefsImpl adds three
 * string arguments after the base builds its shared ones. These fields stay null until
 * initPropertyDefsImpl has run.
 */
package oracle.jdevimpl.ejb.inspector;

import oracle.ide.Context;
import oracle.javatools.parser.java.v2.model.SourceHasModifiers;
import oracle.jdeveloper.annotation.inspector.AnnotationPropertyDefinition;
import oracle.jdeveloper.annotation.inspector.AnnotationPropertyDefinition.StaticAnnotationDefinition;
import oracle.jdeveloper.annotation.inspector.StringArgumentPropertyDefinition;
import oracle.jdeveloper.ejb.EjbModuleEngine;
import oracle.jdeveloper.resource.EJBArb;

/**
 * Factory to create properties for javax.ejb.Stateless annotation inspector.
 */
public class StatelessPropertyModelFactory extends BaseSessionPropertyModelFactory {

    private static final String CATEGORY_LAYOUT_ID = "ejbstateless";

    /**
     * The only annotation defined here; it is passed to super and carries a creation listener.
     */
    private static final StaticAnnotationDefinition STATELESS_ANNO =
        new StaticAnnotationDefinition("javax.ejb.Stateless",
                                       new BaseAnnotationCreationListener(2),
                                       new String[] { "EJB 3.0" });

    // annotation property definitions
    private StringArgumentPropertyDefinition stateless_description;
    private StringArgumentPropertyDefinition stateless_mappedName;
    private StringArgumentPropertyDefinition stateless_name;

    /**
     * Constructor.
     */
    public StatelessPropertyModelFactory() {
        super(STATELESS_ANNO, "javax.ejb.Stateless",
              EJBArb.getString(1537), true);
    }

    /**
     * Class level gets the Stateless arguments in place of the Stateful ones; the other entries
     * match the stateful list.
     */
    @Override
    protected AnnotationPropertyDefinition[] getClassPropertiesImpl(SourceHasModifiers element, Context context, EjbModuleEngine eme) {
        return new AnnotationPropertyDefinition[] {
            this.ejb_beanInterface,
            this.ejb_beanName,
            this.ejb_mappedName,
            this.ejb_name,
            this.ejbs,
            this.local_value,
            this.localHome_value,
            this.remote_value,
            this.remoteHome_value,
            this.stateless_description,
            this.stateless_mappedName,
            this.stateless_name,
            this.transactionAttribute_value,
            this.transactionManagement_value,
        };
    }

    /**
     * Method level includes the inherited timeout entry, which the stateful list lacks, and has no
     * lifecycle or Remove entries.
     */
    @Override
    protected AnnotationPropertyDefinition[] getMethodPropertiesImpl(SourceHasModifiers element, Context context, EjbModuleEngine eme) {
        return new AnnotationPropertyDefinition[] {
            this.ejb_beanInterface,
            this.ejb_beanName,
            this.ejb_mappedName,
            this.ejb_name,
            this.init,
            this.init_value,
            this.timeout,
            this.transactionAttribute_value,
        };
    }

    /**
     * Same four ejb reference properties as the stateful factory.
     */
    @Override
    protected AnnotationPropertyDefinition[] getFieldPropertiesImpl(SourceHasModifiers element, Context context, EjbModuleEngine eme) {
        return new AnnotationPropertyDefinition[] {
            this.ejb_beanInterface,
            this.ejb_beanName,
            this.ejb_mappedName,
            this.ejb_name
        };
    }

    @Override
    protected void initPropertyDefsImpl(Context context) {
        // Called first so the inherited fields read by the getters are set.
        super.initPropertyDefsImpl(context);

        // Each argument is bound to STATELESS_ANNO and is shown only at class level.
        this.stateless_description =
            this.newStringArgPropDef(STATELESS_ANNO, "description");
        this.stateless_mappedName =
            this.newStringArgPropDef(STATELESS_ANNO,"mappedName");
        this.stateless_name =
            this.newStringArgPropDef(STATELESS_ANNO,"name");
    }

    @Override
    protected String getCategoryLayoutId() { 
        return CATEGORY_LAYOUT_ID; 
    }
}
