/*
 * Hosts two fragment pages in a ViewPager, kept in step with a two-button radio group. Page 0 is
 * QcScanFragment and matches rb_scan; page 1 is QcCodeFragment and matches rb_code. Checking a
 * button moves the pager, and swiping checks the matching button. Runtime permission results go
 * through EasyPermissions, which calls back here. A grant rebuilds the pages, and a permanent
 * denial opens a dialog that directs the user to app settings.
 */
package com.belleno.walkup.activities;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioGroup;

import com.belleno.walkup.R;
import com.belleno.walkup.adapter.FragmentTabAdapter;
import com.belleno.walkup.base.BaseActivity;
import com.belleno.walkup.fragment.QcCodeFragment;
import com.belleno.walkup.fragment.QcScanFragment;
import com.belleno.walkup.utils.SoundManager;

import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class QRCodeActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {
    private ImageButton closeButton;
    private RadioGroup tabGroup;
    private ViewPager viewPager;
    private ArrayList<Fragment> fragments;

    /**
     * Held in a field so onDestroy can remove the same listener instance.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            super.onPageSelected(position);
            // Position 0 checks rb_scan and any other position checks rb_code. A change of checked
            // button fires onCheckedChanged, so swiping also plays sound 1 and sets the pager to
            // the page it is already on.
            tabGroup.check(position == 0 ? R.id.rb_scan : R.id.rb_code);
        }
    };

    @Override
    protected void initView() {
        setContentView(R.layout.activity_code);
        closeButton = (ImageButton) findViewById(R.id.iv_close);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        tabGroup = (RadioGroup) findViewById(R.id.rg);
    }

    @Override
    protected void setListener() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundManager.playSound(3);
                QRCodeActivity.this.finish();
            }
        });
        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                SoundManager.playSound(1);
                // Checked ids other than these two leave the pager where it is.
                if (checkedId == R.id.rb_code)
                    viewPager.setCurrentItem(1);
                else if (checkedId == R.id.rb_scan)
                    viewPager.setCurrentItem(0);
            }
        });
        viewPager.addOnPageChangeListener(pageChangeListener);
    }

    @Override
    protected void processLogic() {
        fragments = new ArrayList<>();
        fragments.add(new QcScanFragment());
        fragments.add(new QcCodeFragment());
        // The order of the list sets the page index, and that index must match the radio mapping
        // above.
        viewPager.setAdapter(new FragmentTabAdapter(getSupportFragmentManager(), fragments));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions decodes the result and calls onPermissionsGranted or onPermissionsDenied
        // on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // A grant runs processLogic again, which builds a new fragment list and a new adapter for
        // the pager.
        processLogic();
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Check whether the user denied any permissions and checked "NEVER ASK AGAIN."
        // This will display a dialog directing them to enable the permission in app settings.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            AppSettingsDialog.Builder builder = new AppSettingsDialog.Builder(this);
            builder.setRationale(getString(R.string.perm_request_camera_for_qrcode));
            builder.setTitle(getString(R.string.perm_request));
            // Request code 2 identifies the settings screen when it returns a result to this
            // activity.
            builder.setRequestCode(2);
            builder.build().show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the listener added in setListener.
        viewPager.removeOnPageChangeListener(pageChangeListener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }
}
