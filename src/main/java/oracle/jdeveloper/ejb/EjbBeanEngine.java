package oracle.jdeveloper.ejb;

import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import oracle.javatools.parser.java.v2.model.JavaClass;
import oracle.javatools.parser.java.v2.model.JavaField;
import oracle.javatools.parser.java.v2.model.JavaMethod;
import oracle.javatools.parser.java.v2.model.JavaType;
import oracle.javatools.parser.java.v2.model.SourceClass;
import oracle.javatools.parser.java.v2.model.SourceFieldVariable;
import oracle.javatools.parser.java.v2.model.SourceImport;
import oracle.javatools.parser.java.v2.model.SourceTypeReference;
import oracle.javatools.parser.java.v2.model.SourceMethod;
import oracle.javatools.util.ModelUtil;
import oracle.jdeveloper.engine.CallMode;
import oracle.jdeveloper.engine.EngineException;
import oracle.jdeveloper.engine.EngineUtils;
import oracle.jdeveloper.engine.FieldInfo;
import oracle.jdeveloper.engine.MethodInfo;
import oracle.jdeveloper.xml.j2ee.BaseEjbRef;
import oracle.jdeveloper.xml.oc4j.ejb.CmpFieldMapping;

/**
 * The model of the bean class of an enterprise bean. Besides methods it handles the bean's fields
 * (with their accessors, also in the remote, local and web service interfaces that expose them),
 * the ejbCreate methods of entities, the lookup methods of EJB references and the session context.
 */
public class EjbBeanEngine extends EjbClassEngine
{
  public EjbBeanEngine(BaseEjbEngine ejbEngine, String className)
  {
    super(ejbEngine, className, CLASS_TYPE_BEAN);
  }

  /**
   * Leaves out the methods of the specification interfaces (ejbActivate, setSessionContext, ...).
   */
  @Override
  protected boolean isListed(JavaMethod method)
  {
    // Engine-reserved names may be absent (null); names from both sets are left out.
    Set reserved = _ejbEngine.getEjbReservedMethods();
    return !SPEC_METHODS.contains(method.getName()) && (reserved == null || !reserved.contains(method.getName()));
  }

  /**
   * The methods of javax.ejb.EnterpriseBean, EntityBean, SessionBean, MessageDrivenBean and
   * SessionSynchronization, also when those interfaces are not on the project's class path.
   */
  private static final Set<String> SPEC_METHODS = new HashSet<String>(Arrays.asList(
    "ejbActivate", "ejbPassivate", "ejbRemove", "ejbLoad", "ejbStore", "setEntityContext", "unsetEntityContext",
    "setSessionContext", "setMessageDrivenContext", "afterBegin", "beforeCompletion", "afterCompletion"));

  /**
   * The bean's fields: its declared instance fields (the EJB context fields left out) and, for
   * CMP 2.x, the properties of its abstract accessors; each flagged with the bean bit when the bean
   * has a getter or setter for it.
   */
  @Override
  public EjbFieldInfo[] getEjbFields()
  {
    List<EjbFieldInfo> list = new ArrayList<EjbFieldInfo>();
    JavaClass javaClass = getJavaClass();
    if (javaClass == null)
    {
      return new EjbFieldInfo[0];
    }
    for (JavaField field : javaClass.getDeclaredFields())
    {
      String typeName = typeOf(field);
      // Static fields and context fields (types under javax.ejb) are skipped. A field whose type
      // cannot be found at all (null) is kept.
      if (Modifier.isStatic(field.getModifiers()) ||
          (typeName != null && typeName.startsWith("javax.ejb.")))
      {
        continue;
      }
      list.add(new EjbFieldInfo(typeName, field.getName(), field.getModifiers()));
    }
    for (MethodInfo mi : getMethods())
    {
      boolean getter = mi.isGetter();
      boolean setter = mi.isSetter();
      if (!getter && !setter)
      {
        continue;
      }
      FieldInfo fi = mi.getField();
      // An accessor is matched to a field by its property name.
      EjbFieldInfo efi = find(list, fi.name);
      if (efi == null)
      {
        // A concrete accessor without a field is not a field. An abstract one is a CMP 2.x virtual
        // field and gets a private abstract entry.
        if (!Modifier.isAbstract(mi.modifiers))
        {
          continue;
        }
        efi = new EjbFieldInfo(fi.type, fi.name, Modifier.PRIVATE | Modifier.ABSTRACT);
        list.add(efi);
      }
      // When a field has both accessors, the modifiers of the later one in getMethods wins.
      efi.accessorModifiers = mi.modifiers;
      if (getter)
      {
        efi.setExposeGetters(efi.getExposeGetters() | CLASS_TYPE_BEAN);
      }
      else
      {
        efi.setExposeSetters(efi.getExposeSetters() | CLASS_TYPE_BEAN);
      }
    }
    // Runs after the accessor pass, so abstract accessor-only fields can be flagged too.
    markAnnotatedPkFields(javaClass, list);
    return list.toArray(new EjbFieldInfo[list.size()]);
  }

