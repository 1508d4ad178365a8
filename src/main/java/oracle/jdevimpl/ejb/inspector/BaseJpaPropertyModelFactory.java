/*
 * Builds the inspector property definitions for javax.persistence annotations, which subclasses of
 * BasePropertyModelFactory can use. Each static descriptor names one annotation type by its fully
 * qualified class name. initPropertyDefsImpl combines those descriptors with argument names, value
 * adapters and default texts, and stores the results in the protected fields. The fields have no
 * initializers, so code that reads them relies on initPropertyDefsImpl having run first. The
 * Context passed to that method is used only to build the two named-query adapters.
 * getAssociatedTechonologyScope ties the whole model to the technology registered under the id
 * "EJB".
 */
package oracle.jdevimpl.ejb.inspector;

import oracle.bali.inspector.PropertyEditorFactory;
import oracle.ide.Context;
import oracle.ide.model.TechId;
import oracle.ide.model.TechnologyRegistry;
import oracle.jdeveloper.annotation.inspector.AnnotationPropertyDefinition;
import oracle.jdeveloper.annotation.inspector.ArgumentPropertyDefinition;
import oracle.jdeveloper.annotation.inspector.BooleanArgumentPropertyDefinition;
import oracle.jdeveloper.annotation.inspector.BooleanPropertyDefinition;
import oracle.jdeveloper.annotation.inspector.ClassTypeAdapter;
import oracle.jdeveloper.annotation.inspector.CollectionTypeAdapter;
import oracle.jdeveloper.annotation.inspector.EnumerationArgumentPropertyDefinition;
import oracle.jdeveloper.annotation.inspector.NumericTypeAdapter;
import oracle.jdeveloper.annotation.inspector.StringArgumentPropertyDefinition;
import oracle.jdeveloper.annotation.inspector.editor.ListEditor;
import oracle.jdeveloper.ejb.EjbConstants;

/**
 * Abstract, so a concrete subclass must supply the base annotation through the constructor.
 * Implementing EjbConstants makes that interface's members usable unqualified here and in
 * subclasses.
 */
abstract public class BaseJpaPropertyModelFactory extends BasePropertyModelFactory implements EjbConstants {
  
