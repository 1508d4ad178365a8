package oracle.jdeveloper.ejb;

import java.awt.Dimension;
import java.net.URL;
import java.util.Set;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.controller.ContextMenu;
import oracle.ide.controller.ContextMenuListener;
import oracle.ide.controller.IdeAction;
import oracle.ide.dialogs.ExceptionDialog;
import oracle.ide.dialogs.WizardLauncher;
import oracle.ide.model.Element;
import oracle.ide.panels.TraversalException;
import oracle.jdeveloper.JDeveloperMenuConstants;
import oracle.jdeveloper.model.JavaSourceNode;
import oracle.jdeveloper.resource.EJBArb;
import oracle.jdevimpl.ejb.editor.ComponentMethodDetailPanel;
import oracle.jdevimpl.ejb.editor.FieldDetailPanel;
import oracle.jdevimpl.ejb.editor.MethodDetailPanel;
import oracle.jdevimpl.java.explorer.ClassElement;
import oracle.jdevimpl.java.explorer.ConstructorElement;
import oracle.jdevimpl.java.explorer.FieldElement;
import oracle.jdevimpl.java.explorer.MethodElement;

/********************************************************************************
 * Adds the EJB submenu to the context menu when the user right-clicks a
 * method, field or class of a Java source in an EJB 3.0 project.
 *******************************************************************************
 */