  /**
   * For an EJB 3.0 entity, flags as primary key the fields that carry @Id or @EmbeddedId, or whose
   * getter does (property access).
   */
  private void markAnnotatedPkFields(JavaClass javaClass, List<EjbFieldInfo> list)
  {
    if (_ejbEngine.getEjbType() != EJB_TYPE_ENTITY || _ejbEngine.getEjbVersionId() != EJB_VERSION_ID_EJB30)
    {
      return;
    }
    for (JavaField field : javaClass.getDeclaredFields())
    {
      if (isPkAnnotated(field))
      {
        EjbFieldInfo efi = find(list, field.getName());
        // An annotated field that was skipped above (static, or a javax.ejb type) stays unflagged.
        if (efi != null)
        {
          efi.setPkField(true);
        }
      }
    }
    for (JavaMethod method : javaClass.getDeclaredMethods())
    {
      if (isPkAnnotated(method))
      {
        MethodInfo mi = new MethodInfo(method);
        // An annotated method that is not a getter is ignored.
        if (mi.isGetter())
        {
          EjbFieldInfo efi = find(list, mi.getField().name);
          if (efi != null)
          {
            efi.setPkField(true);
          }
        }
      }
    }
  }

  private static boolean isPkAnnotated(oracle.javatools.parser.java.v2.model.JavaElement element)
  {
    return oracle.jdeveloper.engine.AnnotationUtils.getAnnotation(element, "javax.persistence.Id") != null ||
           oracle.jdeveloper.engine.AnnotationUtils.getAnnotation(element, "javax.persistence.EmbeddedId") != null;
  }

  /**
   * The qualified type of the field; for a type that does not resolve, the type as written,
   * expanded through the file's imports.
   */
  private String typeOf(JavaField field)
  {
    JavaType type = field.getResolvedType();
    if (type != null)
    {
      return type.getTypeSignature();
    }
    if (field instanceof SourceFieldVariable)
    {
      SourceFieldVariable var = (SourceFieldVariable) field;
      SourceTypeReference written = var.getOwningDeclaration().getSourceType();
      if (written != null && written.getName() != null)
      {
        String name = written.getName();
        for (SourceImport imp : var.getOwningSourceFile().getSourceImports())
        {
          // Only single-type imports count. The "." prefix keeps Dept from matching a.b.MyDept;
          // import a.b.Dept with written type Dept gives a.b.Dept.
          if (!imp.isOnDemand() && !imp.isStatic() && imp.getName() != null && imp.getName().endsWith("." + name))
          {
            return imp.getName();
          }
        }
        return EngineUtils.expandType(var.getOwningSourceFile(), name);
      }
    }
    return null;
  }

  /**
   * Home methods become their bean counterparts (create to ejbCreate, findX to ejbFindX, other home
   * methods to ejbHomeX); ejbCreate returns the primary key class of an entity and nothing for
   * other beans; a bean method never throws RemoteException.
   */
  @Override
  protected MethodInfo toClassMethod(EjbMethodInfo emi)
  {
    MethodInfo mi = new MethodInfo(emi);
    int mask = emi.getClassMask();
    // A home method that already starts with "ejb" keeps its name.
    if ((mask & (CLASS_TYPE_HOME | CLASS_TYPE_LOCAL_HOME)) != 0 && !emi.name.startsWith("ejb"))
    {
      mi.name = EjbUtils.homeToBeanMethodName(emi.name);
    }
    if (mi.name.startsWith("ejbCreate"))
    {
      mi.type = (_ejbEngine.getEjbType() == EJB_TYPE_ENTITY) ? getPrimaryKeyClass() : "void";
    }
    else if (mi.name.startsWith("ejbFind") && !EngineUtils.isCollection(mi.type))
    {
      mi.type = getPrimaryKeyClass();
    }
    // Every other modifier from the interface method is dropped.
    mi.modifiers = Modifier.PUBLIC;
    if (mi.name.startsWith("ejbSelect") && isCmpEntity())
    {
      mi.modifiers |= Modifier.ABSTRACT;
    }
    // Bean methods are local to the container, so a remote interface's RemoteException is dropped.
    mi.thrown.remove("java.rmi.RemoteException");
    return mi;
  }

