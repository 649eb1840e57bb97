/*
 * Holds the camera while it is open, passes its preview frames to a ZXing QR reader, and sends the
 * decoded text to the listener. A host calls init with its fragment, sets the listener with
 * setOnScanResult, then calls startScan. The camera field and the torch flag are shared by these
 * calls. stopScan clears the camera but keeps the torch flag, so the next startScan applies the
 * same torch state again.
 */
package com.evsatro.normalMode.views

import android.content.Context
import android.hardware.Camera
import android.util.AttributeSet
import android.view.SurfaceView
import android.widget.FrameLayout

import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver

import com.google.zxing.BinaryBitmap
import com.google.zxing.PlanarYUVLuminanceSource
import com.google.zxing.ReaderException
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader

/**
 * The camera preview; each preview frame is searched for a QR code, whose text goes to the scan listener.
 */
@Suppress("DEPRECATION")
class ScanView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs), Camera.PreviewCallback {

    private val surfaceView = SurfaceView(context).also { addView(it) }
    private val reader = QRCodeReader()
    private var camera: Camera? = null
    private var onScanResult: ((String) -> Unit)? = null
    private var torch = false

    /**
     * The camera is let go whenever the fragment pauses.
     */
    fun init(fragment: Fragment) {
        fragment.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_PAUSE) stopScan()
        })
    }

    fun setOnScanResult(listener: (String) -> Unit) {
        onScanResult = listener
    }

    fun startScan() {
        if (camera == null) {
            // Camera.open throws RuntimeException when the camera is busy or unavailable. The
            // field then stays null and the scan does nothing; a later startScan tries to open it
            // again.
            camera = try {
                Camera.open()
            } catch (e: RuntimeException) {
                null
            }
        }
        camera?.apply {
            setPreviewDisplay(surfaceView.holder)
            setPreviewCallback(this@ScanView)
            startPreview()
        }
        enableTorch(torch)
    }

    fun stopScan() {
        camera?.apply {
            // The frame callback is removed before release, so no frame is delivered for a camera
            // that has already been released.
            setPreviewCallback(null)
            stopPreview()
            release()
        }
        camera = null
    }

    /**
     * The torch stays as set when the camera is opened again.
     */
    fun enableTorch(on: Boolean) {
        torch = on
        camera?.apply {
            // The parameters are read, changed and written back, because the Camera only takes
            // changes through setParameters.
            parameters = parameters.also { it.flashMode = if (on) Camera.Parameters.FLASH_MODE_TORCH else Camera.Parameters.FLASH_MODE_OFF }
        }
    }

    override fun onPreviewFrame(data: ByteArray, camera: Camera) {
        val size = camera.parameters.previewSize
        // The crop covers the whole frame: left and top are 0, and width and height equal the
        // preview size. false means the image is not flipped horizontally.
        val source = PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0, size.width, size.height, false)
        val text = try {
            reader.decode(BinaryBitmap(HybridBinarizer(source))).text
        } catch (e: ReaderException) {
            // A frame with no readable code throws ReaderException. That frame is dropped and the
            // next frame is tried.
            return
        }
        // Scanning goes on after a result, so a code that stays in view is reported once for every
        // frame that decodes.
        onScanResult?.invoke(text)
    }
}
