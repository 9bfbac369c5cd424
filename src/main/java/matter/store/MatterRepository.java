/*
 * Holds one raw list whose element type depends on the methods used with it. Kind 4 loads the
 * saved MatterInfo rows through LitePal, and addMatter, insertMatter and toCells work on those
 * rows and their stored index. Other kinds start with an empty list for encoder entries,
 * transcoder entries or flat name/value pairs. Each method casts elements to the type it expects,
 * so mixing roles in one instance throws ClassCastException. Synchronized members lock this
 * object, the same monitor callers take when they synchronize on the repository.
 */
package matter.store;

import appui.AppLogger;
import appui.SharePrefHelper;

import com.dream.era.countdown.model.MatterInfo;

import encoder.EncoderEntry;

import header.HeaderChecks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import com.bumptech.glide.load.ResourceEncoder;

import matter.ui.MatterCellData;

import org.litepal.LitePal;

public final class MatterRepository {
    public List items;

    public MatterRepository(int kind) {
        switch(kind) {
            case 4:
                this.items = new LinkedList();
                loadMatters();
                return;
            case 5:
                this.items = new ArrayList();
                return;
            case 6:
                this.items = new ArrayList(20);
                return;
            default:
                this.items = new ArrayList();
                return;
        }
    }

    public final void addMatter(MatterInfo matterInfo) {
        // One past the last row's index, so the new row stays last even after deletes left gaps.
        matterInfo.setIndex(this.items.isEmpty() ? 0 : ((MatterInfo) this.items.get(this.items.size() - 1)).getIndex() + 1);
        // The index is 0 for an empty list; saving before appending stores that index with the
        // row.
        matterInfo.save();
        this.items.add(matterInfo);
    }

    // Stores a name followed by its trimmed value as two consecutive entries.
    public final void addPair(String name, String value) {
        // Names land at even positions and values at odd ones, the layout that removeAll steps
        // through.
        this.items.add(name);
        this.items.add(value.trim());
    }

    /**
     * Returns the encoder of the first entry whose dataClass is handler or a supertype of it, so
     * registration order decides; null when none matches.
     */
    public final synchronized ResourceEncoder findHandler(Class handler) {
        List items = this.items;
        int size = items.size();
        for (int i = 0; i < size; i++) {
            EncoderEntry entry = (EncoderEntry) items.get(i);
            if (entry.dataClass.isAssignableFrom(handler)) {
                return entry.encoder;
            }
        }
        return null;
    }

    public final synchronized ResourceTranscoder getTranscoder(Class received, Class handler) {
        List items = this.items;
        // A target that already accepts the source needs no conversion; for example ArrayList to
        // List gets IdentityTranscoder.
        if (handler.isAssignableFrom(received)) {
            return IdentityTranscoder.INSTANCE;
        }
        for (TranscoderEntry entry : (List<TranscoderEntry>) items) {
            if (entry.fromClass.isAssignableFrom(received) && handler.isAssignableFrom(entry.toClass)) {
                return entry.transcoder;
            }
        }
        throw new IllegalArgumentException("No transcoder registered to transcode from " + received + " to " + handler);
    }

    public final ArrayList toCells() {
        List items = this.items;
        ArrayList cells = new ArrayList();
        // A null or empty list yields an empty result; a null element throws in MatterCellData's
        // constructor.
        if (items != null && items.size() > 0) {
            for (int i = 0; i < items.size(); i++) {
                cells.add(new MatterCellData((MatterInfo) items.get(i)));
            }
        }
        return cells;
    }

    public final synchronized ArrayList getTranscoderClasses(Class received, Class handler) {
        ArrayList classes;
        classes = new ArrayList();
        if(handler.isAssignableFrom(received)) {
            classes.add(handler);
            return classes;
        }
        for(Object object: this.items) {
            TranscoderEntry entry = (TranscoderEntry)object;
            if(!entry.fromClass.isAssignableFrom(received)) {
                continue;
            }
            if(handler.isAssignableFrom(entry.toClass)) {
                // Adds handler itself once per matching entry, so two matches return it twice.
                classes.add(handler);
            }
        }
        return classes;
    }

    public final void loadMatters() {
        // An empty ids array asks LitePal for every saved row.
        this.items = LitePal.findAll(MatterInfo.class, new long[0]);
        // The flag defaults to true and is cleared before seeding, so the four default rows are
        // written on the first load only.
        if (SharePrefHelper.getInstance().getBoolean("key_use_matter_default", true)) {
            AppLogger.log("MatterHelper", "init() 数据库数据为空，进行初始化默认写入");
            SharePrefHelper.getInstance().putBoolean("key_use_matter_default", false);
            addMatter(new MatterInfo(false, "去一趟西藏"));
            addMatter(new MatterInfo(false, "跑一次马拉松"));
            addMatter(new MatterInfo(true, "听一次演唱会"));
            addMatter(new MatterInfo(false, "点击输入待做事项..."));
        }
        synchronized (this) {
            Collections.sort(this.items);
        }
    }

    public final void insertMatter(MatterInfo matterInfo, int position) {
        // A negative position does nothing: the row is neither saved nor added.
        if (position >= 0) {
            if (position >= this.items.size()) {
                // At the end it takes addMatter's index, one past the last row's (deletes may
                // have left that above the list's size), and addMatter saves it.
                addMatter(matterInfo);
                return;
            }
            matterInfo.save();
            this.items.add(position, matterInfo);
            synchronized (this) {
                if (this.items != null && this.items.size() > 0) {
                    // Renumbers every row to its list position and saves it; inserting at 1 into
                    // rows indexed 0, 1, 2 gives the new row 1 and the old rows 0, 2, 3.
                    for (int i = 0; i < this.items.size(); i++) {
                        MatterInfo matterInfo1 = (MatterInfo) this.items.get(i);
                        if (matterInfo1 != null) {
                            matterInfo1.setIndex(i);
                            matterInfo1.save();
                        }
                    }
                }
            }
        }
    }

    // Removes every name/value pair whose name matches, ignoring case.
    public final void removeAll(String name) {
        for (int i = 0; i < this.items.size(); i += 2) {
            if (name.equalsIgnoreCase((String) this.items.get(i))) {
                this.items.remove(i);
                this.items.remove(i);
                // Stepping back 2 cancels the loop's += 2, so the same position, which now holds
                // the next pair's name, is checked again.
                i -= 2;
            }
        }
    }

    public final void set(String name, String value) {
        HeaderChecks.checkName(name);
        HeaderChecks.checkValue(value, name);
        // Because the old pairs are removed and the new one appended, a replaced name moves to the
        // end.
        removeAll(name);
        addPair(name, value);
    }
}
