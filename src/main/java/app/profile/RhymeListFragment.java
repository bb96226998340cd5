/*
 * Shows the user's notes and folders in a themed list, with live search, folder navigation and
 * drag-to-move between folders. onViewCreated wires the views, the main and search RecyclerViews,
 * the search text watcher and an ItemTouchHelper. onResume and change notifications from
 * SyncManager and SessionManager call refreshContent, which picks either a flat note list read
 * from SQLite or the contents of the current folder, based on the "display" preference. Folder
 * navigation keeps a static stack of folder ids whose top matches currentFolder, with
 * "__ROOT_FOLDER__" at the bottom. A drop onto a folder changes the item's parent, saves it,
 * starts a sync and shows an undo snackbar whose state lives in the pending* fields.
 */
package app.profile;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.zalvolio.rhymersblock.Activities.AddNewRhymeActivity;
import com.zalvolio.rhymersblock.Activities.MainActivity;
import com.zalvolio.rhymersblock.Activities.ProVersionActivity;
import com.zalvolio.rhymersblock.R;

import app.billing.DialogFactory;
import app.billing.ThemeFontManager;
import app.billing.ViewStyler;
import app.database.DatabaseHelper;
import app.database.NoteDataManager;
import app.listeners.ColorHelper;
import app.model.Badge;
import app.model.Folder;
import app.model.Note;
import app.model.RootFolder;
import app.model.ThemeSettings;
import app.session.SessionManager;
import app.session.SyncManager;
import app.ui.lists.NotesAdapter;
import app.ui.lists.SearchSuggestionAdapter;
import app.util.DataHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Stack;

/**
 * Implements Observer so update can react to SyncManager and SessionManager notifications;
 * registration happens in onCreate and removal in onDestroy.
 */
public class RhymeListFragment extends Fragment implements Observer {
    /**
     * Static and replaced on every loadFolderContents call, so it holds the subfolders of
     * whichever folder was loaded last, by any instance.
     */
    public static ArrayList<Folder> folders = null;

    /**
     * Callbacks the list adapters invoke on row actions. The main adapter's implementation handles
     * all five; the search adapter's handles only onNoteClicked and leaves the rest empty.
     */
    public interface NavigationListener {
        void onFolderClicked(String currentFolder);

        void onNoteClicked(int selectedNoteId);

        void onFolderBack();

        void onNewFolderClicked();

        void onAddNoteClicked();
    }

    /**
     * Guid of the folder being shown, or "__ROOT_FOLDER__" for the root. It is passed as
     * "parentFolder" to AddNewRhymeActivity so new notes land in the folder on screen.
     */
    public String currentFolder;

    /**
     * Static, so it is shared by every instance of this fragment. initRootFolder clears it and
     * seeds the root id, onFolderClicked pushes, and onFolderBack pops.
     */
    public static final Stack<String> folderStack = new Stack<>();

    public TextView headerTitle;
    public NotesAdapter mainAdapter;
    public SearchSuggestionAdapter searchAdapter;
    public EditText searchEditText;
    /**
     * Volatile because it is written on the main thread in onTextChanged and read on the
     * background search threads, which use it to detect that a newer query has arrived.
     */
    private volatile String latestQuery = "";

    public ImageView cloudIcon, bufferIcon, settingsIcon;

    public RelativeLayout cloudContainer, settingsContainer, addNewButton, searchContainer, headerContainer, mainContainer;

    public TextView cloudLabel, addNewLabel;

    public BottomNavigationView bottomNav;

    /**
     * Raw list that mixes Folder and Note objects. The load methods replace it and hand the same
     * reference to mainAdapter.items, so the adapter and this field share one list.
     */
    public ArrayList displayItems = new ArrayList<>();

    /**
     * Compared against the request code in onActivityResult.
     */
    public int addNoteRequestCode = 1;