  /**
   * Every descriptor is static final, so all instances and subclasses share it. The class-name
   * string is its only link to an annotation type, so each must match the javax.persistence
   * spelling exactly. Each descriptor also gets its own one-element array holding the same "Java
   * EE 1.5 API" text.
   */
  private static final AnnotationPropertyDefinition.StaticAnnotationDefinition ASSOCIATIONOVERRIDE_ANNO = new AnnotationPropertyDefinition.StaticAnnotationDefinition("javax.persistence.AssociationOverride", new String[] { "Java EE 1.5 API" });
  private static final AnnotationPropertyDefinition.StaticAnnotationDefinition ASSOCIATIONOVERRIDES_ANNO = new AnnotationPropertyDefinition.StaticAnnotationDefinition("javax.persistence.AssociationOverrides", new String[] { "Java EE 1.5 API" });
  private static final AnnotationPropertyDefinition.StaticAnnotationDefinition ATTRIBUTEOVERRIDE_ANNO = new AnnotationPropertyDefinition.StaticAnnotationDefinition("javax.persistence.AttributeOverride", new String[] { "Java EE 1.5 API" });
  private static final AnnotationPropertyDefinition.StaticAnnotationDefinition ATTRIBUTEOVERRIDES_ANNO = new AnnotationPropertyDefinition.StaticAnnotationDefinition("javax.persistence.AttributeOverrides", new String[] { "Java EE 1.5 API" });
  private static final AnnotationPropertyDefinition.StaticAnnotationDefinition BASIC_ANNO = new AnnotationPropertyDefinition.StaticAnnotationDefinition("javax.persistence.Basic", new String[] { "Java EE 1.5 API" });
  private static final AnnotationPropertyDefinition.StaticAnnotationDefinition COLUMN_ANNO = new AnnotationPropertyDefinition.StaticAnnotationDefinition("javax.persistence.Column", new String[] { "Java EE 1.5 API" });
  private static final AnnotationPropertyDefinition.StaticAnnotationDefinition COLUMNRESULT_ANNO = new AnnotationPropertyDefinition.StaticAnnotationDefinition("javax.persistence.ColumnResult", new String[] { "Java EE 1.5 API" });
  private static final AnnotationPropertyDefinition.StaticAnnotationDefinition DISCRIMINATORCOLUMN_ANNO = new AnnotationPropertyDefinition.StaticAnnotationDefinition("javax.persistence.DiscriminatorColumn", new String[] { "Java EE 1.5 API" });
  private static final AnnotationPropertyDefinition.StaticAnnotationDefinition DISCRIMINATORVALUE_ANNO = new AnnotationPropertyDefinition.StaticAnnotationDefinition("javax.persistence.DiscriminatorValue", new String[] { "Java EE 1.5 API" });
  private static final AnnotationPropertyDefinition.StaticAnnotationDefinition EMBEDDED_ANNO = new AnnotationPropertyDefinition.StaticAnnotationDefinition("javax.persistence.Embedded", new String[] { "Java EE 1.5 API" });
  private static final AnnotationPropertyDefinition.StaticAnnotationDefinition EMBEDDEDID_ANNO = new AnnotationPropertyDefinition.StaticAnnotationDefinition("javax.persistence.EmbeddedId", new String[] { "Java EE 1.5 API" });
  private static final AnnotationPropertyDefinition.StaticAnnotationDefinition ENTITYLISTENERS_ANNO = new AnnotationPropertyDefinition.StaticAnnotationDefinition("javax.persistence.EntityListeners", new String[] { "Java EE 1.5 API" });
  private static final AnnotationPropertyDefinition.StaticAnnotationDefinition ENTITYRESULT_ANNO = new AnnotationPropertyDefinition.StaticAnnotationDefinition("javax.persistence.EntityResult", new String[] { "Java EE 1.5 API" });
  private static final AnnotationPropertyDefinition.StaticAnnotationDefinition ENUMERATED_ANNO = new AnnotationPropertyDefinition.StaticAnnotationDefinition("javax.persistence.Enumerated", new String[] { "Java EE 1.5 API" });
  private static final AnnotationPropertyDefinition.StaticAnnotationDefinition EXCLUDEDEFAULTLISTENERS_ANNO = new AnnotationPropertyDefinition.StaticAnnotationDefinition("javax.persistence.ExcludeDefaultListeners", new String[] { "Java EE 1.5 API" });
  private static final AnnotationPropertyDefinition.StaticAnnotationDefinition EXCLUDESUPERCLASSLISTENERS_ANNO = new AnnotationPropertyDefinition.StaticAnnotationDefinition("javax.persistence.ExcludeSuperclassListeners", new String[] { "Java EE 1.5 API" });
  private static final AnnotationPropertyDefinition.StaticAnnotationDefinition FIELDRESULT_ANNO = new AnnotationPropertyDefinition.StaticAnnotationDefinition("javax.persistence.FieldResult", new String[] { "Java EE 1.5 API" });
  private static final AnnotationPropertyDefinition.StaticAnnotationDefinition GENERATEDVALUE_ANNO = new AnnotationPropertyDefinition.StaticAnnotationDefinition("javax.persistence.GeneratedValue", new String[] { "Java EE 1.5 API" });
  private static final AnnotationPropertyDefinition.StaticAnnotationDefinition ID_ANNO = new AnnotationPropertyDefinition.StaticAnnotationDefinition("javax.persistence.Id", new String[] { "Java EE 1.5 API" });
  private static final AnnotationPropertyDefinition.StaticAnnotationDefinition IDCLASS_ANNO = new AnnotationPropertyDefinition.StaticAnnotationDefinition("javax.persistence.IdClass", new String[] { "Java EE 1.5 API" });
  private static final AnnotationPropertyDefinition.StaticAnnotationDefinition INHERITANCE_ANNO = new AnnotationPropertyDefinition.StaticAnnotationDefinition("javax.persistence.Inheritance", new String[] { "Java EE 1.5 API" });
  private static final AnnotationPropertyDefinition.StaticAnnotationDefinition JOINCOLUMN_ANNO = new AnnotationPropertyDefinition.StaticAnnotationDefinition("javax.persistence.JoinColumn", new String[] { "Java EE 1.5 API" });
  private static final AnnotationPropertyDefinition.StaticAnnotationDefinition JOINCOLUMNS_ANNO = new AnnotationPropertyDefinition.StaticAnnotationDefinition("javax.persistence.JoinColumns", new String[] { "Java EE 1.5 API" });
  private static final AnnotationPropertyDefinition.StaticAnnotationDefinition JOINTABLE_ANNO = new AnnotationPropertyDefinition.StaticAnnotationDefinition("javax.persistence.JoinTable", new String[] { "Java EE 1.5 API" });
  private static final AnnotationPropertyDefinition.StaticAnnotationDefinition LOB_ANNO = new AnnotationPropertyDefinition.StaticAnnotationDefinition("javax.persistence.Lob", new String[] { "Java EE 1.5 API" });
  private static final AnnotationPropertyDefinition.StaticAnnotationDefinition MANYTOMANY_ANNO = new AnnotationPropertyDefinition.StaticAnnotationDefinition("javax.persistence.ManyToMany", new String[] { "Java EE 1.5 API" });
  private static final AnnotationPropertyDefinition.StaticAnnotationDefinition MANYTOONE_ANNO = new AnnotationPropertyDefinition.StaticAnnotationDefinition("javax.persistence.ManyToOne", new String[] { "Java EE 1.5 API" });
  private static final AnnotationPropertyDefinition.StaticAnnotationDefinition MAPKEY_ANNO = new AnnotationPropertyDefinition.StaticAnnotationDefinition("javax.persistence.MapKey", new String[] { "Java EE 1.5 API" });
  private static final AnnotationPropertyDefinition.StaticAnnotationDefinition NAMEDNATIVEQUERIES_ANNO = new AnnotationPropertyDefinition.StaticAnnotationDefinition("javax.persistence.NamedNativeQueries", new String[] { "Java EE 1.5 API" });
  private static final AnnotationPropertyDefinition.StaticAnnotationDefinition NAMEDNATIVEQUERY_ANNO = new AnnotationPropertyDefinition.StaticAnnotationDefinition("javax.persistence.NamedNativeQuery", new String[] { "Java EE 1.5 API" });
  private static final AnnotationPropertyDefinition.StaticAnnotationDefinition NAMEDQUERIES_ANNO = new AnnotationPropertyDefinition.StaticAnnotationDefinition("javax.persistence.NamedQueries", new String[] { "Java EE 1.5 API" });
  private static final AnnotationPropertyDefinition.StaticAnnotationDefinition NAMEDQUERY_ANNO = new AnnotationPropertyDefinition.StaticAnnotationDefinition("javax.persistence.NamedQuery", new String[] { "Java EE 1.5 API" });
  private static final AnnotationPropertyDefinition.StaticAnnotationDefinition ONETOMANY_ANNO = new AnnotationPropertyDefinition.StaticAnnotationDefinition("javax.persistence.OneToMany", new String[] { "Java EE 1.5 API" });
  private static final AnnotationPropertyDefinition.StaticAnnotationDefinition ONETOONE_ANNO = new AnnotationPropertyDefinition.StaticAnnotationDefinition("javax.persistence.OneToOne", new String[] { "Java EE 1.5 API" });
  private static final AnnotationPropertyDefinition.StaticAnnotationDefinition ORDERBY_ANNO = new AnnotationPropertyDefinition.StaticAnnotationDefinition("javax.persistence.OrderBy", new String[] { "Java EE 1.5 API" });
  private static final AnnotationPropertyDefinition.StaticAnnotationDefinition PERSISTENCECONTEXT_ANNO = new AnnotationPropertyDefinition.StaticAnnotationDefinition("javax.persistence.PersistenceContext", new String[] { "Java EE 1.5 API" });
  private static final AnnotationPropertyDefinition.StaticAnnotationDefinition PERSISTENCECONTEXTS_ANNO = new AnnotationPropertyDefinition.StaticAnnotationDefinition("javax.persistence.PersistenceContexts", new String[] { "Java EE 1.5 API" });
  private static final AnnotationPropertyDefinition.StaticAnnotationDefinition PERSISTENCEPROPERTY_ANNO = new AnnotationPropertyDefinition.StaticAnnotationDefinition("javax.persistence.PersistenceProperty", new String[] { "Java EE 1.5 API" });
  private static final AnnotationPropertyDefinition.StaticAnnotationDefinition PERSISTENCEUNIT_ANNO = new AnnotationPropertyDefinition.StaticAnnotationDefinition("javax.persistence.PersistenceUnit", new String[] { "Java EE 1.5 API" });
  private static final AnnotationPropertyDefinition.StaticAnnotationDefinition PERSISTENCEUNITS_ANNO = new AnnotationPropertyDefinition.StaticAnnotationDefinition("javax.persistence.PersistenceUnits", new String[] { "Java EE 1.5 API" });
  private static final AnnotationPropertyDefinition.StaticAnnotationDefinition POSTLOAD_ANNO = new AnnotationPropertyDefinition.StaticAnnotationDefinition("javax.persistence.PostLoad", new String[] { "Java EE 1.5 API" });
  private static final AnnotationPropertyDefinition.StaticAnnotationDefinition POSTPERSIST_ANNO = new AnnotationPropertyDefinition.StaticAnnotationDefinition("javax.persistence.PostPersist", new String[] { "Java EE 1.5 API" });
  private static final AnnotationPropertyDefinition.StaticAnnotationDefinition POSTREMOVE_ANNO = new AnnotationPropertyDefinition.StaticAnnotationDefinition("javax.persistence.PostRemove", new String[] { "Java EE 1.5 API" });
  private static final AnnotationPropertyDefinition.StaticAnnotationDefinition POSTUPDATE_ANNO = new AnnotationPropertyDefinition.StaticAnnotationDefinition("javax.persistence.PostUpdate", new String[] { "Java EE 1.5 API" });
  private static final AnnotationPropertyDefinition.StaticAnnotationDefinition PREPERSIST_ANNO = new AnnotationPropertyDefinition.StaticAnnotationDefinition("javax.persistence.PrePersist", new String[] { "Java EE 1.5 API" });
  private static final AnnotationPropertyDefinition.StaticAnnotationDefinition PREREMOVE_ANNO = new AnnotationPropertyDefinition.StaticAnnotationDefinition("javax.persistence.PreRemove", new String[] { "Java EE 1.5 API" });
  private static final AnnotationPropertyDefinition.StaticAnnotationDefinition PREUPDATE_ANNO = new AnnotationPropertyDefinition.StaticAnnotationDefinition("javax.persistence.PreUpdate", new String[] { "Java EE 1.5 API" });
  private static final AnnotationPropertyDefinition.StaticAnnotationDefinition PRIMARYKEYJOINCOLUMN_ANNO = new AnnotationPropertyDefinition.StaticAnnotationDefinition("javax.persistence.PrimaryKeyJoinColumn", new String[] { "Java EE 1.5 API" });
  private static final AnnotationPropertyDefinition.StaticAnnotationDefinition PRIMARYKEYJOINCOLUMNS_ANNO = new AnnotationPropertyDefinition.StaticAnnotationDefinition("javax.persistence.PrimaryKeyJoinColumns", new String[] { "Java EE 1.5 API" });
  private static final AnnotationPropertyDefinition.StaticAnnotationDefinition QUERYHINT_ANNO = new AnnotationPropertyDefinition.StaticAnnotationDefinition("javax.persistence.QueryHint", new String[] { "Java EE 1.5 API" });
  private static final AnnotationPropertyDefinition.StaticAnnotationDefinition SECONDARYTABLE_ANNO = new AnnotationPropertyDefinition.StaticAnnotationDefinition("javax.persistence.SecondaryTable", new String[] { "Java EE 1.5 API" });
  private static final AnnotationPropertyDefinition.StaticAnnotationDefinition SECONDARYTABLES_ANNO = new AnnotationPropertyDefinition.StaticAnnotationDefinition("javax.persistence.SecondaryTables", new String[] { "Java EE 1.5 API" });
  private static final AnnotationPropertyDefinition.StaticAnnotationDefinition SEQUENCEGENERATOR_ANNO = new AnnotationPropertyDefinition.StaticAnnotationDefinition("javax.persistence.SequenceGenerator", new String[] { "Java EE 1.5 API" });
  private static final AnnotationPropertyDefinition.StaticAnnotationDefinition SQLRESULTSETMAPPING_ANNO = new AnnotationPropertyDefinition.StaticAnnotationDefinition("javax.persistence.SqlResultSetMapping", new String[] { "Java EE 1.5 API" });
  private static final AnnotationPropertyDefinition.StaticAnnotationDefinition SQLRESULTSETMAPPINGS_ANNO = new AnnotationPropertyDefinition.StaticAnnotationDefinition("javax.persistence.SqlResultSetMappings", new String[] { "Java EE 1.5 API" });
  private static final AnnotationPropertyDefinition.StaticAnnotationDefinition TABLE_ANNO = new AnnotationPropertyDefinition.StaticAnnotationDefinition("javax.persistence.Table", new String[] { "Java EE 1.5 API" });
  private static final AnnotationPropertyDefinition.StaticAnnotationDefinition TABLEGENERATOR_ANNO = new AnnotationPropertyDefinition.StaticAnnotationDefinition("javax.persistence.TableGenerator", new String[] { "Java EE 1.5 API" });
  private static final AnnotationPropertyDefinition.StaticAnnotationDefinition TEMPORAL_ANNO = new AnnotationPropertyDefinition.StaticAnnotationDefinition("javax.persistence.Temporal", new String[] { "Java EE 1.5 API" });
  private static final AnnotationPropertyDefinition.StaticAnnotationDefinition TRANSIENT_ANNO = new AnnotationPropertyDefinition.StaticAnnotationDefinition("javax.persistence.Transient", new String[] { "Java EE 1.5 API" });
  private static final AnnotationPropertyDefinition.StaticAnnotationDefinition UNIQUECONSTRAINT_ANNO = new AnnotationPropertyDefinition.StaticAnnotationDefinition("javax.persistence.UniqueConstraint", new String[] { "Java EE 1.5 API" });
  private static final AnnotationPropertyDefinition.StaticAnnotationDefinition VERSION_ANNO = new AnnotationPropertyDefinition.StaticAnnotationDefinition("javax.persistence.Version", new String[] { "Java EE 1.5 API" });
  
