/*
 * Gives the schemaLocation for an SDO type that refers to another type. The two service namespaces
 * map to fixed classpath schemas, and any other target is given relative to the source type's URL
 * from the map.
 */
package oracle.jdevimpl.ejb.sdoobjects;

import commonj.sdo.Type;

import java.net.URL;
import java.util.Map;

import oracle.ide.net.URLFactory;
import oracle.ide.net.URLFileSystem;

import org.eclipse.persistence.sdo.helper.SchemaLocationResolver;

public class SDOSchemaLocationResolver implements SchemaLocationResolver
{
	private Map<Type, URL> mSchemaLocationMap;

	public SDOSchemaLocationResolver(Map<Type, URL> schemaLocationMap)
	{
		mSchemaLocationMap = schemaLocationMap;
	}

	public String resolveSchemaLocation(Type sourceType, Type targetType)
	{
		try
		{
			if (targetType.getURI().equals("http://xmlns.oracle.com/adf/svc/errors/"))
				return getSystemFilePath("ServiceException.xsd");
			else if (targetType.getURI().equals("http://xmlns.oracle.com/adf/svc/types/"))
				return getSystemFilePath("BC4JService.xsd");
			else
			{
				URL url = mSchemaLocationMap.get(targetType);
				URL base = mSchemaLocationMap.get(sourceType);
				// When both types map to the same URL, null is returned instead of a path that
				// points to its own file.
				if (url.equals(base))
				{
					return null;
				}
				return URLFileSystem.toRelativeSpec(url, base);
			}
		}
		catch (Exception e)
		{
			// A target type missing from the map leaves url null, so url.equals throws and ends
			// here, also giving null.
			return null;
		}
	}

	static public String getSystemFilePath(String schemaFileName)
	{
		// For example, "ServiceException.xsd" becomes
		// "classpath:/META-INF/wsdl/ServiceException.xsd".
		var sb = new StringBuilder("classpath:/");
		sb.append("META-INF/wsdl/");
		sb.append(schemaFileName);

		return sb.toString();
	}

	static public String toClasspathLoc(String filePath)
	{
		return "classpath:/" + filePath;
	}

	static public URL toClasspathURL(String filePath)
	{
		return URLFactory.newURL(toClasspathLoc(filePath));
	}

	static public URL toLocationURL(String filePath)
	{
		return URLFactory.newFileURL("./" + filePath);
	}

	static public String toRelativeLoc(final String sourcePath, final String targetPath)
	{
		// Classpath locations are returned unchanged; other paths are both anchored at "./", so
		// only their position relative to each other counts.
		if (targetPath.startsWith("classpath:/"))
		{
			return targetPath;
		}
		else
		{
			URL url = toLocationURL(targetPath);
			URL base = toLocationURL(sourcePath);
			return URLFileSystem.toRelativeSpec(url, base);
		}
	}

}