    // region drag fields
    public int dragStartY = 0;
    /**
     * Set on ACTION_UP to the finger's Y if the finger moved, otherwise to -999; clearView
     * compares it with dragStartY to decide whether the drag went far enough.
     */
    public int dragEndY = 0;
    /**
     * Armed by onChildDraw when a drag begins, so the touch listener takes the Y of the next
     * ACTION_MOVE as dragStartY.
     */
    public boolean awaitingDragStart = false;
    /**
     * Set by any ACTION_MOVE and cleared on ACTION_UP; it tells the listener whether the finger
     * moved or only tapped.
     */
    public boolean dragMoved = false;
    /**
     * Undo state for the last drop. A non-null pendingFolderId makes UndoClickListener undo a
     * folder move; null makes it undo the note move named by pendingNoteId.
     */
    public String pendingFolderId = null;
    /**
     * Folder the moved item was in before the drop (currentFolder at drop time); undo restores
     * this as the parent.
     */
    public String pendingMoveParent = null;
    /**
     * -999 marks "no pending note"; otherwise it is the note's position value used as its id by
     * NoteDataManager.getNoteById.
     */
    public int pendingNoteId = -999;
    // endregion

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and removed in onDestroy, so notifications can arrive while no view
        // exists; refreshContent and applyTheme return early when getContext() is null.
        SyncManager.getInstance().addObserver(this);
        SessionManager.INSTANCE.addObserver(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_rhyme, null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SyncManager.getInstance().deleteObserver(this);
        SessionManager.INSTANCE.deleteObserver(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so edits saved in AddNewRhymeActivity appear when the user
        // returns to this screen.
        refreshContent();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Runs before the views are looked up, so each new view starts at the root folder with the
        // stack reset to [root], whatever folder was open before.
        initRootFolder();

        //initComponents
        headerContainer = view.findViewById(R.id.header_container);
        headerTitle = view.findViewById(R.id.header_title);
        addNewLabel = view.findViewById(R.id.tv_add_new);
        searchContainer = view.findViewById(R.id.searchContainer);
        searchEditText = view.findViewById(R.id.searchET);
        addNewButton = view.findViewById(R.id.add_new);
        mainContainer = view.findViewById(R.id.rl_main_container);

        cloudLabel = view.findViewById(R.id.tv_cloud);
        cloudContainer = view.findViewById(R.id.cloud_rl);
        settingsContainer = view.findViewById(R.id.rl_settings);

        cloudIcon = view.findViewById(R.id.iv_cloud);
        bufferIcon = view.findViewById(R.id.iv_buffer);
        settingsIcon = view.findViewById(R.id.iv_settings_icon);

        // Assumes the host activity is MainActivity; any other host throws ClassCastException
        // here.
        bottomNav = ((MainActivity) getActivity()).bottomNavigation;

        // Must come after all the findViewById calls above, because applyTheme styles those fields
        // directly.
        applyTheme();

        cloudContainer.setOnClickListener(new NavigateToProfileClickListener(this));

        View rootView = view.findViewById(R.id.rl_main_container);

        final KeyboardStateCallback keyboardStateCallback = new KeyboardStateCallback(this);

        // Layout changes of the main container are reported to KeyboardVisibilityListener together
        // with the callback built just above.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new KeyboardVisibilityListener(this, rootView, keyboardStateCallback));

        settingsContainer.setOnClickListener(new RhymeToolsClickListener(this));

        addNewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent addNewRhymeIntent = new Intent(getActivity(), AddNewRhymeActivity.class);
                addNewRhymeIntent.putExtra("parentFolder", currentFolder);
                startActivity(addNewRhymeIntent); // start new note activity
            }
        });
        final RecyclerView RV = view.findViewById(R.id.rv);
        final RecyclerView RVSearch = view.findViewById(R.id.rv_search);

        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence cs, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(final CharSequence cs, int i, int i1, int i2) {
                // Recorded before any thread starts, so a search thread for an older value can see
                // that it is stale.
                latestQuery = cs.toString();
                // An empty query shows the main list and hides the search list; no search thread
                // is started.
                if (TextUtils.isEmpty(cs.toString())) {
                    RVSearch.setVisibility(View.GONE);
                    RV.setVisibility(View.VISIBLE);
                } else {

                    RVSearch.setVisibility(View.VISIBLE);
                    RV.setVisibility(View.GONE);
                    RVSearch.bringToFront();
                    final String typed = cs.toString();

                    // Each keystroke starts a thread. The class-level lock makes them run one at a
                    // time, and a thread whose typed text no longer equals latestQuery skips the
                    // search. Example: typing "a" then "b" quickly may leave the "a" thread
                    // waiting; when it runs, latestQuery is "ab", so it returns without searching.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            synchronized (RhymeListFragment.class) {
                                final String current = latestQuery;
                                if (current.equals(typed)) {
                                    // Reads every note through NoteDataManager and filters them on
                                    // this background thread, keeping that work off the main
                                    // thread.
                                    final ArrayList<Badge> arraylist = searchNotes(NoteDataManager.getAllNotes(), typed);

                                    //post to  mainThread
                                    Handler handler = new Handler(Looper.getMainLooper());
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Results replace the suggestions only if the captured
                                            // query still equals the text of cs when the post
                                            // runs; otherwise they are dropped.
                                            if (current.equals(cs.toString())) {
                                                searchAdapter.suggestions = arraylist;
                                                searchAdapter.notifyDataSetChanged();
                                            }
                                        }
                                    });
                                }
                            }
                        }
                    }).start();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Row callbacks for the main list. Folder clicks and the back action change currentFolder
        // and reload the list in place instead of starting a new screen.
        mainAdapter = new NotesAdapter(getActivity(), new NavigationListener() {
            @Override
            public void onFolderClicked(String folderGuid) {
                currentFolder = folderGuid;
                // The adapter keeps its own copy of the folder id, so it is set here next to
                // currentFolder and the stack push.
                mainAdapter.currentFolderId = folderGuid;
                RhymeListFragment.folderStack.push(currentFolder);
                Log.d("foldersDebug", "on folder clicked: " + currentFolder);
                loadFolderContents();
            }

            @Override
            public void onNoteClicked(int position) {
                Intent noteIntent = new Intent(getActivity(), AddNewRhymeActivity.class);
                // The value passed as "noteId" is the note's position field, which this class also
                // uses as the note id in getNoteById.
                noteIntent.putExtra("noteId", position);
                noteIntent.putExtra("parentFolder", currentFolder);
                startActivity(noteIntent); // start new note activity
            }

            @Override
            public void onFolderBack() {
                // Pops the folder being left. Example: stack [root, A, B] pops B and shows A. With
                // [root] the pop leaves the stack empty, so currentFolder falls back to the root
                // string.
                RhymeListFragment.folderStack.pop();
                if (RhymeListFragment.folderStack.isEmpty()) {
                    // The RootFolder singleton is created before the root id is used.
                    RootFolder.getInstance();
                    currentFolder = "__ROOT_FOLDER__";
                } else {
                    currentFolder = RhymeListFragment.folderStack.peek();
                }
                mainAdapter.currentFolderId = currentFolder;
                Log.d("foldersDebug", "on back clicked: " + currentFolder);
                loadFolderContents();
            }

            @Override
            public void onNewFolderClicked() {
                // The static helper takes this fragment and checks the pro bundle before any
                // dialog is built.
                showNewFolderDialog(RhymeListFragment.this);
            }

            @Override
            public void onAddNoteClicked() {
                Intent addNewRhymeIntent = new Intent(getActivity(), AddNewRhymeActivity.class);
                addNewRhymeIntent.putExtra("parentFolder", currentFolder);
                startActivity(addNewRhymeIntent); // start new note activity
            }
        });

        // Suggestion rows are Badge entries built from notes, so only onNoteClicked does anything;
        // the other callbacks are empty.
        searchAdapter = new SearchSuggestionAdapter(getActivity(), new NavigationListener() {
            @Override
            public void onFolderClicked(String folderGuid) {

            }

            @Override
            public void onNoteClicked(int position) {
                Intent noteIntent = new Intent(getActivity(), AddNewRhymeActivity.class);
                noteIntent.putExtra("noteId", position);
                noteIntent.putExtra("parentFolder", currentFolder);
                startActivity(noteIntent); // start new note activity
            }

            @Override
            public void onFolderBack() {

            }

            @Override
            public void onNewFolderClicked() {

            }

            @Override
            public void onAddNoteClicked() {

            }
        });

        // region Search RV init (regular RecyclerView)
        RVSearch.setHasFixedSize(true);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        RVSearch.setLayoutManager(linearLayoutManager);
        RVSearch.setAdapter(searchAdapter);
        // endregion

        // region Main RV init
        RV.setHasFixedSize(true);

        LinearLayoutManager linearLayoutManager2 = new LinearLayoutManager(getActivity());
        RV.setLayoutManager(linearLayoutManager2);
        RV.setAdapter(mainAdapter);

        // Drag handling is attached only to the main list; the search list has none.
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(dragCallback);
        // attach the touch helper to the main list
        itemTouchHelper.attachToRecyclerView(RV);

        // Only records finger Y positions for clearView's distance check. Returning false leaves
        // the event to RecyclerView and ItemTouchHelper, so scrolling and dragging still work.
        RV.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
                    dragMoved = true;
                    if (awaitingDragStart) {
                        // Only the first move after onChildDraw arms awaitingDragStart is taken as
                        // the drag's start Y.
                        dragStartY = (int) motionEvent.getY();
                        Log.d("gameOfY", "first selected: " + dragStartY);
                        awaitingDragStart = false;
                    }
                }

                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    if (dragMoved) {
                        dragEndY = (int) motionEvent.getY();
                        Log.d("gameOfY", "last selected: " + dragEndY);
                        dragMoved = false;
                    } else {
                        // A touch that never moved sets -999, so dragEndY does not keep the Y of
                        // an earlier drag.
                        dragEndY = -999;
                    }
                }

                return false;
            }
        });

