/*
 * Looks up the four child views of a matter row once, when the holder is created.
 */
package matter.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import docker.DockerViewHolder;

import com.rilizhushou.ril.R;

public final class MatterViewHolder extends DockerViewHolder {
    public final String tag;
    public final ImageView rbView;
    public final ImageView insertView;
    public final ImageView deleteView;
    public final TextView contentView;

    public MatterViewHolder(final View view) {
        // View type 10 matches MatterCellData.viewType.
        super(10, view);
        this.tag = "MatterHolder";
        // findViewById returns null for an id the layout lacks, which MatterDelegate guards
        // against.
        this.rbView = (ImageView)view.findViewById(R.id.iv_rb);
        this.insertView = (ImageView)view.findViewById(R.id.iv_insert);
        this.deleteView = (ImageView)view.findViewById(R.id.iv_delete);
        this.contentView = (TextView)view.findViewById(R.id.tv_content);
    }
}
