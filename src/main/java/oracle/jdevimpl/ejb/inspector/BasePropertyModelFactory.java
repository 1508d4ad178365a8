/*
 * Builds the inspector property model for one class, field or method of an EJB project and decides
 * which annotation properties it shows. getPropertyModel accepts only non-abstract classes, fields
 * and non-constructor methods, and only when the project's EJB module version is 3.0 or unknown.
 * For a class without any bean or persistence annotation, it offers a single "Is <label>" toggle.
 * Otherwise it asks the subclass for class, method or field definitions. Each of those paths first
 * runs initPropertyDefs, which calls the subclass's initPropertyDefsImpl only when the project or
 * node differs from the previous call. When a full model is produced for a module of unknown
 * version, the module is set to version id 4, the EJB libraries are added and "EJB" joins the
 * technology scope.
 */
package oracle.jdevimpl.ejb.inspector;

import java.util.Map;

import oracle.bali.inspector.PropertyModel;
import oracle.ide.Context;
import oracle.ide.model.Project;
import oracle.ide.model.TechId;
import oracle.ide.model.TechnologyRegistry;
import oracle.ide.model.TechnologyScopeConfiguration;
import oracle.javatools.parser.java.v2.model.SourceAnnotation;
import oracle.javatools.parser.java.v2.model.SourceClass;
import oracle.javatools.parser.java.v2.model.SourceFieldVariable;
import oracle.javatools.parser.java.v2.model.SourceHasModifiers;
import oracle.javatools.parser.java.v2.model.SourceMethod;
import oracle.jdeveloper.annotation.inspector.AnnotationPropertyDefinition;
import oracle.jdeveloper.annotation.inspector.AnnotationPropertyModel;
import oracle.jdeveloper.annotation.inspector.AnnotationPropertyModelFactory;
import oracle.jdeveloper.annotation.inspector.ArgumentPropertyDefinition;
import oracle.jdeveloper.annotation.inspector.BooleanArgumentPropertyDefinition;
import oracle.jdeveloper.annotation.inspector.BooleanPropertyDefinition;
import oracle.jdeveloper.annotation.inspector.EnumerationArgumentPropertyDefinition;
import oracle.jdeveloper.annotation.inspector.StringArgumentPropertyDefinition;
import oracle.jdeveloper.annotation.inspector.ValueTypeAdapter;
import oracle.jdeveloper.ejb.EjbAppManager;
import oracle.jdeveloper.ejb.EjbConstants;
import oracle.jdeveloper.ejb.EjbModuleContainer;
import oracle.jdeveloper.ejb.EjbModuleEngine;
import oracle.jdeveloper.ejb.EjbUtils;

/**
 * BasePropertyModelFactory
 */
public abstract class BasePropertyModelFactory implements AnnotationPropertyModelFactory, EjbConstants {

    /**
     * Used only for the single "Is <label>" toggle offered to unannotated classes.
     */
    private AnnotationPropertyDefinition.StaticAnnotationDefinition _baseAnno;
    /**
     * The fully qualified annotation name looked up in annotationsForParentClass to decide whether
     * the element counts as annotated.
     */
    private String         _baseAnnoClass;
    private String         _baseAnnoLabel;
    /**
     * When false, an annotated class gets no model at all, although its fields and methods still
     * can.
     */
    private boolean        _supportsClassAnnotations;
    /**
     * These three fields form the cache key for initPropertyDefs: whether definitions exist, and
     * the project and node they were built for.
     */
    private boolean        _initializedPropertyDefs;
    private Project        _initializedProject;
    private Object         _initializedNode;

    BasePropertyModelFactory(AnnotationPropertyDefinition.StaticAnnotationDefinition baseAnno, String baseAnnoClass, String baseAnnoLabel,
                             boolean supportsClassAnnotations) {
        super();
        _baseAnno = baseAnno;
        _baseAnnoClass = baseAnnoClass;
        _baseAnnoLabel = baseAnnoLabel;
        _supportsClassAnnotations = supportsClassAnnotations;
    }

