/*
 * Wraps one non-null MatterInfo as a list item; view type 10 pairs it with MatterViewHolder, which
 * passes 10 to its superclass.
 */
package matter.ui;

import docker.DockerItem;

import com.dream.era.countdown.model.MatterInfo;

import kotlin.jvm.internal.Intrinsics;

public final class MatterCellData implements DockerItem {
    public final MatterInfo matterInfo;

    public MatterCellData(MatterInfo matterInfo) {
        Intrinsics.checkNotNullParameter(matterInfo, "matterInfo");
        this.matterInfo = matterInfo;
    }

    @Override
    public int viewType() {
        return 10;
    }
}
