/*
 * Builds WebLogic descriptors from a project's ejb-jar.xml and, when there is one, its
 * orion-ejb-jar.xml. Each bean gets a weblogic-enterprise-bean entry. Entity deployments that have
 * CMP field mappings also get an entity descriptor and an RDBMS bean mapping. weblogic-ejb-jar.xml
 * is always committed, but the RDBMS descriptor is committed only when at least one CMP entity was
 * exported. The WebLogic node is then registered with the module container, and the orion
 * descriptor is optionally removed.
 */
package oracle.jdeveloper.ejb.cmp;

import java.io.IOException;

import oracle.ide.model.Project;
import oracle.javatools.util.ModelUtil;
import oracle.jdeveloper.deploy.DeployException;
import oracle.jdeveloper.ejb.EjbAppManager;
import oracle.jdeveloper.ejb.EjbDescriptorManager;
import oracle.jdeveloper.ejb.EjbUtils;
import oracle.jdeveloper.xml.j2ee.ejb.Ejb;
import oracle.jdeveloper.xml.j2ee.ejb.EjbJar;
import oracle.jdeveloper.xml.j2ee.ejb.EjbJarNode;
import oracle.jdeveloper.xml.j2ee.ejb.RemotableEjb;
import oracle.jdeveloper.xml.oc4j.ejb.CmpFieldMapping;
import oracle.jdeveloper.xml.oc4j.ejb.EjbDeployment;
import oracle.jdeveloper.xml.oc4j.ejb.EntityDeployment;
import oracle.jdeveloper.xml.oc4j.ejb.OrionEjbJar;
import oracle.jdeveloper.xml.oc4j.ejb.OrionEjbJarNode;
import oracle.jdeveloper.xml.wl.ejb.WeblogicEjbJar;
import oracle.jdeveloper.xml.wl.ejb.WeblogicEjbJarNode;
import oracle.jdeveloper.xml.wl.ejb.WeblogicEnterpriseBean;
import oracle.jdeveloper.xml.wl.ejb.cmp.FieldMap;
import oracle.jdeveloper.xml.wl.ejb.cmp.TableMap;
import oracle.jdeveloper.xml.wl.ejb.cmp.WeblogicRdbmsBean;
import oracle.jdeveloper.xml.wl.ejb.cmp.WeblogicRdbmsJar;
import oracle.jdeveloper.xml.wl.ejb.cmp.WeblogicRdbmsJarNode;
import oracle.jdevimpl.ejb.cmpwiz.WeblogicCmpGenerator;

/**
 * Turns the OC4J deployment of a project's EJB 2.x beans into a WebLogic one: a
 * weblogic-enterprise-bean per bean with the JNDI names OC4J used (or default ones), and for each
 * container-managed entity the RDBMS mapping (data source, table, column per CMP field) that
 * orion-ejb-jar.xml held, in weblogic-cmp-rdbms-jar.xml.
 */
public class Oc4jToWeblogicEjbExporter {
  /**
   * Checked only after the commits have succeeded, and only when an orion node was found, so
   * orion-ejb-jar.xml is never removed after a failed or aborted export.
   */
  private final boolean _removeOrionEjbJar;

  /** @param removeOrionEjbJar whether orion-ejb-jar.xml is deleted after a successful export */
  public Oc4jToWeblogicEjbExporter(boolean removeOrionEjbJar) {
    _removeOrionEjbJar = removeOrionEjbJar;
  }

  /** Exports; returns false (changing nothing on disk) when a descriptor cannot be read or written. */
  public boolean exportToWeblogic(Project project) {
    try {
      EjbJarNode ejbJarNode = EjbAppManager.findEjbJarNode(project);
      OrionEjbJarNode orionNode = EjbAppManager.findOrionEjbJarNode(project);
      // Without an ejb-jar.xml there is nothing to export. A missing orion descriptor is not
      // fatal: every bean then gets default JNDI names and no CMP mapping.
      if (ejbJarNode == null || ejbJarNode.getEjbJar() == null) {
        return false;
      }
      EjbJar ejbJar = ejbJarNode.getEjbJar();
      OrionEjbJar orion = orionNode == null ? null : orionNode.getOrionEjbJar();
      // Both WebLogic nodes are found or created before the loop so that beans can be added to
      // their models. The RDBMS one is committed later only if `cmp` is set.
      WeblogicEjbJarNode wlNode = WeblogicEjbJarNode.findOrCreateIn(project, true, false);
      WeblogicRdbmsJarNode rdbmsNode = WeblogicRdbmsJarNode.findOrCreateIn(project, true, false);
      WeblogicEjbJar wl = wlNode.getWeblogicEjbJar();
      WeblogicRdbmsJar rdbms = rdbmsNode.getWeblogicRdbmsJar();
      // Becomes true once any entity with CMP field mappings has been exported. It gates the
      // commit of the RDBMS descriptor.
      boolean cmp = false;
      for (Object o : ejbJar.getEnterpriseBeans().getEjbs()) {
        Ejb ejb = (Ejb) o;
        // Matched by EJB name. It is null when there is no orion descriptor or no deployment for
        // this bean, so exportBean falls back to default JNDI names.
        EjbDeployment dep = orion == null ? null : orion.findEjbDeployment(ejb.getEjbName());
        WeblogicEnterpriseBean bean = exportBean(wl, ejb, dep);
        // Only entity deployments with at least one cmp-field-mapping count as CMP. Any other bean
        // gets only its JNDI names.
        if (dep instanceof EntityDeployment && !((EntityDeployment) dep).getCmpFieldMappings().isEmpty()) {
          WeblogicCmpGenerator.addEntityDescriptor(bean);
          exportMapping(rdbms, ejb.getEjbName(), (EntityDeployment) dep);
          cmp = true;
        }
      }
      EjbUtils.commitDescriptorNode(wlNode, false, true);
      if (cmp) {
        EjbUtils.commitDescriptorNode(rdbmsNode, false, true);
      }
      EjbAppManager.getEjbModuleContainer(project).setWeblogicEjbJarNode(wlNode);
      if (_removeOrionEjbJar && orionNode != null) {
        EjbDescriptorManager.removeOrionEjbJar(project);
      }
      return true;
    } catch (IOException | DeployException e) {
      return false;
    }
  }

