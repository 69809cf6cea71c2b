/*
 * Fans each log call out to the trees planted at runtime. plant appends under a lock on treeList
 * and publishes a fresh array snapshot in the volatile treeArray, so the forest's log and tag read
 * the current trees without locking.
 */
package app.logging;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Objects;

public final class Logger {
    public static final LogForest forest = new LogForest();
    private static final ArrayList<LogTree> treeList = new ArrayList<LogTree>();
    /**
     * Replaced as a whole on each plant, so a loop over an earlier snapshot never sees trees
     * planted later.
     */
    private static volatile LogTree[] treeArray = new LogTree[0];
    public static final LogTree[] getTreeArray() {
        return treeArray;
    }
    /** Adds a tree; messages logged from then on reach it too. */
    public static final void plant(LogTree tree) {
        synchronized (treeList) {
            treeList.add(tree);
            treeArray = treeList.toArray(new LogTree[0]);
        }
    }
    public static final LogTree tagged(String tag) {
        return forest.tag(tag);
    }

    public static abstract class LogTree {
        public abstract void log(int priority, String msg, Object... args);
        private final ThreadLocal<String> tag = new ThreadLocal<>();

        public final ThreadLocal<String> getTag() {
            return tag;
        }
    }
    public static final class LogForest extends LogTree {
        private LogForest() {}
        @Override
        public void log(int priority, String msg, Object... args) {
            Objects.requireNonNull(args, "args");
            LogTree[] trees = Logger.getTreeArray();

            for (LogTree tree : trees) {
                // Each tree gets its own copy of args, so a tree that changes its array does not
                // alter what the next tree receives.
                tree.log(priority, msg, Arrays.copyOf(args,args.length));
            }

        }
        public final LogTree tag(String tag) {
            Objects.requireNonNull(tag, "tag");
            LogTree[] trees = Logger.getTreeArray();

            for (LogTree tree : trees) {
                // The tag is set only for the calling thread, and only on trees already planted.
                tree.getTag().set(tag);
            }


            return this;
        }
    }
}
