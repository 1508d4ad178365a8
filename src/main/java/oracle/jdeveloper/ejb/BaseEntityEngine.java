/*
 * Reads and edits one entity bean across its ejb-jar Entity entry, its deployment field mappings
 * and the bean, home, local-home and primary key class sources. Field edits go through
 * addFieldImpl, updateFieldImpl and removeFieldImpl. Each takes a CallMode: a validate pass that
 * may throw EngineException, and an execute pass that changes descriptors and sources. Primary key
 * work goes either to the primkey-field entry when the key class is basic, or to the separate PK
 * engine for a custom class; the primary-key methods invalidate the cache after executing. For
 * version id 4 most descriptor work is skipped, and relationships are read from and written as
 * javax.persistence annotations instead.
 */
package oracle.jdeveloper.ejb;

import java.beans.Introspector;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import oracle.ide.model.Node;
import oracle.ide.model.NodeFactory;
import oracle.ide.model.Project;
import oracle.ide.model.UpdateMessage;
import oracle.ide.net.URLFileSystem;
import oracle.javatools.parser.java.v2.model.JavaClass;
import oracle.javatools.parser.java.v2.model.JavaElement;
import oracle.javatools.parser.java.v2.model.JavaField;
import oracle.javatools.parser.java.v2.model.JavaMethod;
import oracle.javatools.parser.java.v2.model.JavaType;
import oracle.javatools.parser.java.v2.model.JavaTypeVariable;
import oracle.javatools.parser.java.v2.model.SourceAnnotation;
import oracle.javatools.parser.java.v2.model.SourceClass;
import oracle.javatools.parser.java.v2.model.SourceElement;
import oracle.javatools.parser.java.v2.model.SourceFieldDeclaration;
import oracle.javatools.parser.java.v2.model.SourceFieldVariable;
import oracle.javatools.parser.java.v2.model.SourceFile;
import oracle.javatools.parser.java.v2.model.SourceMethod;
import oracle.javatools.parser.java.v2.model.expression.SourceExpression;
import oracle.javatools.parser.java.v2.model.expression.SourceListExpression;
import oracle.javatools.util.ModelUtil;
import oracle.jdeveloper.engine.AnnotationUtils;
import oracle.jdeveloper.engine.CallMode;
import oracle.jdeveloper.engine.ClassEngine;
import oracle.jdeveloper.engine.EngineException;
import oracle.jdeveloper.engine.EngineUtils;
import oracle.jdeveloper.engine.FieldInfo;
import oracle.jdeveloper.engine.MethodEngine;
import oracle.jdeveloper.engine.MethodInfo;
import oracle.jdeveloper.java.JavaManager;
import oracle.jdeveloper.resource.EJBArb;
import oracle.jdeveloper.xml.j2ee.ejb.CmpField;
import oracle.jdeveloper.xml.j2ee.ejb.CmrField;
import oracle.jdeveloper.xml.j2ee.ejb.EjbJarHelper;
import oracle.jdeveloper.xml.j2ee.ejb.Entity;
import oracle.jdeveloper.xml.oc4j.ejb.CmpFieldMapping;
import oracle.jdeveloper.xml.oc4j.ejb.EntityDeployment;
import oracle.jdeveloper.xml.oc4j.ejb.EntityRef;
import oracle.jdeveloper.xml.oc4j.ejb.OrionEjbJarHelper;
import oracle.jdevimpl.ejb.codegen.EjbPkGenerator;

