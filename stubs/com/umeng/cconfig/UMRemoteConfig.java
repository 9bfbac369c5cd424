// Stand-in for the Umeng SDK's UMRemoteConfig, not the real one: there is no remote config
// service here, so it records the settings and defaults and fetches nothing.
package com.umeng.cconfig;

public class UMRemoteConfig {

    private static final UMRemoteConfig INSTANCE = new UMRemoteConfig();

    public RemoteConfigSettings configSettings;
    public int defaultsResId;

    public static UMRemoteConfig getInstance() {
        return INSTANCE;
    }

    public void setConfigSettings(RemoteConfigSettings settings) {
        configSettings = settings;
    }

    public void setDefaults(int xmlResId) {
        defaultsResId = xmlResId;
    }

    /** No remote service: nothing to fetch. */
    public void activeFetchConfig() {
    }
}
