/*
 * Supplies the property inspector's definitions for the javax.ejb.MessageDriven annotation, adding
 * four argument definitions of its own to the shared EJB definitions of its base factory.
 * initPropertyDefsImpl creates the four MessageDriven definitions after the base initialization
 * has run. The three get*PropertiesImpl methods then hand out a fixed array for each element kind:
 * class, method or field. The MessageDriven fields are set only in initPropertyDefsImpl, so a
 * class array built before that call holds nulls in their places.
 */
package oracle.jdevimpl.ejb.inspector;

import oracle.ide.Context;
import oracle.javatools.parser.java.v2.model.SourceHasModifiers;
import oracle.jdeveloper.annotation.inspector.AnnotationPropertyDefinition;
import oracle.jdeveloper.annotation.inspector.ArgumentPropertyDefinition;
import oracle.jdeveloper.annotation.inspector.ClassTypeAdapter;
import oracle.jdeveloper.annotation.inspector.StringArgumentPropertyDefinition;
import oracle.jdeveloper.ejb.EjbModuleEngine;
import oracle.jdeveloper.resource.EJBArb;

public class MessageDrivenPropertyModelFactory extends BaseEjbPropertyModelFactory {
  private static final String CATEGORY_LAYOUT_ID = "ejbmessagedriven";
  /**
   * One static definition shared by every instance: the same object is passed to the base
   * constructor and is the annotation against which each MessageDriven argument definition is
   * built.
   */
  private static final AnnotationPropertyDefinition.StaticAnnotationDefinition MESSAGEDRIVEN_ANNO =
                                                                              new AnnotationPropertyDefinition.StaticAnnotationDefinition("javax.ejb.MessageDriven",
                                                                                                                                          new BaseAnnotationCreationListener(4),
                                                                                                                                          new String[]{"EJB 3.0"});

  /**
   * One definition per MessageDriven argument; only messageListenerInterface has the general type,
   * because it is not built as a string argument.
   */
  private StringArgumentPropertyDefinition messageDriven_description;
  private StringArgumentPropertyDefinition messageDriven_mappedName;
  private ArgumentPropertyDefinition messageDriven_messageListenerInterface;
  private StringArgumentPropertyDefinition messageDriven_name;

  public MessageDrivenPropertyModelFactory() {
    super(MESSAGEDRIVEN_ANNO, "javax.ejb.MessageDriven", EJBArb.getString(1539), true);
  }

  @Override
  protected AnnotationPropertyDefinition[] getClassPropertiesImpl(SourceHasModifiers element, Context context,
                                                                  EjbModuleEngine eme) {
    // The element, context and engine parameters are ignored, so every class gets the same list:
    // inherited definitions around the four MessageDriven arguments, in a new array on each call.
    return new AnnotationPropertyDefinition[] { ejb_beanInterface, ejb_beanName, ejb_mappedName, ejb_name, ejbs,
                                                messageDriven_description, messageDriven_mappedName,
                                                messageDriven_messageListenerInterface, messageDriven_name,
                                                transactionAttribute_value, transactionManagement_value };
  }

  @Override
  protected AnnotationPropertyDefinition[] getMethodPropertiesImpl(SourceHasModifiers element, Context context,
                                                                   EjbModuleEngine eme) {
    // Methods get the inherited ejb_* definitions plus timeout and transactionAttribute_value, and
    // none of the MessageDriven arguments.
    return new AnnotationPropertyDefinition[] { ejb_beanInterface, ejb_beanName, ejb_mappedName, ejb_name, timeout,
                                                transactionAttribute_value };
  }

  @Override
  protected AnnotationPropertyDefinition[] getFieldPropertiesImpl(SourceHasModifiers element, Context context,
                                                                  EjbModuleEngine eme) {
    // Fields get only the four inherited ejb_* definitions.
    return new AnnotationPropertyDefinition[] { ejb_beanInterface, ejb_beanName, ejb_mappedName, ejb_name };
  }

  @Override
  protected void initPropertyDefsImpl(Context context) {
    super.initPropertyDefsImpl(context);

    messageDriven_description = newStringArgPropDef(MESSAGEDRIVEN_ANNO, "description");
    messageDriven_mappedName = newStringArgPropDef(MESSAGEDRIVEN_ANNO, "mappedName");
    // The only argument built with newArgPropDef, taking a ClassTypeAdapter and a DefaultString
    // default in place of the string definition the other three use.
    messageDriven_messageListenerInterface =
      newArgPropDef(MESSAGEDRIVEN_ANNO, "messageListenerInterface", new ClassTypeAdapter(true),
                    new AnnotationPropertyDefinition.DefaultString(""));
    messageDriven_name = newStringArgPropDef(MESSAGEDRIVEN_ANNO, "name");
  }

  /**
   * Returns the constant layout id, the same for every instance and independent of the element
   * being inspected.
   */
  protected String getCategoryLayoutId() {
    return CATEGORY_LAYOUT_ID;
  }
}
