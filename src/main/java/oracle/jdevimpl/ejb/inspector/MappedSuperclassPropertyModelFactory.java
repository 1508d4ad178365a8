/*
 * Supplies the inspector property lists for classes marked javax.persistence.MappedSuperclass. It
 * creates no definitions of its own and does not override initPropertyDefsImpl, so every entry is
 * a definition inherited from the JPA base factory. Its lists mirror the entity factory's: the
 * method and field lists hold the same definitions. The class list is the entity class list
 * without entity_name and the @Table definitions. Each getter ignores its element, context and
 * engine arguments and builds a new array per call, so callers may change the result without
 * affecting later calls.
 */
package oracle.jdevimpl.ejb.inspector;

import oracle.ide.Context;
import oracle.javatools.parser.java.v2.model.SourceHasModifiers;
import oracle.jdeveloper.annotation.inspector.AnnotationPropertyDefinition;
import oracle.jdeveloper.ejb.EjbModuleEngine;
import oracle.jdeveloper.resource.EJBArb;

/**
 * Adds annotation model and inspector support for EJB 3.0 @MappedSuperclass-related annotations
 * to the project properties
 */
public class MappedSuperclassPropertyModelFactory extends BaseJpaPropertyModelFactory {
    // *** Constructors

    public MappedSuperclassPropertyModelFactory() {
        // Passing true enables class-level annotations, matching the non-null class list below.
        // The descriptor can be used in the super() call because it is static, and the label is
        // read from the EJBArb resource bundle.
        super(MAPPEDSUPERCLASS_ANNO, "javax.persistence.MappedSuperclass", EJBArb.getString(1536), true);
    }

    // *** BaseEjbPropertyModelFactory implementation

    @Override
    protected AnnotationPropertyDefinition[] getClassPropertiesImpl(SourceHasModifiers element, Context context, EjbModuleEngine eme) {
        // Class-level list: it keeps discriminator, inheritance, listener, named query,
        // persistence context and unit, secondary table, result mapping and generator definitions.
        // Unlike the entity class list, it holds no entity name and no @Table definitions. The
        // plural grouping definitions such as persistenceContexts and secondaryTables are offered
        // only at this level.
        return new AnnotationPropertyDefinition[] {
                // @AssociationOverride
                associationOverride_name,
                associationOverrides,
                // @AttributeOverride
                attributeOverride_name,
                attributeOverrides,
                // @DiscriminatorColumn
                discriminatorColumn_columnDefinition,
                discriminatorColumn_discriminatorType,
                discriminatorColumn_length,
                discriminatorColumn_name,
                // @DiscriminatorValue
                discriminatorValue_value,
                // @EntityListeners
                entityListeners_value,
                // @ExcludeDefaultListeners
                excludeDefaultListeners,
                // @ExcludeSuperclassListeners
                excludeSuperclassListeners,
                // @IdClass
                idClass_value,
                // @Inheritance
                inheritance_strategy,
                // @NamedNativeQuery
                namedNativeQueries,
                // @NamedQuery
                namedQueries,
                // @PersistenceContext
                persistenceContext_name,
                persistenceContext_type,
                persistenceContext_unitName,
                persistenceContexts,
                // @PersistenceUnit
                persistenceUnit_name,
                persistenceUnit_unitName,
                persistenceUnits,
                // @PrimaryKeyJoinColumn
                primaryKeyJoinColumn_columnDefinition,
                primaryKeyJoinColumn_name,
                primaryKeyJoinColumn_referencedColumnName,
                primaryKeyJoinColumns,
                // @SecondaryTable
                secondaryTable_name,
                secondaryTable_catalog,
                secondaryTable_schema,
                secondaryTables,
                // @SequenceGenerator
                sequenceGenerator_name,
                sequenceGenerator_allocationSize,
                sequenceGenerator_initialValue,
                sequenceGenerator_sequenceName,
                // @SqlResultSetMapping
                sqlResultSetMapping_name,
                sqlResultSetMappings,
                // @TableGenerator
                tableGenerator_name,
                tableGenerator_allocationSize,
                tableGenerator_catalog,
                tableGenerator_initialValue,
                tableGenerator_pkColumnName,
                tableGenerator_pkColumnValue,
                tableGenerator_schema,
                tableGenerator_table,
                tableGenerator_valueColumnName
                              
        };
    }
    
