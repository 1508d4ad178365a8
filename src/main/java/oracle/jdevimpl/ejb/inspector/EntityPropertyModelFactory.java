/*
 * Supplies the inspector property lists for classes marked javax.persistence.Entity, with separate
 * lists for the class itself, its methods and its fields. Almost every entry is a definition
 * inherited from the JPA base factory. The one added here is entity_name, created in
 * initPropertyDefsImpl after the parent has built its own definitions. The class list covers
 * table-level settings such as @Table, @SecondaryTable, generators and named queries. The method
 * and field lists cover column mappings, relationships, keys and versioning. Each getter builds a
 * fresh array at call time, so it reflects the definition objects the fields hold at that moment.
 */
package oracle.jdevimpl.ejb.inspector;

import oracle.ide.Context;
import oracle.javatools.parser.java.v2.model.SourceHasModifiers;
import oracle.jdeveloper.annotation.inspector.AnnotationPropertyDefinition;
import oracle.jdeveloper.annotation.inspector.StringArgumentPropertyDefinition;
import oracle.jdeveloper.ejb.EjbModuleEngine;
import oracle.jdeveloper.resource.EJBArb;

/**
 * Adds annotation model and inspector support for EJB 3.0 @Entity-related annotations
 * to the project properties
 */
public class EntityPropertyModelFactory extends BaseJpaPropertyModelFactory {
    // *** Property definitions
    
    private StringArgumentPropertyDefinition entity_name;
    
    // *** Constructors

    public EntityPropertyModelFactory() {  
        // Passing true enables class-level annotations, which getClassPropertiesImpl answers with
        // a non-null list. ENTITY_ANNO can appear in this super() call because it is static; an
        // instance field could not be referenced before the parent constructor has run. The label
        // is read from the EJBArb resource bundle.
        super(ENTITY_ANNO, "javax.persistence.Entity", EJBArb.getString(1535), true);
    }

    // *** BaseEjbPropertyModelFactory implementation

    @Override
    protected AnnotationPropertyDefinition[] getClassPropertiesImpl(SourceHasModifiers element, Context context, EjbModuleEngine eme) {
        // Only this list holds entity_name and the @Table definitions, which is what separates it
        // from the mapped-superclass factory's class list. It also carries the grouping
        // definitions persistenceContexts, persistenceUnits, secondaryTables,
        // sqlResultSetMappings, namedQueries and namedNativeQueries, which the method and field
        // lists do not. The element, context and engine arguments are not consulted, so every
        // entity class gets the same list.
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
        // @Entity
                entity_name,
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
        // @Table
                table_catalog,
                table_name,
                table_schema,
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
     * Method-level list. It differs from the field list in one respect: it adds the seven
     * lifecycle callback definitions, postLoad through preUpdate. Those annotations mark methods,
     * so they are offered only here. Like the other getters, it ignores its element, context and
     * engine arguments.
     */
    @Override
    protected AnnotationPropertyDefinition[] getMethodPropertiesImpl(SourceHasModifiers element, Context context, EjbModuleEngine eme) {
        // In this list joinColumns sits directly after the @JoinColumn entries, whereas the field
        // list and the mapped-superclass lists place it after lob.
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
                joinColumns,
                // @JoinTable
                joinTable_catalog,
                joinTable_name,
                joinTable_schema,
                // @Lob
                lob,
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
     * Field-level list: the same definitions as the method list minus the lifecycle callbacks. It
     * still offers the persistenceContext and persistenceUnit single-value definitions, but not
     * their plural grouping forms, which appear only at class level.
     */
    @Override
    protected AnnotationPropertyDefinition[] getFieldPropertiesImpl(SourceHasModifiers element, Context context, EjbModuleEngine eme) {
        // The sequence and table generator definitions appear here as well as in the class list,
        // so a generator can be declared either on the class or directly on a field. These
        // definitions are the same inherited objects in both places, not separate copies.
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
     * Creates the one definition this factory owns; everything else these lists return is created
     * by the parent.
     */
    @Override
    protected void initPropertyDefsImpl(Context context) {
        // The parent call must come first so the inherited definitions referenced by the getters
        // exist. entity_name is then bound to the name argument of @Entity, and it appears only in
        // the class list.
        super.initPropertyDefsImpl(context);
        
        // @Entity
        entity_name = newStringArgPropDef(ENTITY_ANNO, "name");
    }

    /**
     * Returns jpaentity, distinct from the layout ids of the embeddable and mapped-superclass
     * factories in this package.
     */
    @Override
    protected String getCategoryLayoutId() {
        return CATEGORY_LAYOUT_ID;
    }

    // *** Class members
    
    private static final String CATEGORY_LAYOUT_ID = "jpaentity";
    
    /**
     * This descriptor serves both as the base annotation handed to the parent and as the owner of
     * entity_name, so the two refer to the same javax.persistence.Entity annotation. It carries a
     * BaseAnnotationCreationListener and the Java EE 1.5 API tag, like the other JPA descriptors
     * in this package.
     */
    private static final AnnotationPropertyDefinition.StaticAnnotationDefinition ENTITY_ANNO =
        new AnnotationPropertyDefinition.StaticAnnotationDefinition("javax.persistence.Entity",
                new BaseAnnotationCreationListener(1),
                new String[] { "Java EE 1.5 API" });
}
