/*
 * Inflates a team card, looks up its cover and text views, and configures the cover image's
 * corners, aspect ratio and maximum height. It also builds two backgrounds, a theme gradient and a
 * plain fill, and keeps them in public fields without applying either.
 */
package com.selmero.reader.bookstore.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bookstore2.DimenRes;
import bookstore2.IdRes;
import bookstore2.LayoutRes;

import com.selmero.reader.util.ViewUtil;

public class ItemTeamView extends RelativeLayout {

    public FilletImageView coverImage;
    public TextView nameText;
    public TextView roleText;
    public TextView titleText;
    public TextView subtitleText;
    /**
     * Both drawables are built in initView but not set on any view here, so the caller chooses
     * which one to use.
     */
    public Drawable normalBackground;
    public Drawable gradientBackground;

    public ItemTeamView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(LayoutRes.item_team, this, true);
        coverImage = findViewById(IdRes.team_cover);
        nameText = findViewById(IdRes.team_name);
        roleText = findViewById(IdRes.team_role);
        titleText = findViewById(IdRes.team_title);
        subtitleText = findViewById(IdRes.team_subtitle);

        int angle = context.getResources().getDimensionPixelSize(DimenRes.team_gradient_radius);

        // The gradient runs left to right, with the team_gradient_radius dimension as its corner
        // value.
        this.gradientBackground = ViewUtil.gradientThemeDrawable(GradientDrawable.Orientation.LEFT_RIGHT, angle);

        this.normalBackground = ViewUtil.normalDrawable(22.0f, Color.parseColor("#BCC1CC"));

        // The flags array goes to setFillet, and the item corner radius is passed to setAngleSize.
        // setAspectRatio(2.5f) and the team_cover_max_height limit then constrain the cover's
        // size.
        coverImage.setFillet(new boolean[] {true, true, false, false});

        coverImage.setAngleSize(getResources().getDimensionPixelSize(DimenRes.item_corner_radius));
        coverImage.setAspectRatio(2.5f);
        coverImage.setMaxHeight(context.getResources().getDimensionPixelSize(DimenRes.team_cover_max_height));
    }
}
