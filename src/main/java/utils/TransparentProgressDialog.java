package utils;

import android.app.Dialog;
import android.content.Context;

/**
 * A dialog without a frame or background, for a progress indicator shown over the screen.
 */
public class TransparentProgressDialog extends Dialog {
    public TransparentProgressDialog(Context context) {
        super(context);
    }
}
