/*
 * Stand-in for the Pix image picker library: start() opens the device camera for the given
 * request code; the picture comes back to the activity's onActivityResult.
 */
package com.fxn.pix;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;

public class Pix {

    public static void start(Activity context, int requestCode, int selectionCount) {
        context.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), requestCode);
    }
}
