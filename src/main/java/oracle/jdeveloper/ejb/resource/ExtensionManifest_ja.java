package oracle.jdeveloper.ejb.resource;

import java.util.ListResourceBundle;

public class ExtensionManifest_ja extends ListResourceBundle {
  /**
   * ResourceBundle.getBundle creates the bundle by reflection and needs this public no-argument
   * constructor.
   */
  public ExtensionManifest_ja() {
  }

  /**
   * Gives ListResourceBundle the table below; the returned array is the static field itself, not a
   * copy.
   */
  public Object[][] getContents() {
    return contents;
  }

  /**
   * Rows pair a key with its Japanese value and must spell the key exactly as the base table does.
   * A key left out here is looked up in the base bundle, which getBundle sets as this bundle's
   * parent, so the base text is shown instead of a MissingResourceException being thrown. Both key
   * and value in every row must be non-null, or loading fails.
   */
  static final Object[][] contents =
  {
    { "EXTENSION_NAME", "Oracle JDeveloper Fusion EJB 3.0" },
    { "PRODUCT_SHORT_NAME", "JDeveloper EJB" },
    { "EXTENSION_OWNER", "Oracle" },
    { "EXTENSION_DESCRIPTION", "Oracle JDeveloper EJB 3.0" },
    { "PRODUCT_ICON", "/oracle/jdeveloper/icons/images/jdev_icon.gif" },
    { "PRODUCT_COPYRIGHT",
      "Copyright 1997, 2006 Oracle.  All Rights Reserved." },
    { "PRODUCT_ABOUT_IMAGE",
      "/oracle/jdeveloper/icons/images/jdev_logo_48x48.png" },
    { "PRODUCT_ABOUT_BANNER_IMAGE",
      "/oracle/jdevimpl/resource/images/jdev_about.png" },
    { "CUE_CARDS_LABEL", "キュー・カード" },
    { "TUTORIALS_LABEL", "チュートリアル" },
    { "DETAILED_HELP_LABEL", "詳細なヘルプ" },
    { "SAMPLES_LABEL", "サンプル" },
    { "EJB_CATEGORY_TITLE", "Enterprise JavaBeans 3.0" },
    { "EJB_CATEGORY_DESCRIPTIVE_TEXT",
      "Enterprise JavaBeans 3.0のカテゴリにはEJB 3.0セッション、メッセージドリブンBean、およびJPAエンティティが含まれています。" },
    { "EJB_SESSION_WIZARD_DESCRIPTION",
      "EJBセッションBeanは、EJBコンテナの内側と外側の両方のクライアントにビジネス・サービスを提供します。このウィザードを使用すると、EJBセッションBeanを簡単に作成できます。" },
    { "EJB_SESSION_WIZARD_LABEL", "セッションBean" },
    { "EJB_ENTITY_WIZARD_DESCRIPTION",
      "JPAエンティティは、Java EEサーバーの内側または外側に存在することができる、軽量化された永続的なドメイン・オブジェクトです。このウィザードを使用すると、JPAエンティティを簡単に作成できます。" },
    { "EJB_ENTITY_WIZARD_LABEL", "JPAエンティティ" },
    { "EJB_MDB_WIZARD_DESCRIPTION",
      "EJBメッセージドリブンBeanは、EJBコンテナの内側と外側の両方のクライアントに非同期のメッセージベースのサービスを提供します。このウィザードを使用すると、EJBメッセージドリブンBeanを簡単に作成できます。" },
    { "EJB_MDB_WIZARD_LABEL", "メッセージドリブンBean" },
    { "EJB_ENTITIES_FROM_TABLES_WIZARD_DESCRIPTION",
      "JPAエンティティは、データベース表へ/からデータを持続/ロードします。このウィザードを使用すると、既存のオンラインまたはオフライン・データベース表にマップするJPAエンティティを簡単に作成できます。" },
    { "EJB_ENTITIES_FROM_TABLES_WIZARD_LABEL", "表からのJPAエンティティ" },
    { "EJB_TECH", "EJB" },
    { "EJB_TECH_DESC",
      "Enterprise JavaBeans(EJB)は、コンポーネントベースの分散ビジネス・アプリケーションの開発およびデプロイ用のコンポーネント・アーキテクチャです。" },
    { "EJB_PROJECT_NAME", "EJBプロジェクト" },
    { "EJB_PROJECT_DESC",
      "Enterprise JavaBeans (EJB)を使用して、J2EEアプリケーションのデータ・モデルを定義するプロジェクトを作成します。" },
  };

  /**
   * These constants duplicate the base class's key set one for one, so adding or renaming a key
   * means changing both classes and both tables together.
   */
  public static final String EXTENSION_NAME = "EXTENSION_NAME";
  public static final String PRODUCT_SHORT_NAME = "PRODUCT_SHORT_NAME";
  public static final String EXTENSION_OWNER = "EXTENSION_OWNER";
  public static final String EXTENSION_DESCRIPTION = "EXTENSION_DESCRIPTION";
  public static final String PRODUCT_ICON = "PRODUCT_ICON";
  public static final String PRODUCT_COPYRIGHT = "PRODUCT_COPYRIGHT";
  public static final String PRODUCT_ABOUT_IMAGE = "PRODUCT_ABOUT_IMAGE";
  public static final String PRODUCT_ABOUT_BANNER_IMAGE =
    "PRODUCT_ABOUT_BANNER_IMAGE";
  public static final String CUE_CARDS_LABEL = "CUE_CARDS_LABEL";
  public static final String TUTORIALS_LABEL = "TUTORIALS_LABEL";
  public static final String DETAILED_HELP_LABEL = "DETAILED_HELP_LABEL";
  public static final String SAMPLES_LABEL = "SAMPLES_LABEL";
  public static final String EJB_CATEGORY_TITLE = "EJB_CATEGORY_TITLE";
  public static final String EJB_CATEGORY_DESCRIPTIVE_TEXT =
    "EJB_CATEGORY_DESCRIPTIVE_TEXT";
  public static final String EJB_SESSION_WIZARD_DESCRIPTION =
    "EJB_SESSION_WIZARD_DESCRIPTION";
  public static final String EJB_SESSION_WIZARD_LABEL =
    "EJB_SESSION_WIZARD_LABEL";
  public static final String EJB_ENTITY_WIZARD_DESCRIPTION =
    "EJB_ENTITY_WIZARD_DESCRIPTION";
  public static final String EJB_ENTITY_WIZARD_LABEL =
    "EJB_ENTITY_WIZARD_LABEL";
  public static final String EJB_MDB_WIZARD_DESCRIPTION =
    "EJB_MDB_WIZARD_DESCRIPTION";
  public static final String EJB_MDB_WIZARD_LABEL = "EJB_MDB_WIZARD_LABEL";
  public static final String EJB_ENTITIES_FROM_TABLES_WIZARD_DESCRIPTION =
    "EJB_ENTITIES_FROM_TABLES_WIZARD_DESCRIPTION";
  public static final String EJB_ENTITIES_FROM_TABLES_WIZARD_LABEL =
    "EJB_ENTITIES_FROM_TABLES_WIZARD_LABEL";
  public static final String EJB_TECH = "EJB_TECH";
  public static final String EJB_TECH_DESC = "EJB_TECH_DESC";
  public static final String EJB_PROJECT_NAME = "EJB_PROJECT_NAME";
  public static final String EJB_PROJECT_DESC = "EJB_PROJECT_DESC";

}
