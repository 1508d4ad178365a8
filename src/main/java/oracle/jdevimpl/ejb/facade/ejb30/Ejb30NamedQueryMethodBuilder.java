/*
 * Builds a facade method that runs one named JPQL query and returns its results. _parseJpql takes
 * the query text apart: it finds the entity after FROM, then either the positional ?N parameters
 * or, only when there are none, the :name parameters. getMethodInfoImpl turns these into a
 * signature. Named parameter types come from the persistence unit's mapping model when a unit
 * wrapper is set, and otherwise from the entity's fields. generateImpl sets the unit and project
 * before asking for the method info, then adds the method and lets _generateImpl fill its body
 * from _getCreateNamedQueryCall.
 */
package oracle.jdevimpl.ejb.facade.ejb30;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import oracle.ide.model.Project;
import oracle.ide.util.IdeUtil;
import oracle.ide.util.Namespace;
import oracle.javatools.parser.java.v2.model.SourceBlock;
import oracle.javatools.parser.java.v2.model.SourceFile;
import oracle.javatools.parser.java.v2.model.SourceMethod;
import oracle.javatools.util.ModelUtil;
import oracle.jdeveloper.ejb.EjbAppManager;
import oracle.jdeveloper.ejb.EjbEngine;
import oracle.jdeveloper.ejb.EjbFieldInfo;
import oracle.jdeveloper.ejb.EjbMethodInfo;
import oracle.jdeveloper.ejb.EntityEngine;
import oracle.jdeveloper.ejb.PersistenceUnitWrapper;
import oracle.jdeveloper.engine.ClassEngine;
import oracle.jdeveloper.engine.EngineUtils;
import oracle.jdevimpl.ejb.codegen.SessionFacade30Options;
import oracle.jdevimpl.ejb.facade.AbstractMethodBuilder;
import oracle.jdevimpl.ejb.facade.SessionFacadeBuilder;
import oracle.jdevimpl.ejb.facade.SessionFacadeHelper;
import oracle.toplink.workbench.addin.TopLinkAddin;
import oracle.toplink.workbench.addin.application.TopLinkContextManager;
import oracle.toplink.workbench.addin.application.TopLinkPersistenceConfigurationContext;
import oracle.toplink.workbench.addin.node.PersistenceNode;
import oracle.toplink.workbench.mappingsmodel.jpa.MWNamedQuery;
import oracle.toplink.workbench.mappingsmodel.jpa.entity.MWEntity;
import oracle.toplink.workbench.mappingsmodel.jpa.entity.MWQueryPolicy;
import oracle.toplink.workbench.mappingsmodel.jpa.persistence.MWPersistenceConfiguration;
import oracle.toplink.workbench.mappingsmodel.jpa.persistence.MWPersistenceUnit;
import oracle.toplink.workbench.mappingsmodel.jpa.query.JPQLQueryHelper;
import oracle.toplink.workbench.mappingsmodel.meta.MWClass;

