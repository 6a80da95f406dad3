/*
 * Layout that inflates a photo preview with a loading spinner and a gesture image view, and
 * forwards taps on the image to the listener given to setOnClickListener. If inflation fails, the
 * exception is only printed and the view fields may stay null.
 */
package app.gallery2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.teltalix.hdvideoplayer.R;
import com.teltalix.hdvideoplayer.VP_helpercomponent.VP_GestureImageView;

public class PhotoPreviewView extends LinearLayout implements View.OnClickListener{
    public VP_GestureImageView imageView;
    public ProgressBar progressBar;
    public OnClickListener clickListener;

    public PhotoPreviewView(Context context) {
        super(context);
        try {
            LayoutInflater inflater = LayoutInflater.from(context);
            inflater.inflate(R.layout.vp_view_photopreview, this, true);
            progressBar = findViewById(R.id.pb_loading_vpp);
            imageView = findViewById(R.id.iv_content_vpp);
            imageView.setOnClickListener(this);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_content_vpp:
                if (clickListener != null)
                    clickListener.onClick(imageView);
                break;
        }
    }

    @Override
    public void setOnClickListener(OnClickListener listener){
        // The listener is stored rather than registered on this layout, so only taps on the image
        // reach it, with the image view passed as the clicked view.
        clickListener = listener;
    }
}
