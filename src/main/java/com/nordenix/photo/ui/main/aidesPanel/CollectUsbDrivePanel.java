/*
 * Card with one button that opens the drive-collection screen through
 * UIShowPhoto.showCollectUsbDrive using the panel's own context.
 */
package com.nordenix.photo.ui.main.aidesPanel;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.nordenix.PanelView;
import com.nordenix.R;
import com.nordenix.newversion.photo.UIShowPhoto;

public class CollectUsbDrivePanel extends PanelView {
    private Button beginButton;

    public CollectUsbDrivePanel(Context context) {
        super(context);
        setContentView(R.layout.ph_collect_usb_drive_panel);
        initButton();
    }

    public void initButton() {
        beginButton = (Button) findViewById(R.id.bt_begin);
        beginButton.setOnClickListener(clickListener);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Matches the view id, so only bt_begin opens the screen even though the listener is a
            // shared field.
            if (v.getId() == R.id.bt_begin) {
                UIShowPhoto.showCollectUsbDrive(getContext());
            }
        }
    };

}
