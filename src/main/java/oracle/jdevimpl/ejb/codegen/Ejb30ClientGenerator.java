/*
 * Renders the client source, which the inherited generate() writes. The remote business interface
 * is chosen if it is set, else the local one. With dependency injection, the interface is an @EJB
 * static field and no JNDI code is written. Otherwise, main looks it up through
 * getInitialContext() under getJndiName() plus "#" and the qualified interface name. Both forms
 * end with the inherited commented call list.
 */
package oracle.jdevimpl.ejb.codegen;

import oracle.ide.Context;
import oracle.ide.model.Project;
import oracle.javatools.util.ModelUtil;
import oracle.jdeveloper.ejb.EjbEngine;
import oracle.jdeveloper.engine.EngineUtils;

/**
 * Writes a sample Java client for an EJB 3.0 session bean: it gets the bean's remote (else local)
 * business interface either injected (@EJB, for an application client) or looked up under the
 * WebLogic global JNDI name mappedName#interface, and lists the calls the client can make.
 */
public class Ejb30ClientGenerator extends EjbClientGenerator
{
  public Ejb30ClientGenerator(Context context, Project clientProject, EjbEngine ejbEngine)
  {
    super(context, clientProject, ejbEngine);
  }

  @Override
  protected String render()
  {
    String name = getName();
    String shortName = EngineUtils.getShortName(name);
    // Remote wins when both interfaces are set. When neither has length, iface stays empty and the
    // client is only a try/catch shell with no field, lookup or calls.
    String qualifiedIface = ModelUtil.hasLength(_ejbEngine.getRemote()) ? _ejbEngine.getRemote()
                                                                        : _ejbEngine.getLocal();
    // The short name is used when the interface is in the client's package. The lookup string
    // still uses qualifiedIface, because the JNDI name needs the full name.
    String iface = typeRef(qualifiedIface);
    String var = decapitalize(ModelUtil.hasLength(_ejbEngine.getEjbName()) ? _ejbEngine.getEjbName() : "bean");
    StringBuilder text = new StringBuilder(GeneratedSource.packageLine(name));
    if (getUseDependencyInjection())
    {
      text.append("import javax.ejb.EJB;\n\n");
      text.append("public class ").append(shortName).append(" {\n");
      if (ModelUtil.hasLength(iface))
      {
        // The field is static because main is static, and the field is what @EJB injects into an
        // application client's main class.
        text.append("    @EJB\n    private static ").append(iface).append(' ').append(var).append(";\n\n");
      }
      text.append("    public static void main(String[] args) {\n");
      text.append("        try {\n");
      appendCalls(text, iface, var);
      text.append("        } catch (Exception ex) {\n            ex.printStackTrace();\n        }\n    }\n");
      text.append("}\n");
      return text.toString();
    }
    text.append("import java.util.Hashtable;\n\n");
    text.append("import javax.naming.Context;\nimport javax.naming.InitialContext;\n");
    text.append("import javax.naming.NamingException;\n\n");
    text.append("public class ").append(shortName).append(" {\n");
    text.append("    public static void main(String[] args) {\n");
    text.append("        try {\n");
    text.append("            final Context context = getInitialContext();\n");
    if (ModelUtil.hasLength(iface))
    {
      // For mapped name HRBean and interface hr.HRSession, this writes
      // context.lookup("HRBean#hr.HRSession"). Only the JNDI part is escaped.
      text.append("            ").append(iface).append(' ').append(var).append(" = (").append(iface)
          .append(") context.lookup(\"").append(escape(getJndiName())).append('#').append(qualifiedIface)
          .append("\");\n");
      appendCalls(text, iface, var);
    }
    text.append("        } catch (Exception ex) {\n            ex.printStackTrace();\n        }\n    }\n\n");
    appendInitialContext(text);
    text.append("}\n");
    return text.toString();
  }

  /**
   * Drops every character that is neither a word character nor $, then lowercases the first one.
   * For example, "Session EJB" gives sessionEJB, and a name with nothing left gives "bean".
   */
  private static String decapitalize(String name)
  {
    String id = name.replaceAll("[^\\w$]", "");
    if (id.length() == 0)
    {
      return "bean";
    }
    return Character.toLowerCase(id.charAt(0)) + id.substring(1);
  }
}
