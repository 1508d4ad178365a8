// Stand-in for the IDE's SDOSchemaResolver: EclipseLink's schema resolver (locations relative to the base schema
// location), which also resolves "classpath:/" locations from the class path.
package oracle.jdeveloper.common.sdo;

import java.net.URL;

import javax.xml.transform.Source;
import javax.xml.transform.stream.StreamSource;

import org.eclipse.persistence.sdo.helper.DefaultSchemaResolver;

public class SDOSchemaResolver extends DefaultSchemaResolver {
  public static final String CLASSPATH_PREFIX = "classpath:/";

  @Override
  public Source resolveSchema(Source sourceXSD, String namespace, String schemaLocation) {
    if (schemaLocation != null && schemaLocation.startsWith(CLASSPATH_PREFIX)) {
      URL url = SDOHelper.findResource(schemaLocation.substring(CLASSPATH_PREFIX.length()));
      return url == null ? null : new StreamSource(url.toExternalForm());
    }
    return super.resolveSchema(sourceXSD, namespace, schemaLocation);
  }
}
