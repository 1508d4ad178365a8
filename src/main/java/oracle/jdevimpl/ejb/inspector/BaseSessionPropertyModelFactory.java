/*
 * Builds the inspector property definitions for the session bean annotations javax.ejb.Init,
 * Local, LocalHome, Remote and RemoteHome, on top of the definitions the parent factory creates.
 * The class is abstract and its constructor has package access, so only subclasses in this package
 * can create one. Those subclasses pass their base annotation, class name, label and
 * class-annotation flag straight to the parent. The protected definition fields stay null until
 * initPropertyDefsImpl runs: it lets the parent build its definitions first, then fills these
 * fields from the static annotation descriptors at the end of the class.
 */
package oracle.jdevimpl.ejb.inspector;

import oracle.ide.Context;
import oracle.jdeveloper.annotation.inspector.AnnotationPropertyDefinition;
import oracle.jdeveloper.annotation.inspector.ArgumentPropertyDefinition;
import oracle.jdeveloper.annotation.inspector.BooleanPropertyDefinition;
import oracle.jdeveloper.annotation.inspector.ClassTypeAdapter;
import oracle.jdeveloper.annotation.inspector.CollectionTypeAdapter;
import oracle.jdeveloper.annotation.inspector.StringArgumentPropertyDefinition;

/**
 * Base class for adding annotation model and inspector support for EJB 3.0 session bean/business 
 * interface related annotations to the project properties
 */
public abstract class BaseSessionPropertyModelFactory extends BaseEjbPropertyModelFactory {
    // *** Property definitions
    
    protected BooleanPropertyDefinition            init;
    protected StringArgumentPropertyDefinition     init_value;

    /**
     * Takes a collection of class names, because the CollectionTypeAdapter wraps a
     * ClassTypeAdapter; no default value is supplied.
     */
    protected ArgumentPropertyDefinition           local_value;
    
    /**
     * Takes one class name rather than a collection, with a DefaultString default instead of null;
     * remoteHome_value is built the same way.
     */
    protected ArgumentPropertyDefinition           localHome_value;
    
    protected ArgumentPropertyDefinition           remote_value;
    
    protected ArgumentPropertyDefinition           remoteHome_value;

    // *** Constructors

    BaseSessionPropertyModelFactory(            
            AnnotationPropertyDefinition.StaticAnnotationDefinition baseAnno, 
            String baseAnnoClass, 
            String baseAnnoLabel,
            boolean supportsClassAnnotations) {
        super(baseAnno, baseAnnoClass, baseAnnoLabel, supportsClassAnnotations);
    }

    // *** EjbAnnotationPropertyModelFactory implementation

    @Override
    protected void initPropertyDefsImpl(Context context) {
        // Runs first so the parent's definitions exist before the session-specific ones are added.
        super.initPropertyDefsImpl(context);
        
        // @Init
        init = 
            newBooleanPropDef(INIT_ANNO, "Init");
        init_value =
            newStringArgPropDef(INIT_ANNO, "value");
        
        // @Local
        local_value = newArgPropDef(LOCAL_ANNO, "value", 
                            new CollectionTypeAdapter(new ClassTypeAdapter(true ), "Empty", "Collection"), null);
        
        // @LocalHome
        localHome_value =
            newArgPropDef(LOCALHOME_ANNO, "value", new ClassTypeAdapter(true), new AnnotationPropertyDefinition.DefaultString(""));

        // @Remote
        remote_value = newArgPropDef(REMOTE_ANNO, "value", 
                new CollectionTypeAdapter(new ClassTypeAdapter(true ), "Empty", "Collection"), null);

        // @RemoteHome
        remoteHome_value =
            newArgPropDef(REMOTEHOME_ANNO, "value", new ClassTypeAdapter(true), new AnnotationPropertyDefinition.DefaultString(""));
    }

    // *** Class members
    
    private static final AnnotationPropertyDefinition.StaticAnnotationDefinition INIT_ANNO =
        new AnnotationPropertyDefinition.StaticAnnotationDefinition("javax.ejb.Init", new String[] { "EJB 3.0" });
    
    /**
     * These static descriptors are declared below the method that uses them. That is fine because
     * static fields are set when the class is initialized, before any instance method can run.
     */
    private static final AnnotationPropertyDefinition.StaticAnnotationDefinition LOCAL_ANNO =
        new AnnotationPropertyDefinition.StaticAnnotationDefinition("javax.ejb.Local", new String[] { "EJB 3.0" }); //$NON-NLS-1$ 
    
    private static final AnnotationPropertyDefinition.StaticAnnotationDefinition LOCALHOME_ANNO =
        new AnnotationPropertyDefinition.StaticAnnotationDefinition( "javax.ejb.LocalHome", new String[] { "EJB 3.0" }); //$NON-NLS-1$ 
    
    private static final AnnotationPropertyDefinition.StaticAnnotationDefinition REMOTE_ANNO =
        new AnnotationPropertyDefinition.StaticAnnotationDefinition("javax.ejb.Remote", new String[] { "EJB 3.0" });  //$NON-NLS-1$ 
    
    private static final AnnotationPropertyDefinition.StaticAnnotationDefinition REMOTEHOME_ANNO =
        new AnnotationPropertyDefinition.StaticAnnotationDefinition("javax.ejb.RemoteHome", new String[] { "EJB 3.0" });  //$NON-NLS-1$
}
