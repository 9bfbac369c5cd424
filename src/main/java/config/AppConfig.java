package config;

/**
 * App-wide configuration values. The QQ group fills the single placeholder of about_us_qq_group in
 * the settings screens.
 */
public final class AppConfig {
    public static final AppConfig instance = new AppConfig();

    public String getQqGroup() {
        return "000000000";
    }
}
