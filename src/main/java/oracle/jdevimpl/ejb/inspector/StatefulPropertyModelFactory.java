/*
 * Supplies the property definitions that the annotation inspector shows for a stateful session
 * bean, chosen by whether the selected source element is a class, a method or a field. The
 * constructor hands the Stateful annotation definition to the base factory. initPropertyDefsImpl
 * lets the base build the shared definitions, such as the ejb_* and transaction entries, and then
 * creates this class's own. The three get*PropertiesImpl methods return arrays that mix both
 * kinds. Each field declared here stays null until initPropertyDefsImpl has assigned it, so the
 * getters depend on that method having run first.
 */
package oracle.jdevimpl.ejb.inspector;

import oracle.ide.Context;
import oracle.javatools.parser.java.v2.model.SourceHasModifiers;
import oracle.jdeveloper.annotation.inspector.AnnotationPropertyDefinition;
import oracle.jdeveloper.annotation.inspector.AnnotationPropertyDefinition.StaticAnnotationDefinition;
import oracle.jdeveloper.annotation.inspector.BooleanArgumentPropertyDefinition;
import oracle.jdeveloper.annotation.inspector.BooleanPropertyDefinition;
import oracle.jdeveloper.annotation.inspector.StringArgumentPropertyDefinition;
import oracle.jdeveloper.ejb.EjbModuleEngine;
import oracle.jdeveloper.resource.EJBArb;

/**
 * Factory to create properties for javax.ejb.Stateful annotation inspector.
 */
public class StatefulPropertyModelFactory extends BaseSessionPropertyModelFactory {

    /**
     * Returned by getCategoryLayoutId; it differs from the stateless factory's id.
     */
    private static final String CATEGORY_LAYOUT_ID = "ejbstateful";

    /**
     * Lifecycle marker annotations carry only a name and a spec label, with no creation listener,
     * unlike STATEFUL_ANNO.
     */
    private static final StaticAnnotationDefinition POSTACTIVATE_ANNO =
        new StaticAnnotationDefinition("javax.ejb.PostActivate", new String[] { "EJB 3.0" });

    private static final StaticAnnotationDefinition PREPASSIVATE_ANNO =
        new StaticAnnotationDefinition("javax.ejb.PrePassivate", new String[] { "EJB 3.0" });

    /**
     * One definition backs two properties, the Remove marker and its retainIfException argument.
     */
    private static final StaticAnnotationDefinition REMOVE_ANNO =
        new StaticAnnotationDefinition("javax.ejb.Remove", new String[] { "EJB 3.0" });

    /**
     * The only definition here given to the base constructor and built with a creation listener.
     */
    private static final StaticAnnotationDefinition STATEFUL_ANNO =
        new StaticAnnotationDefinition("javax.ejb.Stateful",
                                       new BaseAnnotationCreationListener(3),
                                       new String[] { "EJB 3.0" });

    // annotation property definitions
    private BooleanPropertyDefinition postActivate;
    private BooleanPropertyDefinition prePassivate;
    private BooleanPropertyDefinition remove;
    /**
     * Argument of REMOVE_ANNO, not a separate annotation.
     */
    private BooleanArgumentPropertyDefinition remove_retainIfException;
    private StringArgumentPropertyDefinition stateful_description;
    private StringArgumentPropertyDefinition stateful_mappedName;
    private StringArgumentPropertyDefinition stateful_name;

    /**
     * Constructor.
     */
    public StatefulPropertyModelFactory() {
        // The title comes from the EJB resource bundle rather than a literal.
        super(STATEFUL_ANNO, "javax.ejb.Stateful",
              EJBArb.getString(1538), true);
    }

    /**
     * Class level adds the three Stateful string arguments to the inherited entries; the lifecycle
     * markers are left out.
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
            this.stateful_description,
            this.stateful_mappedName,
            this.stateful_name,
            this.transactionAttribute_value,
            this.transactionManagement_value,
        };
    }

    /**
     * Method level holds the lifecycle callbacks, Remove and its argument, and the inherited init
     * entries, but none of the stateful_* arguments.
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
            this.postActivate,                      
            this.prePassivate,
            this.remove,
            this.remove_retainIfException,
            this.transactionAttribute_value,
        };
    }

    /**
     * Field level offers only the four ejb reference properties, as in the stateless factory.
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
        // Must run first, because the arrays above also read fields that the base assigns.
        super.initPropertyDefsImpl(context);

        this.postActivate =
            this.newBooleanPropDef(POSTACTIVATE_ANNO,
                                   "PostActivate");

        this.prePassivate =
            this.newBooleanPropDef(PREPASSIVATE_ANNO,
                                   "PrePassivate");

        this.remove =
            this.newBooleanPropDef(REMOVE_ANNO,
                                   "Remove");

        // Built on REMOVE_ANNO, the same definition as remove, so both properties edit one
        // annotation.
        this.remove_retainIfException =
            this.newBooleanArgPropDef(REMOVE_ANNO,
                                      "retainIfException",
                                      false);

        // The three Stateful arguments, listed only at class level.
        this.stateful_description =
            this.newStringArgPropDef(STATEFUL_ANNO, "description");
        this.stateful_mappedName =
            this.newStringArgPropDef(STATEFUL_ANNO,"mappedName");
        this.stateful_name =
            this.newStringArgPropDef(STATEFUL_ANNO,"name");
    }

    @Override
    protected String getCategoryLayoutId() { 
        return CATEGORY_LAYOUT_ID; 
    }
}
