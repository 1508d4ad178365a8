package oracle.jdevimpl.ejb.editors;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import oracle.jdeveloper.resource.EJBArb;

/**
 * The GUI of the session bean overview editor: a list of its pages on the left (general,
 * metadata, facade support, transactions, interceptors, timer) and the chosen page on the right.
 * The pages read the bean through the editor's context and write their changes into its source.
 */
final class SessionBeanFlatEditorPanel extends JPanel
{
  /** The EJBArb ids of the page titles in the list, in page order. */
  private static final int[] PAGE_TITLE_IDS = { 1128, 1135, 1139, 1144, 1151, 1160 };

  /**
   * _pages, _titles, the card names and the list indexes share one order. The index given to
   * addPage must equal the page's position in _pages.
   */
  private final List<JPanel> _pages = new ArrayList<JPanel>();
  private final List<String> _titles = new ArrayList<String>();
  private final CardLayout _cards = new CardLayout();
  private final JPanel _content = new JPanel(_cards);
  private final JList<String> _pageList;

  SessionBeanFlatEditorPanel(SessionBeanFlatEditor editor)
  {
    super(new BorderLayout());
    Object bg = editor.getEditorAttribute("background_color");
    // Only a Color attribute is applied. Any other value leaves the default backgrounds.
    if (bg instanceof java.awt.Color)
    {
      setBackground((java.awt.Color) bg);
      _content.setBackground((java.awt.Color) bg);
    }
    addPage(new SessionBeanGeneralPage(editor), 0);
    addPage(new SessionBeanMetadataPrefsPage(editor), 1);
    addPage(new SessionBeanFacadeSupportPage(editor), 2);
    addPage(new SessionBeanTxnSupportPage(editor), 3);
    addPage(new SessionBeanInterceptorsPage(editor), 4);
    addPage(new SessionBeanTimerObjectPage(editor), 5);

    DefaultListModel<String> model = new DefaultListModel<String>();
    for (String t : _titles)
    {
      model.addElement(t);
    }
    _pageList = new JList<String>(model);
    _pageList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    _pageList.addListSelectionListener(e -> {
      int i = _pageList.getSelectedIndex();
      // The index is -1 while the selection is empty, and then the shown card stays as it is.
      if (i >= 0)
      {
        _cards.show(_content, String.valueOf(i));
      }
    });
    JScrollPane listScroll = new JScrollPane(_pageList);
    listScroll.setPreferredSize(new Dimension(160, 300));
    add(listScroll, BorderLayout.WEST);
    add(new JScrollPane(_content), BorderLayout.CENTER);
    // The selection is made after the listener is added, so the first page's card is shown and its
    // title highlighted.
    _pageList.setSelectedIndex(0);
  }

  private void addPage(JPanel page, int index)
  {
    _pages.add(page);
    // Each index needs an entry in PAGE_TITLE_IDS, or this throws ArrayIndexOutOfBoundsException.
    _titles.add(EJBArb.getString(PAGE_TITLE_IDS[index]));
    _content.add(page, String.valueOf(index));
  }

  int getPageCount()
  {
    return _pages.size();
  }

  Component getPage(int index)
  {
    return _pages.get(index);
  }
}
