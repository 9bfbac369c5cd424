/*
 * Handles a row's insert and delete buttons against the shared repository in DaoHolder.dao. Action
 * 0 saves a blank row right after the clicked one and posts an ItemClickMatterEvent for it; any
 * other action deletes the clicked row from the database and the list. Both paths post an
 * UpdateMatterEvent over EventBus so the list redraws.
 */
package matter.ui;

import android.view.View;

import db.DaoHolder;

import appui.AppLogger;

import com.dream.era.countdown.event.ItemClickMatterEvent;
import com.dream.era.countdown.event.UpdateMatterEvent;
import com.dream.era.countdown.model.MatterInfo;

import kotlin.jvm.internal.Intrinsics;

import matter.store.MatterRepository;

import org.litepal.crud.LitePalSupport;

import org.greenrobot.eventbus.EventBus;

public final class ItemActionClickListener implements View.OnClickListener {
    public final int action;
    public final MatterViewHolder holder;
    public final MatterCellData data;

    public ItemActionClickListener(MatterViewHolder matterViewHolder, MatterCellData matterCellData, int i) {
        this.action = i;
        this.holder = matterViewHolder;
        this.data = matterCellData;
    }

    @Override
    public final void onClick(View view) {
        int i = this.action;
        MatterViewHolder matterViewHolder = this.holder;
        MatterCellData matterCellData = this.data;

        switch (i) {
            case 0:
                Intrinsics.checkNotNullParameter(matterViewHolder, "this$0");
                Intrinsics.checkNotNullParameter(matterCellData, "$data");
                AppLogger.log(matterViewHolder.tag, "点击插入");
                MatterInfo matterInfo = new MatterInfo(false, "");
                MatterRepository repository = DaoHolder.dao;
                MatterInfo matterInfo2 = matterCellData.matterInfo;
                // Locking the repository takes the monitor its synchronized members use and keeps
                // the indexOf lookup and the insert under one lock.
                synchronized (repository) {
                    if (matterInfo2 != null) {
                        // indexOf returns -1 when the clicked row is no longer in the list, which
                        // makes the position 0 and puts the blank row first; a row at 2 puts it at
                        // 3.
                        repository.insertMatter(matterInfo, repository.items.indexOf(matterInfo2) + 1);
                    }
                }
                EventBus eventBus = EventBus.getDefault();
                // The list shows the new row at once; the editor then opens for it.
                eventBus.post(new UpdateMatterEvent());
                ItemClickMatterEvent itemClickMatterEvent = new ItemClickMatterEvent();
                // Wraps the new row in a fresh MatterCellData, since the click event carries cell
                // data.
                itemClickMatterEvent.mMatterData = new MatterCellData(matterInfo);
                eventBus.post(itemClickMatterEvent);
                return;
            default:
                Intrinsics.checkNotNullParameter(matterViewHolder, "this$0");
                Intrinsics.checkNotNullParameter(matterCellData, "$data");
                AppLogger.log(matterViewHolder.tag, "删除");
                MatterRepository repository2 = DaoHolder.dao;
                repository2.getClass();
                LitePalSupport matterInfo3 = matterCellData.matterInfo;
                if (matterInfo3 != null) {
                    // The database row goes first, then the list entry, which is found by equals.
                    matterInfo3.delete();
                    repository2.items.remove(matterInfo3);
                }
                EventBus.getDefault().post(new UpdateMatterEvent());
                return;
        }
    }
}
