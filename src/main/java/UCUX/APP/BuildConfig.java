package UCUX.APP;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
