package permission;

/**
 * Told the outcome of a permission request: code is the request code on grant.
 */
public interface PermissionCallback {
    void onPermissionResult(int code);
}
