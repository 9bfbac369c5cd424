package docker;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Holder of a multi-type row; viewType picks the Docker that binds it.
 */
public class DockerViewHolder extends RecyclerView.ViewHolder {
    public final int viewType;

    public DockerViewHolder(int viewType, View view) {
        super(view);
        this.viewType = viewType;
    }
}