  /** Whether the bean is an entity with container-managed persistence. */
  private boolean isCmpEntity()
  {
    EntityEngine entity = _ejbEngine.getEntityEngine();
    return (entity instanceof BaseEntityEngine) && ((BaseEntityEngine) entity).isCmp();
  }

  private String getPrimaryKeyClass()
  {
    EntityEngine entity = _ejbEngine.getEntityEngine();
    String pk = (entity instanceof BaseEntityEngine) ? ((BaseEntityEngine) entity).getPrimKeyClass() : null;
    // Without a key class, or for an entity engine that is not a BaseEntityEngine,
    // java.lang.Object is used.
    return ModelUtil.hasLength(pk) ? pk : "java.lang.Object";
  }

  /**
   * Also adds the ejbPostCreate that goes with an entity's ejbCreate.
   */
  @Override
  public EjbMethodInfo addEjbMethodImpl(EjbMethodInfo emi, CallMode callMode) throws EngineException
  {
    MethodInfo mi = toClassMethod(emi);
    // Returns before super, so for a CMP entity the finder is neither validated nor written to the
    // bean.
    if (mi.name.startsWith("ejbFind") && isCmpEntity())
    {
      // The container implements the finders of a CMP entity.
      return emi;
    }
    super.addEjbMethodImpl(emi, callMode);
    // The ejbPostCreate is added only when missing, so adding a create twice never duplicates it.
    if (callMode.execute() && isEntityCreate(mi))
    {
      SourceClass srcClass = beginEdit();
      MethodInfo post = postCreate(mi);
      if (findSourceMethod(srcClass, post.name, post.parameters) == null)
      {
        addMethod(srcClass, post, "");
      }
    }
    return emi;
  }

  /**
   * Also removes the ejbPostCreate that goes with an entity's ejbCreate.
   */
  @Override
  public void removeEjbMethodImpl(EjbMethodInfo emi, CallMode callMode) throws EngineException
  {
    super.removeEjbMethodImpl(emi, callMode);
    // Converts again to the bean name, so the post-create with the same suffix and parameters is
    // found.
    MethodInfo mi = toClassMethod(emi);
    if (callMode.execute() && isEntityCreate(mi))
    {
      MethodInfo post = postCreate(mi);
      SourceMethod method = findSourceMethod(beginEdit(), post.name, post.parameters);
      if (method != null)
      {
        method.removeSelf();
      }
    }
  }

  private boolean isEntityCreate(MethodInfo mi)
  {
    return _ejbEngine.getEjbType() == EJB_TYPE_ENTITY && mi.name.startsWith("ejbCreate");
  }

  private static MethodInfo postCreate(MethodInfo create)
  {
    MethodInfo post = new MethodInfo(create);
    // The suffix is kept: ejbCreateByName(String) pairs with ejbPostCreateByName(String).
    post.name = "ejbPostCreate" + create.name.substring("ejbCreate".length());
    post.type = "void";
    return post;
  }

  // ------------------------------------------------------------------ fields

  /**
   * Adds the field (unless it is abstract, as CMP 2.x fields are) and the accessors its exposure
   * asks for, in the bean and in the exposing interfaces.
   */
  public EjbFieldInfo addFieldImpl(EjbFieldInfo efi, CallMode callMode) throws EngineException
  {
    if (callMode.validate())
    {
      checkEditable();
    }
    if (callMode.execute())
    {
      SourceClass srcClass = beginEdit();
      boolean isAbstract = Modifier.isAbstract(efi.modifiers);
      // Abstract (CMP 2.x) fields get no declaration, and an existing field is not declared twice.
      if (!isAbstract && srcClass.getSourceFieldVariable(efi.name) == null)
      {
        FieldInfo field = new FieldInfo(efi.type, efi.name,
                                        (efi.modifiers == 0) ? Modifier.PRIVATE : efi.modifiers);
        addField(srcClass, field, null);
      }
      // An abstract field always gets both accessors in the bean. A concrete one gets an accessor
      // only when some class type exposes it.
      boolean getter = isAbstract || efi.getExposeGetters() != 0;
      boolean setter = isAbstract || efi.getExposeSetters() != 0;
      addBeanAccessors(srcClass, efi, getter, setter);
      addInterfaceAccessors(efi, callMode);
    }
    return efi;
  }

