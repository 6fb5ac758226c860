/*
 * Runs a license dialog with three paths: a serial typed in five groups, a trial request by email,
 * or sub-DID setup with a main address and port when the dialog is not opened from the settings
 * dialog. init() wires the submit button and the two check boxes. The boxes exclude each other and
 * swap which input layout is visible. The submit handler takes the first path that applies, in the
 * order sub-DID, trial, serial. Text watchers and key listeners make the five serial fields act as
 * one: a full group moves focus forward, and delete at the start of a group erases the previous
 * group's last character. The view is inflated once in onCreateDialog and returned again from
 * onCreateView.
 */
package com.norretix.waitdash.setting;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;

import com.norretix.waitdash.BaseDialogFragment;
import com.norretix.waitdash.DefaultApp;
import com.norretix.waitdash.DefaultPrefs_;
import com.norretix.waitdash.FullscreenActivity;
import com.norretix.waitdash.R;

public class LicenseDialogFragment extends BaseDialogFragment {

    TextView exitBtn;
    AppCompatButton btnSubmit;
    CheckBox checkTrial, checkSubdid;
    LinearLayout seriallayout;
    EditText edtserial1, edtserial2, edtserial3, edtserial4, edtserial5;
    LinearLayout emaillayout;
    EditText edtemail;
    LinearLayout maindidlayout;

    EditText edtipaddress, edtport;
    DefaultApp defaultApp;
    public DefaultPrefs_ defaultPrefs;

    /**
     * Set when opened from SettingDialogFragment; it is passed to the license calls and, when
     * non-null, hides the sub-DID box.
     */
    public SettingDialogFragment parent;
    /**
     * Used only by the sub-DID branch, to start the server after the values are saved.
     */
    public FullscreenActivity parentActivity;

    View view;
    private String phonenum = "";
    public static final String TAG = "LicenseDialogFragment";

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

                // The sub-DID branch wins over trial and serial. It saves the main address, the
                // sub flag and the port, starts the server through parentActivity when one is set,
                // and closes without any license call.
                if (checkSubdid.isChecked()) {
                    // Only emptiness is checked; the address text is saved exactly as typed.
                    if(edtipaddress.getText().toString().isEmpty()){
                        Toast.makeText(getContext(),"Insert address of main DID!",Toast.LENGTH_SHORT).show();
                        return;
                    }
                    int port;
                    try {
                        // Integer.valueOf throws on empty or non-numeric text, which ends the
                        // branch before any preference is written.
                        port = Integer.valueOf(edtport.getText().toString());
                    } catch (NumberFormatException e) {
                        Toast.makeText(getContext(),"Insert port number!",Toast.LENGTH_SHORT).show();
                        return;
                    }
                    defaultPrefs.mainDidIP().put(edtipaddress.getText().toString());
                    // This always stores true, since the branch runs only while the box is
                    // checked.
                    defaultPrefs.useSub().put(checkSubdid.isChecked());
                    defaultPrefs.portNum().put(port);

                    if (parentActivity != null) {
                        parentActivity.startServer();
                    }
                    dismiss();
                    return;
                }

                if (checkTrial.isChecked()) {
                    // The email test is only non-empty and containing '@'; failing it shows an
                    // invalid-email toast and sends nothing. The return keeps a checked trial box
                    // from falling through to serial validation.
                    if(!edtemail.getText().toString().isEmpty() && edtemail.getText().toString().indexOf("@")>=0)
                        defaultApp.requestTrial(edtemail.getText().toString(), parent);
                    else
                        Toast.makeText(getContext(), "이메일주소가 유효하지 않습니다.", Toast.LENGTH_SHORT).show();
                    return;
                }

