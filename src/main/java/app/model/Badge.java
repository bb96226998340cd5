/*
 * Plain data holder pairing a badge level with its title and description.
 */
package app.model;

public class Badge {
  public int level;
  public String title;
  public String description;
}