  /**
   * Fields named annotation_argument each hold the definition for one argument of that annotation,
   * such as column_length for the length argument of Column. Fields named after an annotation
   * alone hold BooleanPropertyDefinition objects built from marker or container descriptors. Every
   * field is assigned only in initPropertyDefsImpl, and each call replaces it with a new object.
   */
  protected StringArgumentPropertyDefinition associationOverride_name;
  
  /**
   * Built with newBooleanArrayPropDef from the plural container descriptor, whereas single markers
   * such as embedded use newBooleanPropDef. Both helpers produce a BooleanPropertyDefinition.
   */
  protected BooleanPropertyDefinition associationOverrides;
  
  protected StringArgumentPropertyDefinition attributeOverride_name;
  
  protected BooleanPropertyDefinition attributeOverrides;
  
  /**
   * Holds a choice among FetchType constants, stored as the text "FetchType.X" rather than as enum
   * values.
   */
  protected EnumerationArgumentPropertyDefinition basic_fetch;
  
  protected BooleanArgumentPropertyDefinition basic_optional;
  
  protected StringArgumentPropertyDefinition column_columnDefinition;
  
  protected BooleanArgumentPropertyDefinition column_insertable;
  
  /**
   * Typed as the general ArgumentPropertyDefinition because it is built with a NumericTypeAdapter,
   * not one of the string or boolean helpers. The same applies to precision, scale and the
   * generator size and initial-value fields.
   */
  protected ArgumentPropertyDefinition column_length;
  
