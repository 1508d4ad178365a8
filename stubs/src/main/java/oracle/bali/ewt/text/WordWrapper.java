// Stand-in for the IDE's (BALI EWT) WordWrapper: the text wrapper that breaks lines between words.
package oracle.bali.ewt.text;

public final class WordWrapper {
  private static final WordWrapper INSTANCE = new WordWrapper();

  private WordWrapper() {
  }

  public static WordWrapper getTextWrapper() {
    return INSTANCE;
  }
}