    /**
     * @see AnnotationPropertyModelFactory#getAssociatedTechonologyScope()
     */
    public TechId getAssociatedTechonologyScope() {
        // Every factory reports the "EJB" technology, the same id the upgrade path below adds to
        // the project's scope.
        return TechnologyRegistry.getInstance().getTechId("EJB");
    }

    /**
     * @see AnnotationPropertyModelFactory#getPropertyModel(Context, SourceHasModifiers, Map, Map)
     */
    public PropertyModel getPropertyModel(Context context, SourceHasModifiers element, Map<String, SourceAnnotation> annotationsForParentClass,
                                          Map<String, SourceAnnotation> annotations) {

        // At most one of the three flags is true, because each later test runs only when the
        // earlier ones are false.
        final boolean isSourceClass = element instanceof SourceClass;
        final boolean isSourceField = !isSourceClass && element instanceof SourceFieldVariable;
        final boolean isSourceMethod = !isSourceClass && !isSourceField && element instanceof SourceMethod;

        // Any other kind of element, an abstract class or a constructor gets no model.
        if (!(isSourceClass || isSourceField || isSourceMethod) ||
            (isSourceClass && ((SourceClass) element).isAbstract()) ||
            (isSourceMethod && ((SourceMethod) element).isConstructor())) {
            return null;
        }

        // The engine comes from the context's project, so the version test below concerns that
        // project's module.
        EjbModuleEngine eme = EjbAppManager.getEjbModuleEngine(context.getProject());

        // The engine was used without a null check, so any class of a project without
        // an EJB module threw a NullPointerException; such a project gets no model.
        if (eme == null) {
            return null;
        }

        // No module container or the container supports AnnotationPropertyModelFactory
        //  instances since its EJB version is 3.0
        int ejbVersionId = eme.getEjbVersionId();

        // Only EJB 3.0 or an unknown version passes; a module of any other version never gets a
        // model from this factory.
        if (!(EJB_VERSION_ID_EJB30 == ejbVersionId || EJB_VERSION_ID_UNKNOWN == ejbVersionId)) {
            return null;
        }

        AnnotationPropertyModel model = null;

        // This one map decides for classes, fields and methods alike, so a field or method gets
        // properties only when annotationsForParentClass holds _baseAnnoClass.
        boolean isAnnotated = annotationsForParentClass.containsKey(_baseAnnoClass);

        if (isSourceClass) {
            if (isAnnotated) {
                // If an annotated class is not supported, model stays null and null is returned.
                if (_supportsClassAnnotations) {
                    model =
                            new AnnotationPropertyModel(context, _baseAnnoLabel, getClassProperties(element, context, eme),
                                                        context);
                }
            } else {
                // Only offer the class property if the class has none of the
                //  EJB 3.0 / persistence class annotations
                if (!(annotationsForParentClass.containsKey("javax.ejb.Stateless") ||
                      annotationsForParentClass.containsKey("javax.ejb.Stateful") ||
                      annotationsForParentClass.containsKey("javax.ejb.MessageDriven") ||
                      annotationsForParentClass.containsKey("javax.persistence.Entity") ||
                      annotationsForParentClass.containsKey("javax.persistence.Embeddable") ||
                      annotationsForParentClass.containsKey("javax.persistence.MappedSuperclass"))) {
                    // Returns at once, so the category layout and the version upgrade below are
                    // skipped. Showing the toggle never changes the project; for example, a plain
                    // class in a module of unknown version still leaves the version unknown.
                    return
                        new AnnotationPropertyModel(context, _baseAnnoLabel, new AnnotationPropertyDefinition[]
                            {new BooleanPropertyDefinition(_baseAnno, "Is " + _baseAnnoLabel, "", "", false)},
                            context);
                }
            }
        } else {
            // A field or method whose map lacks the base annotation leaves model null.
            if (isAnnotated) {
                if (isSourceMethod) {
                    model =
                            new AnnotationPropertyModel(context, _baseAnnoLabel, getMethodProperties(element, context, eme),
                                                        context);
                } else {
                    model =
                            new AnnotationPropertyModel(context, _baseAnnoLabel, getFieldProperties(element, context, eme),
                                                        context);
                }
            }
        }

        if (null != model) {

            // The layout id is set only on full models, not on the single-toggle model returned
            // above.
            model.setCategoryLayoutId(getCategoryLayoutId());

            // The upgrade runs only after a full model has been built, so merely inspecting an
            // unrelated element in an unknown-version module does not change it.
            if (EJB_VERSION_ID_UNKNOWN == ejbVersionId) {

                Project project = context.getProject();
                // The container is looked up from the same project that supplied the engine.
                EjbModuleContainer emc = EjbAppManager.getEjbModuleContainer(project);

                // Automatically upgrade the module version to EJB 3.0
                emc.setEjbVersionId(4);

                // Adding the libraries to project
                EjbUtils.addEjbLibrariesToProject(project);

                // Updating the technology scope of the project
                TechnologyScopeConfiguration.getInstance(project).updateTechnologyScope(new String[] {"EJB"});
            }
        }

        return model;
    }

