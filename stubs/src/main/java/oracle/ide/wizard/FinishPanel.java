// Stand-in for the IDE's FinishPanel: the closing wizard page with a title and a message.
package oracle.ide.wizard;

import java.awt.BorderLayout;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTextArea;

import oracle.ide.panels.DefaultTraversablePanel;

public class FinishPanel extends DefaultTraversablePanel {
  private final String title;
  private final String text;

  public FinishPanel(String title, String text) {
    super();
    this.title = title;
    this.text = text;
    setLayout(new BorderLayout(0, 10));
    setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
    JLabel titleLabel = new JLabel(title);
    titleLabel.setFont(titleLabel.getFont().deriveFont(Font.BOLD));
    JTextArea textArea = new JTextArea(text);
    textArea.setEditable(false);
    textArea.setOpaque(false);
    textArea.setLineWrap(true);
    textArea.setWrapStyleWord(true);
    add(titleLabel, BorderLayout.NORTH);
    add(textArea, BorderLayout.CENTER);
  }
}
