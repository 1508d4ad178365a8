package oracle.jdevimpl.ejb.codegen;

import oracle.ide.Context;
import oracle.ide.model.Project;
import oracle.javatools.util.ModelUtil;
import oracle.jdeveloper.ejb.EjbEngine;
import oracle.jdeveloper.engine.EngineUtils;

/**
 * Writes a sample Java client for an EJB 3.0 message-driven bean: it looks the bean's destination
 * (its mapped name, a JMS queue) and the WebLogic default connection factory up in JNDI and sends
 * one text message to it.
 */
public class Ejb30MdbClientGenerator extends EjbClientGenerator
{
  /** The connection factory every WebLogic server binds. */
  public static final String DEFAULT_CONNECTION_FACTORY = "weblogic.jms.ConnectionFactory";
  /** The destination when the bean has no mapped name. */
  public static final String DEFAULT_DESTINATION = "weblogic.wsee.DefaultQueue";

  public Ejb30MdbClientGenerator(Context context, Project clientProject, EjbEngine ejbEngine)
  {
    super(context, clientProject, ejbEngine);
  }

  /** The JNDI name of the queue the bean listens on. */
  public String getDestinationName()
  {
    // Falls back to the default queue, so the lookup in the generated client always has a name.
    String mapped = _ejbEngine.getEjbMappedName();
    return ModelUtil.hasLength(mapped) ? mapped : DEFAULT_DESTINATION;
  }

  @Override
  protected String render()
  {
    String name = getName();
    String shortName = EngineUtils.getShortName(name);
    StringBuilder text = new StringBuilder(GeneratedSource.packageLine(name));
    text.append("import java.util.Hashtable;\n\n");
    text.append("import javax.jms.Queue;\nimport javax.jms.QueueConnection;\n");
    text.append("import javax.jms.QueueConnectionFactory;\nimport javax.jms.QueueSender;\n");
    text.append("import javax.jms.QueueSession;\nimport javax.jms.Session;\nimport javax.jms.TextMessage;\n\n");
    text.append("import javax.naming.Context;\nimport javax.naming.InitialContext;\n");
    text.append("import javax.naming.NamingException;\n\n");
    text.append("public class ").append(shortName).append(" {\n");
    text.append("    public static void main(String[] args) {\n");
    text.append("        try {\n");
    text.append("            final Context context = getInitialContext();\n");
    // Both JNDI names are escaped, since they end up inside Java string literals.
    text.append("            QueueConnectionFactory factory = (QueueConnectionFactory) context.lookup(\"")
        .append(escape(DEFAULT_CONNECTION_FACTORY)).append("\");\n");
    text.append("            Queue queue = (Queue) context.lookup(\"").append(escape(getDestinationName()))
        .append("\");\n");
    text.append("            QueueConnection connection = factory.createQueueConnection();\n");
    text.append("            try {\n");
    // The session is not transacted, so the single send needs no commit.
    text.append("                QueueSession session = connection.createQueueSession(false, Session.AUTO_ACKNOWLEDGE);\n");
    text.append("                QueueSender sender = session.createSender(queue);\n");
    // String.valueOf turns a missing EJB name into "null" in the message text, so escape never
    // gets null here.
    text.append("                TextMessage message = session.createTextMessage(\"Hello ")
        .append(escape(String.valueOf(_ejbEngine.getEjbName()))).append("\");\n");
    text.append("                sender.send(message);\n");
    // The generated client closes the connection in finally, so it is closed even when the send
    // fails.
    text.append("            } finally {\n                connection.close();\n            }\n");
    text.append("        } catch (Exception ex) {\n            ex.printStackTrace();\n        }\n    }\n\n");
    appendInitialContext(text);
    text.append("}\n");
    return text.toString();
  }
}