                // getSerial() joins the five groups with four dashes, so 24 means 20 group
                // characters, e.g. ABCD-EFGH-IJKL-MNOP-QRST. Only the total is tested, so uneven
                // groups that add up to 20 also pass.
                if (getSerial().length() != 24 ) {
                    Toast.makeText(getContext(), "시리얼번호가 유효하지 않습니다.", Toast.LENGTH_SHORT).show();
                    return;
                }
                defaultApp.checkLicense(getSerial(), parent);
            }
        });

        checkTrial.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // If the sub-DID box was checked, unchecking it fires its listener first, which
                // shows the serial layout and sets the submit label; the lines below then override
                // that with the trial state. Placing them before the uncheck would leave the
                // serial layout and submit label showing.
                if (isChecked)
                    checkSubdid.setChecked(false);
                seriallayout.setVisibility(isChecked?View.GONE:View.VISIBLE);
                emaillayout.setVisibility(isChecked?View.VISIBLE:View.GONE);
                // Unchecking trial leaves the main-DID layout as it is; this listener only ever
                // hides it.
                if(isChecked) maindidlayout.setVisibility(View.GONE);
                btnSubmit.setText(isChecked?getResources().getString(R.string.request):getResources().getString(R.string.submit));
            }
        });

        // When opened from the settings dialog, which has its own sub-DID box, this box is hidden
        // and never gets a listener.
        if (parent != null)
            checkSubdid.setVisibility(View.GONE);
        else
            checkSubdid.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Same order as in the trial listener: the trial listener runs first on the
                    // uncheck, then the lines below set the sub-DID layout.
                    if (isChecked)
                        checkTrial.setChecked(false);
                    seriallayout.setVisibility(isChecked?View.GONE:View.VISIBLE);
                    if(isChecked) emaillayout.setVisibility(View.GONE);
                    maindidlayout.setVisibility(isChecked?View.VISIBLE:View.GONE);
                    // Both sub-DID states use the submit label; only trial switches to the request
                    // label.
                    btnSubmit.setText(getResources().getString(R.string.submit));
                }
            });

        // Only the first four groups move focus forward; there is no field after the fifth.
        edtserial1.addTextChangedListener(onTextChangedListener());
        edtserial2.addTextChangedListener(onTextChangedListener());
        edtserial3.addTextChangedListener(onTextChangedListener());
        edtserial4.addTextChangedListener(onTextChangedListener());

        // Groups two to five get the backspace handler; the first has no group before it.
        edtserial2.setOnKeyListener(getKeyListener());
        edtserial3.setOnKeyListener(getKeyListener());
        edtserial4.setOnKeyListener(getKeyListener());
        edtserial5.setOnKeyListener(getKeyListener());

    }

    public void setParent(SettingDialogFragment parent) {
        this.parent = parent;
    }

    public void setParentActivity(FullscreenActivity parent) {
        this.parentActivity = parent;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder dlg = new AlertDialog.Builder(getActivity());

        LayoutInflater factory = getActivity().getLayoutInflater();
        // Inflated without a parent and kept in the view field, so onCreateView returns the same
        // tree the dialog shows.
        view = factory.inflate(R.layout.license_dialog_fragment, null);
        dlg.setView(view);

        return dlg.create();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // onCreateDialog runs before this, so the stored view is already inflated and no second
        // inflation happens.
        return view;
    }

    /**
     * Uppercasing means lower-case input yields the same serial string.
     */
    private String getSerial() {
        return edtserial1.getText().toString().toUpperCase() +
                "-" + edtserial2.getText().toString().toUpperCase() +
                "-" + edtserial3.getText().toString().toUpperCase() +
                "-" + edtserial4.getText().toString().toUpperCase() +
                "-" + edtserial5.getText().toString().toUpperCase();

    }

    private TextWatcher onTextChangedListener() {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Each watcher checks every group, so any of the four instances serves any field.
                // The checks run in order, so a focus move made by one check can satisfy the next
                // when the following group is already full.
                try {
                    if (edtserial1.isFocused()) { // 4글자가 입력되었으면 다음 editText로 focus 변환..
                        if (edtserial1.getText().toString().length() == 4)
                            edtserial2.requestFocus();
                    }

                    if (edtserial2.isFocused()) { // 4글자가 입력되었으면 다음 editText로 focus 변환..
                        if (edtserial2.getText().toString().length() == 4)
                            edtserial3.requestFocus();
                    }

                    if (edtserial3.isFocused()) { // 4글자가 입력되었으면 다음 editText로 focus 변환..
                        if (edtserial3.getText().toString().length() == 4)
                            edtserial4.requestFocus();
                    }

                    if (edtserial4.isFocused()) { // 4글자가 입력되었으면 다음 editText로 focus 변환..
                        if (edtserial4.getText().toString().length() == 4)
                            edtserial5.requestFocus();
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    private View.OnKeyListener getKeyListener() {
        return new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acts on key release only; returning false leaves the event to the field's normal
                // handling.
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    EditText edittext = (EditText) v;
                    int index = 0;
                    // 맨 앞에서 삭제키를 눌렀을 경우 이전 editText의 마지막 글자를 지운다
                    if (keyCode == KeyEvent.KEYCODE_DEL
                            && edittext.getSelectionStart() == 0
                            && edittext.getSelectionEnd() == 0) {
                        // The checks run from group two forward and each maps one step back, so a
                        // reassigned field never matches a later check: group 3 becomes group 2
                        // and stops there.
                        if (edittext.equals(edtserial2))
                            edittext = edtserial1;
                        if (edittext.equals(edtserial3))
                            edittext = edtserial2;
                        if (edittext.equals(edtserial4))
                            edittext = edtserial3;
                        if (edittext.equals(edtserial5))
                            edittext = edtserial4;
                        String text = edittext.getText().toString();
                        // Example: a previous group "ABCD" becomes "ABC" with the cursor at 3, its
                        // new end. An empty previous group only receives focus.
                        if (text.length() > 0) {
                            edittext.setText(text.substring(0, text.length() - 1));
                            index = text.length()-1;
                            edittext.setSelection(index);
                        }
                        edittext.requestFocus();
                    }
                    return false;
                }
                return false;
            }
        };
    }
}
