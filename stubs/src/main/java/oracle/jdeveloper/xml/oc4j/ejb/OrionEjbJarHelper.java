// Stand-in for the IDE's OrionEjbJarHelper: static look-ups and edits over the orion-ejb-jar.xml model
// (deployments, CMP field mappings, persistence manager, bean renames and removals).
package oracle.jdeveloper.xml.oc4j.ejb;

import java.io.IOException;
import java.util.Arrays;
import java.util.Map;

import oracle.ide.model.Project;
import oracle.jdeveloper.deploy.DeployException;
import oracle.jdeveloper.xml.j2ee.ejb.CmrField;
import oracle.jdeveloper.xml.j2ee.ejb.EjbJarHelper;
import oracle.jdeveloper.xml.j2ee.ejb.EjbRelationshipRole;
import oracle.jdeveloper.xml.j2ee.ejb.RelationshipRoleSource;

import org.w3c.dom.Element;

public final class OrionEjbJarHelper {
  private OrionEjbJarHelper() {
  }

  /** The model of the project's orion-ejb-jar.xml, or null when there is none or it cannot be read. */
  public static OrionEjbJar findOrionEjbJar(Project project) {
    OrionEjbJarNode node = OrionEjbJarNode.findInElement(project);
    try {
      return node == null ? null : node.getOrionEjbJar();
    } catch (IOException | DeployException e) {
      return null;
    }
  }

  public static EjbDeployment findEjbDeployment(OrionEjbJar orionEjbJar, String ejbName) {
    return orionEjbJar == null ? null : orionEjbJar.findEjbDeployment(ejbName);
  }

  /** The persistence manager the entity deployments name (the first one that names one), or null. */
  public static String getPersistenceManagerName(OrionEjbJar orionEjbJar) {
    if (orionEjbJar != null) {
      for (EntityDeployment deployment : orionEjbJar.getEntityDeployments()) {
        String pm = deployment.getPmName();
        if (pm != null && !pm.isEmpty()) {
          return pm;
        }
      }
    }
    return null;
  }

  // ---- field mappings -----------------------------------------------------------------------------

  /** The mapping of the field: a direct <cmp-field-mapping>, else one in the primary key mapping. */
  public static CmpFieldMapping getCmpFieldMapping(EntityDeployment deployment, String fieldName) {
    if (deployment == null || fieldName == null) {
      return null;
    }
    for (CmpFieldMapping mapping : deployment.getCmpFieldMappings()) {
      if (fieldName.equals(mapping.getName())) {
        return mapping;
      }
    }
    PrimkeyMapping pk = deployment.getPrimkeyMapping();
    CmpFieldMapping pkMapping = pk == null ? null : pk.getCmpFieldMapping();
    if (pkMapping != null) {
      if (fieldName.equals(pkMapping.getName())) {
        return pkMapping;
      }
      Fields fields = pkMapping.getFields();
      if (fields != null) {
        for (CmpFieldMapping mapping : fields.getCmpFieldMappings()) {
          if (fieldName.equals(mapping.getName())) {
            return mapping;
          }
        }
      }
    }
    return null;
  }

  public static boolean removeCmpFieldMapping(EntityDeployment deployment, String fieldName) {
    CmpFieldMapping mapping = getCmpFieldMapping(deployment, fieldName);
    if (mapping == null) {
      return false;
    }
    mapping.getElement().getParentNode().removeChild(mapping.getElement());
    return true;
  }

  public static void renameCmpFieldMapping(EntityDeployment deployment, String oldName, String newName) {
    CmpFieldMapping mapping = getCmpFieldMapping(deployment, oldName);
    if (mapping != null) {
      mapping.setName(newName);
    }
  }