    /**
     * Method-level list, with the same definitions as the entity factory's method list. The seven
     * lifecycle callback definitions, postLoad through preUpdate, appear here and not in the field
     * list, since those annotations mark methods.
     */
    @Override
    protected AnnotationPropertyDefinition[] getMethodPropertiesImpl(SourceHasModifiers element, Context context, EjbModuleEngine eme) {
        // joinColumns follows lob here, as in the field lists, while the entity method list places
        // it right after the @JoinColumn entries. The entries are the inherited objects
        // themselves, so a change to one definition shows up in every list and factory that shares
        // it.
        return new AnnotationPropertyDefinition[] {
                // @AssociationOverride
                associationOverride_name,
                associationOverrides,
                // @AttributeOverride
                attributeOverride_name,
                attributeOverrides,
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
                // @Embedded
                embedded, 
                embeddedId,
                // @Enumerated
                enumerated_value,
                // @GeneratedValue
                generatedValue_generator,
                generatedValue_strategy,
                // @Id
                id,
                // @JoinColumn
                joinColumn_columnDefinition,
                joinColumn_insertable,
                joinColumn_name,
                joinColumn_nullable,
                joinColumn_referencedColumnName,
                joinColumn_table,
                joinColumn_unique,
                joinColumn_updatable,
                // @JoinTable
                joinTable_catalog,
                joinTable_name,
                joinTable_schema,
                // @Lob
                lob,
                // @JoinColumns
                joinColumns,
                // @ManyToMany
                manyToMany_fetch,
                manyToMany_mappedBy,
                manyToMany_targetEntity,
                // @ManyToOne
                manyToOne_fetch,
                manyToOne_optional,
                manyToOne_targetEntity,
                // @MapKey
                mapKey_name,
                // @OneToMany
                oneToMany_fetch,
                oneToMany_mappedBy,
                oneToMany_targetEntity,
                // @OneToOne
                oneToOne_fetch,
                oneToOne_mappedBy,
                oneToOne_optional,
                oneToOne_targetEntity,
                // @OrderBy 
                orderBy_value,
                // @PersistenceContext
                persistenceContext_name,
                persistenceContext_type,
                persistenceContext_unitName,
                // @PersistenceUnit
                persistenceUnit_name,
                persistenceUnit_unitName,
                // @PostLoad, @PostPersist, @PostRemove, @PostUpdate, 
                // @PrePersist, @PreRemove, @PreUpdate
                postLoad,
                postPersist,
                postRemove,
                postUpdate,
                prePersist,
                preRemove,
                preUpdate,
                // @PrimaryKeyJoinColumn
                primaryKeyJoinColumn_columnDefinition,
                primaryKeyJoinColumn_name,
                primaryKeyJoinColumn_referencedColumnName,
                primaryKeyJoinColumns,
                sequenceGenerator_name,
                sequenceGenerator_allocationSize,
                sequenceGenerator_initialValue,
                sequenceGenerator_sequenceName,
                tableGenerator_name,
                tableGenerator_allocationSize,
                tableGenerator_catalog,
                tableGenerator_initialValue,
                tableGenerator_pkColumnName,
                tableGenerator_pkColumnValue,
                tableGenerator_schema,
                tableGenerator_table,
                tableGenerator_valueColumnName,
                // @Temporal
                temporal_value,
                // @Transient  
                transient_,
                // @Version
                version
                  
        };
    }

