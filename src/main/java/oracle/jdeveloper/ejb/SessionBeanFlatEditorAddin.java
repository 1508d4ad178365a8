/*
 * Offers SessionBeanFlatEditor for Java source nodes whose EJB 3.0 type is a stateless or stateful
 * session bean. The constructor stores its single instance in a static field that getAddin
 * returns, and initialize registers it with the editor manager. getEditorWeight decides for each
 * element whether the editor applies.
 */
package oracle.jdeveloper.ejb;

import oracle.ide.Ide;
import oracle.ide.editor.EditorAddin;
import oracle.ide.editor.EditorManager;
import oracle.ide.model.Element;
import oracle.ide.util.MenuSpec;
import oracle.jdeveloper.model.JavaSourceNode;
import oracle.jdeveloper.resource.EJBArb;
import oracle.jdevimpl.ejb.editors.SessionBeanFlatEditor;
import oracle.toplink.workbench.utility.Assert;

/**
 * Provides an editor addin for Session Beans.
 */
public class SessionBeanFlatEditorAddin
    extends EditorAddin
{
    /**
     * Stays null until the constructor runs, so getAddin returns null before then.
     */
    private static SessionBeanFlatEditorAddin addin = null;

    public SessionBeanFlatEditorAddin()
    {
        // A second construction fails here, before the stored instance is replaced.
        Assert.isLegal(addin == null, "Can only instantiate this addin once");
        addin = this;
    }

    public static SessionBeanFlatEditorAddin getAddin()
    {
        return addin;
    }

    public void initialize()
    {
        EditorManager em = EditorManager.getEditorManager();
        if (em != null)
        {
            // When no editor manager exists, the addin stays unregistered.
            em.registerDynamic(this);
        }
    }

    public Class getEditorClass()
    {
        return SessionBeanFlatEditor.class;
    }

    public MenuSpec getMenuSpecification()
    {
        return new MenuSpec(EJBArb.getString(1127), null);
    }

    public float getEditorWeight(Element element)
    {
        if (element instanceof JavaSourceNode){
            // Codes 2 and 3 get a weight; any other code, or a non-Java element, gets NaN.
            int ejbType = Ejb30Utils.getEjb30Type((JavaSourceNode)element, Ide.getActiveProject());
            
            // 3: stateful session bean, 2: stateless session bean
            if (ejbType == 3 || 
                ejbType == 2){
                return .01F;
            } else {
                return Float.NaN;
            }      
        } else {
            return Float.NaN;
        }
    }

    public boolean isDefault()
    {
        return false;
    }

    public boolean restoreAtStartup()
    {
        return false;
    }
}