  /**
   * Reuses an existing entry with the same EJB name, so a rerun updates rather than duplicates it.
   * Each JNDI name is the OC4J location when that has length, else EjbUtils.getDefaultMappedName
   * of the home interface. For example, if the deployment has no location, the remote name falls
   * back to that default name.
   */
  private static WeblogicEnterpriseBean exportBean(WeblogicEjbJar wl, Ejb ejb, EjbDeployment dep) {
    WeblogicEnterpriseBean bean = wl.findWeblogicEnterpriseBean(ejb.getEjbName());
    if (bean == null) {
      bean = wl.createWeblogicEnterpriseBean();
      wl.getWeblogicEnterpriseBeans().add(bean);
      bean.setEjbName(ejb.getEjbName());
    }
    // Only remotable EJBs carry home interfaces. Other beans keep any JNDI names their entry
    // already had.
    if (ejb instanceof RemotableEjb) {
      RemotableEjb r = (RemotableEjb) ejb;
      if (ModelUtil.hasLength(r.getHome())) {
        String location = dep == null ? null : dep.getLocation();
        bean.setJndiName(ModelUtil.hasLength(location) ? location : EjbUtils.getDefaultMappedName(r.getHome()));
      }
      if (ModelUtil.hasLength(r.getLocalHome())) {
        String location = dep == null ? null : dep.getLocalLocation();
        bean.setLocalJndiName(ModelUtil.hasLength(location) ? location
                              : EjbUtils.getDefaultMappedName(r.getLocalHome()));
      }
    }
    return bean;
  }

  /** The bean's data source, table and a field-map per OC4J cmp-field-mapping, replacing any earlier mapping. */
  private static void exportMapping(WeblogicRdbmsJar rdbms, String ejbName, EntityDeployment dep) {
    // Reuses the RDBMS bean with this EJB name, so its data source survives when the OC4J
    // deployment names none.
    WeblogicRdbmsBean bean = rdbms.findWeblogicRdbmsBean(ejbName);
    if (bean == null) {
      bean = rdbms.createWeblogicRdbmsBean();
      rdbms.getWeblogicRdbmsBeans().add(bean);
      bean.setEjbName(ejbName);
    }
    if (ModelUtil.hasLength(dep.getDataSource())) {
      bean.setDataSourceJndiName(dep.getDataSource());
    }
    // Clearing first means a rerun replaces the single table map instead of adding another.
    bean.getTableMaps().clear();
    TableMap tableMap = bean.createTableMap();
    bean.getTableMaps().add(tableMap);
    // The table defaults to the EJB name, so a bean Emp with no table set maps to table Emp.
    tableMap.setTableName(ModelUtil.hasLength(dep.getTable()) ? dep.getTable() : ejbName);
    for (Object o : dep.getCmpFieldMappings()) {
      CmpFieldMapping m = (CmpFieldMapping) o;
      // A mapping without a name has no cmp-field to map to, so no field-map is made for it.
      if (m.getName() == null) {
        continue;
      }
      FieldMap fieldMap = tableMap.createFieldMap();
      tableMap.getFieldMaps().add(fieldMap);
      fieldMap.setCmpField(m.getName());
      // Uses Locale.ROOT so that a field such as empId becomes EMPID whatever the default locale
      // is.
      fieldMap.setDbmsColumn(ModelUtil.hasLength(m.getPersistenceName()) ? m.getPersistenceName()
                             : m.getName().toUpperCase(java.util.Locale.ROOT));
    }
  }
}