    /**
     * The three wrappers share one pattern: they make sure the definitions fit this context before
     * the subclass reads the fields that initPropertyDefsImpl sets.
     */
    private AnnotationPropertyDefinition[] getClassProperties(SourceHasModifiers element, Context context,
                                                              EjbModuleEngine eme) {
        initPropertyDefs(context);
        return getClassPropertiesImpl(element, context, eme);
    }

    /**
     * Subclasses return arrays built from the fields filled in by initPropertyDefsImpl; they must
     * not rely on those fields before initPropertyDefs has run.
     */
    protected abstract AnnotationPropertyDefinition[] getClassPropertiesImpl(SourceHasModifiers element,
                                                                             Context context,
                                                                             EjbModuleEngine eme);

    private AnnotationPropertyDefinition[] getMethodProperties(SourceHasModifiers element, Context context,
                                                               EjbModuleEngine eme) {
        initPropertyDefs(context);
        return getMethodPropertiesImpl(element, context, eme);
    }

    protected abstract AnnotationPropertyDefinition[] getMethodPropertiesImpl(SourceHasModifiers element,
                                                                              Context context,
                                                                              EjbModuleEngine eme);

    private AnnotationPropertyDefinition[] getFieldProperties(SourceHasModifiers element, Context context,
                                                              EjbModuleEngine eme) {
        initPropertyDefs(context);
        return getFieldPropertiesImpl(element, context, eme);
    }

    protected abstract AnnotationPropertyDefinition[] getFieldPropertiesImpl(SourceHasModifiers element,
                                                                             Context context,
                                                                             EjbModuleEngine eme);

    /**
     * Builds the property definitions for the context.
     */
    private void initPropertyDefs(Context context) {
        // The guard had an empty body, so the definitions were rebuilt on
        // every request; a plain return would instead have frozen the query adapters on the first
        // Context. The definitions are now kept while the request is for the same project and
        // node, and rebuilt (with adapters bound to the new context) otherwise.
        if (_initializedPropertyDefs && context != null &&
            context.getProject() == _initializedProject && context.getNode() == _initializedNode) {
            // The cache is hit only when the project and node are the same objects as before. A
            // null context never hits it, so every such request rebuilds.
            return;
        }
        // The key is recorded before the subclass builds the definitions, so the next request for
        // the same project and node returns early.
        _initializedPropertyDefs = true;
        _initializedProject = context == null ? null : context.getProject();
        _initializedNode = context == null ? null : context.getNode();

        initPropertyDefsImpl(context);
    }

    protected abstract void initPropertyDefsImpl(Context context);

    /**
     * The label is "Is " plus the short name as given, without deCamelCase; for example, "Timeout"
     * gives "Is Timeout".
     */
    protected BooleanPropertyDefinition newBooleanPropDef(AnnotationPropertyDefinition.StaticAnnotationDefinition anno, String annoShort) {
        return new BooleanPropertyDefinition(anno, annoShort, getCategoryLayoutId(), "Is " + annoShort, "", false);
    }

