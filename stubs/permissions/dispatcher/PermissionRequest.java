package permissions.dispatcher;

/** Stand-in for PermissionsDispatcher's PermissionRequest: go on with or drop a permission request. */
public interface PermissionRequest {
    void proceed();

    void cancel();
}