    /**
     * Field-level list: the method list minus the lifecycle callbacks, entry for entry in the same
     * order.
     */
    @Override
    protected AnnotationPropertyDefinition[] getFieldPropertiesImpl(SourceHasModifiers element, Context context, EjbModuleEngine eme) {
        // Generator definitions appear here as well as at class level, so either a field or the
        // class can declare a sequence or table generator. Only the single-value persistence
        // context and unit definitions are offered here; their plural grouping forms are
        // class-level only.
        return new AnnotationPropertyDefinition[] {
                // @AssociationOverride
                associationOverride_name,
                associationOverrides,
                // @AttributeOverride
                attributeOverride_name,
                attributeOverrides,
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
                // @Embedded
                embedded, 
                embeddedId,
                // @Enumerated
                enumerated_value,
                // @GeneratedValue
                generatedValue_generator,
                generatedValue_strategy,
                // @Id
                id,
                // @JoinColumn
                joinColumn_columnDefinition,
                joinColumn_insertable,
                joinColumn_name,
                joinColumn_nullable,
                joinColumn_referencedColumnName,
                joinColumn_table,
                joinColumn_unique,
                joinColumn_updatable,
                // @JoinTable
                joinTable_catalog,
                joinTable_name,
                joinTable_schema,
                // @Lob
                lob,
                // @JoinColumns
                joinColumns,
                // @ManyToMany
                manyToMany_fetch,
                manyToMany_mappedBy,
                manyToMany_targetEntity,
                // @ManyToOne
                manyToOne_fetch,
                manyToOne_optional,
                manyToOne_targetEntity,
                // @MapKey
                mapKey_name,
                // @OneToMany
                oneToMany_fetch,
                oneToMany_mappedBy,
                oneToMany_targetEntity,
                // @OneToOne
                oneToOne_fetch,
                oneToOne_mappedBy,
                oneToOne_optional,
                oneToOne_targetEntity,
                // @OrderBy 
                orderBy_value,
                // @PersistenceContext
                persistenceContext_name,
                persistenceContext_type,
                persistenceContext_unitName,
                // @PersistenceUnit
                persistenceUnit_name,
                persistenceUnit_unitName,
                // @PrimaryKeyJoinColumn
                primaryKeyJoinColumn_columnDefinition,
                primaryKeyJoinColumn_name,
                primaryKeyJoinColumn_referencedColumnName,
                primaryKeyJoinColumns,
                sequenceGenerator_name,
                sequenceGenerator_allocationSize,
                sequenceGenerator_initialValue,
                sequenceGenerator_sequenceName,
                tableGenerator_name,
                tableGenerator_allocationSize,
                tableGenerator_catalog,
                tableGenerator_initialValue,
                tableGenerator_pkColumnName,
                tableGenerator_pkColumnValue,
                tableGenerator_schema,
                tableGenerator_table,
                tableGenerator_valueColumnName,
                // @Temporal
                temporal_value,
                // @Transient
                transient_,             
                // @Version
                version
        };
    }

    /**
     * Returns jpamappedsuperclass, keeping this factory's layout separate from the entity and
     * embeddable factories' ids.
     */
    @Override
    protected String getCategoryLayoutId() {
        return CATEGORY_LAYOUT_ID;
    }

    // *** Class members
    
    private static final String CATEGORY_LAYOUT_ID = "jpamappedsuperclass";
    
    /**
     * This static descriptor is both the base annotation passed to the parent and the annotation
     * named in the constructor's class-name argument. It carries a BaseAnnotationCreationListener
     * and the Java EE 1.5 API tag, like the entity and embeddable descriptors.
     */
    private static final AnnotationPropertyDefinition.StaticAnnotationDefinition MAPPEDSUPERCLASS_ANNO =
        new AnnotationPropertyDefinition.StaticAnnotationDefinition("javax.persistence.MappedSuperclass",
                new BaseAnnotationCreationListener(1),
                new String[] { "Java EE 1.5 API" });
}