class Ejb30NamedQueryMethodBuilder
  extends AbstractMethodBuilder
{
  /**
   * Entity the facade is built for; it is used as the fallback engine and as the source of field
   * types.
   */
  private EntityEngine                 _entityEngine;
  protected String                     _queryName;
  protected String                     _queryString;
  /**
   * Token that follows the first FROM in the query, or null when there is none; getMethodInfoImpl
   * returns null while it is null or empty.
   */
  private String                       _selectedEntity;
  /**
   * Distinct :name parameters in order of first appearance; this list stays empty whenever any
   * positional parameter exists.
   */
  private List                         _namedParams;
  /**
   * Distinct positional parameter numbers, sorted ascending after parsing.
   */
  private List                         _indexedParams;
  /**
   * True when the query name ends in ".size", which switches the return type to Number and the
   * call to getSingleResult.
   */
  private boolean                      _sizeQuery;

  private Project                      project;
  /**
   * Persistence unit used to type named parameters; generateImpl overwrites whatever the setter
   * stored.
   */
  private PersistenceUnitWrapper       puWrapper;

  /**
   * Whitespace, comma and parentheses split JPQL tokens, so "(?1)" yields the token 1 and ":id,"
   * yields id.
   */
  private static final String  JPQL_TOKEN_DELIMITERS = "\u0020\t\n\r\f,()";

  // Constructor
  Ejb30NamedQueryMethodBuilder(EntityEngine entityEngine,
                               ClassEngine  existingClassEngine,
                               String       queryName,
                               String       queryString       )
  {
    super(existingClassEngine);
    _entityEngine = entityEngine;
    _queryName = queryName;
    _queryString = queryString;
    // For example, "Dept.size" gives true and "Dept.findAll" gives false; a null or empty name
    // gives false.
    _sizeQuery = ModelUtil.hasLength(queryName)
      ? queryName.endsWith(".size")
      : false;
  }


  /**
   * {@inheritDoc}
   */
  @Override
  public boolean equals(Object obj)
  {
    if (obj instanceof Ejb30NamedQueryMethodBuilder)
    {
      try
      {
        // Two builders are equal when their method descriptors print the same text; a null
        // descriptor on either side ends in the caught NullPointerException and gives false.
        return getEjbMethodInfo().toString()
          .equals(((Ejb30NamedQueryMethodBuilder)obj).getEjbMethodInfo().toString());
      } catch (NullPointerException e)
      {
        return false;
      }
    }
    else
      return false;
  }


  @Override
  public String getMethodSignature()
  {
    String  methodSignature = super.getMethodSignature();
    if (methodSignature != null)
      return methodSignature + " [" + _queryString + "]";
    return null;
  }


  protected EjbMethodInfo getMethodInfoImpl()
  {
    // Parsing comes first because every field read below, and the FROM checks, depend on it.
    _parseJpql();

    EjbMethodInfo  emi = new EjbMethodInfo();
    emi.name = EngineUtils.sanitizeMethodName(_queryName);
    // A sanitized name that starts upper case gets a "get" prefix, so FindAll becomes getFindAll.
    if (Character.isUpperCase(emi.name.charAt(0)))
      emi.name = "get" + emi.name;

    if (_selectedEntity == null)
      return null;

    if (_selectedEntity.isEmpty())
      return null;

    // The FROM token is looked up as an EJB name in the entity's module; an unknown name falls
    // back to this builder's entity.
    EjbEngine  ejbEngine =
      _entityEngine.getEjbModuleEngine().getEjbEngine(_selectedEntity);
    if (ejbEngine == null)
      ejbEngine = _entityEngine;

    // The lookup result must carry exactly the FROM token as its EJB name. The fallback entity
    // fails this check when its name differs, and then no method is described.
    if (ejbEngine.getEjbName().compareTo(_selectedEntity) != 0)
      return null;

    emi.type = _sizeQuery
      ? "java.lang.Number"
      : "java.util.List<" + ejbEngine.getBean() + '>';
    emi.modifiers = 1;
    emi.setClassMask(11);
    emi.setEjbMethodType(1);

    // Each positional parameter becomes an Object parameter named p plus its number, in ascending
    // order. The renaming rule matches _getCreateNamedQueryCall, so the signature and the body use
    // the same names.
    Iterator       iter = _indexedParams.iterator();
    while (iter.hasNext())
    {
      Integer      param = (Integer)iter.next();
      String       paramName = "p" + param.toString();
      if (!IdeUtil.isJavaIdentifier(paramName)
          || IdeUtil.isJavaReservedWord(paramName))
        paramName = "_" + paramName;
      emi.addParameter("java.lang.Object", paramName);
    }
    Iterator       namedIter = _namedParams.iterator();
    while (namedIter.hasNext())
    {
      String       paramName = (String)namedIter.next();
      String       namedParamType = null;
      if (puWrapper != null)
      {
        // Taken from the wrapper on first use when generateImpl has not already set it.
        if (project == null)
        {
          project = puWrapper.getProject();
        }
            TopLinkContextManager  ctxManager =
            TopLinkAddin.getAddin().getContextManager();
        // Each persistence configuration of the project is scanned. Only contexts backed by a
        // PersistenceNode and holding a unit with the wrapper's name take part, and a later
        // matching context overwrites the type an earlier one chose.
        Iterator<TopLinkPersistenceConfigurationContext> persistenceContexts = ctxManager.persistenceConfigurationContexts(project);
          if(persistenceContexts != null)
        {
            while(persistenceContexts.hasNext())
          {
                TopLinkPersistenceConfigurationContext persistenceContext = persistenceContexts.next();
            if (persistenceContext.getNode() instanceof PersistenceNode)
            {
                  MWPersistenceConfiguration config =
                persistenceContext.getModelObject();
                  MWPersistenceUnit pu =
              config.getPersistenceUnit(puWrapper.getName());
              if (pu != null)
              {
                // A unit whose model has no such entity or
                // query (a query of orm.xml, or one read from the annotations) threw a
                // NullPointerException here, and the facade generation failed; such a parameter
                // is typed from the entity's fields instead.
                MWEntity entity = pu.getEntity(_selectedEntity);
                MWQueryPolicy queryPolicy = (entity != null) ? entity.getQueryPolicy() : null;
                MWNamedQuery query = (queryPolicy != null) ? queryPolicy.getNamedQuery(_queryName) : null;
                if (query == null)
                {
                  namedParamType = guessNamedParamType(paramName);
                  // This continue moves to the next persistence context, not the next parameter,
                  // so the guessed type stands unless a later context knows the query.
                  continue;
                }
                        MWClass parameterType =
                  new JPQLQueryHelper(query).parameterType(paramName);
                // Primitive types map to their keywords and other types to their class name; when
                // the helper returns no type, the parameter becomes Object.
                if (parameterType != null)
                {
                  if (parameterType.isBooleanPrimitive())
                  {
                    namedParamType = "boolean";
                  }
                  else if (parameterType.isCharPrimitive())
                  {
                    namedParamType = "char";
                  }
                  else if (parameterType.isBytePrimitive())
                  {
                    namedParamType = "byte";
                  }
                  else if (parameterType.isShortPrimitive())
                  {
                    namedParamType = "short";
                  }
                  else if (parameterType.isIntPrimitive())
                  {
                    namedParamType = "int";
                  }
                  else if (parameterType.isLongPrimitive())
                  {
                    namedParamType = "long";
                  }
                  else if (parameterType.isFloatPrimitive())
                  {
                    namedParamType = "float";
                  }
                  else if (parameterType.isDoublePrimitive())
                  {
                    namedParamType = "double";
                  }
                  else
                  {
                    namedParamType = parameterType.getName();
                  }
                }
                else
                {
                  namedParamType = "java.lang.Object";
                }
              }
            }
          }
        }
      }
      else
      {
        // Without a unit, the type is taken from an entity field whose name equals the parameter
        // name.
        namedParamType = guessNamedParamType(paramName);
      }

      if (namedParamType == null)
      {
        // if no type is available, let's set the parameter to Object's type
        // to still be able to generate code.
        namedParamType = "java.lang.Object";
      }
      // A name that is no valid identifier gets an underscore; a parameter :class becomes _class
      // here and in the body, while setParameter still binds the key "class".
      if (!IdeUtil.isJavaIdentifier(paramName)
          || IdeUtil.isJavaReservedWord(paramName))
        paramName = "_" + paramName;
      emi.addParameter(namedParamType, paramName);
    }
    return emi;
  }


  protected final void generateImpl(
    SessionFacadeBuilder  sessionFacadeBuilder,
    ClassEngine           classEngine,
    Namespace             namespace          )
  {
    // The unit must be in place before getEjbMethodInfo runs, because the typing of named
    // parameters reads puWrapper and project.
    puWrapper = SessionFacade30Options.getPersistenceUnitWrapper(namespace);

    project = puWrapper.getProject();

    EjbMethodInfo  emi = getEjbMethodInfo();
    // A null descriptor means the query names no entity, or names one that does not match; then
    // nothing is generated.
    if (emi == null)
      return;

    // The entity is looked up again in the project's module, with the same fallback as in
    // getMethodInfoImpl.
    EjbEngine      ejbEngine =
      EjbAppManager.getEjbModuleEngine(project).getEjbEngine(_selectedEntity);
    if (ejbEngine == null)
      ejbEngine = _entityEngine;

    Ejb30SessionFacadeBuilder
                   esfb =
      (Ejb30SessionFacadeBuilder)sessionFacadeBuilder;

    // Both imports are added because the return type is written as List of the bean class.
    EngineUtils.addImport("java.util.List", esfb.srcFile);
    EngineUtils.addImport(ejbEngine.getBean(), esfb.srcFile);

    SourceBlock    srcBlock = esfb.factory.createBlock();
    SourceMethod   srcMethod = emi.createSourceMethod(esfb.srcFile, srcBlock);
    srcMethod.setDocComment(
      esfb.factory.createDocComment("/** <code>" + _queryString + "</code> */")
    );
    esfb.srcClass.getSourceMethods().add(srcMethod);
    SessionFacadeHelper.addInterfaceMethod(namespace, emi, false);
    // The method and its interface entry exist before the body is written; subclasses override
    // _generateImpl to emit a different body into this block.
    _generateImpl(esfb, srcBlock);
  }


  /**
   * For "Dept.findAll" this yields "return
   * <lookup>.createNamedQuery("Dept.findAll").getResultList();". A .size query instead yields
   * "return (Number)<lookup>...getSingleResult();".
   */
  protected void _generateImpl(
    Ejb30SessionFacadeBuilder  esfb,
    SourceBlock                srcBlock           )
  {
    // Construct the following statement:
    // "return {em or sfacadeEmf}.createNamedQuery({query_name})"
    // [+ ".setParameter("{param}, {value}")]
    // [+ ".setParameter("{param}, {value}")]...
    // + "{List or Single}Result();"
    StringBuffer  strBuf = new StringBuffer();
    strBuf.append("return ");
    if (_sizeQuery)
      strBuf.append("(Number)");
    strBuf.append(_getCreateNamedQueryCall(esfb));
    if (_sizeQuery)
      strBuf.append(".getSingleResult();");
    else
      strBuf.append(".getResultList();");
    List           elems = srcBlock.getCodeElements();
    elems.add(esfb.factory.createStatement(strBuf.toString()));
  }


  /**
   * For "where e.id = ?1 and e.no = ?2" this appends ".setParameter(1, p1).setParameter(2, p2)".
   * For ":name" it appends ".setParameter("name", name)". Because named parameters are only
   * collected when no positional ones exist, the two kinds never mix in one call chain.
   */
  protected final String _getCreateNamedQueryCall(
    Ejb30SessionFacadeBuilder  esfb            )
  {
    // Construct the create named query statement:
    // "{em or sfacadeEmf}.createNamedQuery({query_name})"
    // [+ ".setParameter("{param}, {value}")]
    // [+ ".setParameter("{param}, {value}")]...
    StringBuffer  strBuf = new StringBuffer();

    /* Generating "{em or sfacadeEmf}.createNamedQuery(...)"
     */
    strBuf.append(
        esfb.getEntityManagerLookupStmt()
      + ".createNamedQuery(\""
    );
    strBuf.append(_queryName);
    strBuf.append("\")");

    Iterator       iter = _indexedParams.iterator();
    while (iter.hasNext())
    {
      Integer      param = (Integer)iter.next();
      String       paramName = "p" + param.toString();
      strBuf.append(".setParameter(");
      // The position was written as param-1, so ?1 was bound at
      // position 0 and every positional parameter was off by one; JPQL ?N binds with
      // setParameter(N, ...).
      strBuf.append(param.intValue());
      strBuf.append(", ");
      if (!IdeUtil.isJavaIdentifier(paramName)
          || IdeUtil.isJavaReservedWord(paramName))
        paramName = "_" + paramName;
      strBuf.append(paramName);
      strBuf.append(")");
    }
    Iterator       namedIter = _namedParams.iterator();
    while (namedIter.hasNext())
    {
      String       paramName = (String)namedIter.next();
      strBuf.append(".setParameter(\"");
      strBuf.append(paramName);
      strBuf.append("\", ");
      if (!IdeUtil.isJavaIdentifier(paramName)
          || IdeUtil.isJavaReservedWord(paramName))
        paramName = "_" + paramName;
      strBuf.append(paramName);
      strBuf.append(")");
    }
    return strBuf.toString();
  }


  private final void _parseJpql()
  {
    // Null or empty query text leaves the entity and both parameter lists unset, so
    // getMethodInfoImpl returns null.
    if (_queryString == null)
      return;
    if (_queryString.isEmpty())
    {
      return;
    }

    StringTokenizer st = new StringTokenizer(_queryString, JPQL_TOKEN_DELIMITERS);
    String          token = st.nextToken();
    int             index;

    // Retrieve the Entity Name of the query's FROM clause
    _selectedEntity = null;
    // Tokens are read until one equals "from" in any case; if "from" is the last token, or never
    // appears, the entity stays null.
    while (ModelUtil.hasLength(token) && st.hasMoreTokens())
    {
      if ("from".equalsIgnoreCase(token))
      {
        _selectedEntity = st.nextToken();
        break;
      }
      token = st.nextToken();
    }

    /* Collect a list of indexed parameters
     */
    String         qs = _queryString;
    _indexedParams = new ArrayList<Integer>();
    // Each '?' is checked by tokenizing the text after it. "?12)" gives 12, a repeated number is
    // skipped, and a non-numeric token is ignored. The text is then cut just past that '?' so the
    // scan moves forward.
    while ((index = qs.indexOf('?')) >= 0)
    {
      st = new StringTokenizer(qs.substring(index+1), JPQL_TOKEN_DELIMITERS);
      if (st.hasMoreTokens())
      {
        token = st.nextToken();

        try
        {
          Integer    integer = new Integer(token);
          if ( !_indexedParams.contains(integer) )
            _indexedParams.add(integer);
        }
        catch (Exception e)
        {
          // Handle the unlikely scenario where a '?' character is used in
          // a JPQL query and is not followed by an integer.
        }
      }

      qs = qs.substring(index+1);
    }
    // Sorting makes the parameters appear as p1, p2 and so on, whatever order they take in the
    // query.
    Collections.sort(_indexedParams);

    /* Collect a list of named parameters
     */
    _namedParams = new ArrayList<String>();
    // Named parameters are only looked for when the query has no positional ones.
    if (_indexedParams.size() == 0)
    {
      qs = _queryString;
      // Scan for ':' in qs until done
      while ((index = qs.indexOf(':')) >= 0)
      {
        // As with '?', the token after each ':' is taken, so ":deptNo)" gives deptNo.
        st = new StringTokenizer(qs.substring(index+1), JPQL_TOKEN_DELIMITERS);

        if (st.hasMoreTokens())
        {
          String    nextToken = st.nextToken();

          /* Search for duplicate parameter name. If no spaces after the ':',
           * the nextToken will contain the whole string up to the 1st
           * delimiter index.
           */
          boolean  duplicate = false;
          for (int i = 0; i < _namedParams.size(); i++)
          {
            if (((String) _namedParams.get(i)).compareTo(nextToken) == 0)
            {
              duplicate = true;
              break;
            }
          }
          if (!duplicate)
          {
            _namedParams.add(nextToken);
          }
        }
        qs = qs.substring(index + 1);
      }
    }
  }
  
  /**
   * Returns the type of the entity field whose name equals the token, expanded against the
   * entity's source file when that file is known. It returns null when no field matches or the
   * entity has no fields.
   */
  private String guessNamedParamType(String nextToken) {
    String   type = null;
    EjbFieldInfo [] efis = _entityEngine.getFields();
    if (efis != null && efis.length > 0)
    {
      SourceFile     entitySrcFile =
        _entityEngine.getBeanEngine().getSourceFile();
      for (int i = 0; i < efis.length; i++)
      {
        if (efis[i].getName().equals(nextToken))
        {
          type = entitySrcFile != null
              ? EngineUtils.expandType(entitySrcFile, efis[i].type)
              : efis[i].type;
          break;
        }
      }
    }
    return type;
  }

  public void setPersistenceUnitWrapper(PersistenceUnitWrapper persistenceUnitWrapper)
  {
    // generateImpl replaces this value with the unit from the namespace options, so it only
    // affects method info built before generation.
    this.puWrapper = persistenceUnitWrapper;
  }
  
}
