package com.kakao.sdk.newtoneapi;

public final class BuildConfig {
}
