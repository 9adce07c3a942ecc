package info.myfm2.fixmymart;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
