/*
 * Shows a bottom-style choice popup for camera or picture and dims the host activity while it
 * exists. Construction inflates the layout, wires all three buttons to this class's onClick, and
 * lowers the activity window's alpha to 0.5; the dismiss listener puts it back to 1.0. Camera and
 * picture taps only forward to the CameraPictureListener and leave closing to the caller, while
 * cancel dismisses directly. setListener has to be called before the camera or picture button can
 * be tapped, because onClick calls the listener without a null check.
 */
package com.belleno.walkup.views;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;

import com.belleno.walkup.R;
import com.belleno.walkup.utils.SoundManager;

public class CameraPicturePopup extends PopupWindow implements View.OnClickListener {

    private Button cameraButton, pictureButton, cancelButton;
    private Activity activity;
    private CameraPictureListener listener;

    public CameraPicturePopup(Activity activity) {
        this.activity = activity;
        initView();
    }

    private void initView() {
        View contentView = LayoutInflater.from(activity).inflate(R.layout.pop_camera_picture, null);
        bindViews(contentView);

        // The dimming is applied at construction, not when the popup is shown. Only the dismiss
        // listener below restores full opacity.
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = 0.5f;
        activity.getWindow().setAttributes(params);

        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = activity.getWindow().getAttributes();
                params.alpha = 1.0f;
                activity.getWindow().setAttributes(params);
            }
        });

        setBackgroundDrawable(new BitmapDrawable());
        setOutsideTouchable(false);
        // The popup fills the screen width, and its height follows the inflated content.
        setWindowLayoutMode(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        setContentView(contentView);
    }

    private void bindViews(View contentView) {
        cameraButton = (Button) contentView.findViewById(R.id.btnCamera);
        pictureButton = (Button) contentView.findViewById(R.id.btnPicture);
        cancelButton = (Button) contentView.findViewById(R.id.btnPicCancel);

        cameraButton.setOnClickListener(this);
        pictureButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Every branch plays the same sound first. Only the cancel branch closes the popup here.
        switch (v.getId()) {
            case R.id.btnCamera:
                SoundManager.playSound(1);
                listener.onCameraClick();
                break;
            case R.id.btnPicture:
                SoundManager.playSound(1);
                listener.onPictureClick();
                break;
            case R.id.btnPicCancel:
                SoundManager.playSound(1);
                dismiss();
                break;
        }
    }

    public void setListener(CameraPictureListener l) {
        listener = l;
    }

    public interface CameraPictureListener {
        void onCameraClick();

        void onPictureClick();
    }
}
