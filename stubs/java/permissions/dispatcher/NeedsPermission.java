// Stand-in for the PermissionsDispatcher runtime: marks the method that runs once the given permissions are held.
package permissions.dispatcher;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface NeedsPermission {
    /** The permissions the annotated method belongs to. */
    String[] value();
}
