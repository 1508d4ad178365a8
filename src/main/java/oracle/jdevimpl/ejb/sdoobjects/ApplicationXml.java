/*
 * Edits the weblogic-application descriptor held by a WeblogicApplicationNode, adding lifecycle
 * listeners and library references. Each method reads the node's WeblogicApplication afresh, scans
 * the matching element list for an exact name match, and appends a new element only when nothing
 * matched. A blank name or a null node makes every method return without change.
 */
package oracle.jdevimpl.ejb.sdoobjects;

import java.io.IOException;

import oracle.javatools.xml.bind.ElementList;
import oracle.jdeveloper.deploy.DeployException;
import oracle.jdeveloper.xml.wl.LibraryRef;
import oracle.jdeveloper.xml.wl.ear.Listener;
import oracle.jdeveloper.xml.wl.ear.WeblogicApplication;
import oracle.jdeveloper.xml.wl.ear.WeblogicApplicationNode;

public class ApplicationXml
{
    /**
     * May be null; each add method checks it first and then does nothing.
     */
    private WeblogicApplicationNode _weblogicAppNode;

    public ApplicationXml(WeblogicApplicationNode node)
    {
        _weblogicAppNode = node;
    }

    public void addApplicationLifecycleListener(String listenerType)
    throws DeployException, IOException
    {
        // A null, empty or whitespace-only class name is ignored rather than written as an empty
        // listener element.
        if (listenerType == null || listenerType.trim().isEmpty())
            return;
        if (_weblogicAppNode == null)
            return;

        final WeblogicApplication wa = _weblogicAppNode.getWeblogicApplication();
        final ElementList<Listener> listeners = wa.getListeners();

        boolean found = false;

        for (final Listener listener: listeners)
        {
            final String foundListenerClass = listener.getListenerClass();
            // Matching is exact and case-sensitive, so a name that differs only by surrounding
            // spaces counts as new.
            if (listenerType.equals(foundListenerClass))
            {
                found = true;
                break;
            }
        }

        if (!found)
        {
            Listener listener = wa.createListener();
            listener.setListenerClass(listenerType);
            // Reached only when the scan found no equal class, so two calls with "a.B" leave a
            // single listener.
            listeners.add(listener);
        }
    }
    
    public void addLibraryReference(String libraryName, String minVersion)
    throws DeployException, IOException
    {
        if (libraryName == null || libraryName.trim().isEmpty())
            return;
        if (_weblogicAppNode == null)
            return;

        LibraryRef libraryRef = null;

        final WeblogicApplication wa = _weblogicAppNode.getWeblogicApplication();
        final ElementList<LibraryRef> libraryRefs = wa.getLibraryRefs();

        for (final LibraryRef foundLibraryRef: libraryRefs)
        {
            final String foundLibraryName = foundLibraryRef.getLibraryName();
            if (libraryName.equals(foundLibraryName))
            {
                libraryRef = foundLibraryRef;
                // An existing reference keeps its place but gets its implementation version
                // replaced by minVersion, so a second call with another version updates it rather
                // than adding a duplicate.
                libraryRef.setImplementationVersion(minVersion);
                break;
            }
        }

        if (libraryRef == null)
        {
            libraryRef = wa.createLibraryRef();
            libraryRef.setLibraryName(libraryName);
            libraryRef.setImplementationVersion(minVersion);
            libraryRefs.add(libraryRef);
        }
    }
        
    public void addLibraryReference(String libraryName)
    throws DeployException, IOException
    {
        // Unlike the two-argument overload, a matching reference is left untouched, and a new one
        // is created without an implementation version.
        if (libraryName == null || libraryName.trim().isEmpty())
            return;
        if (_weblogicAppNode == null)
            return;

        boolean found = false;

        final WeblogicApplication wa = _weblogicAppNode.getWeblogicApplication();
        final ElementList<LibraryRef> libraryRefs = wa.getLibraryRefs();

        for (final LibraryRef libraryRef: libraryRefs)
        {
            final String foundLibraryName = libraryRef.getLibraryName();
            if (libraryName.equals(foundLibraryName))
            {
                found = true;
                break;
            }
        }

        if (!found)
        {
            LibraryRef libraryRef = wa.createLibraryRef();
            libraryRef.setLibraryName(libraryName);
            libraryRefs.add(libraryRef);
        }
    }    
}
