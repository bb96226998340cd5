/*
 * Shows a folder tree for choosing where to move a note or a folder, and tracks which row the user
 * picks. onCreate reads the source from the intent and orders the active folders so each parent
 * comes before its children. When a folder is being moved it drops that folder's descendants, then
 * nests the rest into folderTree under the root sentinel. addFolderViews walks that tree
 * depth-first to add one indented row per folder, and findFolderMap finds a parent's child map
 * while the tree is built. A clicked row is stored in selectedView, which onResume also reads to
 * colour the move button text.
 */
package com.zalvolio.rhymersblock.Activities;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zalvolio.rhymersblock.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.listeners.MoveToFolderCloseListener;
import app.listeners.MoveToFolderConfirmListener;
import app.listeners.PasscodeGuardActivity;
import app.model.Folder;
import app.model.ThemeSettings;
import app.util.DataHelper;
import app.billing.ViewStyler;

public class MoveToFolderActivity extends PasscodeGuardActivity {
  /**
   * True when no "sourceFolder" extra was given, meaning a note rather than a folder is being
   * moved.
   */
  public boolean isRootSource;
  /**
   * Only read when isRootSource is true; falls back to -999 when the extra is missing.
   */
  public int sourceNoteId;
  public String sourceFolder;
  /**
   * Nested maps: each key is a folder guid and each value maps child guids to their own child
   * maps, with empty maps for leaves. After onCreate it looks like {"__ROOT_FOLDER__": {A: {C:
   * {}}, B: {}}}.
   */
  public HashMap<String, HashMap<String, Object>> folderTree = new HashMap<>();
  public LinearLayout folderScrollLayout;
  /**
   * Current indentation level for addFolderViews, raised before a row's children are added and
   * lowered afterwards.
   */
  public int depth;
  /**
   * Maps each inflated row back to the guid it shows, so the click handler can reach and reset
   * every other row.
   */
  public HashMap<View, String> viewFolderKeys = new HashMap<>();
  /**
   * The last clicked row, or null while nothing has been chosen.
   */
  public View selectedView;
  public RelativeLayout moveFolderLayout;
  public TextView moveFolderText;
  public RelativeLayout container;
  public RelativeLayout dividerTopHeader;
  public TextView activityTitle;
  public ImageView backButton;
  public RelativeLayout headerContainer;

  public MoveToFolderActivity() {
    isRootSource = false;
    sourceFolder = null;
    depth = 0;
    selectedView = null;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_move);
    container = findViewById(R.id.container);
    dividerTopHeader = findViewById(R.id.divider_line_top_header);
    activityTitle = findViewById(R.id.activityTitle);
    backButton = findViewById(R.id.back);
    moveFolderLayout = findViewById(R.id.rl_move_folder);
    moveFolderText = findViewById(R.id.tv_move_folder);
    headerContainer = findViewById(R.id.header_container);

    ScrollView verticalScrollView = (ScrollView) findViewById(R.id.verticalScrollView);
    folderScrollLayout = (LinearLayout) findViewById(R.id.rl_scroll);
    backButton.setOnClickListener(new MoveToFolderCloseListener(this));
    moveFolderLayout.setOnClickListener(new MoveToFolderConfirmListener(this));

    // A null value means a note is the source, so the note id is read instead.
    sourceFolder = getIntent().getStringExtra("sourceFolder");
    if (sourceFolder == null) {
      isRootSource = true;
      sourceNoteId = getIntent().getIntExtra("sourceNoteId", -999);
    }

    ArrayList<Folder> folders = DataHelper.getActiveFolders();


    // Iterate through all the folders and sort them by depth of nesting

    ArrayList<String> folderList = new ArrayList<>();
    // Seeding with the sentinel lets top-level folders, whose parent id is the sentinel, be added
    // first.
    folderList.add(0, "__ROOT_FOLDER__");

    // Each outer pass adds every folder whose parent is already listed, so a folder always lands
    // after its parent. One pass per folder covers the deepest chain. For C inside A inside root,
    // C is added in the same pass as A if A is met first, otherwise on the next pass. Folders
    // whose parent chain never reaches the sentinel are never added.
    for (Folder folder : folders) {

      for (Folder folder2 : folders) {
        if (folderList.contains(folder2.getParentId()) && !folderList.contains(folder2.getGuid())) {
          folderList.add(folder2.getGuid());
        }
      }
    }

    // Removing root
    folderList.remove(0);

    ArrayList<Folder> activeFolders = new ArrayList<>();
    for (String guid : folderList) {
      activeFolders.add(DataHelper.findFolderByGuid(guid));
    }

