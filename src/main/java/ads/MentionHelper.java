/*
 * A single class serving three unrelated roles, chosen by the constructor and held in untyped
 * fields. The first role drives "@" mentions in an EditText: checkMentionQuery finds the word
 * being typed after "@", filterSuggestions switches between the suggestion list and the
 * empty-state view, and insertMention writes a chosen username. The second is a click, stop and
 * cancel listener gated by an AtomicBoolean. The third builds a pipeline task: each with method
 * returns a new helper whose value field has been rewrapped, and build registers the resulting
 * PipelineTask. Each method casts the fields to the types its own constructor stored, so calling
 * it on an instance built for another role throws ClassCastException.
 */
package ads;

import android.app.Activity;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.internal.ads.d7_2;
import com.google.android.gms.internal.ads.i7_2;
import com.google.android.gms.internal.ads.n5_2;
import com.google.android.gms.internal.ads.t2_2;
import com.google.android.gms.internal.ads.v1_2;

import listeners.ViewLifecycleListener;
import app.ui.lists.MentionListAdapter;
import app.model.User;
import app.session.SessionManager;
import tasks.DependencyListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class MentionHelper implements ViewLifecycleListener {

    public Object
    host, resultsList, emptyState, editText, adapter;

    /**
     * Holds an AtomicBoolean in the listener role, the candidate ArrayList of User in the mention
     * role, and the TaskPipeline in the builder role.
     */
    public Object started;

    public MentionHelper(CancelListenerGroup host, StopListener resultsList, StopObserver emptyState, t2_2 editText, v1_2 adapter) {
        this.started = new AtomicBoolean(false);
        this.host = host;
        this.resultsList = resultsList;
        this.emptyState = emptyState;
        this.editText = editText;
        this.adapter = adapter;
    }

    /**
     * The user list is stored by reference, so later changes to the caller's list appear in the
     * next filtering.
     */
    public MentionHelper(Activity host, RecyclerView resultsList, RecyclerView emptyState, EditText editText, MentionListAdapter adapter, ArrayList<User> userArrayList) {
        this.started = new ArrayList<User>();
        this.host = host;
        this.resultsList = resultsList;
        this.editText = editText;
        this.adapter = adapter;
        this.started = userArrayList;
        this.emptyState = emptyState;
    }

    public void checkMentionQuery(CharSequence charSequence){
        // check if we have a mention
        if (charSequence.toString().contains("@")){
            //find position of the mention symbol
            int start = ((EditText) editText).getSelectionStart();
            for (int i = start; i >= 1; i--){
                char currentChar = charSequence.charAt(i - 1);
                if (Character.isWhitespace(currentChar)){
                    // a whitespace beats us to "@", so this isn't a person's name
                    filterSuggestions(null);
                    return;
                }
                if (currentChar == '@'){
                    //filter friends list according to query name (the part after @)
                    String queryString = charSequence.toString().substring(i, ((EditText) editText).getSelectionStart());
                    filterSuggestions(queryString);
                    return;
                }
            }
        } else {
            //no "@", check the friends list filter using whatever we have now
            filterSuggestions(null);
        }
    }

    public void filterSuggestions(String name){

        if (name == null){
            // no query: hide the suggestions
            Log.d("debugmentionnew", "Name is null, RV invisible");
            ((RecyclerView) resultsList).setVisibility(View.GONE);
            ((RecyclerView) emptyState).setVisibility(View.VISIBLE);
            MentionListAdapter mentionAdapter = (MentionListAdapter) adapter;
            mentionAdapter.users.clear();
            mentionAdapter.notifyDataSetChanged();
            return;
        }

        // leave out the signed-in user
        ArrayList<User> users = (ArrayList<User>) this.started;
        ArrayList<User> filteredUsers = new ArrayList<>();
        for (User user : users){
            // The signed-in user's objectId is read for every candidate; the cached user and each
            // objectId must be non-null.
            if (!user.objectId.equals(SessionManager.INSTANCE.getCachedUser().objectId)){
               filteredUsers.add(user);
            }
        }

        // An empty query, from "@" directly before the cursor, lists every user except the
        // signed-in one.
        if (TextUtils.isEmpty(name)){
            //just give me everything
            ((MentionListAdapter) adapter).setUsers(filteredUsers);
            ((RecyclerView) resultsList).setVisibility(View.VISIBLE);
            ((RecyclerView) emptyState).setVisibility(View.GONE);
            return;
        }
        Log.d("debugmentionnew", "Name is: " + name);
        ArrayList<User> filteredList = new ArrayList<>();
        // The match is a case-insensitive substring test, so "Jo" matches "bigjoe".
        for (User user : filteredUsers){
            String nameLower = user.username.toLowerCase();
            if (nameLower.contains(name.toLowerCase())){
                filteredList.add(user);
            } else {
                filteredList.remove(user);
            }
        }

        //Set adapter
        if (filteredList.isEmpty()){
            ((RecyclerView) resultsList).setVisibility(View.GONE);
            ((RecyclerView) emptyState).setVisibility(View.VISIBLE);
            MentionListAdapter mentionAdapter = (MentionListAdapter) adapter;
            mentionAdapter.users.clear();
            mentionAdapter.notifyDataSetChanged();
        }else {
            ((RecyclerView) resultsList).setVisibility(View.VISIBLE);
            ((RecyclerView) emptyState).setVisibility(View.GONE);
            ((MentionListAdapter) adapter).setUsers(filteredList);
        }

    }

    public void insertMention(Editable editable, int position, User user){

        //IF IS AT THE END OF THE INPUT
        Log.d("debugmentionnew", "position: " + position);
        if (position == editable.length()){
            ((EditText) editText).append(user.username);
            return;
        }

        //IF IS AT MIDDLE
        for (int i = position; i != editable.length(); i++){
            Log.d("debugmentionnew", "i: " + i);

            if (Character.isWhitespace(editable.charAt(i))){
                String firstString = editable.toString().substring(0, position);
                Log.d("debugmentionnew", "first string: " + firstString);
                String secondString = editable.toString().substring(i, editable.length());
                Log.d("debugmentionnew", "second string: " + secondString);
                //form a new string putting name in the middle
                String newString = firstString + user.username + secondString;

                //set and set cursor
                ((EditText) editText).setText(newString);
                ((EditText) editText).setSelection(position + user.username.length());
                return;
            }
            //if "still moving yet did not find a space" and "if reaches the end of the input"

            if (i == editable.length() - 1){
                //end reached
                String firstString = editable.toString().substring(0, position);
                Log.d("debugmentionnew", "first string: " + firstString);
                Log.d("debugmentionnew", "second string: " + editable.toString().substring(i, editable.length() - 1));
                String secondString = editable.toString().substring(i, editable.length() - 1);
                //form a new string putting name in the middle
                String newString = firstString + user.username + secondString;

                //set and set cursor
                ((EditText) editText).setText(newString);
                ((EditText) editText).setSelection(position + user.username.length());
                return;
            }

        }
    }

    /**
     * Acts only after onClick has set the flag, then applies notifyCancelled to each listener of
     * the host group.
     */
    @Override
    public void cancel() {
        if (((AtomicBoolean) this.started).get()) {
            ((CancelListenerGroup) this.host).forEachListener(CancelActions::notifyCancelled);
        }
    }

    /**
     * The original helper is left unchanged. The copy shares the pipeline, host, name, dependency
     * and list, and its value is the result of passing the old value, timeout, unit and the
     * pipeline's scheduler to i7_2.k.
     */
    public MentionHelper withTimeout(long timeout, TimeUnit timeUnit) {
        TaskPipeline pipeline = (TaskPipeline) this.started;
        return new MentionHelper(pipeline, this.host, (String) this.resultsList, (PendingValue) this.emptyState, (List) this.editText, i7_2.k((PendingValue) this.adapter, timeout, timeUnit, pipeline.scheduler));
    }

    /**
     * Runs the callback on the pipeline's own executor.
     */
    public MentionHelper withCallback(d7_2 callback) {
        return this.withCallbackOn(callback, ((TaskPipeline) this.started).executor);
    }

    /**
     * Like cancel, this does nothing until onClick has set the flag.
     */
    @Override
    public void stop() {
        if (((AtomicBoolean) this.started).get()) {
            ((StopListener) this.resultsList).onStop();
            ((StopObserver) this.emptyState).onStopped();
        }
    }

    /**
     * In this role, resultsList holds the task name, emptyState the dependency, editText the list
     * and adapter the pending value.
     */
    public MentionHelper(TaskPipeline pipeline, Object host, String name, PendingValue dependency, List list, PendingValue value) {
        this.started = pipeline;
        this.host = host;
        this.resultsList = name;
        this.emptyState = dependency;
        this.editText = list;
        this.adapter = value;
    }

    public MentionHelper withCallbackOn(d7_2 callback, Executor executor) {
        return new MentionHelper((TaskPipeline) this.started, this.host, (String) this.resultsList, (PendingValue) this.emptyState, (List) this.editText, i7_2.p((PendingValue) this.adapter, callback, executor));
    }

    /**
     * When no name was given, host must be an n5_2 and its j field becomes the name. The new task
     * is registered with the pipeline tracker. A DependencyListener on the dependency and a result
     * listener on the task are both attached through SharedExecutors.DEFAULT.
     */
    public PipelineTask build() {
        Object host = this.host;
        String name;
        if (this.resultsList == null) {
            // without an explicit name the pipeline has to be a DefaultTaskPipeline
            Objects.requireNonNull((DefaultTaskPipeline) this.started);
            name = ((n5_2) host).j;
        } else {
            name = (String) this.resultsList;
        }
        PendingValue value = (PendingValue) this.adapter;
        PipelineTask task = new PipelineTask<>(host, name, value);
        ((TaskPipeline) this.started).tracker.track(task);
        PendingValue dependency = (PendingValue) this.emptyState;
        DependencyListener dependencyListener = new DependencyListener(this, task);
        PendingValueExecutor executor = SharedExecutors.DEFAULT;
        dependency.addListener(dependencyListener, executor);
        PipelineResultListener resultListener = new PipelineResultListener<>(this, task);
        task.addListener(new ResultCallbackRunnable(task, resultListener), executor);
        return task;
    }

    public MentionHelper withMapper(TaskTransformer mapper) {
        return this.withCallbackOn(new TransformerFunction(mapper, 0), ((TaskPipeline) this.started).executor);
    }

    /**
     * Unlike withCallback and withMapper, this runs on SharedExecutors.DEFAULT rather than the
     * pipeline's executor.
     */
    public <O2> MentionHelper withDependency(PendingValue<O2> dependency) {
        return this.withCallbackOn(new DependencyFunction(dependency, 2), SharedExecutors.DEFAULT);
    }

    /**
     * Passes a null name, so build takes the name from the host.
     */
    public MentionHelper(TaskPipeline pipeline, Object host, PendingValue dependency, List list, PendingValue value) {
        this(pipeline, host, null, dependency, list, value);
    }

    /**
     * compareAndSet lets only the first click call K() and then F0(view); later clicks return at
     * once. Setting the flag also turns on stop and cancel.
     */
    @Override
    public synchronized void onClick(View view) {
        if (!((AtomicBoolean) this.started).compareAndSet(false, true)) {
            return;
        }
        ((v1_2) this.adapter).K();
        ((t2_2) this.editText).F0(view);
    }
}