  /**
   * Adds the getter and setter of the field to the bean (abstract when the accessor modifiers say
   * so) and to the interfaces that expose them; used for CMP and CMR fields, which have no field.
   */
  public void addAccessorsImpl(EjbFieldInfo efi, CallMode callMode) throws EngineException
  {
    if (callMode.validate())
    {
      checkEditable();
    }
    if (callMode.execute())
    {
      addBeanAccessors(beginEdit(), efi, true, true);
      addInterfaceAccessors(efi, callMode);
    }
  }

  private void addBeanAccessors(SourceClass srcClass, EjbFieldInfo efi, boolean getter, boolean setter)
  {
    // 0 means unset, so accessors are public.
    int accessorModifiers = (efi.accessorModifiers == 0) ? Modifier.PUBLIC : efi.accessorModifiers;
    boolean isAbstract = Modifier.isAbstract(accessorModifiers) || Modifier.isAbstract(efi.modifiers);
    if (isAbstract)
    {
      accessorModifiers |= Modifier.ABSTRACT;
    }
    if (getter)
    {
      MethodInfo get = efi.makeGetter();
      get.modifiers = accessorModifiers;
      // An existing accessor is never replaced, so custom bodies survive.
      if (findSourceMethod(srcClass, get.name, get.parameters) == null)
      {
        // An abstract accessor gets no body.
        addMethod(srcClass, get, isAbstract ? null : "return " + efi.name + ";");
      }
    }
    if (setter)
    {
      MethodInfo set = efi.makeSetter();
      set.modifiers = accessorModifiers;
      if (findSourceMethod(srcClass, set.name, set.parameters) == null)
      {
        addMethod(srcClass, set, isAbstract ? null : "this." + efi.name + " = " + efi.name + ";");
      }
    }
  }

  private void addInterfaceAccessors(EjbFieldInfo efi, CallMode callMode) throws EngineException
  {
    for (int classType : new int[] { CLASS_TYPE_REMOTE, CLASS_TYPE_LOCAL, CLASS_TYPE_WEBSERVICE })
    {
      EjbClassEngine engine = _ejbEngine.getClassEngine(classType);
      if (engine == null)
      {
        continue;
      }
      // The exposure bits are the class-type constants, so each interface gets an accessor only
      // when its own bit is set and the interface exists.
      if ((efi.getExposeGetters() & classType) != 0)
      {
        engine.addEjbMethodImpl(accessor(efi.makeGetter(), classType), callMode);
      }
      if ((efi.getExposeSetters() & classType) != 0)
      {
        engine.addEjbMethodImpl(accessor(efi.makeSetter(), classType), callMode);
      }
    }
  }

  private static EjbMethodInfo accessor(MethodInfo mi, int classType)
  {
    EjbMethodInfo emi = new EjbMethodInfo(mi);
    // Masks the method to this one interface, so the interface engine does not treat it as
    // belonging to the others.
    emi.setClassMask(classType);
    return emi;
  }

  /**
   * Removes the field, its accessors in the bean and its accessors in every interface.
   */
  public void removeFieldImpl(EjbFieldInfo efi, CallMode callMode) throws EngineException
  {
    if (callMode.validate())
    {
      checkEditable();
    }
    if (callMode.execute())
    {
      SourceClass srcClass = beginEdit();
      removeField(srcClass, efi.name);
      removeMethod(srcClass, efi.makeGetter());
      removeMethod(srcClass, efi.makeSetter());
      for (int classType : new int[] { CLASS_TYPE_REMOTE, CLASS_TYPE_LOCAL, CLASS_TYPE_WEBSERVICE })
      {
        EjbClassEngine engine = _ejbEngine.getClassEngine(classType);
        // Only interfaces with source are touched, and EXECUTE_ONLY skips a second validation
        // there.
        if (engine != null && engine.getSourceClass() != null)
        {
          engine.removeEjbMethodImpl(accessor(efi.makeGetter(), classType), CallMode.EXECUTE_ONLY);
          engine.removeEjbMethodImpl(accessor(efi.makeSetter(), classType), CallMode.EXECUTE_ONLY);
        }
      }
    }
  }

