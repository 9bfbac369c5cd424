package storage;

import app.listeners.PermissionResultCallback;

import callback.ConfirmCallback;

import com.dream.era.countdown.ui.SaveActivity;

import permission.PermissionManager;

/**
 * The storage-permission dialog of SaveActivity: confirm asks for the permission, and on grant
 * PermissionResultCallback (kind 0) saves, then shares when share is set.
 */
public final class StoragePermissionListener implements ConfirmCallback {
    public final SaveActivity host;
    public final boolean share;

    public StoragePermissionListener(SaveActivity host, boolean share) {
        this.host = host;
        this.share = share;
    }

    @Override
    public void onConfirm() {
        PermissionManager.instance.request(host, new PermissionResultCallback(this, 0));
    }

    @Override
    public void onCancel() {
    }
}