  protected StringArgumentPropertyDefinition column_name;
  
  protected BooleanArgumentPropertyDefinition column_nullable;
  
  protected ArgumentPropertyDefinition column_precision;
  
  protected ArgumentPropertyDefinition column_scale;
  
  protected StringArgumentPropertyDefinition column_table;
  
  protected BooleanArgumentPropertyDefinition column_unique;
  
  protected BooleanArgumentPropertyDefinition column_updatable;
  
  protected StringArgumentPropertyDefinition discriminatorColumn_columnDefinition;
  
  protected EnumerationArgumentPropertyDefinition discriminatorColumn_discriminatorType;
  
  protected ArgumentPropertyDefinition discriminatorColumn_length;
  
  protected StringArgumentPropertyDefinition discriminatorColumn_name;
  
  protected StringArgumentPropertyDefinition discriminatorValue_value;

  protected BooleanPropertyDefinition embedded;
  
  protected BooleanPropertyDefinition embeddedId;
  
  /**
   * Holds a list of classes rather than a single value, and gets a custom list editor in
   * initPropertyDefsImpl.
   */
  protected ArgumentPropertyDefinition entityListeners_value;
  
  protected EnumerationArgumentPropertyDefinition enumerated_value;
  
  protected BooleanPropertyDefinition excludeDefaultListeners;
  
  protected BooleanPropertyDefinition excludeSuperclassListeners;
  
  protected StringArgumentPropertyDefinition generatedValue_generator;

  protected EnumerationArgumentPropertyDefinition generatedValue_strategy;

  protected BooleanPropertyDefinition id;
  
  /**
   * Holds a single class reference, built with a ClassTypeAdapter that also carries a help id.
   */
  protected ArgumentPropertyDefinition idClass_value;
  
  protected EnumerationArgumentPropertyDefinition inheritance_strategy;
  
  protected StringArgumentPropertyDefinition joinColumn_columnDefinition;
  
  protected BooleanArgumentPropertyDefinition joinColumn_insertable;
  
  protected StringArgumentPropertyDefinition joinColumn_name;
  
  protected BooleanArgumentPropertyDefinition joinColumn_nullable;
  
  protected StringArgumentPropertyDefinition joinColumn_referencedColumnName;
  
  protected StringArgumentPropertyDefinition joinColumn_table;
  
  protected BooleanArgumentPropertyDefinition joinColumn_unique;
  
  protected BooleanArgumentPropertyDefinition joinColumn_updatable;
  
  protected BooleanPropertyDefinition joinColumns;
  
  protected StringArgumentPropertyDefinition joinTable_catalog;
  
  protected StringArgumentPropertyDefinition joinTable_name;
  
  protected StringArgumentPropertyDefinition joinTable_schema;
  
  protected BooleanPropertyDefinition lob;
  
  protected EnumerationArgumentPropertyDefinition manyToMany_fetch;
  
  protected StringArgumentPropertyDefinition manyToMany_mappedBy;
  
  protected ArgumentPropertyDefinition manyToMany_targetEntity;
  
  protected EnumerationArgumentPropertyDefinition manyToOne_fetch;
  
  protected BooleanArgumentPropertyDefinition manyToOne_optional;
  
  protected ArgumentPropertyDefinition manyToOne_targetEntity;
  
  protected StringArgumentPropertyDefinition mapKey_name;
  
  /**
   * Unlike most fields, this one and namedQueries are built by calling the
   * ArgumentPropertyDefinition constructor directly, because they need adapters that take the
   * Context.
   */
  protected ArgumentPropertyDefinition namedNativeQueries;
  
  protected ArgumentPropertyDefinition namedQueries;
  
  protected EnumerationArgumentPropertyDefinition oneToMany_fetch;
  
  protected StringArgumentPropertyDefinition oneToMany_mappedBy;
  
  protected ArgumentPropertyDefinition oneToMany_targetEntity;
  
  protected EnumerationArgumentPropertyDefinition oneToOne_fetch;
  
  protected StringArgumentPropertyDefinition oneToOne_mappedBy;
  
  protected BooleanArgumentPropertyDefinition oneToOne_optional;
  
  protected ArgumentPropertyDefinition oneToOne_targetEntity;
  
  protected StringArgumentPropertyDefinition orderBy_value;
  
  protected StringArgumentPropertyDefinition persistenceContext_name;
  
  protected EnumerationArgumentPropertyDefinition persistenceContext_type;
  
  protected StringArgumentPropertyDefinition persistenceContext_unitName;
  
  protected BooleanPropertyDefinition persistenceContexts;
  
  protected StringArgumentPropertyDefinition persistenceUnit_name;
  
