package app.portal.core.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.ImageView;

/**
 * The loading dialog shown while a screen waits for the school service: the spinner drawable on
 * a clear background, which the user can't dismiss.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context, int drawableId) {
        super(context);
        ImageView spinner = new ImageView(context);
        spinner.setImageResource(drawableId);
        setContentView(spinner);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCancelable(false);
    }
}
