/*
 * Lazily created shared Folder whose GUID and object ID both return the fixed root marker, with a
 * fixed display name.
 */
package app.model;

public class RootFolder extends Folder {
  public static RootFolder rootFolder;
  public static final String ROOT_FOLDER = "__ROOT_FOLDER__";

  public static RootFolder getInstance() {
    if (rootFolder == null) {
      rootFolder = new RootFolder();
    }
    return rootFolder;
  }

  @Override
  public String getGuid() {
    return "__ROOT_FOLDER__";
  }

  @Override
  public String getName() {
    return "Rhyme Book";
  }

  @Override
  public String getObjectId() {
    return "__ROOT_FOLDER__";
  }
}
