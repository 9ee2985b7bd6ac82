package ru.gallanor.tai.legacy;

public final class BuildConfig {
    public static final String APPLICATION_ID = "ru.gallanor.tai.legacy";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;

    public static final String VERSION_NAME = "1.12.11-legacy";
    public static final int    VERSION_CODE = 97;

    public static final String API_BASE_URL = System.getProperty("tai.api.base.url", "https://tai-app.example/");
    public static final String VERSION_JSON_URL = API_BASE_URL + "static/app/version.json";
    public static final String LEGACY_APK_URL_PATH = "/static/app/TAI-Legacy.apk";
}