    Log.d("test_directory", "folderSize: " + activeFolders.size());

    if (!isRootSource) {
      /************ finds all the folders that are descendants of the source */
      ArrayList<String> badGuids = new ArrayList<>();
      ArrayList<Folder> descendants = new ArrayList<>();
      badGuids.add(sourceFolder);

      // Because parents precede children, one forward pass finds every descendant: each match adds
      // its own guid to badGuids for later folders. The source folder itself is kept, so its row
      // still appears.
      for (int index = 0; index < activeFolders.size(); index++) {
        Folder folder = activeFolders.get(index);
        if (badGuids.contains(folder.getParentId())) {
          badGuids.add(folder.getGuid());
          descendants.add(folder);
        }
      }
      activeFolders.removeAll(descendants);
    }

    // Each folder's parent is either the sentinel or a folder inserted earlier, so its map is
    // already in the tree.
    for (int index = 0; index < activeFolders.size(); index++) {
      Folder currentFolder = activeFolders.get(index);
      Log.d("test_directory", "Current Folder: " + currentFolder.getName());

      if (folderTree.containsKey(currentFolder.getParentId())) {
        HashMap<String, Object> currentMap =
            folderTree.get(currentFolder.getParentId());
        currentMap.put(currentFolder.getGuid(), new HashMap<String, Object>());
        folderTree.put(currentFolder.getParentId(), currentMap);
        Log.d("test_directory", "contains key: ");
      } else {
        // The parent is not a top-level key, so findFolderMap searches the nested levels for its
        // child map.
        HashMap<String, Object> recentMap =
            findFolderMap(folderTree, currentFolder.getParentId(), false);
        /***** if parent folder of current folder cannot be found */
        if (recentMap == null) {
          // The first top-level folder reaches this branch and creates the sentinel's entry.
          HashMap<String, Object> newMap = new HashMap<>();
          newMap.put(currentFolder.getGuid(), new HashMap<String, Object>());
          folderTree.put(currentFolder.getParentId(), newMap);
          Log.d("test_directory", "got null");
        }/**** found parent matching folder */
        else {
          recentMap.put(currentFolder.getGuid(), new HashMap<String, Object>());
          Log.d("test_directory", "adding " + currentFolder.getName() + "to existing map");
        }
      }
    }


