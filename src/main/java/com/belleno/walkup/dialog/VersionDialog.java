/*
 * Prompts the user to update the app and shows an animated banner, the new version and its notes.
 * Neither back nor an outside tap can cancel the dialog, so it closes only through the later
 * button, when that button is shown, or through dismiss(). show() inflates the layout and rebinds
 * every listener on each call. The now button opens a web page in another app and leaves the
 * dialog open.
 */
package com.belleno.walkup.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.belleno.walkup.R;
import com.belleno.walkup.utils.SoundManager;
import com.belleno.walkup.views.GifView;

public class VersionDialog {
    private Context context;
    private AlertDialog.Builder builder;
    private AlertDialog dialog;
    private Window window;
    private GifView gifView;
    private TextView versionText, laterButton, nowButton, descText;
    private View dividerView;

    public VersionDialog(Context context){
        this.context = context;
        builder = new AlertDialog.Builder(context);
        dialog = builder.create();
        window = dialog.getWindow();
        window.setBackgroundDrawable(new BitmapDrawable());
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
    }

    /**
     * With forceUpdate true, the later button and its divider are hidden, so the now button is the
     * only action left.
     */
    public void show(boolean forceUpdate, String version, String desc){
        if(dialog != null && !dialog.isShowing()){
            dialog.show();
        }
        window.setContentView(R.layout.version_dialog);
        gifView = window.findViewById(R.id.gif_version);
        versionText = window.findViewById(R.id.tv_version_code);
        laterButton = window.findViewById(R.id.tv_version_later);
        dividerView = window.findViewById(R.id.view_version_line);
        nowButton = window.findViewById(R.id.tv_version_now);
        descText = window.findViewById(R.id.tv_version_desc);
        gifView.setMovieResource(R.raw.update);

        // Version 2.1 is shown as (v2.1).
        versionText.setText("(v"+version+")");
        descText.setText(desc);
        if(forceUpdate) {
            laterButton.setVisibility(View.GONE);
            dividerView.setVisibility(View.GONE);
        }else{
            laterButton.setVisibility(View.VISIBLE);
            dividerView.setVisibility(View.VISIBLE);
            laterButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SoundManager.playSound(1);
                    dismiss();
                }
            });
        }
        nowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundManager.playSound(1);
                Uri uri = Uri.parse("http://www.stridegame.example/");
                Intent intent = new Intent(Intent.ACTION_VIEW,uri);
                // The dialog stays open after the page is launched, so a forced update still
                // blocks when the user returns.
                context.startActivity(intent);
            }
        });
    }

    public void dismiss(){
        dialog.dismiss();
    }
}
