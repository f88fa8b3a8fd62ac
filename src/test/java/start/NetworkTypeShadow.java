/*
 * Overrides NetworkInfo.getTypeName under Robolectric, so code that reads the type name gets WIFI
 * or MOBILE for those types.
 */
package start;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Host configuration: Robolectric's network infos carry no type name, a device's do. */
@Implements(NetworkInfo.class)
public class NetworkTypeShadow extends ShadowNetworkInfo {
    @Implementation
    protected String getTypeName() {
        switch (getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return "WIFI";
            case ConnectivityManager.TYPE_MOBILE:
                return "MOBILE";
            // Every other type reports ETHERNET, so the name is never null.
            default:
                return "ETHERNET";
        }
    }
}
