// Stand-in for the TopLink workbench's JPQLQueryHelper: reads a named query's JPQL text; parameterType gives the
// type of a named parameter compared with an entity attribute ("alias.attr = :param" or ":param = alias.attr"),
// the alias resolved through the FROM clause and the attribute's type read from the entity of the query's unit.
package oracle.toplink.workbench.mappingsmodel.jpa.query;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oracle.toplink.workbench.mappingsmodel.jpa.MWNamedQuery;
import oracle.toplink.workbench.mappingsmodel.jpa.entity.MWEntity;
import oracle.toplink.workbench.mappingsmodel.meta.MWClass;

public class JPQLQueryHelper {
  private static final String OP = "\\s*(?:=|<>|!=|<=|>=|<|>|(?i:not\\s+like|like))\\s*";

  private final MWNamedQuery query;

  public JPQLQueryHelper(MWNamedQuery query) {
    this.query = query;
  }

  /** The type of the named parameter; null when it cannot be told. */
  public MWClass parameterType(String parameterName) {
    if (query == null || query.getExpression() == null || parameterName == null) {
      return null;
    }
    String jpql = query.getExpression();
    String param = Pattern.quote(parameterName);
    Matcher m = Pattern.compile("(\\w+)\\.([\\w.]+)" + OP + ":" + param + "\\b").matcher(jpql);
    if (!m.find()) {
      m = Pattern.compile(":" + param + "\\b" + OP + "(\\w+)\\.([\\w.]+)").matcher(jpql);
      if (!m.find()) {
        return null;
      }
    }
    String alias = m.group(1);
    String path = m.group(2);
    Matcher from = Pattern.compile("(?i)\\b(?:from|join)\\s+(\\w+)\\s+(?:as\\s+)?" + Pattern.quote(alias) + "\\b")
        .matcher(jpql);
    if (!from.find()) {
      return null;
    }
    MWEntity owner = query.getOwner();
    if (owner == null || owner.getPersistenceUnit() == null) {
      return null;
    }
    MWEntity entity = owner.getPersistenceUnit().getEntity(from.group(1));
    if (entity == null) {
      return null;
    }
    String attribute = path.contains(".") ? path.substring(0, path.indexOf('.')) : path;
    String type = entity.getAttributeType(attribute);
    return type == null ? null : new MWClass(type);
  }
}
