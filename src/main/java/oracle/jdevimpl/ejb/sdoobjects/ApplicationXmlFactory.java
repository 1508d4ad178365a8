/*
 * Wraps the workspace's weblogic-application node, found or created by
 * WeblogicApplicationNode.findOrCreateIn, in an ApplicationXml editor.
 */
package oracle.jdevimpl.ejb.sdoobjects;

import oracle.ide.model.Workspace;
import oracle.jdeveloper.xml.wl.ear.WeblogicApplicationNode;

public class ApplicationXmlFactory
{
    private ApplicationXmlFactory()
    {
    }

    static public ApplicationXml findOrCreate(Workspace workspace)
    {
        if (workspace == null)
            return null;

        WeblogicApplicationNode node = null;

        try
        {
            node = WeblogicApplicationNode.findOrCreateIn(workspace, null, true, false);
        }
        catch (Exception e)
        {
            // A failure to find or create the node is printed and reported as null, the same
            // result as a null workspace.
            e.printStackTrace();
            return null;
        }

        return getApplictionXml(node);
    }
    
    public static ApplicationXml getApplictionXml(WeblogicApplicationNode node)
    {
        return new ApplicationXml(node);
    }    
}