public class EjbExplorerContextMenuListener
implements ContextMenuListener, EjbConstants {

	private static JMenu     _ejbSubMenu;
	private static JMenuItem _propertiesItem;
	private static JMenuItem _newFieldItem;
	private static JMenuItem _newMethodItem;
	/**
	 * The menu items are static and shared by all instances, but this flag belongs to each
	 * instance, so a second listener would build them again.
	 */
	private boolean          _inited     = false;


	/****************************************************************************
	 * Called when the user right-clicks an item.
	 *
	 ***************************************************************************/
	public void menuWillShow(ContextMenu contextMenu)
	{
		Context context  = contextMenu.getContext();

		if ((context == null) || (context.getProject() == null))
			return;

		if (!(context.getNode() instanceof JavaSourceNode))
			return;

		Element[] elems = context.getSelection();

		if ((elems == null) || (elems.length != 1))
			return;

		// if single selection is a: method, field, class
		Element elem = context.getElement();

		if (!((elem instanceof MethodElement
				&& !(elem instanceof ConstructorElement))
				|| elem instanceof FieldElement
				|| elem instanceof ClassElement))
			return;

		EjbModuleContainer emc = EjbAppManager.getEjbModuleContainer(context.getProject());

		// The submenu appears only when the project's EJB module reports version id 4.
		if ((emc != null) && (emc.getEjbVersionId() == EJB_VERSION_ID_EJB30))
		{
			initMenus(contextMenu);
			// A new submenu is made on every showing. Its items are only added when the submenu is
			// selected.
			_ejbSubMenu = contextMenu.createSubMenu(EJBArb.getString(1039),
					EJBArb.getInteger(1051),
					1.0f);
			_ejbSubMenu.addMenuListener(new MenuListener() {
				public void menuSelected(MenuEvent e) {
					Set<URL> urls;
					// The module container is looked up again when the submenu is selected. Items
					// are offered only if the open file is one of the EJB 3.0 bean classes.
					if (((urls = EjbAppManager.getEjbModuleContainer(context.getProject()).getEjb30BeanClassUrls()) != null) && urls.contains(context.getNode().getURL())) {
						// A class gets "New Field" and "New Method"; a method or field gets
						// "Properties".
						if (elem instanceof ClassElement) {
							contextMenu.add(_newFieldItem,  _ejbSubMenu);
							contextMenu.add(_newMethodItem, _ejbSubMenu);
						} else {
							contextMenu.add(_propertiesItem, _ejbSubMenu);
						}
					} else {
						// For files that are not bean classes, the submenu stays visible but is
						// disabled, with text that explains why.
						_ejbSubMenu.setEnabled(false);
						_ejbSubMenu.setText("EJB (bean class only)");
					}
				}
				public void menuDeselected(MenuEvent e) {}
				public void menuCanceled(MenuEvent e) {}
			});
			contextMenu.add(_ejbSubMenu);
		}

	} // MenuWillShow()


	/***************************************************************************
	 * Called when the context menu is closed.
	 *
	 * @see             ContextMenu
	 **************************************************************************/
	public void menuWillHide(ContextMenu contextMenu)
	{
	} // MenuWillHide()


	/****************************************************************************
	 * Called whenever the user double-clicks an item.
	 *
	 ***************************************************************************/
	public boolean handleDefaultAction(Context context)
	{
		// Never claims the double-click, so the default action goes on.
		return false;

	} // HandleDefaultAction()


	/****************************************************************************
	 * Initializes the menu items.
	 *
	 ***************************************************************************/
	private void initMenus(ContextMenu mgr)
	{
		if (_inited)
			return;

		IdeAction action = null;

		// Create "Properties" menu item
		action        = EjbController.getAction(EjbController.PROPERTIES_CMD_ID,
				EJBArb.getString(1048),
				EJBArb.getInteger(1049));
		_propertiesItem = mgr.createMenuItem(action,
				JDeveloperMenuConstants.WEIGHT_EDIT_PROPERTIES);

		// Create "New Field..." menu item
		action        = EjbController.getAction(EjbController.NEW_FIELD_CMD_ID,
				EJBArb.getString(1066),
				EJBArb.getInteger(1067));
		_newFieldItem = mgr.createMenuItem(action,
				JDeveloperMenuConstants.WEIGHT_EDIT_PROPERTIES);

		// Create "New Method..." menu item
		action = EjbController.getAction(EjbController.NEW_METHOD_CMD_ID,
				EJBArb.getString(1064),
				EJBArb.getInteger(1065));
		_newMethodItem = mgr.createMenuItem(action,
				JDeveloperMenuConstants.WEIGHT_EDIT_PROPERTIES);

		_inited = true;

	} // InitMenus()


	/***************************************************************************
	 * Executes the Edit command.
	 *
	 **************************************************************************/
	static void edit(Context context) {

		Element elem = context.getElement();

		// Constructors are excluded here, as they are in menuWillShow.
		if (   elem instanceof MethodElement && !(elem instanceof ConstructorElement) ||
				elem instanceof FieldElement)
		{
			// open appropriate editor
			EjbModuleEngine eme = EjbAppManager.getEjbModuleEngine( context.getProject() );

			if ((eme == null) || (eme.getEjbVersionId() != EJB_VERSION_ID_EJB30))
				return;

			if (!(context.getNode() instanceof JavaSourceNode))
				return;

			EjbEngine ejbEngine = eme.getEjb30Engine( (JavaSourceNode) context.getNode() );

			if (ejbEngine == null) return;

			// present dialog
			if (context.getElement() instanceof MethodElement) {
				EjbMethodInfo emi         = ejbEngine.getMethod(new EjbMethodInfo((MethodElement) context.getElement()));
				MethodDetailPanel methodPanel = new ComponentMethodDetailPanel(ejbEngine, true);
				methodPanel.load(emi);
				editMethodImpl(ejbEngine, methodPanel, emi);
			} else {
				FieldDetailPanel fieldPanel   = new FieldDetailPanel(ejbEngine, true, true);
				String label = context.getElement().getShortLabel();
				int colon = label.indexOf(':');
				// For a label of "name : type" with the colon at index 5, substring(0, 4) gives
				// "name". The character just before the colon is dropped before trimming.
				if(colon > 0) label = label.substring(0, colon -1).trim();
				EjbFieldInfo efi            = ejbEngine.getField(label);
				fieldPanel.load(efi);
				editFieldImpl(ejbEngine, fieldPanel, efi);
			}

		}

	}


	/**
	 * Used for editing the method of a jar bean
	 * @param ejbEngine the engine that holds the methods
	 * @param methodPanel used to edit the method
	 * @param emi the method info
	 */
	private static void editMethodImpl(EjbEngine ejbEngine, MethodDetailPanel methodPanel, EjbMethodInfo emi) {

		JEWTDialog dialog = methodPanel.getDialog( Ide.getMainWindow() );
		Dimension dim     = dialog.getSize();
		double w          = dim.getWidth();

		// The method dialog is kept at least 400 wide; for example, a 320×250 dialog becomes
		// 400×250.
		if (w < 400)
			w = 400;

		dim.setSize(w, dim.getHeight());
		dialog.setPreferredSize(dim);

		boolean ok = WizardLauncher.runDialog( dialog );

		if (ok)
		{
			// copy in at this point:
			try {
				// The panel commits into a copy made by copyTo(null), then the module transaction
				// is committed.
				methodPanel.commit(emi.copyTo(null));
				ejbEngine.getEjbModuleEngine().commitTrans();
			} catch (TraversalException ex) {
				ex.showMessageDialog( Ide.getMainWindow() );
				// On a validation error, the message is shown and the transaction is rolled back.
				// The dialog then opens again with the same info, and this repeats until a commit
				// succeeds or the user cancels.
				ejbEngine.getEjbModuleEngine().rollbackTrans();
				editMethodImpl(ejbEngine, methodPanel, emi);
			}
		}

	}




	/**
	 * Used for editing the Field of a jar bean
	 * @param ejbEngine the engine that holds the fields
	 * @param fieldPanel used to edit the field
	 * @param efi the field info
	 */
	private static void editFieldImpl(EjbEngine ejbEngine, FieldDetailPanel fieldPanel, EjbFieldInfo efi) {

		JEWTDialog dialog = fieldPanel.getDialog(Ide.getMainWindow());
		dialog.setSize(100, 100);
		try
		{
			boolean ok = WizardLauncher.runDialog(dialog);
			if (ok) {
				// copy in at this point:
				fieldPanel.commit(efi.copyTo(null));
				ejbEngine.getEjbModuleEngine().commitTrans();
			}
		}
		catch (Exception ex)
		{
			// Any exception, even one thrown by the dialog itself, rolls back and reopens the
			// dialog recursively.
			ExceptionDialog.showExceptionDialog(new Context(), ex);
			ejbEngine.getEjbModuleEngine().rollbackTrans();
			editFieldImpl(ejbEngine, fieldPanel, efi);
		}

	}


} // Class EjbExplorerContextMenuListener
