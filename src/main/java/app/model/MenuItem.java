/*
 * Simple holder for one menu entry's title, subtitle, visibility and enabled state.
 */
package app.model;

public class MenuItem {
  public String title;
  public String subtitle;
  public boolean visible;
  public boolean enabled;

  public MenuItem(String title, String subtitle, boolean visible, boolean enabled) {
    this.title = title;
    this.subtitle = subtitle;
    this.enabled = enabled;
    this.visible = visible;
  }
}
