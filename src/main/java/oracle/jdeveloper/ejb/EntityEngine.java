package oracle.jdeveloper.ejb;

import java.util.List;

import oracle.ide.model.Node;
import oracle.ide.model.Project;
import oracle.jdeveloper.engine.CallMode;
import oracle.jdeveloper.engine.EngineException;
import oracle.jdeveloper.engine.FieldInfo;

/**
 * An entity bean or JPA entity: persistence type, primary key class and fields, CMP/CMR fields
 * and, for EJB 3.0, the relationships declared by annotations.
 */
public interface EntityEngine extends EjbEngine {
  boolean isCmp();

  boolean isCmp20();

  /** "Container" or "Bean" for EJB 2.x entities. */
  String getPersistenceType();

  String getPrimKeyClass();

  /** The class named by @IdClass, or null. */
  String getIdClass();

  FieldInfo get30PkFieldInfo();

  boolean isBasicPkClass();

  String derivePkClassName();

  EjbFieldInfo[] getCmpFields();

  /**
   * The flag says whether a CMR field mapping of the field is removed as well.
   */
  void removeField(String name, boolean removeCmrFieldMapping, CallMode callMode) throws EngineException;

  void removeField(EjbFieldInfo efi, boolean removeCmrFieldMapping, CallMode callMode) throws EngineException;

  void addPkField(String fieldType, String fieldName) throws EngineException;

  void updatePrimaryKeyClass(String newPrimaryKey) throws EngineException;

  void updatePrimaryKeyClass(String newPrimaryKey, CallMode callMode) throws EngineException;

  void generateCustomPkClass(Node pkNode, Project project) throws EngineException;

  boolean addCustomEjbCreate(List notNullFieldMappings, List primkeyFieldMappings, int classMask)
    throws EngineException;

  Ejb3RelInfo[] getEjb3Relationships();

  void addEjb3Relationship(Ejb3RelInfo ejb3RelInfo) throws EngineException;

  void removeEjb3Relationship(Ejb3RelInfo ejb3RelInfo) throws EngineException;

  /**
   * Replaces the relationship described by the first argument with the second.
   */
  void updateEjb3Relationship(Ejb3RelInfo oldEjb3RelInfo, Ejb3RelInfo newEjb3RelInfo) throws EngineException;

  /** Whether the entity's persistent state is accessed through fields (true) or properties. */
  boolean getIsFieldAccessType();

  /**
   * Entity30Helper.addField reads this to decide whether mapping annotations go on the field or on
   * its getter.
   */
  void setIsFieldAccessType(boolean isFieldAccessType);
}
