package callback;

import docker.DockerItem;

/**
 * Selection in a picker list (background images, widget types): onSelected marks the item,
 * onConfirm acts on it.
 */
public interface ItemSelectListener {
    void onSelected(int key, int position, DockerItem item);

    void onConfirm(DockerItem item);
}
