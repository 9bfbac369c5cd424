/*
 * Handles clicks on a matter row. Type 0 toggles the row's finished flag, saves it and posts an
 * UpdateMatterEvent; any other type posts an ItemClickMatterEvent carrying the row's cell data.
 */
package matter.ui;

import android.view.View;

import com.dream.era.countdown.event.ItemClickMatterEvent;
import com.dream.era.countdown.event.UpdateMatterEvent;
import com.dream.era.countdown.model.MatterInfo;

import kotlin.jvm.internal.Intrinsics;

import org.greenrobot.eventbus.EventBus;

public final class ToggleFinishClickListener implements View.OnClickListener {
    public final int type;
    public final MatterCellData data;

    public ToggleFinishClickListener(MatterCellData matterCellData, int i) {
        this.type = i;
        this.data = matterCellData;
    }

    @Override
    public final void onClick(View view) {
        int type = this.type;
        MatterCellData matterCellData = this.data;
        switch(type) {
            case 0: {
                Intrinsics.checkNotNullParameter(matterCellData, "$data");
                // The view's selected state, which MatterDelegate.bind sets from isFinish, is the
                // source of the toggle, so a selected view becomes unfinished.
                boolean isFinish = !view.isSelected();
                view.setSelected(isFinish);
                MatterInfo matterInfo = matterCellData.matterInfo;
                matterInfo.setFinish(isFinish);
                // Saving comes before the UpdateMatterEvent, so handlers see the changed row
                // already persisted.
                matterInfo.save();
                EventBus.getDefault().post(new UpdateMatterEvent());
                return;
            }
            default: {
                Intrinsics.checkNotNullParameter(matterCellData, "$data");
                EventBus eventBus = EventBus.getDefault();
                ItemClickMatterEvent itemClickMatterEvent = new ItemClickMatterEvent();
                itemClickMatterEvent.mMatterData = matterCellData;
                eventBus.post(itemClickMatterEvent);
                return;
            }
        }
    }
}
