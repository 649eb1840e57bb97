/*
 * Shows the insurance status screen: a header with the avatar plus a status title and tip fetched
 * from the server, a content image switched by three tabs, and a bottom button whose label, action
 * and visibility depend on the returned insure_status. Each onResume calls getInsureInfo, which
 * brackets the request with a progress dialog and passes the status to changeBottomStatus. The
 * screen therefore refreshes whenever the user comes back from the pages it opens. The
 * report-by-phone flow goes through showCallPop, which posts declareInsure before dialing.
 */
package com.evsatro.activity.insurance

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout

import com.alibaba.fastjson.JSONObject
import com.example.runfastpeisong.R
import com.example.runfastpeisong.databinding.ActivityInsuranceNew2Binding
import com.gyf.immersionbar.ImmersionBar
import com.evsatro.base.BaseViewBindActivity
import com.evsatro.global.GlobalVariables
import com.evsatro.http.JSONCallBack
import com.evsatro.http.UrlConstants
import com.evsatro.image.ImageLoader
import com.evsatro.pop.CommonTipsPop
import com.evsatro.util.CommonUtils
import com.evsatro.util.DialogUtils
import com.evsatro.util.dp2px
import com.evsatro.util.throttleClicks
import com.zhy.http.okhttp.OkHttpUtils
import okhttp3.Call
import okhttp3.Request

class InsuranceNew2Activity : BaseViewBindActivity<ActivityInsuranceNew2Binding>() {

    companion object {
        private const val INSURANCE_PLAN_URL =
            "https://files.example/upload_img/649bd203de5b7.png"
        private const val INSURANCE_MATTER_URL =
            "https://files.example/upload_img/649c0414553cf.png"
        private const val INSURANCE_FLOW_URL =
            "https://files.example/upload_img/649bd143a2e70.png"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ImmersionBar.with(this).init()
    }

    override fun getViewBinding(inflater: LayoutInflater) = ActivityInsuranceNew2Binding.inflate(inflater)

    /**
     * Refetches on each resume rather than only once in onCreate, so a status changed on a page
     * opened from here is shown on return.
     */
    override fun onResume() {
        super.onResume()
        getInsureInfo()
    }