    protected BooleanPropertyDefinition newBooleanArrayPropDef(AnnotationPropertyDefinition.StaticAnnotationDefinition anno, String annoShort) {
        return new BooleanPropertyDefinition(anno, annoShort, getCategoryLayoutId(), "Is " + annoShort, "", false, "{}");
    }

    /**
     * The label comes from deCamelCase(propName); the caller chooses the adapter and the default
     * provider.
     */
    protected ArgumentPropertyDefinition newArgPropDef(AnnotationPropertyDefinition.StaticAnnotationDefinition anno,
                                                       String propName, ValueTypeAdapter adapter,
                                                       AnnotationPropertyDefinition.DefaultValueProvider valueProvider) {
        return new ArgumentPropertyDefinition(anno, propName, getCategoryLayoutId(), deCamelCase(propName), "", "", adapter,
                                              valueProvider);
    }

    /**
     * annoShortName is ignored; this overload only delegates to the three-argument version.
     */
    protected BooleanArgumentPropertyDefinition newBooleanArgPropDef(AnnotationPropertyDefinition.StaticAnnotationDefinition anno, String propName,
                                                                     String annoShortName, boolean defaultValue) {
        return newBooleanArgPropDef(anno, propName, defaultValue);
    }

    /**
     * The label is phrased as a question, so "beanName" would give "Is Bean Name?".
     */
    protected BooleanArgumentPropertyDefinition newBooleanArgPropDef(AnnotationPropertyDefinition.StaticAnnotationDefinition anno, String propName,
                                                                     boolean defaultValue) {
        return new BooleanArgumentPropertyDefinition(anno, propName, getCategoryLayoutId(),
                                                     "Is " + deCamelCase(propName) + "?", "", "", defaultValue);
    }

    /**
     * The label comes from deCamelCase; for example, "mappedName" gives "Mapped Name".
     */
    protected StringArgumentPropertyDefinition newStringArgPropDef(AnnotationPropertyDefinition.StaticAnnotationDefinition anno, String propName) {
        return new StringArgumentPropertyDefinition(anno, propName, getCategoryLayoutId(), deCamelCase(propName), "", "", "");
    }

    /**
     * The enumeration type, its allowed values and the default are passed through unchanged, and
     * the label comes from deCamelCase.
     */
    protected EnumerationArgumentPropertyDefinition newEnumArgPropDef(AnnotationPropertyDefinition.StaticAnnotationDefinition anno,
                                                                      String propName, String enumType,
                                                                      String[] enumValues, String defaultValue) {
        return new EnumerationArgumentPropertyDefinition(anno, propName, getCategoryLayoutId(), enumType, enumValues,
                                                         deCamelCase(propName), "", "", defaultValue);
    }

    /**
     * Called by every helper above and by getPropertyModel, so all definitions and full models of
     * one factory share this layout id.
     */
    protected abstract String getCategoryLayoutId();

    /**
     * Turns a camel-case property name into a label, capitalizing the first
     * character and putting a space before each new run of upper-case letters.
     */
    private String deCamelCase(String propName) {

        // Works one character at a time. The first character is upper-cased; for example,
        // "beanInterface" becomes "Bean Interface". An empty name throws
        // ArrayIndexOutOfBoundsException at chars[0].
        StringBuffer strBuf = new StringBuffer();

        char[] chars = propName.toCharArray();

        strBuf.append(Character.toUpperCase(chars[0]));

        // Starting with true means an upper-case run right after the first character gets no
        // space, so "URLName" stays "URLName".
        boolean lastCharUpper = true;

        for (int i = 1; i < chars.length; i++) {

            // Only upper-case letters can open a new word; digits and other characters count as
            // lower case and end a run.
            if (Character.isUpperCase(chars[i])) {
                if (lastCharUpper) {
                    strBuf.append(chars[i]);
                } else {
                    // A space goes in only at the start of an upper-case run that follows a
                    // lower-case character, so "mappedURL" becomes "Mapped URL" and not "Mapped U
                    // R L".
                    strBuf.append(' ');
                    strBuf.append(chars[i]);
                    lastCharUpper = true;
                }
            } else {
                strBuf.append(chars[i]);
                lastCharUpper = false;
            }
        }

        return strBuf.toString();
    }
}
