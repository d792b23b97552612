package com.anythink.splashad.api;

/** Stand-in for TopOn's splash "eye" ad; the stand-in splash has none. */
public interface IATSplashEyeAd {
}
