// Stand-in for the PermissionsDispatcher runtime: marks a class whose runtime permission flow is
// handled by a *PermissionsDispatcher / *Permissions helper class.
package permissions.dispatcher;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface RuntimePermissions {
}