// endregion
    }

    /**
     * A signed-in (non-anonymous) session hides the cloud button and pins settings to the bottom;
     * an anonymous session shows the cloud button and drops that rule. setLayoutParams is called
     * again so the changed rule takes effect.
     */
    public final void updateCloudVisibility() {
        if (SessionManager.INSTANCE.isNotAnonymous()) {
            cloudContainer.setVisibility(View.GONE);
            RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) settingsContainer.getLayoutParams();
            p.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            settingsContainer.setLayoutParams(p);
        } else {
            cloudContainer.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) settingsContainer.getLayoutParams();
            p.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            settingsContainer.setLayoutParams(p);
        }
    }

    /**
     * Case-insensitive substring match over the note's title and text joined by "\n\n", with null
     * parts read as empty. Each match yields a Badge whose level is the note's position (used as
     * noteId on click), whose description is the filter, and whose title is the line holding the
     * first match.
     */
    public ArrayList<Badge> searchNotes(ArrayList<Note> notes, CharSequence filter) {
        ArrayList<Badge> badges = new ArrayList<>();

        Log.d("notes_size", "size" + notes.size());
        for (Note note : notes) {
            // Example: title "Intro" and text "one line\nfire bars" give s = "Intro\n\none
            // line\nfire bars", 25 characters long.
            String s = (note.title == null ? "" : note.title) + "\n\n" + (note.text == null ? "" : note.text);
            Log.d("notes_size", s);

            if (s.toLowerCase().contains(filter.toString().toLowerCase())) {
                Badge badge = new Badge();
                badge.level = note.position;
                badge.description = filter.toString();
                //scan the noteTxt till you find a newline char in order to get the fitting substring of the text
                int start = s.toLowerCase().indexOf(filter.toString().toLowerCase());
                // Walks back to the newline before the match or past the start of the string. In
                // the example, 16 is 'f', 15 is '\n', so the loop stops with start at 15.
                while (s.toLowerCase().charAt(start) != '\n') {
                    start--;
                    if (start == -1) {
                        break;
                    }
                }
                // In the example start becomes 16; if the walk ran to -1 it becomes 0, the start
                // of the string.
                start++; //remove the newline char
                Log.d("notes_size", "start index" + start);

                int end = start;
                // Walks forward to the next newline or to the end. In the example no newline
                // follows, so end reaches 25 and the title is "fire bars".
                while (s.toLowerCase().charAt(end) != '\n') {

                    end++;
                    if (end == s.length()) {
                        break;
                    }
                }
                Log.d("notes_size", "end index" + end);

                badge.title = s.substring(start, end);
                badges.add(badge);

            }

        }
        return badges;
    }

    // region drag
    public ItemTouchHelper.Callback dragCallback = new ItemTouchHelper.Callback() {
        public int dragFrom = -1;
        public int dragTo = -1;

        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            Log.d("test_drag", "position: " + viewHolder.getAdapterPosition());
            // Users without the pro bundle get no movement flags at all, so nothing can be
            // dragged.
            if (!SessionManager.INSTANCE.hasProBundle()) return 0;

            try {
                Object o = mainAdapter.items.get(viewHolder.getAdapterPosition());
                boolean isFolder = o instanceof Folder;
                // Folders can be dragged, and notes only if they have a title or text. Empty
                // notes, other row types, and positions that throw on items.get all return 0.
                boolean isValidNote = o instanceof Note && !(TextUtils.isEmpty(((Note) o).title) && TextUtils.isEmpty(((Note) o).text));

                if (!isFolder && !isValidNote) {
                    return 0;
                }

            } catch (Exception ex) {
                ex.printStackTrace();
                return 0;
            }

            // drag up and down only, no swiping
            return 196608;
        }

        // Returning false keeps the adapter order fixed during a drag. The drop is handled in
        // clearView instead, on the last item the drag passed over.
        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder1, RecyclerView.ViewHolder viewHolder2) {
            dragTo = viewHolder2.getAdapterPosition();
            return false;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
            //not used
        }

        @Override
        public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
            //reset the borders of the other items and highlight the dragged one
            if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
                // Dragging downward (dY > 0) sets a zero-width stroke on each visible child above
                // the dragged one, stopping when it reaches that row.
                if (dY > 0) {
                    Log.d("dragging", "y: " + dY);
                    for (int i = 0; i < recyclerView.getChildCount(); i++) {
                        if (recyclerView.getChildViewHolder(recyclerView.getChildAt(i)) == viewHolder) {
                            break;
                        } else {
                            GradientDrawable shape = (GradientDrawable) ((LayerDrawable) recyclerView.getChildViewHolder(recyclerView.getChildAt(i)).itemView.getBackground()).getDrawable(0);
                            shape.setStroke(0, Color.parseColor("#" + ThemeSettings.getInstance().backgroundColor));
                        }
                    }
                } else {
                    Log.d("dragging", "y: " + dY);
                    // This local shadows the dragTo field and holds a child index within the
                    // visible rows, not an adapter position; -999 means the dragged holder is not
                    // among the children. The field set in onMove is left unchanged.
                    int dragTo = -999;
                    for (int i = 0; i < recyclerView.getChildCount(); i++) {
                        if (recyclerView.getChildViewHolder(recyclerView.getChildAt(i)) == viewHolder) {
                            dragTo = i;
                            break;
                        }
                    }

                    if (dragTo != -999) {
                        // When dragging upward or not moving, it is the visible children below the
                        // dragged row whose strokes are reset.
                        for (int i = dragTo + 1; i < recyclerView.getChildCount(); i++) {
                            GradientDrawable shape = (GradientDrawable) ((LayerDrawable) recyclerView.getChildViewHolder(recyclerView.getChildAt(i)).itemView.getBackground()).getDrawable(0);
                            shape.setStroke(0, Color.parseColor("#" + ThemeSettings.getInstance().backgroundColor));
                        }
                    }
                }

                // Only the first draw frame of a drag records the start adapter position and arms
                // the touch listener to capture the start Y.
                if (dragFrom == -1) {
                    dragFrom = viewHolder.getAdapterPosition();
                    awaitingDragStart = true;
                }
                //position 0 contains only the shape element of the layerDrawable
                GradientDrawable shape = (GradientDrawable) ((LayerDrawable) viewHolder.itemView.getBackground()).getDrawable(0);
                // The "#22" prefix adds an alpha byte of 0x22 (34 of 255) ahead of the accent hex,
                // giving the dragged row a faint tinted fill.
                shape.setColor(Color.parseColor("#22" + ThemeSettings.getInstance().accentColor));
            }

            // Once the finger lifts, including during the settle animation, the row's fill returns
            // to the background color.
            if (!isCurrentlyActive) {
                //position 0 contains only the shape element of the layerDrawable
                GradientDrawable shape = (GradientDrawable) ((LayerDrawable) viewHolder.itemView.getBackground()).getDrawable(0);
                shape.setColor(Color.parseColor("#" + ThemeSettings.getInstance().backgroundColor));
            }

            final View view = viewHolder.itemView;

            if (isCurrentlyActive) {
                // The row's own elevation is saved in a view tag only once per drag. The row is
                // raised one unit above the highest other child so it draws on top, and clearView
                // restores the saved value.
                Object originalElevation = view.getTag(R.id.item_touch_helper_previous_elevation);
                if (originalElevation == null) {
                    originalElevation = view.getElevation();
                    float newElevation = 1f + findMaxElevation(recyclerView, view);
                    view.setElevation(newElevation);
                    view.setTag(R.id.item_touch_helper_previous_elevation, originalElevation);
                }
            }

            // This override does not call the superclass, so the row has to be moved by the drag
            // offset here.
            view.setTranslationX(dX);
            view.setTranslationY(dY);
        }

        // Returns the highest elevation among the list's children other than itemView, or 0 if
        // there are none.
        private float findMaxElevation(RecyclerView recyclerView, View itemView) {
            final int childCount = recyclerView.getChildCount();
            float max = 0;
            for (int i = 0; i < childCount; i++) {
                final View child = recyclerView.getChildAt(i);
                if (child == itemView) {
                    continue;
                }
                final float elevation = child.getElevation();
                if (elevation > max) {
                    max = elevation;
                }
            }
            return max;
        }


        @Override
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // Undoes onChildDraw's changes first (elevation, translation and strokes) before
            // deciding whether the drop counts.
            View itemView = viewHolder.itemView;

            Object originalElevation = itemView.getTag(R.id.item_touch_helper_previous_elevation);
            if (originalElevation instanceof Float) {
                itemView.setElevation((Float) (originalElevation));
            }
            itemView.setTag(R.id.item_touch_helper_previous_elevation, null);

            itemView.setTranslationX(0);
            itemView.setTranslationY(0);

            //resume background state of items
            for (int i = 0; i < recyclerView.getChildCount(); i++) {
                GradientDrawable shape = (GradientDrawable) ((LayerDrawable) recyclerView.getChildViewHolder(recyclerView.getChildAt(i)).itemView.getBackground()).getDrawable(0);
                shape.setStroke(0, Color.parseColor("#" + ThemeSettings.getInstance().backgroundColor));
            }

            Log.d("gameOfY", "viewholder height: " + viewHolder.itemView.getHeight());

            // A drag shorter than half a row height is treated as no move. Example: row height
            // 120, start Y 300, end Y 350 gives 50 < 60, so the positions reset and nothing
            // changes.
            if (Math.abs(dragEndY - dragStartY) < viewHolder.itemView.getHeight() / 2) {
                dragFrom = dragTo = -1;
                return;
            }

            // The drop counts only if a start and a hovered target were both recorded and they
            // differ.
            if (dragFrom != -1 && dragTo != -1 && dragFrom != dragTo) {
                Log.d("test_drag", "from: " + dragFrom + ", to: " + dragTo);

                // from comes from the holder's layout position (a reload during the drag leaves it
                // set), not from dragFrom. Both from and to must index into items, or the drop does
                // nothing.
                int from = viewHolder.getLayoutPosition();
                int to = dragTo;

                // max is the last valid index. If either from or to is past it, the drag state
                // resets and the drop is ignored.
                int max = mainAdapter.items.size() - 1; //-1 to correct indexing

                if(from > max || to > max) {
                    dragFrom = dragTo = -1;
                    return;
                }

                Object selected = mainAdapter.items.get(from);
                Object target = mainAdapter.items.get(to);

                // Only a drop onto a Folder row moves anything; a drop onto a note row just
                // reloads the list below.
                if (target instanceof Folder) {
                    Folder destinationFolder = (Folder) target;

                    if (selected instanceof Folder) {
                        // region folder
                        Folder g = DataHelper.findFolderByGuid(((Folder) selected).getGuid());
                        g.parentFolderId = destinationFolder.getGuid();
                        g.modifiedTime = Calendar.getInstance().getTimeInMillis();
                        g.dirty = true;
                        DataHelper.saveFolder(g);
                        SyncManager.getInstance().startSync();

                        // Remembers which folder moved and the folder it came from, so
                        // UndoClickListener can put it back.
                        pendingFolderId = ((Folder) selected).getGuid();
                        pendingMoveParent = currentFolder;

                        Snackbar snackbar = Snackbar.make(
                                RhymeListFragment.this.getActivity().findViewById(android.R.id.content),
                                "Moved folder " + ((Folder) selected).getName() + " to folder " + destinationFolder.getName(), Snackbar.LENGTH_LONG);
                        int color = Color.parseColor("#" + ThemeSettings.getInstance().accentColor);
                        snackbar.setActionTextColor(color);
                        snackbar.setAction("UNDO", new UndoClickListener());
                        snackbar.show();
                        // endregion
                    } else if (!(TextUtils.isEmpty(((Note) selected).title) && TextUtils.isEmpty(
                            ((Note) selected).text))) {
                        // The note is re-read by its position value, given the destination folder,
                        // stamped and marked locked, then saved and synced.
                        Note note = NoteDataManager.getNoteById(((Note) selected).position);
                        note.folderId = destinationFolder.getGuid();
                        note.modifiedTime = Calendar.getInstance().getTimeInMillis();
                        note.locked = true;
                        NoteDataManager.saveNote(note);
                        SyncManager.getInstance().startSync();

                        pendingNoteId = ((Note) selected).position;
                        // Clearing pendingFolderId makes the undo handler take its note branch.
                        pendingFolderId = null;
                        pendingMoveParent = currentFolder;

                        Snackbar snackbar = Snackbar.make(
                                RhymeListFragment.this.getActivity().findViewById(android.R.id.content),
                                "Moved note to folder " + destinationFolder.getName(), Snackbar.LENGTH_LONG);
                        int color = Color.parseColor("#" + ThemeSettings.getInstance().accentColor);
                        snackbar.setActionTextColor(color);
                        snackbar.setAction("UNDO", new UndoClickListener());

                        snackbar.show();

                    }
                }

                // Reloads the current folder so a moved item disappears from the list.
                loadFolderContents();

                // Resets the drag positions so the next drag starts from the unset state.
                dragFrom = dragTo = -1;
            } else {
                Log.d("test_drag", "unsuccessful from: " + dragFrom + ", to: " + dragTo);
            }
        }
    };

    /**
     * Handles the snackbar's UNDO action. It restores the parent saved in pendingMoveParent for
     * the pending folder, or for the pending note if no folder is pending, then saves, syncs,
     * clears the pending state and rebuilds the list.
     */
    public class UndoClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            //undo options
            if (pendingFolderId != null) {
                Folder g = DataHelper.findFolderByGuid(pendingFolderId);
                g.parentFolderId = pendingMoveParent;
                g.modifiedTime = Calendar.getInstance().getTimeInMillis();
                g.dirty = true;
                DataHelper.saveFolder(g);
                SyncManager.getInstance().startSync();

                // refreshContent rebuilds the list from storage.
                refreshContent();
                pendingFolderId = null;
                pendingMoveParent = null;
            } else { //undo move note
                // Marked locked, as in the original note move.
                Note note = NoteDataManager.getNoteById(pendingNoteId);
                note.folderId = pendingMoveParent;
                note.modifiedTime = Calendar.getInstance().getTimeInMillis();
                note.locked = true;
                NoteDataManager.saveNote(note);
                SyncManager.getInstance().startSync();
                pendingNoteId = -999;
                pendingMoveParent = null;
                refreshContent();
            }
        }
    }
    // endregion

    // region dialogs
    public static void showNewFolderDialog(RhymeListFragment context) {
        if (!SessionManager.INSTANCE.hasProBundle()) {
            Intent proIntent = new Intent(context.getActivity(), ProVersionActivity.class);
            context.startActivity(proIntent);
            return;
        }

        Dialog newFolderDialog = DialogFactory.createAddFolderDialog(context.getActivity());

        TextView cancelButton = newFolderDialog.findViewById(R.id.dismissConfirmation);
        TextView okButton = newFolderDialog.findViewById(R.id.okConfirmation);
        TextView descDialog = newFolderDialog.findViewById(R.id.desc_dialog);
        EditText etFoldername = newFolderDialog.findViewById(R.id.et_foldername);
        RelativeLayout dialogContainer = newFolderDialog.findViewById(R.id.bg_dialog);
        TextView titleDialog = newFolderDialog.findViewById(R.id.titleDialog);

        int notePrefaceColor = Color.parseColor("#" + ThemeSettings.getInstance().backgroundColor);
        // A light theme background gives black text on white styling; a dark one gives white on
        // black.
        boolean isDayTheme = ViewStyler.getInstance().isLightColor(notePrefaceColor);
        int textColor;
        int bkgColor;

        if (isDayTheme) {
            textColor = Color.BLACK;
            bkgColor = Color.WHITE;
        } else {
            textColor = Color.WHITE;
            bkgColor = Color.BLACK;
        }

        etFoldername.setTextColor(textColor);
        ViewStyler.getInstance().styleTextView(cancelButton, bkgColor, ThemeSettings.getInstance().boldFont,
                ThemeSettings.getInstance().textSize, context.getContext());
        ViewStyler.getInstance().styleEditText(etFoldername, bkgColor, ThemeSettings.getInstance().bodyFont,
                ThemeSettings.getInstance().textSize, context.getContext());
        // Set again after styleEditText so the edit text ends with the contrasting color, whatever
        // that call applied.
        if (bkgColor == Color.WHITE) {
            etFoldername.setTextColor(Color.BLACK);
        } else {
            etFoldername.setTextColor(Color.WHITE);
        }
        ViewStyler.getInstance().styleTextView(titleDialog, bkgColor, ThemeSettings.getInstance().boldFont,
                ThemeSettings.getInstance().titleTextSize, context.getContext());
        ViewStyler.getInstance().styleTextView(descDialog, bkgColor, ThemeSettings.getInstance().bodyFont,
                ThemeSettings.getInstance().textSize, context.getContext());

        GradientDrawable dialogDrawable = (GradientDrawable) dialogContainer.getBackground();
        // The dialog's GradientDrawable takes the theme background color, and the OK button takes
        // the accent color with the bold font.
        ColorHelper.applyBackgroundColor(new StringBuilder("#"), ThemeSettings.getInstance().backgroundColor, dialogDrawable)
                .styleTextViewColor(okButton, ThemeSettings.getInstance().accentColor,
                ThemeSettings.getInstance().boldFont, ThemeSettings.getInstance().textSize, context.getContext());

        cancelButton.setOnClickListener(new DismissDialogListener(context, newFolderDialog));

        okButton.setOnClickListener(
                new CreateFolderClickListener(context, etFoldername, newFolderDialog));
    }
    // endregion

    // region helpers
    public final void initRootFolder() {
        // Gets the ThemeFontManager, ThemeSettings and RootFolder singletons before anything uses
        // them, then resets to the root with the stack as [root]. Also used by onActivityResult.
        ThemeFontManager.getInstance(getContext());
        ThemeSettings.getInstance();

        RootFolder.getInstance();
        currentFolder = "__ROOT_FOLDER__";
        Log.d("foldersDebug", "on init called: " + currentFolder);
        folderStack.clear();
        folderStack.push(currentFolder);
    }

    public final void refreshContent() {
        // Returns early when the fragment is not attached, because observer updates can arrive
        // after detach.
        if (getContext() == null) {
            return;
        }

        applyTheme();
        updateCloudVisibility();

        SharedPreferences sharedPreferences = getContext().getSharedPreferences("my_prefs", Context.MODE_PRIVATE);
        String folderDisplay = sharedPreferences.getString("display", null);

        //note list display
        if (TextUtils.isEmpty(folderDisplay)) {
            loadAllNotes();
        } else { //folder list display
            Log.d("foldersDebug", "on resume called: " + currentFolder);
            loadFolderContents();
        }
    }

    /**
     * Theme values are hex strings without "#", and parseColor throws IllegalArgumentException on
     * anything else. Nothing is styled while getContext() returns null.
     */
    public final void applyTheme() {
        if (getContext() == null) {
            return;
        }

        ViewStyler styler = ViewStyler.getInstance();

        styler.styleTextViewColor(addNewLabel, ThemeSettings.getInstance().buttonTextColor, ThemeSettings.getInstance().bodyFont, ThemeSettings.getInstance().textSize, getContext());
        styler.styleTextViewColor(headerTitle, ThemeSettings.getInstance().headerTextColor, ThemeSettings.getInstance().boldFont, ThemeSettings.getInstance().titleTextSize, getContext());
        styler.styleEditTextColor(searchEditText, ThemeSettings.getInstance().searchTextColor, ThemeSettings.getInstance().bodyFont, ThemeSettings.getInstance().textSize, getContext());
        styler.styleTextViewColor(cloudLabel, ThemeSettings.getInstance().buttonTextColor, ThemeSettings.getInstance().bodyFont, ThemeSettings.getInstance().textSize, getContext());

        styler.setBackgroundHex(searchContainer, ThemeSettings.getInstance().searchBarColor);
        styler.setBackgroundHex(headerContainer, ThemeSettings.getInstance().headerColor);
        styler.setBackgroundHex(mainContainer, ThemeSettings.getInstance().backgroundColor);
        styler.setBackgroundHex(cloudContainer, ThemeSettings.getInstance().buttonColor);

        styler.tintImage(cloudIcon, ThemeSettings.getInstance().buttonTextColor);
        styler.tintImage(bufferIcon, ThemeSettings.getInstance().buttonTextColor);
        styler.tintImage(settingsIcon, ThemeSettings.getInstance().settingsIconColor);


        //customize the view - apply background tint
        int backgroundColor = Color.parseColor("#" + ThemeSettings.getInstance().searchBarColor);
        settingsContainer.setBackgroundTintList(ColorStateList.valueOf(backgroundColor));
        // Keeps the icon drawn above the tinted container.
        settingsIcon.bringToFront();

        Drawable wrappedDrawable = DrawableCompat.wrap(AppCompatResources.getDrawable(getContext(), R.drawable.input_et).mutate());
        // If we don't mutate the drawable, then all drawable's with this id will have a color
        wrappedDrawable.setTintMode(PorterDuff.Mode.SRC_ATOP);
        wrappedDrawable.setTint(Color.parseColor("#" + ThemeSettings.getInstance().buttonColor));
        addNewButton.setBackground(wrappedDrawable);
    }

    /**
     * An empty or unset "sort" lists notes with the most recently modified first. Any other value
     * sorts them by title, as the folder display does. Deleted notes are never listed.
     */
    public final void loadAllNotes() {
        SharedPreferences sharedPreferences = getContext().getSharedPreferences("my_prefs", Context.MODE_PRIVATE);
        String sortBy = sharedPreferences.getString("sort", null);

        if (TextUtils.isEmpty(sortBy)) {
            //use modification date
            ArrayList notes;
            // Locks the DatabaseHelper instance so this read does not overlap other code that
            // locks the same object. On an exception the list keeps whatever rows were read before
            // it.
            synchronized (DatabaseHelper.getInstance()) {
                notes = new ArrayList<>();
                try {
                    SQLiteDatabase db = DatabaseHelper.getInstance().getReadableDatabase();
                    Cursor cursor = db.rawQuery("SELECT * FROM notes WHERE deleted = 0 ORDER BY modifiedDate DESC", null);
                    while (cursor.moveToNext()) {
                        notes.add(NoteDataManager.fromCursor(cursor));
                    }
                    cursor.close();
                    db.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            displayItems = notes;
        } else {
            ArrayList notes;
            synchronized (DatabaseHelper.getInstance()) {
                notes = new ArrayList<>();
                try {
                    SQLiteDatabase db = DatabaseHelper.getInstance().getReadableDatabase();
                    Cursor cursor = db.rawQuery("SELECT * FROM notes WHERE deleted = 0", null);
                    while (cursor.moveToNext()) {
                        notes.add(NoteDataManager.fromCursor(cursor));
                    }
                    cursor.close();
                    // Sorted in memory with NoteTitleComparator after the rows are read, because
                    // this query has no ORDER BY.
                    Collections.sort(notes, new NoteDataManager.NoteTitleComparator());
                    db.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            displayItems = notes;
        }
        Log.d("list", "size" + displayItems.size());

        // The adapter receives the same list reference, and notifyDataSetChanged redraws every
        // row.
        mainAdapter.items = displayItems;
        mainAdapter.notifyDataSetChanged();
    }

    public final void loadFolderContents() {
        // Clears the list the adapter currently holds before it is replaced below.
        displayItems.clear();

        SharedPreferences sharedPreferences = getContext().getSharedPreferences("my_prefs", Context.MODE_PRIVATE);
        String sortBy = sharedPreferences.getString("sort", null);
        // An empty or unset "sort" means date order, which is passed to both the folder and note
        // queries.
        boolean isDateSort = TextUtils.isEmpty(sortBy);

        RootFolder.getInstance();
        if (currentFolder.equals("__ROOT_FOLDER__")) {
            folders = DataHelper.queryFolders(currentFolder, isDateSort);
            displayItems = NoteDataManager.getNotesByFolder(currentFolder, isDateSort);

            // Each folder is inserted at index 0, so folders end up in reverse query order ahead
            // of the notes. Example: folders [F1, F2] and notes [N1] give [F2, F1, N1].
            for (Folder folder : folders) {
                displayItems.add(0, folder);
            }
        } else { //else we are in a non-root folder
            folders = DataHelper.queryFolders(currentFolder, isDateSort);
            displayItems = NoteDataManager.getNotesByFolder(currentFolder, isDateSort);

            for (Folder folder : folders) {
                displayItems.add(0, folder);
            }

            // In a non-root folder the folder's own record is put first, ahead of its subfolders.
            // Example: [Cur, F2, F1, N1].
            Folder currentFolderRef = DataHelper.findFolderByGuid(currentFolder);
            displayItems.add(0, currentFolderRef);


        }

        Log.d("list", "size" + displayItems.size());

        mainAdapter.items = displayItems;
        mainAdapter.notifyDataSetChanged();
    }
    // endregion

    @Override
    public void update(Observable o, Object obj) {
        // Any SyncManager notification reloads the list, so remote changes appear after a sync.
        if (o.getClass() == SyncManager.class) {
            refreshContent();
        }

        if (o.getClass() == SessionManager.class) {
            // On the sign-up event, AddNewRhymeActivity opens in welcome mode from
            // MainActivity.instance; welcomeShown keeps this to once.
            if (SessionManager.signUpEventName.equals(obj)) {
                Log.d("rhyme_fragment", SessionManager.signUpEventName);
                if (!welcomeShown) {
                    Intent addNewRhymeIntent = new Intent(MainActivity.instance, AddNewRhymeActivity.class);
                    addNewRhymeIntent.putExtra("isWelcomeMode", true);
                    addNewRhymeIntent.putExtra("parentFolder", currentFolder);
                    MainActivity.instance.startActivity(addNewRhymeIntent);
                    welcomeShown = true;
                }
            }
        }
    }

    /**
     * Static, so the welcome screen opens at most once per process, across all instances of this
     * fragment.
     */
    public static boolean welcomeShown = false;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result for addNoteRequestCode resets the view to the root folder and reloads
        // its contents.
        if (requestCode == addNoteRequestCode && resultCode == Activity.RESULT_OK) {
            initRootFolder();
            mainAdapter.currentFolderId = currentFolder;
            loadFolderContents();
        }
    }
}
