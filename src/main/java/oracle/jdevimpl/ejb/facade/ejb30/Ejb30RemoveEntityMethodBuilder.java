/*
 * Generates a removeX facade method for one entity: it finds the managed instance by primary key
 * and then removes it. The key expression comes from the entity engine's PK fields. When the
 * entity inherits from a root entity that has no engine, it comes from @Id-annotated fields
 * declared on the root class instead. A composite key is wrapped in a constructor call of the
 * IdClass. With a session engine the statements go into a plain session method; otherwise
 * Ejb30ServiceFacadeHelper wraps them in a transaction. validate performs the same root lookup and
 * fails when no PK field exists.
 */
package oracle.jdevimpl.ejb.facade.ejb30;

import java.beans.Introspector;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import oracle.ide.model.Node;
import oracle.ide.util.Namespace;
import oracle.javatools.parser.java.v2.model.JavaAnnotation;
import oracle.javatools.parser.java.v2.model.JavaClass;
import oracle.javatools.parser.java.v2.model.JavaField;
import oracle.javatools.parser.java.v2.model.SourceBlock;
import oracle.javatools.parser.java.v2.model.SourceClass;
import oracle.javatools.util.ModelUtil;
import oracle.jdeveloper.ejb.Ejb30Utils;
import oracle.jdeveloper.ejb.EjbEngine;
import oracle.jdeveloper.ejb.EjbFieldInfo;
import oracle.jdeveloper.ejb.EjbMethodInfo;
import oracle.jdeveloper.ejb.Entity30Helper;
import oracle.jdeveloper.ejb.EntityEngine;
import oracle.jdeveloper.ejb.SessionEngine;
import oracle.jdeveloper.engine.AnnotationUtils;
import oracle.jdeveloper.engine.ClassEngine;
import oracle.jdeveloper.engine.EngineUtils;
import oracle.jdeveloper.resource.EJBArb;
import oracle.jdevimpl.ejb.codegen.SessionFacade30Options;
import oracle.jdevimpl.ejb.ejbwiz.EjbWizUtils;
import oracle.jdevimpl.ejb.facade.AbstractMethodBuilder;
import oracle.jdevimpl.ejb.facade.FacadeValidationException;
import oracle.jdevimpl.ejb.facade.SessionFacadeBuilder;
import oracle.jdevimpl.ejb.facade.SessionFacadeHelper;

