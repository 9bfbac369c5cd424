package docker;

import android.view.LayoutInflater;
import android.view.ViewGroup;

/**
 * Makes and binds the rows of one view type in DetailPageAdapter's multi-type mode.
 */
public interface Docker {
    DockerViewHolder create(LayoutInflater inflater, ViewGroup parent);

    void bind(DockerViewHolder holder, DockerItem item, int position);
}
