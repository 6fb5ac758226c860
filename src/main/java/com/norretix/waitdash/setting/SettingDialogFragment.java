/*
 * Shows a settings dialog for the server port and the sub-DID option, with a line of license
 * status. init() wires the buttons, loads the stored sub-DID flag into the check box and fills the
 * address and port fields from preferences. Submit validates the fields, writes useSub, portNum
 * and, when sub-DID is on, mainDidIP, then asks the parent activity to start the server.
 * makeLicenseInfo turns an ended trial or period license into the expired state before choosing
 * its message. onClickChange opens LicenseDialogFragment with this dialog as its parent.
 */
package com.norretix.waitdash.setting;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;

import com.norretix.waitdash.BaseDialogFragment;
import com.norretix.waitdash.DefaultApp;
import com.norretix.waitdash.DefaultPrefs_;
import com.norretix.waitdash.FullscreenActivity;
import com.norretix.waitdash.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SettingDialogFragment extends BaseDialogFragment {

    TextView exitBtn, license;
    AppCompatButton btnSubmit, btnChange;
    CheckBox checkSubdid;
    EditText edtipaddress, edtport;

    public DefaultPrefs_ defaultPrefs;

    DefaultApp defaultApp;

    public FullscreenActivity parent;

    View view;
    private String phonenum = "";
    public static final String TAG = "RegCusDialogFragment";

    @Override
    public String getTagText() {
        return TAG;
    }

    @Override
    public void init() {
        exitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // An empty or non-numeric port saves nothing.
                int port;
                try {
                    port = Integer.valueOf(edtport.getText().toString());
                } catch (NumberFormatException e) {
                    Toast.makeText(getContext(),"Insert port number!",Toast.LENGTH_SHORT).show();
                    return;
                }
                // The port is parsed before this check, so a valid port is required even when
                // sub-DID is off.
                if (checkSubdid.isChecked()) {
                    if(edtipaddress.getText().toString().isEmpty()){
                        Toast.makeText(getContext(),"Insert address of main DID!",Toast.LENGTH_SHORT).show();
                        return;
                    }
                    defaultPrefs.mainDidIP().put(edtipaddress.getText().toString());
                }

                // With the box unchecked, the stored main address is left unchanged; only the flag
                // and port are written.
                defaultPrefs.useSub().put(checkSubdid.isChecked());
                defaultPrefs.portNum().put(port);

                // parent is null unless setParent was called; the values above are saved either
                // way.
                if (parent != null) {
                    parent.startServer();
                }
                dismiss();

            }
        });
        checkSubdid.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                applySetting(isChecked);
            }
        });

        // The listener is attached first, so setChecked calls applySetting when the stored flag
        // differs from the current state. The explicit call below covers the case where the value
        // does not change and no callback fires.
        checkSubdid.setChecked(defaultPrefs.useSub().get());
        applySetting(checkSubdid.isChecked());

        makeLicenseInfo();
    }

    public void makeLicenseInfo() {
        // Types 1 and 2 carry an end date. yyyyMMdd strings of equal width sort like the dates
        // they hold, so today comparing greater means the period has ended. On the end date itself
        // compareTo is 0 and the license stays valid. Type 8 is written back, so the expiry
        // persists.
        if (defaultPrefs.authtype().get() == 1 || defaultPrefs.authtype().get() == 2) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
            String cur = sdf.format(new Date());
            if (cur.compareTo(defaultPrefs.authenddate().get()) > 0) {
                defaultPrefs.authtype().put(8);
            }
        }
        String msg;
        // 9 and 2 both report authenticated, 2 with its period; 1 reports a trial with its period;
        // 8 reports expired; 0 and any other value report no license data.
        switch (defaultPrefs.authtype().get()) {
            case 9:
                msg = "인증되었습니다.";
                break;
            case 1:
                msg = "평가판입니다.\n[기간 : " + defaultPrefs.authstartdate().get() + " ~ " + defaultPrefs.authenddate().get() + "]";
                break;
            case 2:
                msg = "인증되었습니다.\n[기간 : " + defaultPrefs.authstartdate().get() + " ~ " + defaultPrefs.authenddate().get() + "]";
                break;
            case 8:
                msg = "인증이 만료되었습니다.\n새로운 라이센스를 입력해주세요.";
                break;
            case 0:
            default:
                msg = "인증정보가 없습니다.";
                break;
        }
        license.setText(msg);
    }

    private void applySetting(boolean useSub) {

        // With sub-DID on, the field shows the stored main address and is editable; otherwise it
        // shows Utils.getIPAddress(true) and is disabled.
        if(useSub)
            edtipaddress.setText(defaultPrefs.mainDidIP().get());
        else
            getIpAddress();

        edtipaddress.setEnabled(useSub);
        // The port always comes from preferences, so toggling the box discards any unsaved port or
        // address edit.
        edtport.setText(String.valueOf(defaultPrefs.portNum().get()));
    }

    public void setParent(FullscreenActivity parent) {
        this.parent = parent;
    }

    void getIpAddress() {

        edtipaddress.setText(Utils.getIPAddress(true));

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder dlg = new AlertDialog.Builder(getActivity());

        LayoutInflater factory = getActivity().getLayoutInflater();
        // Same pattern as the license dialog: onCreateView returns this inflated view.
        view = factory.inflate(R.layout.setting_dialog_fragment, null);
        dlg.setView(view);

        return dlg.create();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return view;
    }


    void onClickChange(View v) {

        LicenseDialogFragment dialog = LicenseDialogFragment_.builder().build();
        // Passing this as parent makes the license dialog hide its own sub-DID box and hand this
        // dialog to the license calls.
        dialog.setParent(this);
        dialog.show(
                getBaseActivity().getSupportFragmentManager(),
                TAG);

    }
}