    addFolderViews(folderTree);
  }

  /**
   * Adds rows in pre-order, so each folder's row is followed by its children's rows, one indent
   * step deeper. Sibling order follows HashMap iteration and is not sorted. Each entry's depth++
   * is undone either by the leaf decrement or by the trailing decrement of the recursive call for
   * its children. Example: root gets margin 0, A gets 130, and C inside A gets 260.
   */
  public void addFolderViews(HashMap<String, HashMap<String, Object>> folderTree) {
    for (Map.Entry<String, HashMap<String, Object>> entry : folderTree.entrySet()) {
      String key = entry.getKey();
      HashMap<String, Object> value = entry.getValue();


      // FOLDER PRESENTATION
      // Construct and populate view
      View labelView = getLayoutInflater().inflate(R.layout.item_move_directory, null);
      // map the view to the key
      viewFolderKeys.put(labelView, key);

      // folder selection logic
      if (!key.equals(sourceFolder)) {
        // if not clicking on source folder, trigger highlighting
        labelView.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            String selectedKey = viewFolderKeys.get(v);

            // map currently selected view to label to apply logic on button press

            selectedView = v;

            /**** highlight this view and reset the rest of views to the container background */

            ViewStyler.getInstance().setBackgroundHex(v, ThemeSettings.getInstance().selectedBackgroundColor);
            ViewStyler.getInstance().styleTextViewColor(moveFolderText, ThemeSettings.getInstance().selectedTextColor,  ThemeSettings.getInstance().fontFamily, ThemeSettings.getInstance().fontStyle, getApplicationContext());
            // Every other row goes back to the container background, so only one row looks
            // highlighted at a time.
            for (Map.Entry<View, String> entry : viewFolderKeys.entrySet()) {
              View currentView = entry.getKey();

              if (currentView.equals(v)) {
                continue;
              }
              ViewStyler.getInstance().setBackgroundHex(currentView, ThemeSettings.getInstance().containerBackground);

            }


          }
        });
      }
      TextView labelText = labelView.findViewById(R.id.text_folder_name);
      ImageView folderImage = labelView.findViewById(R.id.iv_directory);
      RelativeLayout dividerLine = labelView.findViewById(R.id.divider_line);
      RelativeLayout innerContainer = labelView.findViewById(R.id.container_move);

      ViewStyler.getInstance().setBackgroundHex(dividerLine, ThemeSettings.getInstance().selectedBackgroundColor);

      // if root folder, change image to book icon
      if (key.equals("__ROOT_FOLDER__")) {
        folderImage.setImageDrawable(getApplicationContext().getDrawable(R.drawable.rhyme_book_icon));
      }
      ViewStyler.getInstance().tintImage(folderImage, ThemeSettings.getInstance().moveFolderBackground);

      // The name comes from DataHelper's lookup, including for the sentinel key.
      labelText.setText(DataHelper.findFolderByGuid(key).getName());
      ViewStyler.getInstance().styleTextViewColor(labelText, ThemeSettings.getInstance().folderNameColor, ThemeSettings.getInstance().fontFamily, ThemeSettings.getInstance().titleFontStyle, getApplicationContext());

      RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
              RelativeLayout.LayoutParams.MATCH_PARENT,
              RelativeLayout.LayoutParams.MATCH_PARENT
      );

      // Indent the item by its nesting depth
      params.setMargins(depth * 130, 0, 0, 0);

      innerContainer.setLayoutParams(params);

      depth++;
      // Add the item view to the scroll layout
      folderScrollLayout.addView(labelView);

      // a folder without nested folders goes back to the current depth
      if (value.size() == 0) {
        depth--;
        continue;
      }
      // keep going deeper and deeper until all nested folders added to view
      addFolderViews((HashMap) value);
    }
    // Undoes the increment the caller made before recursing into this level.
    depth--;
  }

  /**
   * Reapplies the theme colours each time the activity comes to the front. The move button text
   * uses the selected colour once a row is picked, matching what the click handler sets.
   */
  @Override
  public void onResume() {
    super.onResume();

    // auto tint
    ViewStyler.getInstance().tintImage(backButton, ThemeSettings.getInstance().iconTint);
    ViewStyler.getInstance().styleTextViewColor(activityTitle, ThemeSettings.getInstance().titleColor,  ThemeSettings.getInstance().titleFontFamily, ThemeSettings.getInstance().titleFontStyle, getApplicationContext());
    ViewStyler.getInstance().setBackgroundHex(dividerTopHeader, ThemeSettings.getInstance().topDividerColor);

    // hex colors
    ViewStyler.getInstance().setBackgroundHex(container, ThemeSettings.getInstance().containerBackground);
    ViewStyler.getInstance().setBackgroundHex(headerContainer, ThemeSettings.getInstance().headerBackground);
    ViewStyler.getInstance().setBackgroundHex(moveFolderLayout, ThemeSettings.getInstance().moveFolderBackground);
    if (selectedView == null) {
      // no folder is selected
      ViewStyler.getInstance().styleTextViewColor(moveFolderText, ThemeSettings.getInstance().textColor,  ThemeSettings.getInstance().fontFamily, ThemeSettings.getInstance().fontStyle, getApplicationContext());
    } else {
      // folder is selected
      ViewStyler.getInstance().styleTextViewColor(moveFolderText, ThemeSettings.getInstance().selectedTextColor,  ThemeSettings.getInstance().fontFamily, ThemeSettings.getInstance().fontStyle, getApplicationContext());
    }
    ViewStyler.getInstance().styleStatusBar(this);
  }

  /**
   * Depth-first search that returns the child map stored under guid, or null if no level holds it.
   * locked starts false. Once a recursive call returns a map, locked is set and the next iteration
   * breaks, so later siblings cannot overwrite foundMap.
   */
  public HashMap<String, Object> findFolderMap(HashMap<String, HashMap<String, Object>> map, String guid, boolean locked) {
    HashMap<String, Object> foundMap = null;
    for (Map.Entry<String, HashMap<String, Object>> entry : map.entrySet()) {
      String currentGuid = entry.getKey();
      HashMap<String, Object> currentMap = entry.getValue();

      if (locked)
        break;

      // These lookups only feed the log lines below.
      Folder currentFolder = DataHelper.findFolderByGuid(currentGuid);
      Folder currentFolder2 = DataHelper.findFolderByGuid(guid);
      Log.d("test_directory", "matching name: " + currentFolder.getName() + "to " + currentFolder2.getName());

      if (currentGuid.equals(guid)) {
        Log.d("test_directory", "found matching name: " + currentFolder.getName() + "to " + currentFolder.getName());
        return currentMap;
      }

      else {
        foundMap = findFolderMap((HashMap) currentMap, guid, locked);

        if (foundMap != null) {
          locked = true;
        }
      }

    }

    return foundMap;
  }
}