  protected StringArgumentPropertyDefinition persistenceUnit_unitName;
  
  protected BooleanPropertyDefinition persistenceUnits;
  
  protected BooleanPropertyDefinition postLoad;
  
  protected BooleanPropertyDefinition postPersist;
  
  protected BooleanPropertyDefinition postRemove;
  
  protected BooleanPropertyDefinition postUpdate;
  
  protected BooleanPropertyDefinition prePersist;
  
  protected BooleanPropertyDefinition preRemove;
  
  protected BooleanPropertyDefinition preUpdate;
  
  protected StringArgumentPropertyDefinition primaryKeyJoinColumn_columnDefinition;
  
  protected StringArgumentPropertyDefinition primaryKeyJoinColumn_name;
  
  protected StringArgumentPropertyDefinition primaryKeyJoinColumn_referencedColumnName;
  
  protected BooleanPropertyDefinition primaryKeyJoinColumns;
  
  protected StringArgumentPropertyDefinition secondaryTable_name;
  
  protected StringArgumentPropertyDefinition secondaryTable_catalog;
  
  protected StringArgumentPropertyDefinition secondaryTable_schema;
  
  protected BooleanPropertyDefinition secondaryTables;
  
  protected StringArgumentPropertyDefinition sequenceGenerator_name;
  
  protected ArgumentPropertyDefinition sequenceGenerator_allocationSize;
  
  protected ArgumentPropertyDefinition sequenceGenerator_initialValue;
  
  protected StringArgumentPropertyDefinition sequenceGenerator_sequenceName;
  
  protected StringArgumentPropertyDefinition sqlResultSetMapping_name; 
  
  protected BooleanPropertyDefinition sqlResultSetMappings;
  
  protected StringArgumentPropertyDefinition table_catalog;
  
  protected StringArgumentPropertyDefinition table_name;
  
  protected StringArgumentPropertyDefinition table_schema;
  
  protected StringArgumentPropertyDefinition tableGenerator_name;
  
  protected ArgumentPropertyDefinition tableGenerator_allocationSize;
  
  protected StringArgumentPropertyDefinition tableGenerator_catalog;
  
  protected ArgumentPropertyDefinition tableGenerator_initialValue;
  
  protected StringArgumentPropertyDefinition tableGenerator_pkColumnName;
  
  protected StringArgumentPropertyDefinition tableGenerator_pkColumnValue;
  
  protected StringArgumentPropertyDefinition tableGenerator_schema;
  
  protected StringArgumentPropertyDefinition tableGenerator_table;
  
  protected StringArgumentPropertyDefinition tableGenerator_valueColumnName;
  
  protected EnumerationArgumentPropertyDefinition temporal_value;
  
  /**
   * The trailing underscore is needed because transient is a reserved word in Java and cannot be a
   * field name.
   */
  protected BooleanPropertyDefinition transient_;
  
  protected BooleanPropertyDefinition version;

  /**
   * Package-private, so only classes in oracle.jdevimpl.ejb.inspector can extend this factory. It
   * passes all four arguments to the base constructor unchanged.
   */
  BaseJpaPropertyModelFactory(AnnotationPropertyDefinition.StaticAnnotationDefinition baseAnno, String baseAnnoClass,
      String baseAnnoLabel, boolean supportsClassAnnotations) {
    super(baseAnno, baseAnnoClass, baseAnnoLabel, supportsClassAnnotations);
  }

  /**
   * Queries the TechnologyRegistry singleton for the "EJB" id on every call; nothing is cached
   * here.
   */
  public TechId getAssociatedTechonologyScope() {
    return TechnologyRegistry.getInstance().getTechId("EJB"); // Technology - EJB
  }

