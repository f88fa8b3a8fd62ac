/*
 * Compile-time settings constants; the 20-second timeout and the HTTP debug flag carry @ConfigType
 * tags, so their value type can be read at runtime by reflection.
 */
package com.lannezo.robot.sdk.phone.business.cfg;

import com.lannezo.robot.sdk.phone.business.anno.ConfigType;
import com.lannezo.robot.sdk.phone.business.anno.ConfigTypes;

public interface LannezoCfg {
    @ConfigType(ConfigTypes.INT)
    int NETWORK_TIMEOUT_SECS = 20;
    @ConfigType(ConfigTypes.BOOLEAN)
    boolean IS_DEBUG_HTTP_ENGINE = true;
    boolean LogDebug = true;
    boolean IS_DEFAULT_DEMO_MODE = false;
    boolean IS_USE_ALL_DOWNLOAD_DEFAULT_MODE = true;
}
