// Stand-in for the AwesomeSplash activity of the "sssplash" splash-screen library, which the
// package registries here do not serve. It shows the logo and title and plays their YoYo
// animations one after the other; the circular reveal and path drawing are not drawn.
package com.viksaa.sssplash.lib.activity;

import android.animation.Animator;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daimajia.androidanimations.library.YoYo;
import com.viksaa.sssplash.lib.model.ConfigSplash;

/**
 * Full-screen splash. Subclasses fill in the ConfigSplash in initSplash. The logo animates first,
 * then the title, and animationsFinished is called when the title animation ends.
 */
public abstract class AwesomeSplash extends AppCompatActivity {

    public abstract void initSplash(ConfigSplash configSplash);

    public abstract void animationsFinished();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        final ConfigSplash config = new ConfigSplash();
        initSplash(config);

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        if (config.getBackgroundColor() != 0) {
            layout.setBackgroundColor(ContextCompat.getColor(this, config.getBackgroundColor()));
        }

        final ImageView logo = new ImageView(this);
        if (config.getLogoSplash() != 0) {
            logo.setImageResource(config.getLogoSplash());
        }
        layout.addView(logo, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        final TextView title = new TextView(this);
        title.setText(config.getTitleSplash());
        if (config.getTitleTextColor() != 0) {
            title.setTextColor(ContextCompat.getColor(this, config.getTitleTextColor()));
        }
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, config.getTitleTextSize());
        title.setGravity(Gravity.CENTER);
        // The title stays hidden until its own animation starts, after the logo's.
        title.setVisibility(View.INVISIBLE);
        layout.addView(title, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        setContentView(layout);

        YoYo.with(config.getAnimLogoSplashTechnique())
                .duration(config.getAnimLogoSplashDuration())
                .onEnd(new YoYo.AnimatorCallback() {
                    @Override
                    public void call(Animator animator) {
                        title.setVisibility(View.VISIBLE);
                        YoYo.with(config.getAnimTitleTechnique())
                                .duration(config.getAnimTitleDuration())
                                .onEnd(new YoYo.AnimatorCallback() {
                                    @Override
                                    public void call(Animator animator) {
                                        animationsFinished();
                                    }
                                })
                                .playOn(title);
                    }
                })
                .playOn(logo);
    }
}
