// Stand-in for the PermissionsDispatcher runtime: marks the method that runs when the user denies the given permissions.
package permissions.dispatcher;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface OnPermissionDenied {
    /** The permissions the annotated method belongs to. */
    String[] value();
}
