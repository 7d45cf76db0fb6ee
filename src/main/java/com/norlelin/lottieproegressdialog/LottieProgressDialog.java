/*
 * Builds a loading dialog entirely in its constructor. It inflates the dialog layout, clears the
 * window background and resizes the container and the animation view, then starts the looped
 * animation and fills or hides the title. The private helpers convert dp sizes to pixels and write
 * them into the views' existing layout params.
 */
package com.norlelin.lottieproegressdialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;

/**
 * Loading dialog that loops a Lottie animation from the assets on a transparent window. Sizes are
 * in dp; a null size keeps the layout's wrap_content. A null title hides the title line.
 */
public class LottieProgressDialog extends Dialog {

    public LottieProgressDialog(Context context, boolean cancelable, Integer dialogWidth, Integer dialogHeight,
                                Integer animationWidth, Integer animationHeight, String fileName,
                                String title, Integer titleColor) {
        super(context);

        // This must run before setContentView, because Android rejects window features requested
        // after the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_lottie_progress);

        setCancelable(cancelable);
        setCanceledOnTouchOutside(cancelable);

        if (getWindow() != null) {
            // With the default window background removed, only the layout's own drawables show
            // around the animation.
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        View container = findViewById(R.id.lottieContainer);
        LottieAnimationView animationView = (LottieAnimationView) findViewById(R.id.lottieAnimationView);
        TextView titleTextView = (TextView) findViewById(R.id.titleTextView);

        setSize(container, dialogWidth, dialogHeight);
        setSize(animationView, animationWidth, animationHeight);

        animationView.setAnimation(fileName);
        // The animation loops until the dialog is discarded; fileName is an asset path that Lottie
        // reads.
        animationView.setRepeatCount(LottieDrawable.INFINITE);
        animationView.playAnimation();

        if (title == null) {
            titleTextView.setVisibility(View.GONE);
        } else {
            titleTextView.setText(title);
            if (titleColor != null) {
                titleTextView.setTextColor(titleColor);
            }
            titleTextView.setVisibility(View.VISIBLE);
        }
    }

    private void setSize(View view, Integer width, Integer height) {
        // The params come from the inflated layout, so this only works after setContentView; a
        // null size leaves that dimension as the layout set it.
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (width != null) {
            lp.width = dp(width);
        }
        if (height != null) {
            lp.height = dp(height);
        }
        view.setLayoutParams(lp);
    }

    private int dp(int value) {
        // applyDimension multiplies by the screen density and the cast drops the fraction, so at
        // density 2.75 100 dp gives 275 px and 33 dp gives 90 px (90.75 truncated).
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getContext().getResources().getDisplayMetrics());
    }
}
