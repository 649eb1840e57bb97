/*
 * Tests the scan-to-collect flow. The scan icon on NormalModeActivity checks scan_collect_mode and
 * the camera permission before opening ScanGetOrdersActivity, whose ScanFragment holds a ScanView
 * that decodes QR codes from camera preview frames. The camera is read from ScanView's private
 * camera field by reflection, and showCode feeds it one synthetic frame through the shadow
 * camera's preview callback. Tests then check the toast, the order's new type and the courier
 * longitude on the fake server, the sound, the torch, and that preview keeps running after a scan.
 */
package com.evsatro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.hardware.Camera;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.evsatro.global.GlobalVariables;
import com.evsatro.normalMode.activities.NormalModeActivity;
import com.evsatro.normalMode.activities.ScanGetOrdersActivity;
import com.evsatro.normalMode.fragments.ScanFragment;
import com.evsatro.normalMode.views.ScanView;
import com.evsatro.services.LocationService;
import com.example.runfastpeisong.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

public class ScanTest extends AppTestBase {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Reads ScanView's private camera field. After a successful scan it holds a different Camera,
     * so callers fetch it again instead of keeping the old one.
     */
    private static Camera camera(ScanView view) {
        return ReflectionHelpers.getField(view, "camera");
    }

    /**
     * Shows the code to the camera: one NV21 preview frame with the QR code drawn in its luminance plane.
     */
    private static void showCode(ScanView view, String code) throws Exception {
        Camera camera = camera(view);
        Camera.Size size = camera.getParameters().getPreviewSize();
        // NV21 holds a full-size luminance plane followed by a half-size chroma plane, hence
        // width*height*3/2 bytes; for example, 640x480 gives 460800.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        // 255 makes the whole frame white, so only the dark QR modules need writing, as 0.
        Arrays.fill(frame, (byte) 255);
        BitMatrix qr = new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, 200, 200);
        for (int y = 0; y < 200; y++) {
            for (int x = 0; x < 200; x++) {
                // Draws the 200x200 code at offset 20,20 in the luminance plane, with a row stride
                // of width. The preview must be at least 220 pixels each way.
                if (qr.get(x, y)) frame[(y + 20) * size.width + x + 20] = 0;
            }
        }
        shadowOf(camera).invokePreviewCallback(frame);
        settle();
    }

    private ScanView scanView(ActivityController<ScanGetOrdersActivity> controller) {
        start(controller);
        // The ScanFragment is hosted directly in android.R.id.content, and its binding exposes the
        // ScanView.
        return ((ScanFragment) controller.get().getSupportFragmentManager().findFragmentById(android.R.id.content)).getBinding().scanView;
    }

    @Test
    public void scanEntryChecksTheModeThenTheCameraPermission() {
        NormalModeActivity activity = start(NormalModeActivity.class);
        // Mode 0 refuses scanning with a toast before any permission request.
        server.courier().put("scan_collect_mode", 0);
        activity.findViewById(R.id.iv_scan).performClick();
        settle();
        assertEquals("您的团队未对您开放收单权限", ShadowToast.getTextOfLatestToast());

        server.courier().put("scan_collect_mode", 1);
        // With mode 1, a denied camera permission ends in a dialog. Once the permission is
        // granted, the click opens ScanGetOrdersActivity.
        answerPermissions(activity.findViewById(R.id.iv_scan)::performClick, false, Manifest.permission.CAMERA);
        waitFor(() -> dialog("您已拒绝拍照权限") != null);

        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        activity.findViewById(R.id.iv_scan).performClick();
        waitFor(() -> startedActivities().contains(ScanGetOrdersActivity.class.getName()));
    }

    @Test
    public void scannedCodeCollectsTheOrderAndScanningGoesOn() throws Exception {
        // Every media source reports a 300 ms duration with no preparation delay, so the success
        // sound can start.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
        // the position that LocationService keeps from the device's fix goes with the scanned code
        ShadowAMapLocationClient.setFix(120.14, 30.29);
        Robolectric.buildService(LocationService.class).create();
        settle();
        assertEquals(120.14, GlobalVariables.INSTANCE.getLongitude(), 0);
        assertEquals("120.14", server.courier().getString("longitude"));
        // Zeroing the server longitude lets the later check show that the scan request sent the
        // position again.
        server.courier().put("longitude", 0);
        NormalModeActivity main = start(NormalModeActivity.class);
        ActivityController<ScanGetOrdersActivity> controller = Robolectric.buildActivity(ScanGetOrdersActivity.class);
        ScanView view = scanView(controller);
        ScanFragment fragment = (ScanFragment) controller.get().getSupportFragmentManager().findFragmentById(android.R.id.content);

        CheckedTextView lighter = fragment.getBinding().tvLighter;
        // The torch goes on before scanning so the test can check it survives the camera swap
        // after the scan.
        lighter.performClick();
        assertTrue(lighter.isChecked());
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera(view).getParameters().getFlashMode());

        Camera first = camera(view);
        showCode(view, "QR1001");
        assertEquals("扫码接单成功", ShadowToast.getTextOfLatestToast());
        // Type 3 is the type of the first my-orders list, and the my-orders count rises from 2 to
        // 3.
        assertEquals(3, server.order("1001").getIntValue("type"));
        assertEquals("120.14", server.courier().getString("longitude"));
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(fragment.getMediaPlayer()).getState());
        assertEquals("3", ((TextView) main.findViewById(R.id.tv_my_order_num)).getText().toString());
        assertNotSame(first, camera(view));
        assertTrue(shadowOf(camera(view)).isPreviewing());
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera(view).getParameters().getFlashMode());

        // Hiding the fragment turns the torch off and unchecks its toggle.
        controller.get().getSupportFragmentManager().beginTransaction().hide(fragment).commitNow();
        assertFalse(lighter.isChecked());
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera(view).getParameters().getFlashMode());
    }

    @Test
    public void refusedCodeToastsTheMessageAndScanningGoesOn() throws Exception {
        ScanView view = scanView(Robolectric.buildActivity(ScanGetOrdersActivity.class));
        // An unknown code shows the refusal toast and leaves the preview running for the next
        // scan.
        showCode(view, "QR9999");
        assertEquals("无效的订单二维码", ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(camera(view)).isPreviewing());
    }
}
