// Stand-in for EasyPermissions' AfterPermissionGranted under its obfuscated name: the request
// code is element a.
package pub.devrel.easypermissions;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface a_2 {
    int a();
}