    override fun initView() {
        // Any exception from loading the avatar is only printed, so the click wiring below still
        // runs.
        try {
            ImageLoader.loadImageFromHttp(this, GlobalVariables.user.photo, R.drawable.avatar_default, binding.ivAvatar)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        binding.ivBack.throttleClicks {
            finish()
        }
        binding.llInsureInformant.throttleClicks {
            showCallPop()
        }
        binding.llInsureSelect.throttleClicks {
            startActivity(Intent(this, InsuranceClaimsGuideActivity::class.java))
        }
        binding.llInsureRecord.throttleClicks {
            startActivity(Intent(this, InsuranceRecordActivity::class.java))
        }
        binding.vClaimMaterial.throttleClicks {
            startActivity(Intent(this, InsuranceClaimsGuideActivity::class.java))
        }
        binding.tvInsuranceQuestion.throttleClicks {
            startActivity(Intent(this, InsuranceQuestionActivity::class.java))
        }
        binding.tvInsuranceScheme.throttleClicks {
            startActivity(Intent(this, InsuranceSchemeActivity::class.java))
        }
        // The three tabs share ivContent. Plan and matter hide vClaimMaterial while flow shows it,
        // so the claim-material link is reachable only on the flow tab.
        binding.vInsurancePlan.throttleClicks {
            binding.ivContent.setImageResource(R.mipmap.iv_insurance_plan)
            binding.vClaimMaterial.visibility=View.GONE
        }
        binding.vInsuranceMatter.throttleClicks {
            binding.ivContent.setImageResource(R.mipmap.iv_insurance_matter)
            binding.vClaimMaterial.visibility=View.GONE
        }
        binding.vInsuranceFlow.throttleClicks {
            binding.ivContent.setImageResource(R.mipmap.iv_insurance_flow)
            binding.vClaimMaterial.visibility=View.VISIBLE
        }
    }

    private fun showCallPop(){
        // The confirm callback dismisses the pop, reports the claim to the server and then dials.
        // The cancel callback does nothing.
        CommonTipsPop(this, "提示", "您是否拨打白鸽宝客服热线\n4009-024-365报案", "确认", "取消", {
            it?.dismiss()
            declareInsure()
            CommonUtils.call(this, "4009024365")
        },{})
            .show(true)
    }

    /**
     * Both callbacks are empty, so a failed report is silent and does not hold back the call that
     * showCallPop places right after it.
     */
    private fun declareInsure() {
        OkHttpUtils.post().url(UrlConstants.DECLARE_INSURE).headers(CommonUtils.getHeader())
            .tag(InsuranceActivity::class.java).build().execute(object : JSONCallBack() {
                override fun onError(call: Call, e: Exception, id: Int) {
                }

                override fun onResponse(response: JSONObject?, id: Int) {
                }
            })
    }

    private fun getInsureInfo() {
        OkHttpUtils.get().url(UrlConstants.GET_INSURE_INFO).headers(CommonUtils.getHeader())
            .tag(InsuranceActivity::class.java).build()
            .execute(object : JSONCallBack() {
                // onBefore shows the progress dialog and onAfter dismisses it, bracketing the
                // request whether it succeeds or fails.
                override fun onBefore(request: Request, id: Int) {
                    super.onBefore(request, id)
                    showProgressDialog()
                }

                override fun onAfter(id: Int) {
                    super.onAfter(id)
                    dismissProgressDialog()
                }

                override fun onError(call: Call, e: Exception, id: Int) {
                    CommonUtils.toast("网络异常")
                }

                // A null body or a non-200 code only shows a toast and leaves the previous status,
                // tips and bottom button as they were.
                override fun onResponse(response: JSONObject?, id: Int) {
                    if (response == null) {
                        CommonUtils.toast("网络异常")
                        return
                    }
                    if (response.getIntValue("code") != 200) {
                        CommonUtils.toast(response.getString("message"))
                    } else {
                        val jsonObject = response.getJSONObject("data")
                        val tips = jsonObject.getString("insure_message") ?: ""
                        val title = jsonObject.getString("insure_title") ?: ""
                        binding.tvStatus.text = title
                        binding.tvTips.text = tips
                        // The colour is reset to black on each successful response, so a red set
                        // earlier for status 8 does not stay after the status changes.
                        binding.tvStatus.setTextColor(resources.getColor(R.color.text_black))
                        // Statuses -1, 0 and 16 hide the bottom button. Status 1 shows a button
                        // that opens the audit dialog. Status 8 and any other value show a contact
                        // button that opens the phone sheet with contact_tel; for example, status
                        // 3 falls through to the last branch.
                        if (jsonObject["insure_status"] == "-1") {
                            changeBottomStatus("", View.GONE)
                        } else if (jsonObject.getString("insure_status") == "0") {
                            changeBottomStatus("", View.GONE)
                        } else if (jsonObject.getString("insure_status") == "1") {
                            changeBottomStatus("实名认证", View.VISIBLE) {
                                DialogUtils.showInsuranceAuditDialog(this@InsuranceNew2Activity)
                            }
                        } else if (jsonObject.getString("insure_status") == "16") {
                            changeBottomStatus("", View.GONE)
                        } else if (jsonObject.getString("insure_status") == "8") {
                            // Only this branch paints the status red.
                            binding.tvStatus.setTextColor(resources.getColor(R.color.color_ff5454))
                            changeBottomStatus("联系团队", View.VISIBLE) {
                                DialogUtils.telBottomPop(
                                    this@InsuranceNew2Activity,
                                    jsonObject.getString("contact_tel")
                                )
                            }
                        } else {
                            changeBottomStatus("联系团队", View.VISIBLE) {
                                DialogUtils.telBottomPop(
                                    this@InsuranceNew2Activity,
                                    jsonObject.getString("contact_tel")
                                )
                            }
                        }
                    }
                }
            })
    }

    /**
     * Updates the bottom button and the content image's bottom margin together. For example, with
     * View.VISIBLE the margin becomes dp2px(80) and the button shows buttonString. With View.GONE
     * or any other value the margin becomes dp2px(15).
     */
    private fun changeBottomStatus(buttonString: String, visibleStatus: Int, click: (() -> Unit)? = null) {
        var params = binding.ivContent.layoutParams as ConstraintLayout.LayoutParams
        // leave room below the content image only while the bottom button is visible
        params.bottomMargin = when (visibleStatus) {
            View.VISIBLE -> {
                dp2px(80)
            }
            View.GONE -> {
                dp2px(15)
            }
            else -> {
                dp2px(15)
            }
        }
        // Assigning layoutParams back is what makes the changed margin take effect in layout.
        binding.ivContent.layoutParams = params
        binding.tvBottom.text = buttonString
        binding.tvBottom.visibility = visibleStatus
        // The listener is replaced on each call, so only the latest response's action runs. With a
        // null click, a tap does nothing.
        binding.tvBottom.throttleClicks {
            click?.invoke()
        }
    }
}
