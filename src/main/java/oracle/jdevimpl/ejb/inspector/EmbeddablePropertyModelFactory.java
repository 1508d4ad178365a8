/*
 * Supplies the inspector property lists for classes marked javax.persistence.Embeddable, drawing
 * every entry from definitions inherited from the JPA base factory. Class-level annotations are
 * switched off in two ways: by the constructor flag and by returning null for class properties.
 * Methods and fields get the same list of @Basic, @Column, @Enumerated, @Lob, @Temporal and
 * @Transient definitions.
 */
package oracle.jdevimpl.ejb.inspector;

import oracle.ide.Context;
import oracle.javatools.parser.java.v2.model.SourceHasModifiers;
import oracle.jdeveloper.annotation.inspector.AnnotationPropertyDefinition;
import oracle.jdeveloper.ejb.EjbModuleEngine;
import oracle.jdeveloper.resource.EJBArb;

/**
 * Adds annotation model and inspector support for EJB 3.0 @Embeddable-related annotations
 * to the project properties
 * 
 */
public class EmbeddablePropertyModelFactory extends BaseJpaPropertyModelFactory {
    // *** Constructors

    public EmbeddablePropertyModelFactory() {
        // The final false marks class-level annotations as unsupported, matching the null class
        // list below; the label comes from the EJBArb resource bundle.
        super(EMBEDDABLE_ANNO, "javax.persistence.Embeddable", EJBArb.getString(1534), false);
    }
    
    // *** BaseEjbPropertyModelFactory implementation

    @Override
    protected AnnotationPropertyDefinition[] getClassPropertiesImpl(SourceHasModifiers element, Context context, EjbModuleEngine eme) {
        // Not applicable at class level
        return null;
    }

    @Override
    protected AnnotationPropertyDefinition[] getMethodPropertiesImpl(SourceHasModifiers element, Context context, EjbModuleEngine eme) {
        // A new array is built on each call, so a caller that changes it does not alter later
        // results. Its entries are whatever the inherited fields reference at that moment.
        return new AnnotationPropertyDefinition[] { 
                // @Basic
                basic_fetch, 
                basic_optional,
                // @Column
                column_columnDefinition,
                column_insertable,
                column_length,
                column_name,
                column_nullable,
                column_precision,
                column_scale,
                column_table,
                column_unique,
                column_updatable,
                // @Enumerated
                enumerated_value,
                // @Lob
                lob,
                // @Temporal
                temporal_value,
                // @Transient
                transient_
        };
    }

    @Override
    protected AnnotationPropertyDefinition[] getFieldPropertiesImpl(SourceHasModifiers element, Context context, EjbModuleEngine eme) {
        // Repeats the method list entry for entry, so fields and accessor methods offer the same
        // annotations.
        return new AnnotationPropertyDefinition[] {
                // @Basic
                basic_fetch, 
                basic_optional,
                // @Column
                column_columnDefinition,
                column_insertable,
                column_length,
                column_name,
                column_nullable,
                column_precision,
                column_scale,
                column_table,
                column_unique,
                column_updatable,
                // @Enumerated
                enumerated_value,
                // @Lob
                lob,
                // @Temporal
                temporal_value,
                // @Transient
                transient_
        };
    }

    @Override
    protected String getCategoryLayoutId() {
        return CATEGORY_LAYOUT_ID;
    }

    // *** Class members.
    
    private static final String CATEGORY_LAYOUT_ID = "jpaembeddable";
    
    /**
     * Being static lets the constructor pass this descriptor to super(); it is tagged Java EE 1.5
     * API, where the session descriptors use EJB 3.0.
     */
    private static final AnnotationPropertyDefinition.StaticAnnotationDefinition EMBEDDABLE_ANNO =
        new AnnotationPropertyDefinition.StaticAnnotationDefinition("javax.persistence.Embeddable",
                new BaseAnnotationCreationListener(1),
                new String[] { "Java EE 1.5 API" });
}
