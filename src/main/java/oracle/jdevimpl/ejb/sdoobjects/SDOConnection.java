/*
 * Holds four values that describe a service connection and exposes them as a JNDI Reference, so a
 * naming context can store the connection as a reference.
 */
package oracle.jdevimpl.ejb.sdoobjects;

import javax.naming.Reference;
import javax.naming.Referenceable;
import javax.naming.StringRefAddr;

public class SDOConnection implements Referenceable
{
	String _serviceInterfaceName;
	String _jndiName;
	String _serviceSchemaName;
	String _serviceSchemaLocation;

	SDOConnection()
	{
	}

	SDOConnection(String serviceInterfaceName, String jndiName, String serviceSchemaName,
			String serviceSchemaLocation)
	{
		_serviceInterfaceName = serviceInterfaceName;
		_jndiName = jndiName;
		_serviceSchemaName = serviceSchemaName;
		_serviceSchemaLocation = serviceSchemaLocation;
	}

	public Reference getReference()
	{
		// Names the class a lookup should build and the factory that builds it; the null factory
		// location leaves the factory to be loaded by class name.
		var ref = new Reference("oracle.jbo.client.svc.Service",
				"oracle.jbo.client.svc.ServiceFactory", null);
		ref.add(new StringRefAddr("serviceInterfaceName", _serviceInterfaceName));
		// The endpoint provider and the initial context factory are fixed; the other four entries
		// come from the fields.
		ref.add(new StringRefAddr("serviceEndpointProvider", "ADFBC"));
		ref.add(new StringRefAddr("jndiName", _jndiName));
		ref.add(new StringRefAddr("jndiFactoryInitial", "weblogic.jndi.WLInitialContextFactory"));
		ref.add(new StringRefAddr("serviceSchemaName", _serviceSchemaName));
		ref.add(new StringRefAddr("serviceSchemaLocation", _serviceSchemaLocation));
		return ref;
	}
}
