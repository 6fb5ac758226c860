/*
 * Drives the settings dialogs as a person would: three taps on the board open a dialog, its fields
 * are filled and Submit is clicked, then toasts and saved preferences are checked. The default
 * authtype opens LicenseDialogFragment, and authtype 9 opens SettingDialogFragment. One test has
 * the sub connect to a loopback ServerSocket acting as main; the other runs an expired trial
 * against VendorStub.
 */
package com.norretix.waitdash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.norretix.waitdash.setting.LicenseDialogFragment;
import com.norretix.waitdash.setting.SettingDialogFragment;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void threeTapsOpenLicenceDialogOrSettingsWhoseSubmitConnectsToMain() throws Exception {
        // Port 0 lets the system pick a free port; this loopback listener plays the main board.
        try (BoardHarness board = new BoardHarness(prefs -> { });
             ServerSocket main = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"))) {
            LicenseDialogFragment licence = (LicenseDialogFragment) tapThreeTimes(board);
            assertSame(board.activity, licence.parentActivity);
            // an empty port is refused and nothing is saved
            ((CheckBox) licence.getView().findViewById(R.id.checkSubdid)).setChecked(true);
            ((EditText) licence.getView().findViewById(R.id.edtipaddress)).setText("127.0.0.1");
            ((EditText) licence.getView().findViewById(R.id.edtport)).setText("");
            licence.getView().findViewById(R.id.btnSubmit).performClick();
            assertEquals("Insert port number!", ShadowToast.getTextOfLatestToast());
            assertFalse(board.activity.defaultPrefs.useSub().get());
            licence.dismiss();

            // With authtype 9 the same three taps open SettingDialogFragment instead.
            board.activity.defaultPrefs.authtype().put(9);
            SettingDialogFragment settings = (SettingDialogFragment) tapThreeTimes(board);
            View view = settings.getView();
            ((CheckBox) view.findViewById(R.id.checkSubdid)).setChecked(true);
            ((EditText) view.findViewById(R.id.edtipaddress)).setText("127.0.0.1");
            ((EditText) view.findViewById(R.id.edtport)).setText("");
            view.findViewById(R.id.btnSubmit).performClick();
            assertEquals("Insert port number!", ShadowToast.getTextOfLatestToast());
            // The refused submit leaves portNum at the harness's own port.
            assertEquals(board.port, (int) board.activity.defaultPrefs.portNum().get());
            ((EditText) view.findViewById(R.id.edtport)).setText(String.valueOf(main.getLocalPort()));
            // With a listening port the submit saves useSub, the address and the port, and the sub
            // starts dialling main.
            view.findViewById(R.id.btnSubmit).performClick();
            assertTrue(board.activity.defaultPrefs.useSub().get());
            assertEquals("127.0.0.1", board.activity.defaultPrefs.mainDidIP().get());
            assertEquals(main.getLocalPort(), (int) board.activity.defaultPrefs.portNum().get());

            // The sub's liveness check also connects, and closes at once: the hello comes on another connection.
            main.setSoTimeout(5000);
            String hello = null;
            // At most five accepts, each waiting up to 5 s; a timed-out accept or a connection
            // closed before a full packet throws IOException, and the loop tries again.
            for (int i = 0; i < 5 && hello == null; i++) {
                try (Socket sub = main.accept()) {
                    sub.setSoTimeout(10000);
                    hello = BoardHarness.readPacket(sub.getInputStream());
                } catch (IOException closed) {
                }
            }
            assertEquals("C000101|S001|0|", hello);
        }
    }

    @Test
    public void expiredTrialFailsAndLicenceDialogRefusesBadInputAndStandInAnswer() throws Exception {
        // Resources open in order, so VendorStub listens and apiUrl points at it before the board
        // launches; authtype 1 with a long-past end date makes the trial expired.
        try (VendorStub stub = new VendorStub();
             BoardHarness board = new BoardHarness(prefs -> prefs.edit()
                     .authtype().put(1).authenddate().put("20000101").apply())) {
            // checkLicense(true) returns false and rewrites authtype from 1 to 8; idling then lets
            // the licence dialog attach under its tag.
            assertFalse(board.activity.checkLicense(true));
            assertEquals(8, (int) board.activity.defaultPrefs.authtype().get());
            board.idle();
            View view = ((DialogFragment) board.activity.getSupportFragmentManager()
                    .findFragmentByTag(LicenseDialogFragment.TAG)).getView();
            View submit = view.findViewById(R.id.btnSubmit);

            int[] serial = {R.id.edtserial1, R.id.edtserial2, R.id.edtserial3, R.id.edtserial4, R.id.edtserial5};
            for (int id : serial) {
                ((EditText) view.findViewById(id)).setText("AB1");
            }
            // Three-character parts fail validation; the next assertion expects the serial error
            // toast.
            submit.performClick();
            assertEquals("시리얼번호가 유효하지 않습니다.", ShadowToast.getTextOfLatestToast());
            for (int id : serial) {
                ((EditText) view.findViewById(id)).setText("ab12");
            }
            submit.performClick();
            // Four-character lowercase parts pass; the request runs asynchronously, so the test
            // waits until the FAIL message of /checkLicense shows as a toast.
            board.idleUntil(() -> "refused by the stand-in: checkLicense".equals(ShadowToast.getTextOfLatestToast()));
            // The posted body carries the five parts uppercased and joined with dashes.
            assertTrue(stub.waitFor("POST /checkLicense").contains("AB12-AB12-AB12-AB12-AB12"));
            // After the refusal, authtype stays 8 and no serial number is stored.
            assertEquals(8, (int) board.activity.defaultPrefs.authtype().get());
            assertEquals("", board.activity.defaultPrefs.serialnum().get());

            ((CheckBox) view.findViewById(R.id.checkTrial)).setChecked(true);
            ((EditText) view.findViewById(R.id.edtemail)).setText("shop.example.com");
            // With the trial box checked the email is validated instead, and an address without @
            // is refused.
            submit.performClick();
            assertEquals("이메일주소가 유효하지 않습니다.", ShadowToast.getTextOfLatestToast());
        }
    }

    /**
     * Taps the board three times and returns the dialog that opens.
     */
    private static Fragment tapThreeTimes(BoardHarness board) {
        View layout = board.board().getView().findViewById(R.id.waitdashLayout);
        for (int i = 0; i < 3; i++) {
            layout.performClick();
        }
        // Idling runs the pending fragment transaction, so the dialog is attached before the
        // lookup.
        board.idle();
        Fragment dialog = board.activity.getSupportFragmentManager().getFragments().get(
                board.activity.getSupportFragmentManager().getFragments().size() - 1);
        assertTrue(dialog instanceof DialogFragment);
        return dialog;
    }
}
