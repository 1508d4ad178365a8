/*
 * Defines the property definitions shared by every EJB annotation inspector: five @EJB attributes,
 * an @EJBs toggle, a @Timeout toggle, and the value of @TransactionAttribute and
 * @TransactionManagement. Each static annotation definition pairs an annotation class name with
 * the EJB_LIBRARY list. initPropertyDefsImpl fills the protected fields, and the base class calls
 * it through initPropertyDefs before it asks a subclass for class, method or field properties. The
 * fields therefore hold null until the first such request, and they are replaced whenever the
 * request's project or node changes.
 */
package oracle.jdevimpl.ejb.inspector;

import oracle.ide.Context;
import oracle.jdeveloper.annotation.inspector.AnnotationPropertyDefinition;
import oracle.jdeveloper.annotation.inspector.ArgumentPropertyDefinition;
import oracle.jdeveloper.annotation.inspector.BooleanPropertyDefinition;
import oracle.jdeveloper.annotation.inspector.ClassTypeAdapter;
import oracle.jdeveloper.annotation.inspector.EnumerationArgumentPropertyDefinition;
import oracle.jdeveloper.annotation.inspector.StringArgumentPropertyDefinition;

/**
 * Base property model factory for the EJB annotations.
 */
public abstract class BaseEjbPropertyModelFactory extends BasePropertyModelFactory {

    /**
     * The single library name listed by every static annotation definition below; it is protected
     * so subclasses can build their own definitions with the same library list.
     */
    protected static final String   EJB_LIBRARY                         = "EJB 3.0";

    /**
     * These static definitions are shared by every instance of every subclass. Only the
     * per-instance property definitions built from them are rebuilt for a new context.
     */
    private static final AnnotationPropertyDefinition.StaticAnnotationDefinition ACTIVATIONCONFIGPROPERTY_ANNO  =
                                                            new AnnotationPropertyDefinition.StaticAnnotationDefinition("javax.ejb.ActivationConfigProperty",
                                                                                                                        new String[] {EJB_LIBRARY});
    private static final AnnotationPropertyDefinition.StaticAnnotationDefinition EJB_ANNO                   =
                                                            new AnnotationPropertyDefinition.StaticAnnotationDefinition("javax.ejb.EJB",
                                                                                                                        new String[] {EJB_LIBRARY});
    private static final AnnotationPropertyDefinition.StaticAnnotationDefinition EJBS_ANNO                  =
                                                            new AnnotationPropertyDefinition.StaticAnnotationDefinition("javax.ejb.EJBs",
                                                                                                                        new String[] {EJB_LIBRARY});
    private static final AnnotationPropertyDefinition.StaticAnnotationDefinition TIMEOUT_ANNO               =
                                                            new AnnotationPropertyDefinition.StaticAnnotationDefinition("javax.ejb.Timeout",
                                                                                                                        new String[] {EJB_LIBRARY});
    private static final AnnotationPropertyDefinition.StaticAnnotationDefinition TRANSACTIONATTRIBUTE_ANNO  =
                                                            new AnnotationPropertyDefinition.StaticAnnotationDefinition("javax.ejb.TransactionAttribute",
                                                                                                                        new String[] {EJB_LIBRARY});
    private static final AnnotationPropertyDefinition.StaticAnnotationDefinition TRANSACTIONMANAGEMENT_ANNO =
                                                            new AnnotationPropertyDefinition.StaticAnnotationDefinition("javax.ejb.TransactionManagement",
                                                                                                                        new String[] {EJB_LIBRARY});

    protected ArgumentPropertyDefinition                             ejb_beanInterface;
    protected StringArgumentPropertyDefinition                       ejb_beanName;
    protected StringArgumentPropertyDefinition                       ejb_description;
    protected StringArgumentPropertyDefinition                       ejb_mappedName;
    protected StringArgumentPropertyDefinition                       ejb_name;

    protected BooleanPropertyDefinition                              ejbs;

    protected BooleanPropertyDefinition                              timeout;

    protected EnumerationArgumentPropertyDefinition                  transactionAttribute_value;

    protected EnumerationArgumentPropertyDefinition                  transactionManagement_value;

    /**
     * Package-private, so only classes in this package can subclass it; all four arguments go
     * unchanged to the base constructor.
     */
    BaseEjbPropertyModelFactory(AnnotationPropertyDefinition.StaticAnnotationDefinition baseAnno, String baseAnnoClass, String baseAnnoLabel, boolean supportsClassAnnotations) {
        super(baseAnno, baseAnnoClass, baseAnnoLabel, supportsClassAnnotations);
    }

    /**
     * Initializes common property definitions.
     * @param context
     */
    protected void initPropertyDefsImpl(Context context) {

        // The label comes from deCamelCase, so "beanInterface" is shown as "Bean Interface".
        ejb_beanInterface = newArgPropDef(EJB_ANNO, "beanInterface", new ClassTypeAdapter(true), new AnnotationPropertyDefinition.DefaultString(""));

        ejb_beanName = newStringArgPropDef(EJB_ANNO, "beanName");

        ejb_description = newStringArgPropDef(EJB_ANNO, "description");

        ejb_mappedName = newStringArgPropDef(EJB_ANNO, "mappedName");

        ejb_name = newStringArgPropDef(EJB_ANNO, "name");

        // newBooleanArrayPropDef does not pass the name through deCamelCase, so the label is "Is
        // EJBs".
        ejbs = newBooleanArrayPropDef(EJBS_ANNO, "EJBs");

        timeout = newBooleanPropDef(TIMEOUT_ANNO, "Timeout");

        // Six constants, written as the type's simple name plus the constant, with REQUIRED as the
        // default.
        transactionAttribute_value =
                newEnumArgPropDef(TRANSACTIONATTRIBUTE_ANNO, "value", "javax.ejb.TransactionAttributeType",
                                  new String[] {"TransactionAttributeType.MANDATORY", "TransactionAttributeType.NEVER", "TransactionAttributeType.NOT_SUPPORTED",
                                                "TransactionAttributeType.REQUIRED", "TransactionAttributeType.REQUIRES_NEW", "TransactionAttributeType.SUPPORTS"},
                                  "TransactionAttributeType.REQUIRED");

        // Only two choices, with CONTAINER as the default.
        transactionManagement_value =
                newEnumArgPropDef(TRANSACTIONMANAGEMENT_ANNO, "value", "javax.ejb.TransactionManagementType", new String[] {"TransactionManagementType.BEAN",
                                                                                                                            "TransactionManagementType.CONTAINER"},
                                  "TransactionManagementType.CONTAINER");
    }
}
