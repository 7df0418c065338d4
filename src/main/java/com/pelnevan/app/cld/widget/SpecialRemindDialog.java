/*
 * Asks the user to confirm a bid submission in a dialog with no title. Confirm calls
 * submitConfirm() on the activity given through setActivity and then closes the dialog, while
 * cancel only closes it. setActivity must be called before confirm is tapped.
 */
package com.pelnevan.app.cld.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.pelnevan.app.cld.R;
import com.pelnevan.app.cld.ui.bid.BidSubmitActivity;

public class SpecialRemindDialog extends Dialog {
    private Button cancel;
    private Button confirm;
    private BidSubmitActivity activity;
    public BidSubmitActivity getActivity() {
        return activity;
    }

    public void setActivity(BidSubmitActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            // The Window feature request has to come before setContentView, or the framework
            // rejects it.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.special_remind_dialog);
            this.cancel = (Button) findViewById(R.id.btn_speical_dialog_cancel_button);
            this.confirm = (Button) findViewById(R.id.btn_speical_dialog_confrim_button);
            cancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    SpecialRemindDialog.this.dismiss();

                }
            });
            confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The activity's action runs before dismiss(), so it happens while the dialog
                    // is still showing.
                    activity.submitConfirm();
                    SpecialRemindDialog.this.dismiss();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    public SpecialRemindDialog(Context context) {
        super(context);

    }
}
