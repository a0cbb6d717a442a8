// Stand-in for EasyPermissions under its obfuscated name: the same helpers as EasyPermissions.
package pub.devrel.easypermissions;

import android.content.Context;

public class b {

    /** PermissionCallbacks */
    public interface a_2 extends EasyPermissions.PermissionCallbacks {
    }

    public static boolean a(Context context, String... perms) {
        return EasyPermissions.hasPermissions(context, perms);
    }

    public static void a(Object host, String rationale, int requestCode, String... perms) {
        EasyPermissions.requestPermissions(host, rationale, requestCode, perms);
    }

    public static void a(int requestCode, String[] permissions, int[] grantResults, Object... receivers) {
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, receivers);
    }
}
