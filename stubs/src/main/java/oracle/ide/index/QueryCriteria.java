// Stand-in for the IDE's QueryCriteria: what an index query looks for, as named criteria. The index stand-in
// understands "file.extension" (the file name ends with the value, e.g. ".java") and "java.annotation" (a Java
// source carries an annotation with that short name, e.g. "Stateless"); all given criteria must hold.
package oracle.ide.index;

import java.util.LinkedHashMap;
import java.util.Map;

public class QueryCriteria {
  public static final String FILE_EXTENSION = "file.extension";
  public static final String JAVA_ANNOTATION = "java.annotation";

  private final Map<String, Object> criteria = new LinkedHashMap<>();

  public QueryCriteria() {
  }

  public void put(String key, Object value) {
    criteria.put(key, value);
  }

  public Object get(String key) {
    return criteria.get(key);
  }

  @Override
  public String toString() {
    return criteria.toString();
  }
}