  private static void removeMethod(SourceClass srcClass, MethodInfo mi)
  {
    SourceMethod method = findSourceMethod(srcClass, mi.name, mi.parameters);
    if (method != null)
    {
      method.removeSelf();
    }
  }

  /**
   * Replaces the old field (and its accessors) by the new one.
   */
  public EjbFieldInfo updateFieldImpl(EjbFieldInfo oldEfi, EjbFieldInfo newEfi, CallMode callMode)
    throws EngineException
  {
    if (callMode.validate())
    {
      checkEditable();
    }
    if (callMode.execute())
    {
      // Removal must come first. If the names match, adding first would find the old accessors and
      // skip them, and the removal would then delete them.
      removeFieldImpl(oldEfi, CallMode.EXECUTE_ONLY);
      addFieldImpl(newEfi, CallMode.EXECUTE_ONLY);
    }
    return newEfi;
  }

  // ------------------------------------------------------------------ entities

  /**
   * Makes the ejbCreate methods, and the single-object finders of a bean-managed entity, return
   * the new primary key class.
   */
  public void updatePrimaryKeyClass(String primaryKey, CallMode callMode) throws EngineException
  {
    if (callMode.validate())
    {
      checkEditable();
    }
    if (!callMode.execute())
    {
      return;
    }
    SourceClass srcClass = beginEdit();
    // Iterates over a copy because replaceSelf changes the class's method list.
    List<SourceMethod> methods = new ArrayList<SourceMethod>(srcClass.getSourceMethods());
    for (SourceMethod method : methods)
    {
      String name = method.getName();
      MethodInfo mi = new MethodInfo(method);
      boolean create = name.startsWith("ejbCreate");
      // Collection and Enumeration finders return many objects, so they keep their type.
      boolean finder = name.startsWith("ejbFind") && !EngineUtils.isCollection(mi.type) &&
                       !"java.util.Enumeration".equals(mi.type);
      // A method already returning the key class is left as it is, so repeated calls change
      // nothing.
      if ((create || finder) && !primaryKey.equals(mi.type))
      {
        mi.type = primaryKey;
        // An abstract method (no block) is rebuilt without a body.
        String body = (method.getBlock() != null) ? bodyText(method) : null;
        method.replaceSelf(createMethod(srcClass.getOwningSourceFile(), mi, body));
      }
    }
  }

  /**
   * Adds an ejbCreate with the given parameters that sets each not-null field, and the matching
   * ejbPostCreate, which sets the fields that refer to other entities (relationship fields cannot
   * be set before the entity exists).
   */
  public void addCustomEjbCreateImpl(EjbMethodInfo emi, List notNullFieldMappings, List primkeyFieldMappings,
                                     CallMode callMode)
    throws EngineException
  {
    if (callMode.validate())
    {
      checkEditable();
    }
    if (!callMode.execute())
    {
      return;
    }
    SourceClass srcClass = beginEdit();
    MethodInfo create = new MethodInfo(emi);
    create.modifiers = Modifier.PUBLIC;
    create.thrown.remove("java.rmi.RemoteException");
    // CreateException is added only when not already thrown.
    if (!hasThrown(create.thrown, "javax.ejb.CreateException"))
    {
      create.thrown.add("javax.ejb.CreateException");
    }
    StringBuilder createBody = new StringBuilder();
    StringBuilder postBody = new StringBuilder();
    // Mappings are paired with parameters by position. Parameters beyond the mappings get no
    // mapping and are set in ejbCreate.
    Iterator mappings = (notNullFieldMappings != null) ? notNullFieldMappings.iterator() : null;
    for (FieldInfo param : create.parameters)
    {
      Object mapping = (mappings != null && mappings.hasNext()) ? mappings.next() : null;
      // A mapping with an entity reference is a relationship, so its setter goes into
      // ejbPostCreate.
      boolean relation = (mapping instanceof CmpFieldMapping) &&
                         ((CmpFieldMapping) mapping).getEntityRef() != null;
      String statement = EngineUtils.makeWriterName(param.name) + "(" + param.name + ");\n";
      (relation ? postBody : createBody).append(statement);
    }
    // Every generated ejbCreate ends by returning null.
    createBody.append("return null;");
    if (findSourceMethod(srcClass, create.name, create.parameters) == null)
    {
      addMethod(srcClass, create, createBody.toString());
    }
    MethodInfo post = postCreate(create);
    if (findSourceMethod(srcClass, post.name, post.parameters) == null)
    {
      // The trim drops the last newline; with no relationship parameters the body is empty.
      addMethod(srcClass, post, postBody.toString().trim());
    }
  }

