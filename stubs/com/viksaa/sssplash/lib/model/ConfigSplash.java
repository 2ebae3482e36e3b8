// Stand-in for the ConfigSplash class of the "sssplash" splash-screen library, which the package
// registries here do not serve. It only holds the settings LoadingActivity gives it.
package com.viksaa.sssplash.lib.model;

import com.daimajia.androidanimations.library.Techniques;

/**
 * Settings for AwesomeSplash. Resource ids of 0 mean "not set". The circular reveal and path
 * settings are kept, but the stand-in does not draw them.
 */
public class ConfigSplash {

    private int backgroundColor;
    private int animCircularRevealDuration = 1000;
    private int revealFlagX;
    private int revealFlagY;

    private int logoSplash;
    private int animLogoSplashDuration = 1000;
    private Techniques animLogoSplashTechnique = Techniques.FadeIn;

    private int originalHeight;
    private int originalWidth;
    private int animPathStrokeDrawingDuration;
    private int pathSplashStrokeSize;
    private int pathSplashStrokeColor;
    private int animPathFillingDuration;
    private int pathSplashFillColor;

    private String titleSplash = "";
    private int titleTextColor;
    private float titleTextSize = 20f;
    private int animTitleDuration = 1000;
    private Techniques animTitleTechnique = Techniques.FadeIn;

    public void setBackgroundColor(int backgroundColor) { this.backgroundColor = backgroundColor; }
    public void setAnimCircularRevealDuration(int duration) { this.animCircularRevealDuration = duration; }
    public void setRevealFlagX(int revealFlagX) { this.revealFlagX = revealFlagX; }
    public void setRevealFlagY(int revealFlagY) { this.revealFlagY = revealFlagY; }

    public void setLogoSplash(int logoSplash) { this.logoSplash = logoSplash; }
    public void setAnimLogoSplashDuration(int duration) { this.animLogoSplashDuration = duration; }
    public void setAnimLogoSplashTechnique(Techniques technique) { this.animLogoSplashTechnique = technique; }

    public void setOriginalHeight(int originalHeight) { this.originalHeight = originalHeight; }
    public void setOriginalWidth(int originalWidth) { this.originalWidth = originalWidth; }
    public void setAnimPathStrokeDrawingDuration(int duration) { this.animPathStrokeDrawingDuration = duration; }
    public void setPathSplashStrokeSize(int size) { this.pathSplashStrokeSize = size; }
    public void setPathSplashStrokeColor(int color) { this.pathSplashStrokeColor = color; }
    public void setAnimPathFillingDuration(int duration) { this.animPathFillingDuration = duration; }
    public void setPathSplashFillColor(int color) { this.pathSplashFillColor = color; }

    public void setTitleSplash(String titleSplash) { this.titleSplash = titleSplash; }
    public void setTitleTextColor(int titleTextColor) { this.titleTextColor = titleTextColor; }
    public void setTitleTextSize(float titleTextSize) { this.titleTextSize = titleTextSize; }
    public void setAnimTitleDuration(int duration) { this.animTitleDuration = duration; }
    public void setAnimTitleTechnique(Techniques technique) { this.animTitleTechnique = technique; }

    /**
     * Only the settings this AwesomeSplash reads have getters here, while the library's
     * ConfigSplash also has getters for the reveal and path settings, so those values are stored
     * by their setters but cannot be read back.
     */
    public int getBackgroundColor() { return backgroundColor; }
    public int getLogoSplash() { return logoSplash; }
    public int getAnimLogoSplashDuration() { return animLogoSplashDuration; }
    public Techniques getAnimLogoSplashTechnique() { return animLogoSplashTechnique; }
    public String getTitleSplash() { return titleSplash; }
    public int getTitleTextColor() { return titleTextColor; }
    public float getTitleTextSize() { return titleTextSize; }
    public int getAnimTitleDuration() { return animTitleDuration; }
    public Techniques getAnimTitleTechnique() { return animTitleTechnique; }
}
