package emptydocker;

import android.view.View;

import docker.DockerViewHolder;

/**
 * Placeholder row for a view type that has no Docker.
 */
public final class EmptyViewHolder extends DockerViewHolder {
    public EmptyViewHolder(int viewType, View view) {
        super(viewType, view);
    }
}