  // ------------------------------------------------------------------ sessions and references

  /**
   * Makes the bean keep its session context: a SessionContext field and a setSessionContext that
   * stores it.
   */
  public void addSessionContext() throws EngineException
  {
    SourceClass srcClass = beginEdit();
    String field = "_context";
    // The field name is fixed, and an existing field is not declared again.
    if (srcClass.getSourceFieldVariable(field) == null)
    {
      addField(srcClass, new FieldInfo("javax.ejb.SessionContext", field, Modifier.PRIVATE), null);
    }
    MethodInfo set = new MethodInfo("void", "setSessionContext", Modifier.PUBLIC);
    set.addParameter("javax.ejb.SessionContext", "context");
    SourceMethod method = findSourceMethod(srcClass, set.name, set.parameters);
    if (method == null)
    {
      addMethod(srcClass, set, field + " = context;");
    }
    else if (method.getBlock() != null && bodyText(method).indexOf(field) < 0)
    {
      // The assignment uses the setter's own parameter name.
      String paramName = method.getSourceParameters().isEmpty()
                         ? "context" : method.getSourceParameters().get(0).getName();
      MethodInfo mi = new MethodInfo(method);
      String body = bodyText(method);
      method.replaceSelf(createMethod(srcClass.getOwningSourceFile(), mi,
                                      (body.length() > 0 ? body + "\n" : "") + field + " = " + paramName + ";"));
    }
  }

  /**
   * Adds a private method that looks up the home of the referenced bean through the reference's
   * JNDI name, e.g. getDeptHome() for ejb/Dept.
   */
  public void addHomeAccessor(BaseEjbRef ref) throws EngineException
  {
    MethodInfo mi = homeAccessor(ref);
    if (mi == null)
    {
      return;
    }
    SourceClass srcClass = beginEdit();
    if (findSourceMethod(srcClass, mi.name, mi.parameters) == null)
    {
      String home = EjbClassEngine.useTypes(srcClass.getOwningSourceFile(), mi.type);
      String ctx = EjbClassEngine.useTypes(srcClass.getOwningSourceFile(), "javax.naming.InitialContext");
      // Looks the home up in the bean's environment: java:comp/env/ followed by the reference
      // name.
      addMethod(srcClass, mi, "final " + ctx + " context = new " + ctx + "();\n" +
                              "return (" + home + ") context.lookup(\"java:comp/env/" + ref.getEjbRefName() + "\");");
    }
  }

  public void updateHomeAccessor(BaseEjbRef oldRef, BaseEjbRef newRef) throws EngineException
  {
    // Removal first: when both references give the same method name, adding first would find the
    // old method and keep its old lookup.
    removeHomeAccessor(oldRef);
    addHomeAccessor(newRef);
  }

  public void removeHomeAccessor(BaseEjbRef ref) throws EngineException
  {
    MethodInfo mi = homeAccessor(ref);
    if (mi == null)
    {
      return;
    }
    SourceMethod method = findSourceMethod(beginEdit(), mi.name, mi.parameters);
    if (method != null)
    {
      method.removeSelf();
    }
  }

  private static MethodInfo homeAccessor(BaseEjbRef ref)
  {
    String home = (ref != null) ? ref.getHomeInterface() : null;
    // Without a home interface or a reference name there is no accessor, and adding or removing
    // does nothing.
    if (!ModelUtil.hasLength(home) || !ModelUtil.hasLength(ref.getEjbRefName()))
    {
      return null;
    }
    // The name comes from the home interface: a.b.DeptHome gives getDeptHome(), with no
    // parameters.
    MethodInfo mi = new MethodInfo(home, "get" + EngineUtils.getShortName(home), Modifier.PRIVATE);
    mi.thrown.add("javax.naming.NamingException");
    return mi;
  }
}
