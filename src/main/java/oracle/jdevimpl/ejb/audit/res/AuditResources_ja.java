/*
 * Japanese texts for the EJB audit keys. The class extends ListResourceBundle directly rather than
 * the default bundle, so it carries its own copy of the ten keys and of the key constants. The
 * three category entries keep the text EJB, and the rule and transform entries are translated.
 */
package oracle.jdevimpl.ejb.audit.res;

import java.util.ListResourceBundle;

public class AuditResources_ja extends ListResourceBundle {
  @Override
  public Object[][] getContents() {
    return contents;
  }
  /**
   * Should hold the same keys as the default contents; a key missing here is looked up in the
   * parent bundle that ResourceBundle.getBundle attaches, which is the default one.
   */
  static final Object[][] contents = {
        {"category.ejb.description", "EJB"},
        {"category.ejb.tip", "EJB"},
        {"category.ejb.label", "EJB"},
        {"rule.broken-annotation.description", "このプロジェクトはEJB用に構成されていない可能性があります"},
        {"rule.broken-annotation.message", "プロジェクトはEJB用に正しく構成されていません"},
        {"rule.broken-annotation.label", "プロジェクトへのライブラリとデプロイメント・プロジェクトの追加"},
        {"rule.broken-annotation.tip", "プロジェクトが@Entity / @Stateless注釈の存在下で正しく構成されていることを確認します"},
        {"transform.broken-annotation-fix.description", "EJB用にプロジェクトを構成します"},
        {"transform.broken-annotation-fix.message", "プロジェクトには正しいEJBライブラリがありません"},
        {"transform.broken-annotation-fix.label", "EJB用にプロジェクトを構成します"},
    };


    public static final String CATEGORY_EJB_DESCRIPTION = "category.ejb.description";

    public static final String CATEGORY_EJB_TIP = "category.ejb.tip";

    public static final String CATEGORY_EJB_LABEL = "category.ejb.label";

    public static final String RULE_BROKEN_ANNOTATION_DESCRIPTION = "rule.broken-annotation.description";

    public static final String RULE_BROKEN_ANNOTATION_MESSAGE = "rule.broken-annotation.message";

    public static final String RULE_BROKEN_ANNOTATION_LABEL = "rule.broken-annotation.label";

    public static final String RULE_BROKEN_ANNOTATION_TIP = "rule.broken-annotation.tip";

    public static final String TRANSFORM_BROKEN_ANNOTATION_FIX_DESCRIPTION = "transform.broken-annotation-fix.description";

    public static final String TRANSFORM_BROKEN_ANNOTATION_FIX_MESSAGE = "transform.broken-annotation-fix.message";

    public static final String TRANSFORM_BROKEN_ANNOTATION_FIX_LABEL = "transform.broken-annotation-fix.label";

}