  /**
   * Statements are independent of one another, so their order only affects readability, not
   * results. A second call rebuilds every definition as a new object and discards the earlier
   * ones. Context is only handed to NamedNativeQueryAdapter and NamedQueryAdapter.
   */
  protected void initPropertyDefsImpl(Context context) {
    // String argument definitions take just the descriptor and the argument name. No default text
    // is passed, unlike the numeric and enumeration definitions.
    associationOverride_name = newStringArgPropDef(ASSOCIATIONOVERRIDE_ANNO, "name");
    // For boolean annotation definitions, the second argument is the annotation's simple name,
    // which matches the last segment of the descriptor's class name. Here that is
    // AssociationOverrides from javax.persistence.AssociationOverrides.
    associationOverrides = newBooleanArrayPropDef(ASSOCIATIONOVERRIDES_ANNO, "AssociationOverrides");
    
    // Mirrors the association override pair above: one name argument plus a container flag.
    attributeOverride_name = newStringArgPropDef(ATTRIBUTEOVERRIDE_ANNO, "name");
    attributeOverrides = newBooleanArrayPropDef(ATTRIBUTEOVERRIDES_ANNO, "AttributeOverrides");
    
    // Enumeration definitions take five arguments: the descriptor, the argument name, the enum's
    // class name, the allowed values as "Type.CONSTANT" texts, and the default. Here the default
    // "FetchType.EAGER" is the first entry of the two-value list.
    basic_fetch =
        newEnumArgPropDef(BASIC_ANNO, "fetch",
                          "javax.persistence.FetchType", new String[] { "FetchType.EAGER",
                                                                        "FetchType.LAZY" }, "FetchType.EAGER");
    
    // Boolean argument definitions take the descriptor, the argument, the annotation's simple name
    // and a default. For example, Basic's optional defaults to true.
    basic_optional = newBooleanArgPropDef(BASIC_ANNO, "optional", "Basic", true);
    
    column_columnDefinition = newStringArgPropDef(COLUMN_ANNO, "columnDefinition");
    
    // Column's insertable, nullable and updatable flags all default to true below; only unique is
    // passed false.
    column_insertable = newBooleanArgPropDef(COLUMN_ANNO, "insertable", "Column", true);
    
    // The numeric default is passed as text through DefaultString, so "255" stays a string and is
    // not an int. The NumericTypeAdapter governs how values entered for this argument are handled.
    column_length =
        newArgPropDef(COLUMN_ANNO, "length", new NumericTypeAdapter(),
                      new AnnotationPropertyDefinition.DefaultString("255"));
    column_name = newStringArgPropDef(COLUMN_ANNO, "name");
    column_nullable = newBooleanArgPropDef(COLUMN_ANNO, "nullable", "Column", true);
    // Precision and scale share the default text "0".
    column_precision = newArgPropDef(COLUMN_ANNO, "precision", new NumericTypeAdapter(), 
                                     new AnnotationPropertyDefinition.DefaultString("0"));
    column_scale =
        newArgPropDef(COLUMN_ANNO, "scale", new NumericTypeAdapter(),
                      new AnnotationPropertyDefinition.DefaultString("0"));
    column_table = newStringArgPropDef(COLUMN_ANNO, "table");
    // The only Column flag whose default is false.
    column_unique = newBooleanArgPropDef(COLUMN_ANNO, "unique", "Column", false);
    column_updatable = newBooleanArgPropDef(COLUMN_ANNO, "updatable", "Column", true);
    discriminatorColumn_columnDefinition = newStringArgPropDef(DISCRIMINATORCOLUMN_ANNO, "columnDefinition");
    // Three constants are allowed, and the default "DiscriminatorType.STRING" is the last of them
    // rather than the first.
    discriminatorColumn_discriminatorType =
        newEnumArgPropDef(DISCRIMINATORCOLUMN_ANNO, "discriminatorType", "javax.persistence.DiscriminatorType",
                          new String[] { "DiscriminatorType.CHAR", "DiscriminatorType.INTEGER",
                                         "DiscriminatorType.STRING" }, "DiscriminatorType.STRING");
    // Its default "31" is separate from Column's "255"; the two length definitions share no value.
    discriminatorColumn_length =
        newArgPropDef(DISCRIMINATORCOLUMN_ANNO, "length", new NumericTypeAdapter(), 
                      new AnnotationPropertyDefinition.DefaultString("31"));
    discriminatorColumn_name = newStringArgPropDef(DISCRIMINATORCOLUMN_ANNO, "name");
    discriminatorValue_value = newStringArgPropDef(DISCRIMINATORVALUE_ANNO, "value");
  
    // EmbeddedId follows the same marker pattern. Each of these properties only records whether
    // the annotation is present, so it needs no argument name.
    embedded = newBooleanPropDef(EMBEDDED_ANNO, "Embedded");
    embeddedId = newBooleanPropDef(EMBEDDEDID_ANNO, "EmbeddedId");
    
    // The value argument is a collection whose elements use ClassTypeAdapter(true). The anonymous
    // subclass overrides getPropertyEditorFactory so that the list editor gets a fixed help id.
    // The final null means no default text is given.
    entityListeners_value = newArgPropDef(ENTITYLISTENERS_ANNO, "value", new CollectionTypeAdapter(new ClassTypeAdapter(true), "Collection", "Collection") {
          public PropertyEditorFactory getPropertyEditorFactory(AnnotationPropertyDefinition def) {
            // _noEntries, _manyEntries and _collectionContents are inherited from
            // CollectionTypeAdapter. The element editor factory comes from the wrapped adapter,
            // and the anonymous ListEditor changes only getHelpId.
            return new ListEditor(_noEntries, _manyEntries, _collectionContents.getPropertyEditorFactory(def)) { protected String getHelpId() { return "f1_jpaeditentitylistener_html";}}; 
          }
        }, null);
    
    // Two constants are allowed, and the default is "EnumType.ORDINAL".
    enumerated_value =
        newEnumArgPropDef(ENUMERATED_ANNO, "value", "javax.persistence.EnumType",
                          new String[] { "EnumType.ORDINAL", "EnumType.STRING" },
                          "EnumType.ORDINAL");
    
    // These two markers are built with newBooleanArrayPropDef, the helper the container
    // annotations use, not newBooleanPropDef like the other markers. Switching helpers would
    // change how the property is built.
    excludeDefaultListeners = newBooleanArrayPropDef(EXCLUDEDEFAULTLISTENERS_ANNO, "ExcludeDefaultListeners");
    excludeSuperclassListeners = newBooleanArrayPropDef(EXCLUDESUPERCLASSLISTENERS_ANNO, "ExcludeSuperclassListeners");
 
    // The generator name is free text; nothing here checks it against the names defined by
    // sequenceGenerator_name or tableGenerator_name.
    generatedValue_generator = newStringArgPropDef(GENERATEDVALUE_ANNO, "generator");
    // Four strategies are allowed, and the default "GenerationType.AUTO" is the first of them.
    generatedValue_strategy =
        newEnumArgPropDef(GENERATEDVALUE_ANNO, "strategy", "javax.persistence.GenerationType",
                          new String[] { "GenerationType.AUTO", "GenerationType.IDENTITY",
                                         "GenerationType.SEQUENCE", "GenerationType.TABLE" },
                          "GenerationType.AUTO");
    id = newBooleanPropDef(ID_ANNO, "Id");
    
    // This ClassTypeAdapter gets a help id as its second argument. The targetEntity adapters below
    // are built with the boolean argument only.
    idClass_value = newArgPropDef(IDCLASS_ANNO, "value", new ClassTypeAdapter(true, "f1_jpaeditidclass_html"), null);
    
    // The default "InheritanceType.SINGLE_TABLE" is the first of the three listed strategies.
    inheritance_strategy =
        newEnumArgPropDef(INHERITANCE_ANNO, "strategy", "javax.persistence.InheritanceType",
                          new String[] { "InheritanceType.SINGLE_TABLE", "InheritanceType.JOINED",
                                         "InheritanceType.TABLE_PER_CLASS" },
                          "InheritanceType.SINGLE_TABLE");
    
    // JoinColumn repeats Column's flag defaults: insertable, nullable and updatable true, unique
    // false. It adds referencedColumnName but has no length, precision or scale.
    joinColumn_columnDefinition = newStringArgPropDef(JOINCOLUMN_ANNO, "columnDefinition");
    joinColumn_insertable = newBooleanArgPropDef(JOINCOLUMN_ANNO, "insertable", "JoinColumn", true);
    joinColumn_name = newStringArgPropDef(JOINCOLUMN_ANNO, "name");
    joinColumn_nullable = newBooleanArgPropDef(JOINCOLUMN_ANNO, "nullable", "JoinColumn", true);
    joinColumn_referencedColumnName = newStringArgPropDef(JOINCOLUMN_ANNO, "referencedColumnName");
    joinColumn_table = newStringArgPropDef(JOINCOLUMN_ANNO, "table");
    joinColumn_unique = newBooleanArgPropDef(JOINCOLUMN_ANNO, "unique", "JoinColumn", false);
    joinColumn_updatable = newBooleanArgPropDef(JOINCOLUMN_ANNO, "updatable", "JoinColumn", true);

    // A container flag for JoinColumns, built the same way as the other plural annotations.
    joinColumns = newBooleanArrayPropDef(JOINCOLUMNS_ANNO, "JoinColumns");
    
    // name, catalog and schema are all free-text arguments without defaults.
    joinTable_name = newStringArgPropDef(JOINTABLE_ANNO, "name");
    joinTable_catalog = newStringArgPropDef(JOINTABLE_ANNO, "catalog");
    joinTable_schema = newStringArgPropDef(JOINTABLE_ANNO, "schema");
    
    // A marker with no arguments; only its presence is modeled.
    lob = newBooleanPropDef(LOB_ANNO, "Lob");
    
    // Each targetEntity definition uses ClassTypeAdapter(true) with no default, so an unset value
    // has no text to display.
    manyToMany_targetEntity = newArgPropDef(MANYTOMANY_ANNO, "targetEntity", new ClassTypeAdapter(true), null);
    // ManyToMany defaults to "FetchType.LAZY", while ManyToOne below defaults to
    // "FetchType.EAGER". The allowed list is the same for both.
    manyToMany_fetch =
        newEnumArgPropDef(MANYTOMANY_ANNO, "fetch", "javax.persistence.FetchType",
                          new String[] { "FetchType.EAGER", "FetchType.LAZY" }, "FetchType.LAZY");
    manyToMany_mappedBy = newStringArgPropDef(MANYTOMANY_ANNO, "mappedBy");
    
    manyToOne_targetEntity = newArgPropDef(MANYTOONE_ANNO, "targetEntity", new ClassTypeAdapter(true), null);    
    manyToOne_fetch =
        newEnumArgPropDef(MANYTOONE_ANNO, "fetch", "javax.persistence.FetchType",
                          new String[] { "FetchType.EAGER", "FetchType.LAZY" }, "FetchType.EAGER");
    // Like Basic and OneToOne, optional defaults to true here.
    manyToOne_optional = newBooleanArgPropDef(MANYTOONE_ANNO, "optional", "ManyToOne", true);
    
    // The single name argument is free text.
    mapKey_name = newStringArgPropDef(MAPKEY_ANNO, "name");
    
    // The constructor arguments are the descriptor, the argument "value", the category layout id
    // from getCategoryLayoutId(), the label "Named Native Queries", two empty strings and the
    // collection adapter. The collection adapter wraps a NamedNativeQueryAdapter that holds the
    // Context, and also gets "" plus a pattern text with a {0} placeholder. The final null means
    // no default.
    namedNativeQueries =
      new ArgumentPropertyDefinition(NAMEDNATIVEQUERIES_ANNO, "value", getCategoryLayoutId(),
                                    "Named Native Queries", "", "", new NamedNativeQueriesCollectionAdapter(new NamedNativeQueryAdapter(context), "", "{0} Named Native Queries"), null);

    // Same shape as namedNativeQueries, but wraps NamedQueryAdapter in
    // NamedQueriesCollectionAdapter and uses the "Named Queries" labels.
    namedQueries =
      new ArgumentPropertyDefinition(NAMEDQUERIES_ANNO, "value", getCategoryLayoutId(),
                                    "Named Queries", "", "", new NamedQueriesCollectionAdapter(new NamedQueryAdapter(context), "", "{0} Named Queries"), null);

    // OneToMany uses the same default as ManyToMany, "FetchType.LAZY".
    oneToMany_fetch =
        newEnumArgPropDef(ONETOMANY_ANNO, "fetch", "javax.persistence.FetchType",
                          new String[] { "FetchType.EAGER", "FetchType.LAZY" }, "FetchType.LAZY");
    oneToMany_mappedBy = newStringArgPropDef(ONETOMANY_ANNO, "mappedBy");
    oneToMany_targetEntity = newArgPropDef(ONETOMANY_ANNO, "targetEntity", new ClassTypeAdapter(true), null);

    // The default was FetchType.LAZY; a single-valued OneToOne defaults to eager
    // fetching in JPA, as the collection-valued comment above says.
    oneToOne_fetch =
        newEnumArgPropDef(ONETOONE_ANNO, "fetch", "javax.persistence.FetchType",
                          new String[] { "FetchType.EAGER", "FetchType.LAZY" }, "FetchType.EAGER");
    oneToOne_mappedBy = newStringArgPropDef(ONETOONE_ANNO, "mappedBy");
    // optional defaults to true, the same as ManyToOne's.
    oneToOne_optional = newBooleanArgPropDef(ONETOONE_ANNO, "optional", "OneToOne", true);
    oneToOne_targetEntity = newArgPropDef(ONETOONE_ANNO, "targetEntity", new ClassTypeAdapter(true), null);
    
    // The ordering is kept as one free-text value, not split into separate fields.
    orderBy_value = newStringArgPropDef(ORDERBY_ANNO, "value");
    
    // name and unitName are free text. The type argument between them is the only constrained one.
    persistenceContext_name = newStringArgPropDef(PERSISTENCECONTEXT_ANNO, "name");
    // The default was PersistenceContextType.EXTENDED; JPA's default persistence context
    // type is TRANSACTION.
    persistenceContext_type = 
        newEnumArgPropDef(PERSISTENCECONTEXT_ANNO, "type", "javax.persistence.PersistenceContextType",
                          new String[] { "PersistenceContextType.EXTENDED", "PersistenceContextType.TRANSACTION" }, "PersistenceContextType.TRANSACTION");
    persistenceContext_unitName = newStringArgPropDef(PERSISTENCECONTEXT_ANNO, "unitName");

    // A container flag for PersistenceContexts, in the same style as persistenceUnits.
    persistenceContexts = newBooleanArrayPropDef(PERSISTENCECONTEXTS_ANNO, "PersistenceContexts");
    
    // PersistenceUnit has only the two string arguments and no type choice, unlike
    // PersistenceContext.
    persistenceUnit_name = newStringArgPropDef(PERSISTENCEUNIT_ANNO, "name");
    persistenceUnit_unitName = newStringArgPropDef(PERSISTENCEUNIT_ANNO, "unitName");
    
    persistenceUnits = newBooleanArrayPropDef(PERSISTENCEUNITS_ANNO, "PersistenceUnits");
    
    // Lifecycle callback markers are built with newBooleanPropDef; each records only whether its
    // annotation is present.
    postLoad = newBooleanPropDef(POSTLOAD_ANNO, "PostLoad");
    postPersist = newBooleanPropDef(POSTPERSIST_ANNO, "PostPersist");
    postRemove = newBooleanPropDef(POSTREMOVE_ANNO, "PostRemove");
    postUpdate = newBooleanPropDef(POSTUPDATE_ANNO, "PostUpdate");

    // The pre-event markers match the post-event ones above. PostLoad has no pre counterpart here.
    prePersist = newBooleanPropDef(PREPERSIST_ANNO, "PrePersist");
    preRemove = newBooleanPropDef(PREREMOVE_ANNO, "PreRemove");
    preUpdate = newBooleanPropDef(PREUPDATE_ANNO, "PreUpdate");
    
    // PrimaryKeyJoinColumn gets only three string arguments and none of the boolean flags that
    // JoinColumn has.
    primaryKeyJoinColumn_columnDefinition = newStringArgPropDef(PRIMARYKEYJOINCOLUMN_ANNO, "columnDefinition");
    primaryKeyJoinColumn_name = newStringArgPropDef(PRIMARYKEYJOINCOLUMN_ANNO, "name");
    primaryKeyJoinColumn_referencedColumnName = newStringArgPropDef(PRIMARYKEYJOINCOLUMN_ANNO, "referencedColumnName");

    primaryKeyJoinColumns = newBooleanArrayPropDef(PRIMARYKEYJOINCOLUMNS_ANNO, "PrimaryKeyJoinColumns");

    // Same three table-locating arguments as joinTable and table.
    secondaryTable_name = newStringArgPropDef(SECONDARYTABLE_ANNO, "name");
    secondaryTable_catalog = newStringArgPropDef(SECONDARYTABLE_ANNO, "catalog");
    secondaryTable_schema = newStringArgPropDef(SECONDARYTABLE_ANNO, "schema");
    
    secondaryTables = newBooleanArrayPropDef(SECONDARYTABLES_ANNO, "SecondaryTables");
    
    // The generator's name is the text that generatedValue_generator can refer to, but nothing
    // here links the two.
    sequenceGenerator_name = newStringArgPropDef(SEQUENCEGENERATOR_ANNO, "name");
    // The default allocation size is "50", the same text tableGenerator_allocationSize uses.
    sequenceGenerator_allocationSize = newArgPropDef(SEQUENCEGENERATOR_ANNO, "allocationSize", new NumericTypeAdapter(),
                                                               new AnnotationPropertyDefinition.DefaultString("50"));
    // The initial value defaults to "1", while the table generator's defaults to "0".
    sequenceGenerator_initialValue =
        newArgPropDef(SEQUENCEGENERATOR_ANNO, "initialValue", new NumericTypeAdapter(), new AnnotationPropertyDefinition.DefaultString("1"));
    sequenceGenerator_sequenceName = newStringArgPropDef(SEQUENCEGENERATOR_ANNO, "sequenceName");

    // Only the name argument of SqlResultSetMapping is modeled; the container flag follows.
    sqlResultSetMapping_name = newStringArgPropDef(SQLRESULTSETMAPPING_ANNO, "name"); 
    sqlResultSetMappings = newBooleanArrayPropDef(SQLRESULTSETMAPPINGS_ANNO, "SqlResultSetMappings");
    
    // catalog, name and schema are all plain strings without defaults.
    table_catalog = newStringArgPropDef(TABLE_ANNO, "catalog");
    table_name = newStringArgPropDef(TABLE_ANNO, "name");
    table_schema = newStringArgPropDef(TABLE_ANNO, "schema");
    
    // All of the table generator's string arguments use newStringArgPropDef. Only allocationSize
    // and initialValue carry numeric defaults.
    tableGenerator_name = newStringArgPropDef(TABLEGENERATOR_ANNO, "name");
    tableGenerator_allocationSize = newArgPropDef(TABLEGENERATOR_ANNO, "allocationSize", new NumericTypeAdapter(),
                                                               new AnnotationPropertyDefinition.DefaultString("50"));
    tableGenerator_catalog = newStringArgPropDef(TABLEGENERATOR_ANNO, "catalog");
    // Defaults to "0", unlike the sequence generator's "1". With no explicit value, the two
    // generator kinds therefore show different starting values.
    tableGenerator_initialValue =
        newArgPropDef(TABLEGENERATOR_ANNO, "initialValue", new NumericTypeAdapter(), new AnnotationPropertyDefinition.DefaultString("0"));
    tableGenerator_pkColumnName = newStringArgPropDef(TABLEGENERATOR_ANNO, "pkColumnName");
    tableGenerator_pkColumnValue = newStringArgPropDef(TABLEGENERATOR_ANNO, "pkColumnValue");
    tableGenerator_schema = newStringArgPropDef(TABLEGENERATOR_ANNO, "schema");
    tableGenerator_table = newStringArgPropDef(TABLEGENERATOR_ANNO, "table");
    tableGenerator_valueColumnName = newStringArgPropDef(TABLEGENERATOR_ANNO, "valueColumnName");
    
    // Three constants are allowed. The default passed is not one of them, unlike every other
    // enumeration definition in this method.
    temporal_value =
        newEnumArgPropDef(TEMPORAL_ANNO, "value", "javax.persistence.TemporalType",
                          new String[] { "TemporalType.DATE", "TemporalType.TIME", "TemporalType.TIMESTAMP" }, "");

    // Uses the underscored field because transient is a reserved word, but the label passed is
    // "Transient".
    transient_ = newBooleanPropDef(TRANSIENT_ANNO, "Transient");
    
    // The last marker definition; after this every protected field has been assigned.
    version = newBooleanPropDef(VERSION_ANNO, "Version");
  }
  
}
