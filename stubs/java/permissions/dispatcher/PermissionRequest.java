// Stand-in for the PermissionsDispatcher runtime: the pending request handed to an
// @OnShowRationale method.
package permissions.dispatcher;

public interface PermissionRequest {
    /** Goes on and asks the system for the permissions. */
    void proceed();

    /** Drops the request, as if the permissions were denied. */
    void cancel();
}
