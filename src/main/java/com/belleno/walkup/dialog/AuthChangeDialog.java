/*
 * Presents seven text options, each tied to one method of Listener, and forwards a tap on any of
 * them to that method after playing the click sound. show loads the layout into the
 * already-created window and registers this object as the click handler for all seven views.
 * onClick then dispatches on the view id. Choosing an option does not close the dialog, so the
 * caller closes it with dismiss.
 */
package com.belleno.walkup.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.belleno.walkup.R;
import com.belleno.walkup.utils.SoundManager;

public class AuthChangeDialog implements View.OnClickListener {

    private AlertDialog.Builder builder;
    private AlertDialog dialog;
    private Context context;
    private Window window;

    private TextView samsungView;
    private TextView xiaomiView;
    private TextView huaweiView;
    private TextView oppoView;
    private TextView vivoView;
    private TextView meizuView;
    private TextView otherView;

    public interface Listener {
        void onSamsung();

        void onXiaomi();

        void onHuawei();

        void onOppo();

        void onVivo();

        void onMeizu();

        void onOther();
    }
    /**
     * Must be set before any option is tapped, because onClick calls it without a null check.
     */
    Listener listener;

    /*!
     * Methods
     */
    public AuthChangeDialog(Context context) {
        this.context = context;

        builder = new AlertDialog.Builder(context);

        // Unlike several other dialogs here, it keeps the default cancel behavior, so a back press
        // or outside touch can close it without any callback.
        dialog = builder.create();
        window = dialog.getWindow();
        window.setBackgroundDrawable(new BitmapDrawable());
    }

    public void show() {
        if(!dialog.isShowing()) {
            dialog.show();
        }

        window.setContentView(R.layout.auth_change_dialog);

        samsungView = (TextView)window.findViewById(R.id.tv_auth_samsung);
        xiaomiView = (TextView)window.findViewById(R.id.tv_auth_xiaomi);
        huaweiView = (TextView)window.findViewById(R.id.tv_auth_huawei);
        oppoView = (TextView)window.findViewById(R.id.tv_auth_oppo);
        vivoView = (TextView)window.findViewById(R.id.tv_auth_vivo);
        meizuView = (TextView)window.findViewById(R.id.tv_auth_meizu);
        otherView = (TextView)window.findViewById(R.id.tv_auth_other);

        // All seven views share this single handler, and the id switch in onClick tells them
        // apart.
        samsungView.setOnClickListener(this);
        xiaomiView.setOnClickListener(this);
        huaweiView.setOnClickListener(this);
        oppoView.setOnClickListener(this);
        vivoView.setOnClickListener(this);
        meizuView.setOnClickListener(this);
        otherView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each case plays the same sound and calls the matching listener method; a view id outside
        // the seven matches no case and does nothing.
        switch(v.getId()) {
            case R.id.tv_auth_samsung:
                SoundManager.playSound(1);

                listener.onSamsung();
                break;
            case R.id.tv_auth_xiaomi:
                SoundManager.playSound(1);

                listener.onXiaomi();
                break;
            case R.id.tv_auth_huawei:
                SoundManager.playSound(1);

                listener.onHuawei();
                break;
            case R.id.tv_auth_oppo:
                SoundManager.playSound(1);

                listener.onOppo();
                break;
            case R.id.tv_auth_vivo:
                SoundManager.playSound(1);

                listener.onVivo();
                break;
            case R.id.tv_auth_meizu:
                SoundManager.playSound(1);

                listener.onMeizu();
                break;
            case R.id.tv_auth_other:
                SoundManager.playSound(1);

                listener.onOther();
                break;
        }
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
