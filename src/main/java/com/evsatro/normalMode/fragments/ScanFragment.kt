/*
 * Runs a QR scanner with a torch toggle and turns a successful scan into a collect-order request.
 * Scanning starts on every resume and stops at the first result. The result then waits for a
 * user-profile refresh from GET_INFO. The code is posted with the current coordinates only if the
 * profile allows scan collection and the fragment is still added. The torch turns off whenever the
 * fragment stops being visible.
 */
package com.evsatro.normalMode.fragments

import android.media.MediaPlayer
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup

import com.example.runfastpeisong.R
import com.example.runfastpeisong.databinding.FragmentScanBinding
import com.evsatro.base.BaseFragment
import com.evsatro.global.GlobalVariables
import com.evsatro.http.UrlConstants
import com.evsatro.normalMode.activities.NormalModeActivity
import com.evsatro.util.CommonUtils
import com.zhy.http.okhttp.OkHttpUtils

class ScanFragment : BaseFragment() {

    private var _binding: FragmentScanBinding? = null
    val binding get() = _binding!!
    var mediaPlayer: MediaPlayer? = null

    override fun initViews(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) {
        _binding = FragmentScanBinding.inflate(inflater, container, false)
        view = binding.root
        // Toggles the checkable view first, then drives the torch from its new checked state so
        // that the view and the light stay in step.
        binding.tvLighter.setOnClickListener {
            binding.tvLighter.toggle()
            binding.scanView.enableTorch(binding.tvLighter.isChecked)
        }
        binding.scanView.init(this)
        binding.scanView.setOnScanResult {
            onScanQRCodeSuccess(it)
        }
    }

    override fun onResume() {
        super.onResume()
        binding.scanView.startScan()
    }

    override fun initVariables() {
        mediaPlayer = MediaPlayer.create(mActivity, R.raw.getorder)
    }

    override fun onVisibleToUserChanged(isVisibleToUser: Boolean, invokeInResumeOrPause: Boolean) {
        super.onVisibleToUserChanged(isVisibleToUser, invokeInResumeOrPause)
        // Only the hide transition acts; the catch absorbs failures from the binding getter or the
        // torch call.
        if (!isVisibleToUser) {
            try {
                binding.tvLighter.isChecked = false
                binding.scanView.enableTorch(false)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        mediaPlayer?.release()
        mediaPlayer = null
    }

    override fun fetchData() {

    }

    /**
     * Tagged with NormalModeActivity's class, so cancelling that tag also cancels this request.
     */
    private fun getInfo(success: (() -> Unit)? = null) {
        OkHttpUtils.get().url(UrlConstants.GET_INFO)
            .headers(CommonUtils.getHeader())
            .tag(NormalModeActivity::class.java).build()
            .execute(GetInfoCallback(success))
    }

    private fun onScanQRCodeSuccess(result: String) {
        // Stops scanning so that one code yields one request; this method does not restart it.
        binding.scanView.stopScan()
        getInfo {
            when {
                GlobalVariables.user.scan_collect_mode == 0 -> {
                    CommonUtils.toast("您的团队未对您开放收单权限")
                }
                // isAdded guards the dialog and request against a fragment detached while the
                // profile refresh was pending.
                isAdded -> {
                    showProgressDialog()
                    // courier_tag sends longitude and then latitude, separated by a comma.
                    OkHttpUtils.post()
                        .url(UrlConstants.SCAN_COLLECT_ORDER)
                        .headers(CommonUtils.getHeader())
                        .tag(ScanFragment::class.java)
                        .addParams(
                            "courier_tag",
                            "${GlobalVariables.longitude},${GlobalVariables.latitude}"
                        )
                        .addParams("qrcode", result)
                        .build().execute(OnScanCallback(this))
                }
            }
        }
    }
}