class Ejb30RemoveEntityMethodBuilder
  extends AbstractMethodBuilder
{
  /**
   * The entity being removed. It supplies the method name, the parameter type and the
   * error-message names, even when PK lookup switches to a root entity's engine.
   */
  private EntityEngine _entityEngine;

  Ejb30RemoveEntityMethodBuilder(
                                EntityEngine entityEngine,
                                ClassEngine  existingClassEngine)
  {
    super(existingClassEngine);
    _entityEngine = entityEngine;
  }

  @Override
  protected void generateImpl(
                             SessionFacadeBuilder sessionFacadeBuilder,
                             ClassEngine          classEngine,
                             Namespace            namespace)
  {
    // A non-null session engine selects the plain session body; null selects the transactional
    // service body.
    SessionEngine   sessionEngine = SessionFacadeHelper.getSessionEngine(namespace);
    String          beanName = _entityEngine.getBean();
    // For a bean com.x.Dept this gives dept, the same name getMethodInfoImpl gives the parameter.
    // The generated find therefore assigns back to the parameter.
    String          beanField = Introspector.decapitalize(
                                  EngineUtils.getShortName(beanName));
    StringBuffer    strBuf = new StringBuffer();
    strBuf.append(beanField);
    strBuf.append(" = em.find(");
    strBuf.append(EngineUtils.getShortName(beanName));
    strBuf.append(".class, ");
    // _derivePKLookup also supplies the closing ");". A typical result is dept =
    // em.find(Dept.class, dept.getDeptno());
    strBuf.append(_derivePKLookup(sessionFacadeBuilder, beanField, _entityEngine));
    String          findExpr = strBuf.toString();
    // The buffer is cleared so it can be reused to build the remove statement.
    strBuf.setLength(0);
    strBuf.append("em.remove(");
    strBuf.append(beanField);
    strBuf.append(");");
    String          removeExpr = strBuf.toString();


    if (sessionEngine != null)
    {
      genSessionRemoveImpl(sessionFacadeBuilder, namespace, new String[] { findExpr, removeExpr });
    }
    else 
    {
      genServiceRemoveImpl(sessionFacadeBuilder, namespace, new String[] { findExpr, removeExpr });
    }
  }

  /**
   * Returns the key argument for em.find, followed by the closing ");". The entityEngine parameter
   * is reassigned locally when the root entity holds the PK fields.
   */
  private String _derivePKLookup(SessionFacadeBuilder sessionFacadeBuilder, String beanField, EntityEngine entityEngine)
  {
    String                 findExpr;
    StringBuffer           strBuf;
    JavaClass              rootClass;

    // Check if entity is nested.  If so, get engine for root;
    // handles the case of inheritance where the superclass
    // contains the pk fields
    rootClass = Entity30Helper.getRootEntity(
        entityEngine.getProject(), entityEngine.getBeanEngine().getJavaClass());
    // The engine is switched only when a root entity exists and differs from this bean. If
    // getRootEntity returns null, the bean's own engine is kept.
    if (rootClass != null &&
        !rootClass.getQualifiedName().equals(entityEngine.getBean()))
    {
      Node node = Ejb30Utils.getJavaNode(
        entityEngine.getProject(),
        rootClass.getQualifiedName());

      EjbEngine engine = entityEngine.getEjbModuleEngine().getEjbEngine(node);
      if (engine != null)
      {
        entityEngine = engine.getEntityEngine();
      }
      else
      {
        entityEngine = null; // cause it to be derived from annotations
      }
    }

    strBuf = new StringBuffer();
        
    // first stays true until a PK getter has been appended. The final step uses it to choose
    // between closing the call and emitting a null key.
    boolean     first = true;
    String      idClass = null;

    if (entityEngine != null)
    {
       idClass = entityEngine.getIdClass();
       // For a composite key the getters become constructor arguments. The IdClass is imported so
       // its short name compiles, e.g. new EmpPK(emp.getId(), emp.getDept()).
       if (ModelUtil.hasLength(idClass))
       {
         Ejb30SessionFacadeBuilder esfb =
                            (Ejb30SessionFacadeBuilder)sessionFacadeBuilder;
         EngineUtils.addImport(idClass, esfb.srcFile);
         strBuf.append("new ");
         strBuf.append(EngineUtils.getShortName(idClass));
         strBuf.append('(');
       }
       EjbFieldInfo[] efis = entityEngine.getFields();
       first = true;
       if (efis != null)
       {
         for (int i = 0; i < efis.length; i++)
         {
           // Constructor arguments follow the order in which getFields returns the PK fields.
           if (efis[i].isPkField())
           {
             if (first)
             {
               first = false;
             }
             else
             {
               strBuf.append(", ");
             }
             strBuf.append(beanField);
             strBuf.append('.');
             strBuf.append(efis[i].makeGetter().getName());
             strBuf.append("()");
           }
         }
       }
    }
    else
    // no entity engine, derive info from annotations
    {
       // This branch is reached only when entityEngine was set to null, which happens only inside
       // the rootClass != null check. rootClass is therefore non-null here.
       idClass = getIdClass(rootClass);
       if (ModelUtil.hasLength(idClass))
       {
         Ejb30SessionFacadeBuilder esfb =
                            (Ejb30SessionFacadeBuilder)sessionFacadeBuilder;
         EngineUtils.addImport(idClass, esfb.srcFile);
         strBuf.append("new ");
         strBuf.append(EngineUtils.getShortName(idClass));
         strBuf.append('(');
       }

       // Only fields declared directly on the root class are scanned, and only annotations placed
       // on those fields count.
       Collection<JavaField> fields = rootClass.getDeclaredFields();
       first = true;
       if (fields != null)
       {
         Iterator  iter = fields.iterator();
         while (iter.hasNext())
         {
           JavaField field = (JavaField)iter.next();
           Collection annos = field.getDeclaredAnnotations();
           if (annos != null && annos.size() > 0)
           {
              Iterator annoIter = annos.iterator();
              while (annoIter.hasNext())
              {
                JavaAnnotation javaAnno = (JavaAnnotation)annoIter.next();
                // Only an annotation whose qualified name is exactly javax.persistence.Id adds a
                // getter; other annotations on the field are ignored.
                if (javaAnno.getAnnotationType().getQualifiedName().equals(
                    "javax.persistence.Id"))
                {
                   if (first)
                   {
                     first = false;
                   }
                   else
                   {
                     strBuf.append(", ");
                   }
                   strBuf.append(beanField);
                   strBuf.append('.');
                   strBuf.append(
                            EngineUtils.makeReaderName(field.getName(),
                                                      field.getResolvedType().getName()));
                   strBuf.append("()");
                }
              }
           }
         }
       }
    }     
    
    // With keys found, an IdClass constructor is closed with ')' before ");" ends the find call.
    // With no key, the argument becomes null followed by a message comment, so the generated call
    // still has a closing ");".
    if (!first) 
    {
      if (ModelUtil.hasLength(idClass))
      {
        strBuf.append(')');
      }
      strBuf.append(");");
    }
    else
    {
       // generate empty pk
       // The message read the local entityEngine, which is null
       // on the annotation branch, and threw a NullPointerException; it names this builder's
       // entity.
       strBuf.append("null /* "+
                     EJBArb.format(1421, _entityEngine.getEjbName())+ 
                     " */);");
     }
    
    findExpr = strBuf.toString();
    return findExpr;
  }

  /**
   * Reads the IdClass annotation attribute from the class, strips a trailing .class literal, and
   * expands the name against the owning source file. The cast assumes the class has a source
   * element.
   */
  private String getIdClass(JavaClass javaClass)
  {
    String          idClass = null;

    SourceClass sourceClass = (SourceClass)javaClass.getSourceElement();

    idClass = AnnotationUtils.getAnnotationAttr(javaClass, 
                                              "javax.persistence.IdClass", 
                                              null, null);

    if (idClass != null && idClass.endsWith(".class"))
    {
      // For example, EmpPK.class becomes EmpPK; lastIndexOf cuts at the final occurrence only.
      idClass = idClass.substring(0, idClass.lastIndexOf(".class"));
    }

    idClass = EngineUtils.expandType(
                            sourceClass.getOwningSourceFile(),
                            idClass);

    return idClass;
  }


  /**
   * Builds the session-bean body: an optional local entity manager, then the find statement, then
   * the remove statement. The method is added to the facade class and declared on the interface.
   */
  private void genSessionRemoveImpl(
                             SessionFacadeBuilder sessionFacadeBuilder,
                             Namespace               namespace,
                             String[]                exprs )
  {
    Ejb30SessionFacadeBuilder   esfb =
                                 (Ejb30SessionFacadeBuilder)sessionFacadeBuilder;
    SourceBlock     srcBlock = esfb.factory.createBlock();
    List            elems = srcBlock.getCodeElements();
    
    // When the entity manager is field-injected, the generated statements use that field named em;
    // otherwise a local em is declared from getEntityManager().
    if (!SessionFacade30Options.getFieldInjectEntityManager(namespace))
    {
      elems.add(esfb.factory.createLocalVariableDeclaration(16,
                                  esfb.factory.createType("javax.persistence.EntityManager"),
                                  "em",
                                  esfb.factory.
                                    createExpression("getEntityManager()")));
    }                                 

    // The find runs before the remove, because the remove acts on the instance the find assigned
    // to the parameter.
    elems.add(esfb.factory.createStatement(exprs[0]));
    elems.add(esfb.factory.createStatement(exprs[1]));

    EjbMethodInfo   emi = getEjbMethodInfo();

    esfb.srcClass.getSourceMethods().add(
                         emi.createSourceMethod(esfb.srcFile, srcBlock));

    SessionFacadeHelper.addInterfaceMethod(namespace, emi, false);
  }

  /**
   * The returnEntity flag is false, which matches the void return type set in getMethodInfoImpl.
   */
  private void genServiceRemoveImpl(
                             SessionFacadeBuilder sessionFacadeBuilder,
                             Namespace               namespace,
                             String[]                exprs)
  {
    Ejb30ServiceFacadeHelper.genServiceTXMethod(
                           (Ejb30SessionFacadeBuilder)sessionFacadeBuilder,
                           namespace,
                           getEjbMethodInfo(),
                           exprs,
                           false);
  }

  @Override
  protected EjbMethodInfo getMethodInfoImpl()
  {
    String          entityClass = _entityEngine.getBean();
    String          entityClassShortName =
                       EngineUtils.getShortName(entityClass);
    EjbMethodInfo   emi = new EjbMethodInfo();

    // For entity com.x.Dept this yields public void removeDept(com.x.Dept dept). The parameter
    // name must equal the beanField used in generateImpl.
    emi.name = "remove" + entityClassShortName;
    emi.type = "void";
    emi.modifiers = 1;
    // Unlike persist, merge and the queries, no class mask was
    // set, so removeX was generated into the bean only and never declared in its remote and local
    // interfaces.
    emi.setClassMask(11);
    emi.setEjbMethodType(1);
    emi.addParameter(entityClass,
                     Introspector.decapitalize(entityClassShortName)); 

    return (emi);
  }

  /**
   * Repeats _derivePKLookup's root resolution and succeeds as soon as one PK field is found. Each
   * scan stops early once a key is seen.
   */
  @Override
  public void validate(Namespace namespace) throws FacadeValidationException
  {
    String         idClass;
    EjbFieldInfo[] efis;
    EntityEngine   entityEngine = _entityEngine;
    JavaClass      rootClass;
    // Check if entity is nested.  If so, get engine for root;
    // handles the case of inheritance where the superclass
    // contains the pk fields
    rootClass = Entity30Helper.getRootEntity(EjbWizUtils.getProject(namespace),
                                             entityEngine.getBeanEngine().getJavaClass());
    if (rootClass != null &&
        !rootClass.getQualifiedName().equals(entityEngine.getBean()))
    {
      Node node = Ejb30Utils.getJavaNode(
        entityEngine.getProject(),
        rootClass.getQualifiedName());

      EjbEngine engine = entityEngine.getEjbModuleEngine().getEjbEngine(node);
      if (engine != null)
      {
        entityEngine = engine.getEntityEngine();
      }
      else
      {
        entityEngine = null; // cause it to be derived from annotations
      }
    }

    boolean     first = true;

    if (entityEngine != null)
    {
      idClass = entityEngine.getIdClass();

      efis = entityEngine.getFields();
      first = true;
      if (efis != null)
      {
         for (int i = 0; i < efis.length; i++)
         {
           if (efis[i].isPkField())
           {
             if (first)
             {
               first = false;
               break; // found it so break loop
             }
           }
         }
       }
    }
    else
    // no entity engine, derive info from annotations
    {
       idClass = getIdClass(rootClass);

       Collection<JavaField> fields = rootClass.getDeclaredFields();
       first = true;
       if (fields != null)
       {
         Iterator  iter = fields.iterator();
         while (iter.hasNext())
         {
           JavaField field = (JavaField)iter.next();
           Collection annos = field.getDeclaredAnnotations();
           // The first check makes later fields skip their annotation scan once a key is found,
           // because the break below exits only the inner loop.
           if (first && annos != null && annos.size() > 0)
           {
              Iterator annoIter = annos.iterator();
              while (annoIter.hasNext())
              {
                JavaAnnotation javaAnno = (JavaAnnotation)annoIter.next();
                if (javaAnno.getAnnotationType().getQualifiedName().equals(
                    "javax.persistence.Id") && first)
                {
                    first = false;
                    break; // found it so break out of loop
                }
              }
           }
         }
       }
    }     

    // Message 1422 is used when the checked engine differs from this builder's own (a root engine,
    // or annotations). Message 1421 is used otherwise. Both name this builder's entity.
    if (first)
    {
      if (entityEngine != _entityEngine)
      {
        throw new FacadeValidationException(
                  EJBArb.format(1422, 
                  _entityEngine.getEjbName()));
      }
      throw new FacadeValidationException(
                  EJBArb.format(1421, 
                  _entityEngine.getEjbName()));
    }
  }
}