class BaseEntityEngine extends BaseEjbEngine 
        implements EntityEngine {

  /**
   * Tri-state cache: null until getIsFieldAccessType computes it from the bean's field annotations
   * or setIsFieldAccessType sets it, after which the stored value is returned without rescanning.
   */
  private Boolean _isFieldAccessType;

  /**
   * Annotation attribute name looked up both through AnnotationUtils and by matching raw argument
   * text when finding the other end of a relationship.
   */
  private static final String REL_ANNON_ATTR_TARGET_ENTITY = "targetEntity";

  /**
   * Identifies the bean by id and name; both constructors pass the same constant 2 to the base
   * engine.
   */
  BaseEntityEngine(BaseEjbModuleEngine ejbModuleEngine, 
                   String ejbId, String ejbName) {
    super(ejbModuleEngine, ejbId, ejbName, 2);
  }

  BaseEntityEngine(BaseEjbModuleEngine ejbModuleEngine, URL ejbUrl) {
    super(ejbModuleEngine, ejbUrl, 2);
  }

  /**
   * Equality rests only on the ejb id, so two engines of any BaseEntityEngine type for the same
   * bean id compare equal.
   */
  @Override
  public boolean equals(Object obj) {
    if (obj instanceof BaseEntityEngine) {
      BaseEntityEngine ee = (BaseEntityEngine) obj;
      return ee.getEjbId().equals(getEjbId());
    }
    return false;
  }
    
  /**
   * Kept consistent with equals by hashing only the ejb id, e.g. an id with hash h gives 37 * 13 +
   * h = 481 + h.
   */
  @Override
  public int hashCode() {
    int result = 13;
    result = 37 * result + getEjbId().hashCode();
    return result;
  }

  public boolean isCmp() {
    return EjbJarHelper.isCmp(getEntity());
  }
  
  /**
   * True only for a 2.x EJB version with container-managed persistence whose cmp-version is not
   * "1.x"; a missing cmp-version (null) therefore counts as the newer style.
   */
  @Override
  public boolean isCmp20() {
    return (EjbUtils.isEjb2x(getEjbVersion()) && isCmp() && 
            !"1.x".equals(getEntity().getCmpVersion()));
  }
   
  /**
   * In the validate pass, the bean method name is turned into its home form and checked for
   * clashes. The check runs against the home when mask bit 4 is set and against the local home
   * when bit 0x10 is set. A method with the same name and parameters already there fails with
   * message 501. The checks use a copy, so the base class still receives the unchanged bean-side
   * method info.
   */
  @Override
  public EjbMethodInfo addEjbMethodImpl(EjbMethodInfo emi, CallMode callMode)
                                                 throws EngineException {
    // Clash checks run only when validating; an execute-only call skips straight to the base
    // implementation.
    if (callMode.validate()) {
      EjbMethodInfo hemi = new EjbMethodInfo(emi);
      hemi.name = EjbUtils.beanToHomeMethodName(emi.name);
      int classMask = hemi.getClassMask();
      if (((classMask & 4) > 0) &&
          ((MethodEngine.findSourceMethod(
            getHomeEngine(), hemi.name, hemi.parameters) != null))) {
        throw new EngineException(
          EJBArb.format(501, hemi.render())); 
      }
      if (((classMask & 0x10) > 0) &&
          ((MethodEngine.findSourceMethod(
            getLocalHomeEngine(), hemi.name, hemi.parameters) != null))) {
        throw new EngineException(
          EJBArb.format(501, hemi.render())); 
      }
    }
    return super.addEjbMethodImpl(emi, callMode);
  }

  /**
   * For version id 4 there is no descriptor interface entry, so null is returned instead of
   * reading the ejb element.
   */
  @Override
  public String getRemote() {
    return (getEjbVersionId() == 4) ? null : 
                                  EjbJarHelper.getRemote(getEjb());
  }
  
  @Override
  public String getHome() {
    return (getEjbVersionId() == 4) ? null : 
                                  EjbJarHelper.getHome(getEjb());
  }
  
  @Override
  public String getLocal() {
    return (getEjbVersionId() == 4) ? null : 
                                  EjbJarHelper.getLocal(getEjb());
  }
 
  @Override
  public String getLocalHome() {
    return (getEjbVersionId() == 4) ? null :
                                  EjbJarHelper.getLocalHome(getEjb());
  }

  @Override
  public String getWebService() {
    // Web service stuff is currently not supported
    return null; 
  }
  
  /**
   * Returns null when the descriptor has no Entity element for this bean.
   */
  public String getPrimKeyClass() {
    Entity entity =  getEntity();
    return (entity != null) ? entity.getPrimKeyClass() : null;
  }

  /**
   * Reads the IdClass annotation's attribute from the bean class, strips a trailing ".class" and
   * expands the name against the bean source's imports. For example, "EmpPK.class" becomes "EmpPK"
   * and then its qualified form. Other versions return null.
   */
  @Override
  public String getIdClass() {
    String idClass = null;
    if (4 == getEjbVersionId()) {
      ClassEngine beanEngine = getBeanEngine();
                
      JavaClass beanClass =  beanEngine.getJavaClass();

      idClass = AnnotationUtils.getAnnotationAttr(
                                    beanClass,
                                    "javax.persistence.IdClass", null, null);
      
      // Annotation values come back as class literals, so the ".class" suffix must be removed
      // before the name can be expanded as a type.
      if(idClass!=null && idClass.endsWith(".class")) {
        idClass=idClass.substring(0,idClass.lastIndexOf(".class"));
      }
      
      idClass = EngineUtils.expandType(
                              beanEngine.getSourceFile(), idClass);
    }
    return idClass;
  }
  
  public FieldInfo get30PkFieldInfo() {
    FieldInfo fi = null;
    if (4 == getEjbVersionId()) {
      JavaClass beanClass =  getBeanEngine().getJavaClass();
      String idClass = AnnotationUtils.getAnnotationAttr(
                                                 beanClass, 
                                                 "javax.persistence.IdClass", 
                                                 "value", null);
      
      if(ModelUtil.hasLength(idClass)) {
        fi = new FieldInfo(idClass, 
                           Introspector.decapitalize(idClass), 
                           0);
      } else {
        //check if @Id annotation exists on any field or method
        JavaElement javaElem = AnnotationUtils.getAnnotatedProperty(
                                         beanClass, "javax.persistence.Id");
        
        // Source-model types are tested before the general JavaField and JavaMethod types, so an
        // element matching both is handled by the source branch.
        if (javaElem instanceof SourceFieldDeclaration) {
          SourceFieldDeclaration srcFieldDecl = 
          (SourceFieldDeclaration) javaElem;
          JavaType javaType = srcFieldDecl.getResolvedType();
          if (javaType != null) {
            fi = new FieldInfo(javaType.getQualifiedName(), 
                               srcFieldDecl.getName(), 0);
          }
        }else if (javaElem instanceof SourceMethod) {
          SourceMethod srcMethod = 
          (SourceMethod) javaElem;
          JavaType javaType = srcMethod.getReturnType();
          if (javaType != null) {
            MethodInfo mi = new MethodInfo(javaType.getQualifiedName(), 
                                           srcMethod.getName(), 
                                           0);
            fi = mi.getField();
          }
        }else if (javaElem instanceof JavaField) {
          JavaField javaField = (JavaField) javaElem;
          JavaType javaType = javaField.getResolvedType();  
          if (javaType != null) {
            fi = new FieldInfo(javaType.getQualifiedName(), 
                               javaField.getName(), 0);
          }
        }else if (javaElem instanceof JavaMethod) {
          JavaMethod javaMethod = (JavaMethod) javaElem;
          JavaType javaType = javaMethod.getReturnType();  
          if (javaType != null) {
            MethodInfo mi = new MethodInfo(javaType.getQualifiedName(), 
                               javaMethod.getName(), 0);
            fi = mi.getField();
          }
        }
      }
    }
    return fi;
  }


  /**
   * Defaults to "Container" for version id 4 or when no Entity exists; otherwise the descriptor's
   * persistence-type value is returned unchanged.
   */
  @Override
  public String getPersistenceType() {
    String pType = "Container";
    if (4 != getEjbVersionId()) {
      Entity entity =  getEntity();
      if (entity != null) {
        pType = entity.getPersistenceType();
      }
    }
    return pType;
  }

    /**
     * After the base class removes the method, finder and select methods also lose their
     * descriptor query entry, but only when executing and not for version id 4. The prefix test
     * means "findByName" and "ejbSelectAll" both qualify.
     */
    @Override
    public void removeEjbMethodImpl(EjbMethodInfo ejbMethodInfo, 
                                    CallMode callMode) throws EngineException
    {
        super.removeEjbMethodImpl(ejbMethodInfo, callMode);

        if ((4 != getEjbVersionId()) && 
            (callMode.execute()) && 
            (ejbMethodInfo.name.startsWith("find") || 
             ejbMethodInfo.name.startsWith("ejbSelect"))) 
        {
            EjbJarHelper.removeQuery(getEntity(), ejbMethodInfo);
        }
    }

  /**
   * Gathers the bean's fields into a TreeMap keyed by name, so the array comes back sorted by
   * field name. Only for CMP beans with at least one field are the CMP, primary key and CMR flags
   * then set from the descriptor. Descriptor names with no gathered field are ignored.
   */
  @Override
  public EjbFieldInfo[] getFields() {
    Map fieldMap = new TreeMap(); // Sorted!
    gatherEjbFields(fieldMap);

    if (4 != getEjbVersionId()) {
        Entity entity =  getEntity();
        // If we have CMP fields, then there may be a primary key information
        // or relationships information in ejb-jar.  
        if (fieldMap.size() > 0) {
          if (isCmp()) {
            markCmpFields(fieldMap, entity);
            markPkFields(fieldMap, entity);
            markCmrFields(fieldMap, entity);
          }
        }
      }

    EjbFieldInfo[] efis = new EjbFieldInfo[fieldMap.size()];
    fieldMap.values().toArray(efis);
    return efis;
  }

    /**
     * Flags each gathered field whose name matches a cmp-field entry; entries naming no gathered
     * field are skipped.
     */
    protected void markCmpFields(Map fieldMap, Entity entity)
    {
        Iterator iter = entity.getCmpFields().iterator();
        while ( iter.hasNext() ) 
        {
            CmpField cmpField = (CmpField)iter.next();
            EjbFieldInfo efi = (EjbFieldInfo)fieldMap.get(cmpField.getFieldName());
            if (efi != null) 
            {
                efi.setCmpField(true);
            }
        }
    }

    /**
     * A non-empty primkey-field marks just that one field. When it is null or empty, every field
     * declared in the primary key class is marked instead. Source field variables are used when
     * the key class has source, otherwise the compiled class's declared fields; nothing is marked
     * when there is no PK engine or class.
     */
    protected void markPkFields(Map fieldMap, Entity entity)
    {
        String primkeyField = entity.getPrimkeyField();
        if (primkeyField != null && primkeyField.length() > 0) 
        {
            EjbFieldInfo efi = (EjbFieldInfo)fieldMap.get(primkeyField);
            if (efi != null) 
            {
                efi.setPkField(true);
            }
        }
        else 
        {
            // The fields declared in the primary key class.
            EjbPkEngine pkEngine = getPkEngine();
            if (pkEngine != null) 
            {
                JavaClass pkClass = pkEngine.getJavaClass();
                if (pkClass != null) 
                {
                    SourceElement srcElem = pkClass.getSourceElement();
                    Collection pkFields = (srcElem != null) ? 
                        ((SourceClass)srcElem).getSourceFieldVariables() : pkClass.getDeclaredFields();

                    Iterator iter = pkFields.iterator();
                    while (iter.hasNext()) 
                    {
                        JavaField field = (JavaField)iter.next();
                        EjbFieldInfo efi = (EjbFieldInfo)fieldMap.get(field.getName());
                        if (efi != null) 
                        {
                            efi.setPkField(true);
                        }
                    }
                }
            }
        }
    }

    /**
     * CMR flags apply only to CMP 2.0 beans, whose relationship fields are looked up through the
     * whole ejb-jar rather than the entity alone.
     */
    protected void markCmrFields(Map fieldMap, Entity entity)
    {
        if ( isCmp20() ) 
        {
            CmrField[] cmrFields = EjbJarHelper.getCmrFields(getEjbJar(), entity);
            for (int i = 0; i < cmrFields.length; ++i) 
            {
                EjbFieldInfo efi = 
                    (EjbFieldInfo)fieldMap.get(cmrFields[i].getCmrFieldName());
                if (efi != null) 
                {
                    efi.setCmrField(true);
                }
            }
        }
    }

  /**
   * Filters getFields down to CMP-flagged entries, keeping name order, and returns new
   * EjbFieldInfo objects built from them rather than the gathered ones.
   */
  public EjbFieldInfo[] getCmpFields() {
    ArrayList list = new ArrayList();
    EjbFieldInfo[] efis = getFields();

    for (int i = 0; i < efis.length; i++) {
      if (efis[i].isCmpField()) {
        list.add(new EjbFieldInfo(efis[i]));
      }
    } 
    EjbFieldInfo[] ejbFieldInfos = new EjbFieldInfo[list.size()];
    list.toArray(ejbFieldInfos);
    return ejbFieldInfos;
  }

  /**
   * For EJB 3.0 the field is added through Entity30Helper on execute only, with no validation
   * here. Otherwise the validate pass checks the field and, for a key field, the key addition. CMP
   * fields also get a descriptor cmp-field entry. On 2.x the field exists only as public abstract
   * accessors on the bean; on 1.x it becomes a public field with public accessors. CMR fields get
   * abstract accessors, and other fields go to the base class. A key field is registered last.
   */
  @Override
  protected EjbFieldInfo addFieldImpl(EjbFieldInfo efi, CallMode callMode) 
                                    throws EngineException {
    sanitizeEjbFieldInfo(efi);
    if ((EjbUtils.isEjb30(getEjbVersion()))) {
      if (callMode.execute()) {
        Entity30Helper.addField(this, efi);        
      }
    } else {
        if (callMode.validate()) {
            validateEjbFieldInfo(efi, null);
            if (efi.isPkField()) {
                // The key addition is validated before anything is written, so a bad key type
                // fails the whole call instead of leaving a half-added field.
                addPkFieldImpl(efi.type, efi.name, VALIDATE_ONLY);
            }
        }

        if (efi.isCmpField()) 
        {
            // The descriptor entry is written only on execute, while the accessor generation below
            // receives the caller's mode and so also takes part in validation.
            if ( callMode.execute() ) 
            {
                Entity entity = getEntity(); 
                CmpField cmpField =entity.createCmpField();
                cmpField.setFieldName(efi.name);
                EjbJarHelper.addCmpField(entity, cmpField);
            }

            if (EjbUtils.isEjb2x(getEjbVersion())) 
            {
                // In 2.x CMP the container supplies the storage, so only abstract public accessors
                // are generated and no field is declared in the bean.
                efi.accessorModifiers = java.lang.reflect.Modifier.PUBLIC | 
                    java.lang.reflect.Modifier.ABSTRACT;
                getBeanEngine().addAccessorsImpl(efi, callMode);
            }
            else 
            {
                efi.accessorModifiers = java.lang.reflect.Modifier.PUBLIC;
                efi.modifiers = java.lang.reflect.Modifier.PUBLIC;
                efi = super.addFieldImpl(efi, callMode);
            }
        }
        else if ( efi.isCmrField() ) 
        {             
            efi.accessorModifiers = 
                java.lang.reflect.Modifier.PUBLIC | 
                java.lang.reflect.Modifier.ABSTRACT;
            getBeanEngine().addAccessorsImpl(efi, callMode);
        }
        else 
        {
            efi = super.addFieldImpl(efi, callMode);
        }

      // The key is registered only after the field or its accessors exist in the bean.
      if (callMode.execute() && efi.isPkField()) {
        addPkFieldImpl(efi.type, efi.name, EXECUTE_ONLY);
      }
    }
    return efi;
  }


  /**
   * Normalizes modifiers after the base sanitizing. Under CMP 2.0, key fields get setter exposure
   * 1 and CMP or CMR fields gain ABSTRACT, e.g. PRIVATE (2) becomes 2 | 1024 = 1026. Every other
   * field has ABSTRACT cleared, so a stale flag never reaches plain fields.
   */
  @Override
  void sanitizeEjbFieldInfo(EjbFieldInfo efi) {
    super.sanitizeEjbFieldInfo(efi);

    // Adjust setter exposure for primary key fields if isCmp20.
    if (efi.isPkField()) {
      if (isCmp20()) {
        efi.setExposeSetters(1);
      }
    }

    if (isCmp20() && (efi.isCmpField()||efi.isCmrField())) {
      efi.modifiers = efi.modifiers | java.lang.reflect.Modifier.ABSTRACT;
    } else {
      efi.modifiers = efi.modifiers & ~java.lang.reflect.Modifier.ABSTRACT;
    }
  }

  /**
   * CMP and CMR names must start with a lowercase letter, e.g. "Salary" fails with message 500
   * while "salary" passes; the name is expected to be non-empty here.
   */
  @Override
  void validateEjbFieldInfo(EjbFieldInfo newEfi, EjbFieldInfo oldEfi) 
      throws EngineException {
    super.validateEjbFieldInfo(newEfi, oldEfi);
    if (newEfi.isCmpField() || newEfi.isCmrField()) {
      if (Character.isUpperCase(newEfi.name.charAt(0))) {
        throw new EngineException(EJBArb.getString(500));
      }
    }
  }

  /**
   * Does nothing when no field of that name is found, so removing an unknown name is not an error.
   */
  @Override
  public void removeField(String name, boolean removeCmrFieldMapping, CallMode callMode) throws EngineException {
    EjbFieldInfo field = getField(name);
    if (field != null) {
        removeFieldImpl(field, removeCmrFieldMapping, callMode);
    }
  }

  public void removeField(EjbFieldInfo efi, boolean removeCmrFieldMapping, CallMode callMode) throws EngineException
  {
      removeFieldImpl(efi, removeCmrFieldMapping, callMode);
  }

  /**
   * The single-argument removal always also drops the deployment field mapping.
   */
  @Override
  protected void removeFieldImpl(EjbFieldInfo efi, CallMode callMode) throws EngineException
  {
      removeField(efi, true, callMode);
  }

  /**
   * Expands the field type against the bean source before the base removal, so the base class sees
   * a qualified type. Unless the version id is 4, execution then drops the cmp-field entry and,
   * when asked, the deployment mapping. A key field also has its key entry removed, in the
   * caller's mode.
   */
  protected void removeFieldImpl(EjbFieldInfo efi, boolean removeCmrFieldMapping, CallMode callMode) throws EngineException {
    // Expand the field type against the bean source.
    EjbUtils.expandType(getBeanEngine().getSourceFile(), efi);

    super.removeFieldImpl(efi, callMode);

    if (4 != getEjbVersionId()) {
      if (callMode.execute()) {
          Entity entity = getEntity();
          EjbJarHelper.removeCmpField(entity, efi.name);

          // check if we need to remove cmp-field-mapping
          if (removeCmrFieldMapping) {
              EntityDeployment entityDeployment = getEntityDeployment();
              if (entityDeployment != null) {
                  OrionEjbJarHelper.removeCmpFieldMapping(entityDeployment, 
                                                          efi.name);
            }
        }
      }
    } 

    // If this is removing primary key field, then update the primary key
    // information as well.
    if (4 != getEjbVersionId() && 
      efi.isPkField()) {
      removePkFieldImpl(efi.name, callMode);
    }
  }

  /**
   * Both infos are sanitized first so their ABSTRACT flags are comparable. The validate pass
   * checks the new field and then exactly one key action: removal when it stops being a key,
   * addition when it becomes one, or an update of name and type when it stays one. The execute
   * pass repeats that choice after the source and descriptor updates.
   */
  @Override
  public EjbFieldInfo updateFieldImpl(EjbFieldInfo oldEfi, EjbFieldInfo newEfi, CallMode callMode) throws EngineException {

    sanitizeEjbFieldInfo(oldEfi);
    sanitizeEjbFieldInfo(newEfi);

    if (callMode.validate()) {
      // check the target field name as we will be removing the old one first
      validateEjbFieldInfo(newEfi, oldEfi);      
      if (oldEfi.isPkField() && !newEfi.isPkField()) {
        removePkFieldImpl(oldEfi.name, VALIDATE_ONLY);
      } else if (!oldEfi.isPkField() && newEfi.isPkField()) {
        addPkFieldImpl(newEfi.type, newEfi.name, VALIDATE_ONLY);
      } else if (4 != _ejbVersionId) {
        if (newEfi.isPkField()) {
          updatePkFieldImpl(oldEfi.type, newEfi.type, 
                            oldEfi.name, newEfi.name, VALIDATE_ONLY);  
        }
      }
    }

    // handle CMP 2.0 special case of field type/modifiers being changed
    if (isCmp20() && ((oldEfi.isCmpField() && !newEfi.isCmpField() && EngineUtils.isAbstract(oldEfi.modifiers)) || 
                      (!oldEfi.isCmpField() && newEfi.isCmpField() && !EngineUtils.isAbstract(oldEfi.modifiers)))) {
        if (callMode.execute()) {
            // cannot just update the field, we need to remove/add and reset the method modifiers
            removeFieldImpl(oldEfi, callMode);
            addFieldImpl(newEfi, callMode);
        }
        return newEfi;
    }

    // All other cases let the base class rewrite the field and accessors before the descriptor is
    // synchronized.
    newEfi = super.updateFieldImpl(oldEfi, newEfi, callMode);

    // On execute, and not for version id 4, the descriptor follows the change: leaving CMP drops
    // the cmp-field and its mapping, and joining CMP adds a cmp-field. A CMP rename renames both
    // the entry and its mapping, and a CMR rename renames the relationship field and its
    // deployment field mapping.
    if (4 != getEjbVersionId() && 
      callMode.execute()) {
    // Update the corresponding <cmp-field> entry.
      //
      if (oldEfi.isCmpField() && !newEfi.isCmpField()) {
          EjbJarHelper.removeCmpField(getEntity(), oldEfi.name);
      
          // check if we need to remove cmp-field-mapping
          EntityDeployment entityDeployment = getEntityDeployment();
          if (entityDeployment != null) {
            OrionEjbJarHelper.removeCmpFieldMapping(
                                        entityDeployment, oldEfi.name);
          }        
        }
        else if (!oldEfi.isCmpField() && newEfi.isCmpField()) {
            Entity entity = getEntity();
            CmpField cmpField = entity.createCmpField();
            cmpField.setFieldName(newEfi.name);
            EjbJarHelper.addCmpField(entity, cmpField);
        }
        else if ( newEfi.isCmpField() ) 
        {
            EjbJarHelper.renameCmpField(getEntity(), oldEfi.name, newEfi.name);
            EntityDeployment entityDeployment = getEntityDeployment();
            if (entityDeployment != null) 
            {
                OrionEjbJarHelper.renameCmpFieldMapping(entityDeployment, oldEfi.name, newEfi.name);
            }            
        }
        else if ( newEfi.isCmrField() ) 
        {
            EjbJarHelper.renameCmrField(getEjbJar(), getEntity(), oldEfi.name, newEfi.name);
            EntityDeployment entityDeployment = getEntityDeployment();
            if (entityDeployment != null) {
                OrionEjbJarHelper.renameCmpFieldMapping(entityDeployment, oldEfi.name, newEfi.name);
            }            
        }

       // Mirrors the key action chosen in the validate pass, now applied execute-only.
       if (oldEfi.isPkField() && !newEfi.isPkField()) 
       {
             removePkFieldImpl(oldEfi.name, EXECUTE_ONLY);
       } else if (!oldEfi.isPkField() && newEfi.isPkField()) 
       {
         addPkFieldImpl(newEfi.type, newEfi.name, EXECUTE_ONLY);
       } else if (_ejbVersionId != 4) 
       {
         if (newEfi.isPkField()) 
         {
           updatePkFieldImpl(oldEfi.type, newEfi.type, 
                             oldEfi.name, newEfi.name, EXECUTE_ONLY);  
         }
       }
    }

    return newEfi;
  }

  /**
   * Validates and executes in one call.
   */
  public void addPkField(String fieldType, String fieldName) 
                      throws EngineException {
    addPkFieldImpl(fieldType, fieldName, VALIDATE_AND_EXECUTE);
  }

    /**
     * Derives the key field from a deployment mapping. With a persistence type, the mapping's name
     * is used, or else its persistence name lowercased, e.g. "EMP_ID" gives "emp_id". Without one,
     * the same lookup runs on the mapping reached through its entity reference. The field is added
     * only when both a type and a name were found.
     */
    public void addPkField(CmpFieldMapping primkeyField) 
                         throws EngineException 
    {
        String name = primkeyField.getName();
        String type = primkeyField.getPersistenceType();

        if ( type != null )
        {
            if ( name == null)
            {
                name = primkeyField.getPersistenceName();
                if (name != null) 
                {                    
                    name = name.toLowerCase();
                }
            }
        }
        else
        {
            EntityRef entityRef = primkeyField.getEntityRef();
            if (entityRef != null) 
            {
                CmpFieldMapping entityRefMapping = entityRef.getCmpFieldMapping();
                if (entityRefMapping != null) 
                {
                    type = entityRefMapping.getPersistenceType();
                    if ( type != null )
                    {
                        name = entityRefMapping.getName();
                        if ( name == null )
                        {
                            name = entityRefMapping.getPersistenceName();
                            if (name != null) 
                            {                    
                                name = name.toLowerCase();
                            }                                                    
                        }
                    } 
                }
            }    
        }

        if (type != null && name != null) {
            //for basic types like int,float and so on.
            type = EjbUtils.getJavaType(type);
            addPkField(type, name);
        }
    }

  /**
   * With a basic key class the field's type becomes the key class if it differs, e.g. Integer to
   * Long. For container persistence the field is then recorded as primkey-field. The key class
   * changes first because on execute that update clears primkey-field, which this method then
   * sets. With a custom key class the sources are validated with 64 and the PK engine adds the
   * field.
   */
  void addPkFieldImpl(String fieldType, String fieldName, CallMode callMode) throws EngineException {

    // Expand the field type against the bean source.
    fieldType = EjbUtils.expandType(getBeanEngine().getSourceFile(), fieldType);
    
      Entity entity = getEntity();
      String prevPrimKeyClass = entity.getPrimKeyClass();
      
      if (EjbUtils.isBasicPkClass(prevPrimKeyClass)) {
                 
          // in this case need to update bean's and home\remote\local

          if (!prevPrimKeyClass.equals(fieldType)) {
              updatePrimaryKeyClassImpl(fieldType, callMode);
          }
                              
          if (callMode.execute() &&
              entity.getPersistenceType().equals("Container") && 
              !fieldName.equals(entity.getPrimkeyField())) {
              entity.setPrimkeyField(fieldName);
          }
      } else {
              
          // PK-Class is already generated, update it.
          if (callMode.validate()) {
             validateSources(64);          
          }

          if (callMode.execute()) {
              getPkEngine().addPkFieldImpl(fieldType, fieldName, callMode);
          }
      }

      if (callMode.execute()) {
          invalidateCache();
      }                       
        
  }
  
  void updatePkField(String oldType, String newType, 
                     String oldName, String newName) throws EngineException {
    updatePkFieldImpl(oldType, newType, oldName, newName, VALIDATE_AND_EXECUTE);
  }

  /**
   * Does nothing for version id 4, when the new name or type is empty, or when either old value is
   * empty. It also does nothing when neither name nor type changes. A basic key class is retyped
   * before primkey-field is set to the new name, since the retype clears that entry. A custom key
   * class has the update passed to the PK engine.
   */
  void updatePkFieldImpl(String oldType, String newType, 
                         String oldName, String newName, CallMode callMode) 
      throws EngineException 
  {
    if (this._ejbVersionId != 4) {
      if ((newName != null) && (newName.length()!=0)) {
        if ((newType != null) && (newType.length()!=0)) {
          if ((oldName == null) || (oldName.length()==0) ||
              (oldType == null) || (oldType.length()==0)) {
            return;
          }
          // Either a rename or a retype alone is enough to trigger the update; e.g. keeping "id"
          // but changing int to long still retypes the key.
          boolean renameField = !newName.equals(oldName);
          boolean retypeField = !newType.equals(oldType);

          if (renameField || retypeField) {    
            // if need to update fields handle it 

            Entity entity = getEntity();
            String prevPrimKeyClass = entity.getPrimKeyClass();
            if (EjbUtils.isBasicPkClass(prevPrimKeyClass)) {
              // in this case need to update bean's and home\remote\local

              // update primary Key class
              if (!prevPrimKeyClass.equals(newType)) {
                updatePrimaryKeyClassImpl(newType, callMode);
              }
                                  
              if (callMode.execute() &&
                  entity.getPersistenceType().equals("Container") && 
                  !newName.equals(entity.getPrimkeyField())) {
                entity.setPrimkeyField(newName);
              }

            } else {
                

              // PK-Class is already generated, update it.
              if (callMode.validate()) {
                 validateSources(64);          
              }
              
              if ((_ejbVersionId != 4) && 
                  callMode.execute()) {
                getPkEngine().updatePkFieldImpl(
                   oldType, newType, oldName, newName, callMode);
              }
            }
            if (callMode.execute()) {
              invalidateCache();
            }
          }
        }
      }
    }
  }

  void removePkField(String fieldName) throws EngineException {
    removePkFieldImpl(fieldName, VALIDATE_AND_EXECUTE);
  }

  /**
   * With a basic PK class, only the primkey-field entry is cleared, and only if it names this
   * field and callMode executes.
   */
  void removePkFieldImpl(String fieldName, CallMode callMode) throws EngineException {

    // Version id 4 keys live in annotations, so nothing is removed here in either mode.
    if (4 == getEjbVersionId()) {
        return;
    }

    Entity entity = getEntity();
    String primKeyClass = entity.getPrimKeyClass();

    // Clearing primkey-field happens only for container persistence and only when it names this
    // field; removing any other field leaves the entry as it is.
    if (EjbJarHelper.isBasicPkClass(primKeyClass)) {
      if (callMode.execute() && entity.getPersistenceType().equals("Container") && 
          fieldName.equals(entity.getPrimkeyField())) {
        entity.setPrimkeyField(null);
      }
    } else {
      // PK-Class is already generated, update it.
      if (callMode.validate()) {
        validateSources(64);          
      }

      // A custom key class keeps its fields in the PK engine, which removes the field in execute
      // mode after the sources validate.
      if (callMode.execute()) {
        getPkEngine().removePkFieldImpl(fieldName, callMode);
      }
    }

    if (callMode.execute()) {
      invalidateCache();
    }
  }

  /**
   * False when the descriptor has no Entity element for this bean.
   */
  @Override
  public boolean isBasicPkClass() {
    Entity entity = getEntity();
    return ((entity == null) ? false : 
      EjbUtils.isBasicPkClass(entity.getPrimKeyClass()));
  }


    /**
     * Starts from the local interface with a trailing "Local" removed, e.g. "com.x.EmpLocal" gives
     * "com.x.Emp", or from the remote interface when the bean is not local. The resource suffix is
     * appended, and a counter goes before it until no class exists. Candidates run base+suffix,
     * then base+1+suffix, base+2+suffix and so on.
     */
    public String derivePkClassName() {
        JavaManager javaManager = getJavaManager();
        String className = null;
        if (isLocal()) {
          className = getLocal();
          // The 5 removed characters are the length of "Local".
          if (className.endsWith("Local"))
              className = className.substring(0, className.length()-5);
        } else {
          className = getRemote();
        }
    
        // Find unique PK-Class name.
        int counter = 0;
        String pk = EJBArb.getString(276);
        String tmpClassName;
        // The loop body is empty; all the work is in the existence test and the counter increment.
        for (tmpClassName = className + pk; 
          javaManager.getClass(tmpClassName) != null;
          tmpClassName = className + (++counter) + pk) 
        {
        }
        
        return tmpClassName;
    }

    public void updatePrimaryKeyClass(String newPrimaryKey) throws EngineException {
        updatePrimaryKeyClass(newPrimaryKey, VALIDATE_AND_EXECUTE);
    }

    public void updatePrimaryKeyClass(String newPrimaryKey, CallMode callMode) throws EngineException {
        updatePrimaryKeyClassImpl( newPrimaryKey, callMode);
    }

  /**
   * Trims and expands the new name, returning at once when it equals the current key class.
   * Validation requires a valid class name (message 499) and a serializable class (message 502),
   * then has the bean engine validate. Execute detaches an old custom key class and strips its
   * imports. It then stores the new class, renames the PK engine's class and clears primkey-field.
   * The bean and both home interfaces are updated, and a custom class is generated if needed.
   */
  void updatePrimaryKeyClassImpl( String newPrimaryKey, CallMode callMode) 
          throws EngineException 
    {
        Entity entity = getEntity();
    
          String oldPrimaryKey = entity.getPrimKeyClass();
    
        newPrimaryKey = EjbUtils.expandType(getBeanEngine().getSourceFile(), newPrimaryKey.trim());

        // If same as the old className, exit.
        if ( newPrimaryKey.equals( oldPrimaryKey )) {
      return;
    }

        if (callMode.validate()) {
            if (!EngineUtils.isValidClassName(newPrimaryKey)) {
            throw new EngineException(
        EJBArb.format(499, newPrimaryKey));
                }

                  // java.lang.Object skips the Serializable test, and so does a class the
                  // JavaManager cannot find.
                  if (!"java.lang.Object".equals(newPrimaryKey)) {
                // Check if this class implements the Serializable interface.
                JavaManager javaManager = getJavaManager();
                JavaClass pkClass = javaManager.getClass(newPrimaryKey);
    
                if (pkClass != null) {
                  JavaClass serClass = javaManager.getClass("java.io.Serializable");
    
                  // Is it serializable ?
                  if (!serClass.isAssignableFrom(pkClass)) {
                    throw new EngineException(EJBArb.getString(502));
                  }
                }
            }
              getBeanEngine().updatePrimaryKeyClass( newPrimaryKey, CallMode.VALIDATE_ONLY);
        }

    Node pkNode = null;
        Project project = getProject();
  
    if (callMode.execute()) {
        // Detach the old custom primary key class.
        if ( oldPrimaryKey != null
           && !EjbJarHelper.isBasicPkClass( oldPrimaryKey )) {
           
              // If the old key class's node cannot be resolved, the method returns without
              // detaching it or changing the descriptor or sources.
              try {
              pkNode = NodeFactory.findOrCreate((getPkEngine().getSourceFile()).getURL());          
                } catch (Exception ex) {
                    return;
                }
    
        // The old key class node is removed from both the bean's EJB container and the project,
        // with a removal event fired for each.
        EjbModuleContainer ejbModuleContainer = EjbAppManager.getEjbModuleContainer(project);
    EjbContainer ejbContainer = ejbModuleContainer.getEjb21ContainerByName(getEjbName());
    ejbContainer.remove( pkNode );
      UpdateMessage.fireChildRemoved( ejbContainer, pkNode);
      
      project.remove(pkNode);
      UpdateMessage.fireChildRemoved( project, pkNode);
      
      SourceFile srcFile = getBeanEngine().getSourceFile();
      // Each source is put in a transaction before its old import is removed; home and local home
      // are handled only when those engines exist.
      EngineUtils.openTransaction(srcFile);
      EjbUtils.removeImport(srcFile, oldPrimaryKey);
      
      EjbHomeEngine homeEngine = getHomeEngine();
      if (homeEngine != null) {
        srcFile = homeEngine.getSourceFile();
        EngineUtils.openTransaction(srcFile);
        EjbUtils.removeImport(srcFile, oldPrimaryKey);
      }
      homeEngine = getLocalHomeEngine();
      if (homeEngine != null) {
        srcFile = homeEngine.getSourceFile();
        EngineUtils.openTransaction(srcFile);
        EjbUtils.removeImport(srcFile, oldPrimaryKey);
      }
    }

        // Now update entity's primary key class.
        entity.setPrimKeyClass(newPrimaryKey);
    
        // Primkey-field is cleared next because a new key class invalidates the old single-field
        // mapping; callers that need one set it afterwards.
        if ( getPkEngine() != null )
        {
            getPkEngine().setClassName(newPrimaryKey);
        }

            // Reset primkey field.
            entity.setPrimkeyField(null);

          // Update various home source class.
          getBeanEngine().updatePrimaryKeyClass(newPrimaryKey, CallMode.EXECUTE_ONLY);          
          EjbHomeEngine homeEngine = getHomeEngine();
          if (homeEngine != null) {
            homeEngine.updatePrimaryKeyClass(newPrimaryKey);
          }
          
          homeEngine = getLocalHomeEngine();
          if (homeEngine != null) {
            homeEngine.updatePrimaryKeyClass(newPrimaryKey);
          }

          // Generate new PK class if we have one.
          if (!EjbJarHelper.isBasicPkClass(newPrimaryKey))
          {
              // Generation is skipped for basic classes such as java.lang.String, which need no
              // generated source.
              generateCustomPkClass(pkNode, project);
          }                   
          invalidateCache();                        
        } // if execute
    }

    /**
     * Reuses the existing key class when it has a URL, an IDE node and a file on disk. Otherwise
     * the generator creates a node and adds it to the bean's container, then writes the class and
     * ensures its parent directory exists; for EJB 3.0 its name is also set as the bean's IdClass.
     * The project is notified, and the container only when a node was generated here.
     */
    public void generateCustomPkClass(Node pkNode, Project project) 
        throws EngineException 
    {
        JavaClass pkJavaClass = getPkEngine().getJavaClass();
        URL pkUrl = (pkJavaClass != null) ? pkJavaClass.getURL() : null;
        EjbContainer ejbContainer = null;
        // The assignment inside the condition replaces the pkNode argument with the node found for
        // the URL whenever a URL exists.
        if (pkUrl == null || 
            ((pkNode = EngineUtils.findNode(null, pkUrl)) == null) || 
            (!URLFileSystem.exists(pkUrl))) {
            EjbPkGenerator pkGenerator = 
                new EjbPkGenerator(this);
            pkNode = pkGenerator.getNode();
            EjbModuleContainer ejbModuleContainer = 
                EjbAppManager.getEjbModuleContainer(project);
            ejbContainer = ejbModuleContainer.getEjb21ContainerByName(getEjbName());

            ejbContainer.add( pkNode );

            pkGenerator.generate();

            // If target doesn't exist, create it.
            pkUrl = pkGenerator.getURL();
            URLFileSystem.mkdirs(URLFileSystem.getParent(pkUrl));

            // In 30 Entity case need to set generated class name in bean
            // class as IdClass value
            if (EjbUtils.isEjb30(getEjbVersion())) {
                // Add the IdClass to the Entity Bean
                Entity30Helper.setIdClass(getBeanEngine().getSourceClass(),
                                          pkGenerator.getName());
            }
        }

        // Only reached with null when the existing class had a URL but its node lookup failed and
        // the file exists; creation errors are rethrown as EngineException.
        if (pkNode == null) {
            try {
                pkNode = NodeFactory.findOrCreate(pkUrl);
            } catch (Exception ex) {
                throw new EngineException(ex);
            }
        }

        UpdateMessage.fireChildAdded( project, pkNode );
        if ( ejbContainer != null)
            UpdateMessage.fireChildAdded( ejbContainer, pkNode )  ;
    }

    /**
     * Validates and executes in one call.
     */
    public boolean addCustomEjbCreate(List notNullFieldMappings, List 
                                      primkeyFieldMappings, int classMask) 
                                      throws EngineException {
        return addCustomEjbCreateImpl(
            notNullFieldMappings, primkeyFieldMappings, classMask, 
            VALIDATE_AND_EXECUTE);
    }

  /**
   * Returns false when there are no not-null mappings. Otherwise the create method is added to the
   * home with the remote interface as its return type, and to the local home with the local
   * interface. Each is added only when its mask bit is set and that view exists. The result then
   * becomes ejbCreate returning the key class and is passed to the bean engine with both mapping
   * lists.
   */
  public boolean addCustomEjbCreateImpl(List notNullFieldMappings, List primkeyFieldMappings,
                                        int classMask, CallMode callMode) throws EngineException {

    if (notNullFieldMappings == null || notNullFieldMappings.size() == 0) {
      // No fields to build the create method from.
      return false;
    }

    EjbMethodInfo emi = createCustomCreate(notNullFieldMappings, classMask);     

    // Add create() method into home.
    //
    classMask = emi.getClassMask();

    if (((classMask & 4) > 0) && isRemote()) {
      emi.type = getRemote();
      // The home engine's returned info replaces emi, so the local-home addition and the bean
      // implementation build on it.
      emi = getHomeEngine().addEjbMethodImpl(emi, callMode);
    }
    if (((classMask & 0x10) > 0) && isLocal()) {
      emi.type = getLocal();
      emi = getLocalHomeEngine().addEjbMethodImpl(emi, callMode);
    }


    // Now add implementation in bean impl.
    //                    
    emi.name = "ejbCreate";
    emi.type = getEntity().getPrimKeyClass();
    getBeanEngine().addCustomEjbCreateImpl(
        emi, notNullFieldMappings, primkeyFieldMappings, callMode);                  

    if (callMode.execute()) {
      invalidateCache();
    }
    return true;
  }

  /**
   * One parameter per mapping in list order, named after the mapping. Plain columns take the Java
   * type for their persistence type. Entity references take the referenced bean's local interface
   * and clear mask bit 4, so such a create never goes to the remote home, e.g. mask 0x14 becomes
   * 0x10.
   */
  private EjbMethodInfo createCustomCreate(List notNullFieldMappings, 
                                           int classMask) {

        // Take parameters and types from the field mappings.
        //
        EjbMethodInfo emi = new EjbMethodInfo();
        emi.name = "create";

        for (Iterator iter = notNullFieldMappings.iterator(); iter.hasNext(); ) {
          CmpFieldMapping fieldMapping = (CmpFieldMapping) iter.next();
          String paramName = fieldMapping.getName();
          EntityRef entityRef = fieldMapping.getEntityRef();
          String paramType;
          if (entityRef != null) {
              paramType = getEjbModuleEngine().getEjbEngine(entityRef.getHome()).getLocal();
              classMask = classMask & ~4;
          } else {
              paramType = EjbUtils.getJavaType(fieldMapping.getPersistenceType());
          }
          emi.addParameter(paramType, paramName);
        }
        emi.setClassMask(classMask);
        return emi;
   }

  /**
   * For each field, the annotations on its no-argument getter are checked first, then those on its
   * field declaration. Fields with no relationship annotation are left out of the result. A getter
   * whose type does not resolve skips the field entirely, without trying the field declaration.
   */
  public Ejb3RelInfo[] getEjb3Relationships() 
  {
    EjbFieldInfo[] efis = getFields();

    List list = new ArrayList();
    if(efis != null) {
      SourceClass srcClass = getBeanEngine().getSourceClass();
      for (int i=0;i<efis.length;i++) {
        Ejb3RelInfo eri = null;        
        /*
          The annotation attachments can be either field-level 
          or accessor-level
         */
        SourceMethod srcMeth = srcClass.getSourceMethod(
        efis[i].makeGetter().name,JavaType.EMPTY_ARRAY);
       
        if (srcMeth != null) {
          JavaType javaType = srcMeth.getResolvedType();
          if (javaType == null)
            continue;
          List srcAnnos = srcMeth.getSourceAnnotations();
          eri = _deriveCmrFieldInfo(srcClass, javaType, srcAnnos, efis[i]);
        }
        if (eri == null) {
          SourceFieldVariable srcFieldVar = 
          srcClass.getSourceFieldVariable(efis[i].name);
          if (srcFieldVar != null) {
            SourceFieldDeclaration srcFieldDecl = (SourceFieldDeclaration)
            srcFieldVar.getOwningDeclaration();
            JavaType javaType = srcFieldDecl.getResolvedType();
            
            List srcAnnos = srcFieldDecl.getSourceAnnotations();
            eri = _deriveCmrFieldInfo(srcClass, javaType, 
                                      srcAnnos, efis[i]);
          }          
        }
        if (eri != null) {
          list.add(eri);
        }
      }
    }
            
    Ejb3RelInfo[] eris = new Ejb3RelInfo[list.size()];
    list.toArray(eris);
    return eris;
  }

  /**
   * Returns null without a project or resolved type. Only the first relationship annotation found
   * decides the result, which records the relation type and this bean's class and engine id. It
   * then fills the other end's class and engine id and, when mappedBy is present, the inverse
   * field.
   */
  private Ejb3RelInfo _deriveCmrFieldInfo(SourceClass srcClass,JavaType 
    javaType, 
          List srcAnnos,EjbFieldInfo efi)    
  {
    Project project = getProject();
    if (project == null) {
      return null;
    }
          
    EjbModuleEngine eme = EjbAppManager.getEjbModuleEngine(project);          
    
    if(javaType == null){
      return null;
    }
    Ejb3RelInfo eri = null;
    Iterator annoIter = srcAnnos.iterator();
    while (annoIter.hasNext()) {
      SourceAnnotation anno = (SourceAnnotation) 
      annoIter.next();
      
      String annoName=null;
      if(anno != null) {
        JavaType resType =  anno.getResolvedType();
        
        if (resType != null) {
          annoName= resType.getQualifiedName();
        }
      }
      
      // The qualified name is compared, so an annotation whose type does not resolve leaves
      // annoName null and never matches.
      if (("javax.persistence.OneToMany".equals(annoName))||
          ("javax.persistence.OneToOne".equals(annoName))||
          ("javax.persistence.ManyToOne".equals(annoName))||
          ("javax.persistence.ManyToMany".equals(annoName))){
        
      eri = new Ejb3RelInfo();
      eri.relType = annoName;
      eri.thisEndBeanClass = srcClass.getQualifiedName();
      eri.thisEndFieldInfo = efi;
      EjbEngine thisEndBeanEngine = eme.getEjbEngine(eri.thisEndBeanClass);
      if (thisEndBeanEngine != null) {
        eri.thisEndBeanEngineId = thisEndBeanEngine.getEjbId();
      }
      
      // Single-valued ends take the field's declared type as the other bean class.
      if (("javax.persistence.OneToOne".equals(annoName)) 
          ||("javax.persistence.ManyToOne".equals(annoName))) {
        eri.thatEndBeanClass = efi.type;
        EjbEngine thatEndBeanEngine = 
        eme.getEjbEngine(eri.thatEndBeanClass);
        if (thatEndBeanEngine != null) {
          eri.thatEndBeanEngineId = thatEndBeanEngine.getEjbId();
        }
      } else if (EngineUtils.isCollection(getJavaManager(), efi.type)) {
        
        // Collection ends prefer targetEntity, stripped of ".class" and expanded against this
        // bean's source, and otherwise use the collection's generic element type, e.g.
        // "java.util.Collection<Emp>" gives Emp.
        String targetEntityValue = 
        AnnotationUtils.getAnnotationAttr(anno, 
                                          REL_ANNON_ATTR_TARGET_ENTITY, 
                                          null);      
        if(targetEntityValue != null) {
          if(targetEntityValue.endsWith(".class")) {
            targetEntityValue = targetEntityValue.substring(0,targetEntityValue.lastIndexOf(".class"));
          }          
          eri.thatEndBeanClass = EngineUtils.expandType(
                                   thisEndBeanEngine.getBeanEngine().
                                      getSourceFile(), 
                                   targetEntityValue);                   
        } else {
          eri.thatEndBeanClass = 
          EngineUtils.getGenericCollectionType(efi.type);
        }
        if (eri.thatEndBeanClass != null) {
          EjbEngine thatEndBeanEngine = 
          eme.getEjbEngine(eri.thatEndBeanClass);
          if (thatEndBeanEngine != null) {
            eri.thatEndBeanEngineId = thatEndBeanEngine.getEjbId();
          }        
        }
      } else if (EngineUtils.isArray(efi.type)) {
        eri.thatEndBeanClass = EngineUtils.trimClass(efi.type);
        EjbEngine thatEndBeanEngine = 
        eme.getEjbEngine(eri.thatEndBeanClass);
        if (thatEndBeanEngine != null) {
          eri.thatEndBeanEngineId = thatEndBeanEngine.getEjbId();
        }        
      } else {
        // look for targetEntity attribute and if not found 
        // then fall to QualifiedName of relation type        
        
        SourceListExpression srcListExpr = anno.getArgumentList();

        if(srcListExpr != null) {
          
          Iterator operIter = srcListExpr.getOperands().iterator();
          while(operIter.hasNext()) {
            SourceExpression srcExpr = (SourceExpression)operIter.next();
            SourceExpression firstOper = srcExpr.getFirstOperand();        
            
            if(firstOper!=null) {
               
              if(REL_ANNON_ATTR_TARGET_ENTITY.equals(firstOper.getText())) {
                
                SourceElement secondOper = srcExpr.getSecondOperand();
                
                if(secondOper!=null) { 
                  eri.thatEndBeanClass = secondOper.getText();
                  if(eri.thatEndBeanClass.endsWith(".class")){
                    eri.thatEndBeanClass=eri.thatEndBeanClass.substring(
                                                     0,
                                                eri.thatEndBeanClass.length()-6);
                    EjbEngine thatEndBeanEngine = eme.getEjbEngine(
                                                           eri.thatEndBeanClass);
                    if (thatEndBeanEngine != null) {
                      eri.thatEndBeanEngineId = thatEndBeanEngine.getEjbId();
                    }        
                  }
                  break;
                }
              }
            }
          }  
        }
      }
      // When no other-end class was found, it falls back to the resolved type: its first type
      // parameter, its array element, or the type itself.
      if (eri.thatEndBeanClass == null) {
        if(javaType.hasTypeParameters()){
          Iterator javaTypeVars = javaType.getTypeParameters().iterator();
          if(javaTypeVars.hasNext()){
            JavaTypeVariable javaTypeVar = 
            (JavaTypeVariable)javaTypeVars.next();
            eri.thatEndBeanClass = javaTypeVar.getResolvedType().
                                    getQualifiedName();
            EjbEngine thatEndBeanEngine = 
            eme.getEjbEngine(eri.thatEndBeanClass);
            if (thatEndBeanEngine != null) {
              eri.thatEndBeanEngineId = thatEndBeanEngine.getEjbId();
            }              
          }
        } else if(javaType.isArray()){
          eri.thatEndBeanClass = EngineUtils.
          trimClass(javaType.getQualifiedName());
          EjbEngine thatEndBeanEngine = 
          eme.getEjbEngine(eri.thatEndBeanClass);
          if (thatEndBeanEngine != null) {
            eri.thatEndBeanEngineId = thatEndBeanEngine.getEjbId();
          }
        } else {
          eri.thatEndBeanClass = javaType.getQualifiedName();
          EjbEngine thatEndBeanEngine = 
          eme.getEjbEngine(eri.thatEndBeanClass);
          if (thatEndBeanEngine != null) {
            eri.thatEndBeanEngineId = thatEndBeanEngine.getEjbId();
          }          
        }
      }

      // A non-empty mappedBy makes this the inverse end; the quotes are stripped from the literal
      // and the other end's field type is derived. For OneToMany or OneToOne the other end's
      // type is this bean class; for ManyToMany it is a Collection of this bean class, e.g.
      // "java.util.Collection<com.x.Emp>".
      SourceListExpression srcListExpr = anno.getArgumentList();

      if(srcListExpr != null) {
        
        Iterator operIter = srcListExpr.getOperands().iterator();
        while(operIter.hasNext()) {
          SourceExpression srcExpr = (SourceExpression)operIter.next();
          SourceElement firstOper = srcExpr.getFirstOperand();        
            
          if(firstOper!=null) {
            if("mappedBy".equals(firstOper.getText())) {
              
              SourceElement secondOper = srcExpr.getSecondOperand();
                
              if(secondOper!=null) { 
                String otherEndFieldName = 
                secondOper.getText().trim();
                int len = otherEndFieldName.length();
                if(len>0) {
                  otherEndFieldName = 
                    otherEndFieldName.replaceAll("\"","");
                  eri.thatEndFieldInfo = new EjbFieldInfo();
                  eri.thatEndFieldInfo.name = otherEndFieldName;
                              
                  if(("javax.persistence.OneToMany".equals(annoName)) || 
                     ("javax.persistence.OneToOne".equals(annoName))) {
                      eri.thatEndFieldInfo.type = eri.thisEndBeanClass;
                  } else {
                      eri.thatEndFieldInfo.type = 
                      "java.util.Collection<" + eri.thisEndBeanClass+'>';
                  }
                  // A mappedBy value returns at once with the inverse end filled in.
                  return eri;
                }
              }
            }
          }
        }  
      }
      // Reached only without a usable mappedBy; stops after the first relationship annotation so
      // later annotations never override it.
      break;
      }
    }

    return eri;
}

  /**
   * Overrides the cached result, so getIsFieldAccessType returns this value without scanning.
   */
  @Override
  public void setIsFieldAccessType(boolean isFieldAccessType) {
    _isFieldAccessType = isFieldAccessType;
  }
  
  public void addEjb3Relationship(Ejb3RelInfo ejb3RelInfo) 
  throws EngineException {    

    List thisExprList = new ArrayList();
    List thatExprList = new ArrayList();
    SourceElement thisSrcElem=null, thatSrcElem = null;
    EntityEngine thisEntityEngine = null, thatEntityEngine = null;
    
    if (ejb3RelInfo.thisEndFieldInfo != null) {
      thisEntityEngine = (EntityEngine) 
      getEjbModuleEngine().getEjbEngineById(
        ejb3RelInfo.thisEndBeanEngineId);
      thisEntityEngine.addField(ejb3RelInfo.thisEndFieldInfo);
      
      thisSrcElem = Entity30Helper.getSourceProperty(
        thisEntityEngine.getBeanEngine().getSourceClass(), 
        ejb3RelInfo.thisEndFieldInfo, true);
    }
    if (ejb3RelInfo.thatEndFieldInfo == null) {      
    //no reciprocal handling
      AnnotationUtils.addAnnotation(
          thisSrcElem, ejb3RelInfo.relType, null);
    } else {// reciprocal handling
      thatEntityEngine=(EntityEngine)getEjbModuleEngine().
        getEjbEngineById(
          ejb3RelInfo.thatEndBeanEngineId);
      thatEntityEngine.addField(ejb3RelInfo.thatEndFieldInfo);
      thisExprList.clear();
      thatExprList.clear();
      thatSrcElem = Entity30Helper.getSourceProperty(
        thatEntityEngine.getBeanEngine().getSourceClass(), 
        ejb3RelInfo.thatEndFieldInfo, true);
      // OneToMany is tested separately because this end is then the inverse side; the endsWith
      // tests work on the qualified annotation names.
      if (ejb3RelInfo.relType.endsWith("OneToOne") || 
          ejb3RelInfo.relType.endsWith("ManyToOne") ||
          ejb3RelInfo.relType.endsWith("ManyToMany")) {
        thatExprList.add("mappedBy = \""+ 
          ejb3RelInfo.thisEndFieldInfo.name+"\"");
      } else if (ejb3RelInfo.relType.endsWith("OneToMany")) {
        thisExprList.add("mappedBy = \""+ 
          ejb3RelInfo.thatEndFieldInfo.name+"\"");
      }
      AnnotationUtils.addAnnotation(thisSrcElem, 
        ejb3RelInfo.relType, thisExprList);
      String relType = null;
      // OneToMany and ManyToOne swap on the other end, while OneToOne and ManyToMany keep the same
      // type.
      if(ejb3RelInfo.relType.endsWith("OneToMany")) {
        relType = "javax.persistence.ManyToOne";
      } else if(ejb3RelInfo.relType.endsWith("ManyToOne")) {
        relType = "javax.persistence.OneToMany";
      } else {
        relType = ejb3RelInfo.relType;
      }
      AnnotationUtils.addAnnotation(thatSrcElem, 
        relType, thatExprList);
    }    
  }

  /**
   * Removes the field at each end that has field info, using the engine found by that end's id; an
   * end without field info is left alone.
   */
  public void removeEjb3Relationship(Ejb3RelInfo ejb3RelInfo) 
    throws EngineException 
  {
    // Remove this fields
    if (ejb3RelInfo.thisEndFieldInfo != null) {
      EntityEngine thisEntityEngine = (EntityEngine) 
        getEjbModuleEngine().getEjbEngineById(
          ejb3RelInfo.thisEndBeanEngineId);
      thisEntityEngine.removeField(ejb3RelInfo.thisEndFieldInfo);
    }
    // remove that end fields too
    if (ejb3RelInfo.thatEndFieldInfo != null) {
      EntityEngine thatEntityEngine = (EntityEngine) 
        getEjbModuleEngine().getEjbEngineById(
          ejb3RelInfo.thatEndBeanEngineId);
      thatEntityEngine.removeField(ejb3RelInfo.thatEndFieldInfo);
    }
  }
  
  /**
   * Runs as a removal followed by an addition, so a failure while adding leaves the old
   * relationship's fields already removed.
   */
  public void updateEjb3Relationship(Ejb3RelInfo oldEjb3RelInfo, 
    Ejb3RelInfo newEjb3RelInfo) throws EngineException 
  {    
    removeEjb3Relationship(oldEjb3RelInfo);
    addEjb3Relationship(newEjb3RelInfo);
  }

  /**
   * Computed once: true when any field declared in the bean class carries at least one annotation,
   * and false otherwise, including when the class cannot be loaded. Later source edits are not
   * seen until setIsFieldAccessType replaces the value.
   */
  public boolean getIsFieldAccessType() {      
    if(_isFieldAccessType == null) {              
      EjbClassEngine beanEngine = getBeanEngine();
      JavaClass javaClass = beanEngine.getJavaClass();
      if (javaClass != null) {                
        Collection fields = javaClass.getDeclaredFields();

        if (fields != null) {
          for (Iterator iter = fields.iterator(); iter.hasNext();) {
            JavaField field = (JavaField) iter.next();
            Collection annos = field.getDeclaredAnnotations();
            if(annos!=null && annos.size()>0) {
              _isFieldAccessType = true;
              break;
            }
          }
        }
      }
      if(_isFieldAccessType == null) {
        _isFieldAccessType = false;
      }
    }
    return _isFieldAccessType;
  }
}
