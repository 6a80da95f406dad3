/*
 * Image-loader listener for a PhotoPreviewView. On success it shows the decoded bitmap and on
 * failure a placeholder drawable, and in both cases it hides the loading spinner. Other loader
 * events keep SimpleImageLoadingListener's empty handling.
 */
package app.gallery2;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ProgressBar;

import com.teltalix.hdvideoplayer.R;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class PreviewImageListener extends SimpleImageLoadingListener {

    public final PhotoPreviewView holder;


    public PreviewImageListener(PhotoPreviewView holder) {
        this.holder = holder;
    }
    @SuppressLint("WrongConstant")
    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        holder.imageView.setImageBitmap(loadedImage);
        holder.progressBar.setVisibility(ProgressBar.GONE);
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        // The v_nophotos drawable takes the photo's place whatever the failure reason.
        holder.imageView.setImageDrawable(holder.getResources().getDrawable(R.drawable.v_nophotos));
        holder.progressBar.setVisibility(ProgressBar.GONE);

    }
}