  /**
   * The relation gets a CMR field on the given role's side (it becomes bidirectional): that bean's deployment
   * gets a mapping of the field to the other bean, over the same key columns as the other side's mapping.
   */
  public static void convertCmrFieldMappingToBi(OrionEjbJar orionEjbJar, EjbRelationshipRole role,
                                                EjbRelationshipRole otherRole) {
    String ejbName = ejbName(role);
    String otherEjbName = ejbName(otherRole);
    CmrField field = role == null ? null : role.getCmrField();
    if (orionEjbJar == null || ejbName == null || otherEjbName == null || field == null) {
      return;
    }
    EjbDeployment deployment = orionEjbJar.findEjbDeployment(ejbName);
    if (!(deployment instanceof EntityDeployment)) {
      return;
    }
    EntityDeployment entity = (EntityDeployment) deployment;
    if (getCmpFieldMapping(entity, field.getCmrFieldName()) != null) {
      return;
    }
    CmpFieldMapping mapping = entity.createCmpFieldMapping();
    entity.getCmpFieldMappings().add(mapping);
    mapping.setName(field.getCmrFieldName());
    EntityRef ref = mapping.createEntityRef();
    mapping.setEntityRef(ref);
    ref.setHome(otherEjbName);
    // The key columns are those the other side maps its field over, if it has such a mapping.
    CmrField otherField = otherRole.getCmrField();
    EjbDeployment otherDeployment = orionEjbJar.findEjbDeployment(otherEjbName);
    CmpFieldMapping otherMapping = otherField == null || !(otherDeployment instanceof EntityDeployment) ? null
      : getCmpFieldMapping((EntityDeployment) otherDeployment, otherField.getCmrFieldName());
    EntityRef otherRef = otherMapping == null ? null : otherMapping.getEntityRef();
    CmpFieldMapping columns = otherRef == null ? null : otherRef.getCmpFieldMapping();
    if (columns != null) {
      Element copy = (Element) columns.getElement().cloneNode(true);
      ref.insertChild(new CmpFieldMapping(copy));
    }
  }

  /** The relation loses the CMR field of the given role's side (it becomes unidirectional): its mapping goes. */
  public static void convertCmrFieldMappingToUni(OrionEjbJar orionEjbJar, EjbRelationshipRole role,
                                                 EjbRelationshipRole otherRole) {
    String ejbName = ejbName(role);
    CmrField field = role == null ? null : role.getCmrField();
    if (orionEjbJar == null || ejbName == null || field == null) {
      return;
    }
    EjbDeployment deployment = orionEjbJar.findEjbDeployment(ejbName);
    if (deployment instanceof EntityDeployment) {
      removeCmpFieldMapping((EntityDeployment) deployment, field.getCmrFieldName());
    }
  }

  private static String ejbName(EjbRelationshipRole role) {
    RelationshipRoleSource source = role == null ? null : role.getRelationshipRoleSource();
    return source == null ? null : source.getEjbName();
  }

  // ---- beans --------------------------------------------------------------------------------------

  /** Removes the bean's deployment; commits. */
  public static boolean removeEjb(OrionEjbJarNode node, String ejbName) {
    OrionEjbJar jar;
    try {
      jar = node.getOrionEjbJar();
    } catch (IOException | DeployException e) {
      return false;
    }
    EjbDeployment deployment = findEjbDeployment(jar, ejbName);
    if (deployment == null) {
      return false;
    }
    deployment.getElement().getParentNode().removeChild(deployment.getElement());
    node.tryCommit();
    return true;
  }

  /**
   * Renames the bean in its deployment, in the entity references to it and in the assembly descriptor; the
   * class map is not needed, as orion-ejb-jar.xml names no classes of the bean. Commits when asked.
   */
  public static void renameEjb(OrionEjbJarNode node, String oldName, String newName, Map classMap, boolean commit) {
    if (oldName == null || newName == null) {
      return;
    }
    EjbJarHelper.editRoot(node, commit, root -> {
      for (Element e : EjbJarHelper.descendants(root, "session-deployment", "entity-deployment",
                                                "message-driven-deployment")) {
        if (oldName.equals(e.getAttribute("name"))) {
          e.setAttribute("name", newName);
        }
      }
      for (Element e : EjbJarHelper.descendants(root, "entity-ref")) {
        if (oldName.equals(e.getAttribute("home"))) {
          e.setAttribute("home", newName);
        }
      }
      EjbJarHelper.renameTexts(root, Arrays.asList("ejb-name"), oldName, newName);
    });
  }
}
