/*
 * Maps a child and group position to an indicator label and a scroll position.
 */
package elrirex.volumebooster.Activity;

public interface Scrollable {
  String getIndicatorForPosition(int childposition, int groupposition);
  int getScrollPosition(int childposition, int groupposition);
}
