package oracle.jdevimpl.ejb.facade;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import oracle.ide.util.Namespace;
import oracle.javatools.parser.java.v2.model.JavaClass;
import oracle.javatools.parser.java.v2.model.JavaMethod;
import oracle.javatools.parser.java.v2.model.JavaType;
import oracle.javatools.util.ModelUtil;
import oracle.jdeveloper.ejb.SessionEngine;
import oracle.jdeveloper.engine.ClassEngine;

/**
 * Base of the session facade builders (one per facade kind, made by a SessionFacadeFactory). A
 * builder lists the entities whose facade methods it can generate into a session bean or a plain
 * class, tells which of them a class already serves, and generates the facade. The target class
 * and the options are read from the namespace (SessionFacadeHelper, SessionFacade30Options).
 */
public abstract class SessionFacadeBuilder
{
  /**
   * Whether this kind of facade can be generated at all (for example, the project has entities).
   */
  public boolean isEnabled()
  {
    return isEnabledImpl();
  }

  protected abstract boolean isEnabledImpl();

  /**
   * One entity builder per entity the facade can serve, in display order.
   */
  protected abstract List<EntityBuilder> getEntities(Namespace n);

  /**
   * The entities that the session bean (or class) in the namespace already serves: those whose
   * entity class appears in the return or parameter types of one of its declared methods, for
   * example persistDept(Dept) or List&lt;Dept&gt; queryDeptFindAll().
   */
  public List<EntityBuilder> getAssociatedEntities(Namespace n)
  {
    List<EntityBuilder> associated = new ArrayList<EntityBuilder>();
    Set<String> usedTypes = getUsedTypes(n);
    if (usedTypes.isEmpty())
    {
      return associated;
    }
    List<EntityBuilder> entities = getEntities(n);
    if (entities != null)
    {
      for (EntityBuilder entityBuilder : entities)
      {
        String entityClass = entityBuilder.getEntityClass();
        if (ModelUtil.hasLength(entityClass) && usedTypes.contains(entityClass))
        {
          associated.add(entityBuilder);
        }
      }
    }
    return associated;
  }

  /**
   * Generates the facade into the class from the namespace and commits it; subclasses generate
   * their methods first and then call this.
   */
  public void generateFacade(Namespace n)
  {
    commitTransaction(n);
  }

  /**
   * Writes the generated source; nothing to do in the base.
   */
  protected void commitTransaction(Namespace n)
  {
  }

  /**
   * Drops the generated source; nothing to do in the base.
   */
  protected void rollbackTransaction(Namespace n)
  {
  }

  /**
   * Qualified names of every type (and type argument) in the signatures of the declared methods of
   * the facade class.
   */
  private static Set<String> getUsedTypes(Namespace n)
  {
    Set<String> types = new HashSet<String>();
    ClassEngine classEngine = null;
    SessionEngine sessionEngine = SessionFacadeHelper.getSessionEngine(n);
    if (sessionEngine != null)
    {
      classEngine = sessionEngine.getBeanEngine();
    }
    if (classEngine == null)
    {
      classEngine = SessionFacadeHelper.getClassEngine(n);
    }
    JavaClass javaClass = (classEngine != null) ? classEngine.getJavaClass() : null;
    if (javaClass == null)
    {
      return types;
    }
    for (Iterator<JavaMethod> iter = javaClass.getDeclaredMethods().iterator(); iter.hasNext(); )
    {
      JavaMethod method = iter.next();
      addTypeNames(method.getReturnType(), types);
      JavaType[] paramTypes = method.getParameterTypes();
      if (paramTypes != null)
      {
        for (int i = 0; i < paramTypes.length; i++)
        {
          addTypeNames(paramTypes[i], types);
        }
      }
    }
    return types;
  }

  private static void addTypeNames(JavaType type, Set<String> types)
  {
    if (type == null)
    {
      return;
    }
    String signature = type.getTypeSignature();
    if (signature == null)
    {
      signature = type.getQualifiedName();
    }
    if (signature != null)
    {
      for (String token : signature.split("[^\\w.$]+"))
      {
        if (token.length() > 0)
        {
          types.add(token);
        }
      }
    }
  }
}
