package docker;

/**
 * A row of a multi-type list: viewType() picks the docker (view-type handler) that binds it.
 */
public interface DockerItem {
    int viewType();
}
