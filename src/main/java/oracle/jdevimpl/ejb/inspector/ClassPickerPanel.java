/*
 * Provides a one-row Swing editor for a class name: a text field followed by a button that opens
 * the IDE class browser for the stored project. setValue and typing only change the text. A class
 * picked through the button replaces the text and fires a classChanged property change carrying
 * the old and new names. The constructor stores the project and builds the components at once, so
 * the text field exists before any accessor is used.
 */
package oracle.jdevimpl.ejb.inspector;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import oracle.ide.model.Project;
import oracle.ide.util.ResourceUtils;
import oracle.jdeveloper.dialogs.ClassPackageBrowserV2;

class ClassPickerPanel extends JPanel implements ActionListener
{
  public static final String PROPERTY_CLASS_CHANGE = "classChanged";
  /**
   * Constructor.
   */
  public ClassPickerPanel(Project project)
  {
    _project = project;
    _populate();
  }

  public void setValue(String value)
  {
    _textField.setText(value);
  }

  public String getValue()
  {
    return _textField.getText();
  }

  public JTextField getTextField()
  {
    return _textField;
  }

  /**
   * JPanel does not pass its enabled state on to child components, so the text field and the
   * button are switched explicitly.
   */
  public void setEnabled(boolean b)
  {
    super.setEnabled(b);
    _textField.setEnabled(b);
    _bindBtn.setEnabled(b);
  }

  /**
   * Sets the Binding button's label to the specified string.
   */
  public void setBindingButtonText(String buttonLabel)
  {
    // A null label keeps the button's current text.
    if(buttonLabel != null)
    {
      ResourceUtils.resButton(_bindBtn, buttonLabel);
    }
  }

  /**
   * Removes button's margins to size button to fit button text.
   */
  public void sizeToFitBindingButon()
  {
     _bindBtn.setMargin(new Insets(0,0,0,0));
  }

  private void _populate()
  {
    setLayout(new GridBagLayout());
    _textField = new JTextField();
    ResourceUtils.resButton(_bindBtn, "...");

    // The counter starts at -1 so each ++x yields the next grid column. With a label the columns
    // are 0, 1 and 2; without one the text field takes 0 and the button 1.
    int x=-1;
    if(_valueLbl != null)
    {
    JLabel label = new JLabel();
    ResourceUtils.resLabel(label, _textField, _valueLbl);
      add(label, new GridBagConstraints(++x, 0, 1, 1, 
                              0.0, 0.0,
                              GridBagConstraints.WEST,
                              GridBagConstraints.NONE,
                              new Insets(0, 0, 0, 5),
                              0, 0));
    }
    add(_textField, new GridBagConstraints(++x, 0, 1, 1,
                            1.0, 0.0,
                            GridBagConstraints.CENTER,
                            GridBagConstraints.HORIZONTAL,
                            new Insets(0, 0, 0, 0),
                            0, 0));
    add(_bindBtn, new GridBagConstraints(++x, 0, 1, 1,
                          0.0, 0.0,
                          GridBagConstraints.WEST,
                          GridBagConstraints.NONE,
                          new Insets(0, 2, 0, 0),
                          0, 0));
    _bindBtn.addActionListener(this);
  }

   @Override
   public void actionPerformed(ActionEvent ev)
   {
     Object obj = ev.getSource();
     if(obj == _bindBtn)
     {
       String pickedClass = null;
       // 2 restricts the browser to classes
       String[] pickedClassArr = 
         ClassPackageBrowserV2.browseClassOrPackage(this, _project, 2, false, null, 
             _textField.getText()
           );
       // With an empty result pickedClass stays null, and the method returns before the text
       // changes.
       if(pickedClassArr.length > 0)
       {
         pickedClass  = pickedClassArr[0];
         
       }

       if(pickedClass == null)
         return;

       String old = _textField.getText();
       _textField.setText(pickedClass);  
       // Component.firePropertyChange sends nothing when old and new are equal and non-null, so
       // picking the class already shown notifies no listener.
       firePropertyChange(PROPERTY_CLASS_CHANGE, old, pickedClass);
       
     }
   }

   private JButton _bindBtn = new JButton();
   private JTextField _textField;

   private String _valueLbl;
   private final Project _project;
}
