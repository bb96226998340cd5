/*
 * Stores dictionary words in a ternary search tree keyed by each word's phonetic codes read from
 * last to first, so words ending in the same codes share a path from the root. insert leaves a
 * word at the node of its final step, holding one WordEntry directly or several in a List, and
 * collectSubtree gathers them back. The first tree constructed starts the shared static
 * HandlerThread.
 */
package app.rhyme.color;

import android.os.HandlerThread;

import java.util.ArrayList;
import java.util.List;

public class SearchTree {

    public static HandlerThread searchThread = new HandlerThread("TreeSearchThread");
    // The root of the trie.
    public TreeNode root = null;

    /**
     * Shared tree, created and filled by WordDictionary.loadDictionary.
     */
    public static SearchTree instance = null;

    public SearchTree() {
        new ArrayList<>();
        // searchThread is static and a thread can start only once, so only the first SearchTree
        // starts it.
        synchronized (SearchTree.class) {
            if (searchThread.getState() == Thread.State.NEW)
                searchThread.start();
        }
    }
    // Inserts the word into the ternary search tree, keyed by its codes from last to first.
    public void insert(WordEntry word){
        PhoneticCode prototype = word.codes;
        int level = prototype.length;
        if (level == 0)
            return;

        TreeNode current = root;
        TreeNode parent = null;
        TreeNode matched = null;
        level--;

        // Each pass matches one code and resets direction to 2, since the next node hangs from the
        // matched node's middle link. For codes {5, 9} on an empty tree, 9 becomes the root, 5 its
        // middle child, and the word lands on the node with key 5.
        while (true) {
            // Which child of the parent a new node becomes: 1 left, 2 middle, 3 right.
            int direction = 2;
            boolean descended = false;
            while (level >= 0) {
                int key = prototype.values[level];
                // Create the node if doesn't exist
                if(current == null){
                    // A new node takes the current key, so the equality branch below matches it at
                    // once.
                    current = new TreeNode();
                    current.key = key;
                    if (root == null)
                        root = current;

                    if (direction == 1 && parent != null)
                        parent.left = current;

                    if (direction == 2 && parent != null)
                        parent.middle = current;

                    if (direction == 3 && parent != null)
                        parent.right = current;
                }
                parent = current;
                if(key < current.key){
                    current = current.left;
                    direction = 1;
                }
                else if(key == current.key){
                    current = current.middle;
                    level--;
                    matched = parent;
                    descended = true;
                    break;
                }
                else{
                    current = current.right;
                    direction = 3;
                }
            }
            // descended is false only once level is below zero, that is, after every code has
            // matched.
            if (!descended)
                break;
        }

        // Store the word at the node of its last code.
        if (matched != null) {
            if (matched.value == null)
                matched.value = word;
            else if (matched.value instanceof List)
                ((List) matched.value).add(word);
            else {
                List list = new ArrayList();
                list.add(matched.value);
                list.add(word);
                matched.value = list;
            }
        }
    }

    public class TreeNode {
        public int key;
        public Object value;

        public TreeNode left;
        public TreeNode right;
        public TreeNode middle;
    }


    /**
     * A count of 0 means no limit; a stored List is added whole, so results can end with more than
     * count items.
     */
    public final void collectValue(TreeNode current, List results, int count) {
        if (count != 0)
            if (results.size() >= count)
                return;

        if (current.value == null)
            return;

        if (current.value instanceof List)
            results.addAll((List) current.value);
        else
            results.add(current.value);
    }


    /**
     * Visits left, node, middle, right, so a node's own words come before the words with more
     * codes below its middle link.
     */
    public final void collectSubtree(TreeNode current, List results, int count) {
        if (count != 0)
            if (results.size() >= count)
                return;

        if (current == null)
            return;

        collectSubtree(current.left, results, count);
        collectValue(current, results, count);
        collectSubtree(current.middle, results, count);
        collectSubtree(current.right, results, count);
    }

}
