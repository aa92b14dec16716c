package cn.soldafen.nodemediaclient;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
