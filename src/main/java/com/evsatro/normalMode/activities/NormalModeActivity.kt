/*
 * Runs the courier's main order screen in normal mode. It hosts the open-orders fragment and the
 * my-orders fragment behind a two-tab bottom bar with count badges. It also shows a hint bar fed
 * by OrdersFragmentViewModel, and swaps the bottom bar for a route bar while orders are selected.
 * Setup in initVariables starts the gallery picker, crash reporting, push, AMap privacy flags, the
 * battery receiver, a wake lock, the screen listener, the job scheduler and background services,
 * and onDestroy tears most of these down again. Server replies arrive through OkHttpUtils
 * callbacks and through doHttp/onHttpRequest keyed by request flags; user data is stored in
 * GlobalVariables.user and SharedPreferences, then loadUserInfo redraws the header. Two buses feed
 * the screen: greenrobot EventBus subscribers each filter MessageEvent by action string, and the
 * app's own Rx bus delivers tab badge counts.
 */
package com.evsatro.normalMode.activities

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.app.AlertDialog
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.PowerManager
import android.provider.Settings
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.activity.viewModels
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager

import cn.finalteam.galleryfinal.CoreConfig
import cn.finalteam.galleryfinal.GalleryFinal
import cn.finalteam.galleryfinal.ImageLoader
import cn.finalteam.galleryfinal.ThemeConfig

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.maps.MapsInitializer
import com.amap.api.services.core.ServiceSettings
import com.example.runfastpeisong.R
import com.example.runfastpeisong.databinding.ActivityNormalModeBinding
import com.example.runfastpeisong.databinding.DialogBottomMainHintBinding
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.evsatro.activity.ChatActivity
import com.evsatro.activity.CooperationTeamActivity
import com.evsatro.activity.MineCenterActivity
import com.evsatro.activity.MsgRingSettingActivity
import com.evsatro.activity.NoTeamSpreadActivity
import com.evsatro.activity.NotificationActivity
import com.evsatro.activity.PathActivity
import com.evsatro.activity.PersonalInfoActivity
import com.evsatro.activity.verified.VerifiedActivity
import com.evsatro.application.RunFastApplication
import com.evsatro.base.BaseActivity
import com.evsatro.center.activity.CenterMainActivity
import com.evsatro.center.activity.WarningActivity
import com.evsatro.enums.InsureEnum
import com.evsatro.event.MainRefreshMessageNumEvent
import com.evsatro.global.GlobalVariables
import com.evsatro.http.HttpMethod
import com.evsatro.http.JSONCallBack
import com.evsatro.http.UrlConstants
import com.evsatro.image.GlideImageLoader
import com.evsatro.model.LogEvent
import com.evsatro.model.MainHint
import com.evsatro.model.MessageEvent
import com.evsatro.model.User
import com.evsatro.normalMode.fragments.MyOrdersFragment
import com.evsatro.normalMode.fragments.OpenOrdersFragment
import com.evsatro.normalMode.fragments.OrdersFragmentViewModel
import com.evsatro.normalMode.views.ChangeStateDialog
import com.evsatro.pop.PrivatePermissionPop
import com.evsatro.push.PushUtils
import com.evsatro.push.TTSSpeaker
import com.evsatro.push.jpush.PushDialog
import com.evsatro.receivers.BatteryReceiver
import com.evsatro.services.LocationService
import com.evsatro.services.MonitorService
import com.evsatro.services.PlayerMusicService
import com.evsatro.util.AliLogSaveUtil
import com.evsatro.util.CommonUtils
import com.evsatro.util.DialogUtils
import com.evsatro.util.JobSchedulerManager
import com.evsatro.util.NotificationSeeting
import com.evsatro.util.PermissionDetailGuide
import com.evsatro.util.PushHelper
import com.evsatro.util.ScreenManager
import com.evsatro.util.ScreenReceiverUtil
import com.evsatro.util.SharedPreferenceUtil
import com.evsatro.util.dp2px
import com.evsatro.views.DepositDialog
import com.evsatro.views.SimpleDialog
import com.tencent.bugly.crashreport.CrashReport
import com.yanzhenjie.permission.AndPermission
import com.yanzhenjie.permission.RequestExecutor
import com.zhy.http.okhttp.OkHttpUtils
import okhttp3.Call

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers

import java.util.Calendar
import java.util.Timer
import java.util.TimerTask

import kotlin.math.abs

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.litepal.LitePal

class NormalModeActivity : BaseActivity(), View.OnClickListener {

    /**
     * Request flags passed to doHttp in fetchData and matched again in onHttpRequest, so the two
     * values must stay distinct.
     */
    private val GET_INFO = 1
    private val GET_NO_READ_NOTICE_COUNT = 4

    /**
     * Subscription created in initEvent and handed back to the app's Rx bus in onDestroy.
     */
    private var refreshMessageNumEvent: Disposable? = null

    private lateinit var openOrdersFragment: OpenOrdersFragment
    private lateinit var myOrdersFragment: MyOrdersFragment
    /**
     * Last badge counts for tab 0 and tab 1. They are kept while a tab is showing, so switching
     * away can reveal that tab's count at once.
     */
    private var getOrderNum = 0
    private var myOrderNum = 0

    // tab index 0=接单, 1=我的订单
    private var lastShowFragment = 0

    /**
     * Created anew for each attendance check in changeState. Because they are lateinit,
     * changeState and onDestroy test isInitialized before destroying the old client.
     */
    private lateinit var mLocationOption: AMapLocationClientOption
    private lateinit var mLocationClient: AMapLocationClient

    /**
     * Main-looper handler created in initVariables. Every delayed task here is posted through it,
     * and onDestroy clears them all with removeCallbacksAndMessages(null).
     */
    private var mHandler: Handler? = null
    /**
     * One dialog instance is reused for every state-change request; onClick shows it only when it
     * is not already visible.
     */
    private var changeStateDialog: ChangeStateDialog? = null
    private var mBatteryReceiver: BatteryReceiver? = null
    private var mScreenListener: ScreenReceiverUtil? = null
    private var mScreenManager: ScreenManager? = null

    /**
     * 屏幕状态监听
     */
    private val mScreenStateListener: ScreenReceiverUtil.ScreenStateListener = object : ScreenReceiverUtil.ScreenStateListener {
        // Screen off starts the ScreenManager's activity, while screen on and unlock both finish
        // it. The !! relies on initVariables setting mScreenManager before it registers this
        // listener.
        override fun onScreenOn() {
            mScreenManager!!.finishActivity()
        }

        override fun onScreenOff() {
            mScreenManager!!.startActivity()
        }

        override fun onUserPresent() {
            mScreenManager!!.finishActivity()
        }
    }


    /**
     * Partial wake lock, created and acquired once in acquireWakeLock and freed in releaseWakeLock
     * from onDestroy.
     */
    private var wakeLock: PowerManager.WakeLock? = null
    /**
     * Set only on API 21 and above, inside the try block in initVariables.
     */
    private var mJobManager: JobSchedulerManager? = null
    /**
     * Index 0 is open orders and index 1 is my orders; these are the same indices held in
     * lastShowFragment and passed to switchFragment.
     */
    private val fragments = arrayOf<Fragment>(OpenOrdersFragment(), MyOrdersFragment())

    // ViewModel
    private val viewModel: OrdersFragmentViewModel by viewModels()

    /**
     * Inflated on first access, which is setContentView in initView, so every later use of binding
     * gets that same view tree.
     */
    private val binding: ActivityNormalModeBinding by lazy {
        ActivityNormalModeBinding.inflate(layoutInflater)
    }

    override fun initView() {
        setContentView(binding.root)
        // From here until the unregister call in onDestroy, the @Subscribe methods below receive
        // MessageEvent posts.
        EventBus.getDefault().register(this)
        binding.llCenter.setOnClickListener(this)
        binding.btnCenter.setOnClickListener(this)
        binding.rlNotifications.setOnClickListener(this)
        binding.tvSearch.setOnClickListener { startActivity(Intent(this@NormalModeActivity, SearchOrderActivity::class.java)) }
        // Starts listening for badge counts before any fragment can post one.
        initEvent()
        binding.llChangeState.setOnClickListener(this)
        binding.llOpenOrder.setOnClickListener(this)
        binding.ivScan.setOnClickListener(this)
        binding.llMyOrder.setOnClickListener(this)


        // 初始化选中订单布局的点击事件
        val rlBottom = findViewById<RelativeLayout>(R.id.rl_bottom)
        // The route bar and rl_bottom share the bottom area, and the observer below shows exactly
        // one of them.
        val tvPathLayout = findViewById<View>(R.id.tvPathLayout)
        findViewById<View>(R.id.tvPath).setOnClickListener(this)
        findViewById<View>(R.id.tvCancelPath).setOnClickListener(this)

        // 观察选中订单ID的变化
        viewModel.getSelectOrderIds()
            .observe(
                this
            ) { list: MutableList<String?>? ->
                if (list != null && list.isNotEmpty()) {
                    // 有选中的订单，显示选中布局
                    tvPathLayout.visibility = View.VISIBLE
                    // A non-empty selection hides the tab bar, so tabs cannot be switched until
                    // the selection is cleared through tvCancelPath or after a route is opened.
                    rlBottom.visibility = View.GONE
                } else {
                    // 没有选中订单，显示正常布局
                    tvPathLayout.visibility = View.GONE
                    rlBottom.visibility = View.VISIBLE
                }
            }

        // 状态提示栏点击事件
        binding.llState.setOnClickListener {
            // Reads the current LiveData value at tap time, so the sheet shows the hints as they
            // are at that moment; a null value makes the tap do nothing.
            val hints = viewModel.getHints().value
            if (hints != null) {
                showHint(hints)
            }
        }

        // An empty listener makes llBottom clickable, so taps on it are consumed rather than
        // passed to views beneath.
        binding.llBottom.setOnClickListener { }

        // 观察 ViewModel 中的 hints，更新状态提示栏显示
        viewModel.getHints().observe(this) { list: MutableList<MainHint>? ->
            if (list != null && list.isNotEmpty()) {

                // The bar shows only the first hint's title plus the total count; with three hints
                // it shows list[0].title and "3".
                binding.llState.visibility = View.VISIBLE
                binding.tvStateConnect.setText(list[0].title)
                binding.tvStateNumber.setText(list.size.toString())

            } else {
                binding.llState.visibility = View.GONE
            }


        }


        val chatView = binding.ivChat

        // Drags the chat icon by translation. Each MOVE adds only the delta since the previous
        // event: a down at (500, 800) followed by a move to (520, 790) shifts the icon by +20 and
        // −10. Returning true consumes every event, so taps are detected in the UP branch instead
        // of through a click listener.
        chatView.setOnTouchListener { view, motionEvent ->
            //view 表示正在拖拽的View motionEvent 表示当前滑动事件
            //获取当前基于屏幕的位置坐标
            var x = motionEvent.rawX
            var y = motionEvent.rawY
            when (motionEvent.action) {
                MotionEvent.ACTION_DOWN -> {
                    lastX = x
                    lastY = y
                    firstX = x
                    firstY = y
                }

                MotionEvent.ACTION_MOVE -> {
                    var dx = x - lastX
                    var dy = y - lastY

                    var distanceX = chatView.translationX + dx
                    var distanceY = chatView.translationY + dy

                    chatView.setTranslationX(distanceX)
                    chatView.setTranslationY(distanceY)

                    lastX = x
                    lastY = y
                }

                MotionEvent.ACTION_UP -> {
                    // A release within 10 px of the down point on both axes counts as a tap. A
                    // down at x 500 and an up at 507 is a tap, while an up at 512 is a drag.
                    val isClick = abs(x - firstX) < 10 && abs(y - firstY) < 10
                    if (isClick) {
                        startActivity(Intent(this, ChatActivity::class.java))
                        // Opening the chat resets the icon that chatNewMsg swapped for the
                        // new-message image.
                        binding.ivChat.setImageResource(R.drawable.ic_chat)
                    }
                    // Only the horizontal offset is reset on release, so the icon snaps back
                    // sideways but keeps its dragged vertical position.
                    view.setTranslationX(0f)
                }
            }

            true
        }


    }

    /**
     * lastX/lastY hold the raw coordinates of the previous touch event; firstX/firstY hold those
     * of the ACTION_DOWN, for the tap test.
     */
    private var lastX = 0f
    private var lastY = 0f

    private var firstX = 0f
    private var firstY = 0f

    /**
     * 订阅底部tab数量刷新事件
     */
    private fun initEvent() {


        // Subscribes to every object on the app's Rx bus and keeps only
        // MainRefreshMessageNumEvent. Observing on the main thread lets changeBottomBadge touch
        // views. A pos of 0 updates the open-orders count and 1 the my-orders count; any other pos
        // changes neither count but still redraws the badges.
        this.refreshMessageNumEvent = com.evsatro.util.EventBus.getInstance().toObservable<Any?>(Any::class.java)!!.subscribeOn(
            Schedulers.newThread()
        ).observeOn(AndroidSchedulers.mainThread()).subscribe { o: Any? ->
            if (o is MainRefreshMessageNumEvent) {
                if (o.pos == 0) {
                    this.getOrderNum = o.num
                } else if (o.pos == 1) {
                    this.myOrderNum = o.num
                }
                changeBottomBadge()
            }
        }

    }

    /**
     * 动态设置底部tab数量
     */
    private fun changeBottomBadge() {
        // The badge of the tab now shown is always hidden. On tab 0, tvGetOrderNum is invisible,
        // and tvMyOrderNum appears only if myOrderNum is above zero.
        changeBadgeNum(binding.tvGetOrderNum, this.getOrderNum, this.lastShowFragment != 0)
        changeBadgeNum(binding.tvMyOrderNum, this.myOrderNum, this.lastShowFragment != 1)
    }

    /**
     * @param textView
     * @param num
     * @param isNeedShow 默认是true
     */
    private fun changeBadgeNum(textView: TextView, num: Int, isNeedShow: Boolean = true) {
        // INVISIBLE rather than GONE keeps the badge's space, so the tab layout does not shift
        // when a count appears or disappears.
        if (isNeedShow) {
            textView.visibility = if (num > 0) View.VISIBLE else View.INVISIBLE
        } else {
            textView.visibility = View.INVISIBLE
        }
        // The text is set even while the badge is hidden, so it is already correct when the badge
        // is revealed. A count of 150 shows "99+" and 42 shows "42".
        textView.text = if (num > 99) "99+" else num.toString()
    }

    override fun initVariables() {
        // Configures the GalleryFinal picker once with a theme and a Glide-backed image loader
        // before any screen uses it.
        val themeConfig: ThemeConfig = ThemeConfig.Builder().setCheckSelectedColor(-0xdf5d01)
            .setTitleBarBgColor(-0xdf5d01).setFabNornalColor(-0xdf5d01).build()

        val imageLoader: ImageLoader = GlideImageLoader()
        val coreConfig: CoreConfig = CoreConfig.Builder(applicationContext, imageLoader, themeConfig)
            .build()
        GalleryFinal.init(coreConfig)

        // Must be created before initPush, loadUserInfo and the postDelayed calls below, which all
        // use mHandler!!.
        mHandler = Handler(Looper.getMainLooper())

        initBugly()
        initPush()
        // Sets the AMap privacy flags before any AMapLocationClient is built in changeState or by
        // LocationService.
        initAMapPrivacy()
        registerBatteryReceiver()
        acquireWakeLock()

        // Returns at once if no user is loaded yet; the GET_INFO reply calls loadUserInfo again.
        loadUserInfo()

        lastShowFragment = 0


        // Adds both fragments in one transaction so switchFragment only needs to hide and show.
        // Open orders is added last and shown.
        supportFragmentManager.beginTransaction().add(R.id.fl_content, fragments[1])
            .add(R.id.fl_content, fragments[0]).show(fragments[0]).commit()
        // Until "havesetphone" reads true, PushDialog is shown one second after setup.
        if (!SharedPreferenceUtil.getBoolean("havesetphone", false)) {
            mHandler!!.postDelayed({ PushDialog(this).showDialog() }, 1000)
        }

        changeStateDialog = ChangeStateDialog()

        intoWhiteList()
        // Two seconds after setup, deleteLogs drops stored log rows from other days.
        mHandler!!.postDelayed({ this.deleteLogs() }, 2000)

        mScreenListener = ScreenReceiverUtil(this)
        mScreenManager = ScreenManager.getScreenManagerInstance(this)
        mScreenListener!!.setScreenReceiverListener(mScreenStateListener)

        // Starting the job scheduler is best effort; any exception is only printed.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mJobManager = JobSchedulerManager.getJobSchedulerInstance(this)
                mJobManager!!.startJobScheduler()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }


        try {
            // MonitorService is started only if it is not already running, checked by its fully
            // qualified class name, while PlayerMusicService is started every time. startService
            // can throw, for example IllegalStateException when background starts are not allowed,
            // and that is caught and printed.
            if (!CommonUtils.isServiceRunning("com.evsatro.services.MonitorService")) {
                val monitor = Intent(this@NormalModeActivity.applicationContext, MonitorService::class.java)
                startService(monitor)
            }

            startService(Intent(this@NormalModeActivity, PlayerMusicService::class.java))
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }

        // Requests the notification permission. The rationale dialog either opens the notification
        // settings page or cancels the request; the granted and denied callbacks do nothing.
        AndPermission.with(this)
            .notification()
            .permission()
            .rationale { context: Context?, data: Void?, executor: RequestExecutor ->
                AlertDialog.Builder(this@NormalModeActivity)
                    .setMessage("当前应用需要显示通知权限，用于显示来单通知，请允许")
                    .setPositiveButton(
                        "去打开"
                    ) { dialog, id -> // 此处为去应用设置界面，引导用户允许获取通知权限
                        NotificationSeeting.goToSetting(this@NormalModeActivity)
                        dialog.dismiss()
                    }
                    .setNegativeButton(
                        "取消"
                    ) { dialog, which ->
                        executor.cancel()
                        dialog.dismiss()
                    }
                    .show()
            }.onGranted { data: Void? -> }.onDenied { data: Void? ->
            }
            .start()


        // notifyNum begins a fetch that repeats every two minutes until onDestroy clears the
        // handler.
        getPushConfig()
        notifyNum()
    }

    private fun initPrivatePermission() {
        // 隐私协议
        if (SharedPreferenceUtil.getBoolean("isFirstPermission", true)) {
            PrivatePermissionPop(this, PrivatePermissionCallback()).show()
            SharedPreferenceUtil.getBoolean("isFirstPermission", false)
        }
    }


    /**
     * 集成bugly
     */
    private fun initBugly() {
        // The third argument, false, turns Bugly's debug mode off.
        CrashReport.initCrashReport(applicationContext, "YOUR_BUGLY_APP_ID", false)
    }

    /**
     * 初始化推送
     */
    private fun initPush() {
        // Channels are created before push starts, so notifications posted on API 26+ have a
        // channel to use.
        initPushNotify()    // 创建通知渠道
        PushUtils.initPush(
            applicationContext,
            this
        ) // 初始化推送

        // Push tags are set ten seconds after push starts. TTS gets the application context, so it
        // does not hold this activity.
        mHandler!!.postDelayed({ PushHelper.setTags() }, 10000)
        TTSSpeaker.init(applicationContext)
    }

    private fun initPushNotify() {
        // Notification channels exist only on API 26+. Channel "1" is named after the app, and
        // "high_system" covers service reminders for orders, finance, to-dos and updates. The
        // vibration pattern alternates off and on durations in ms, starting with a 100 ms wait,
        // and lasts 2,800 ms in total.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationManager: NotificationManager =
                getSystemService(NOTIFICATION_SERVICE) as NotificationManager
            val name: CharSequence = resources.getString(R.string.app_name)
            val description: String = resources.getString(R.string.app_name)
            val mChannel = NotificationChannel("1", name, NotificationManager.IMPORTANCE_HIGH)
            mChannel.setDescription(description)
            mChannel.enableLights(true)
            mChannel.setLightColor(Color.RED)
            mChannel.enableVibration(true)
            mChannel.setVibrationPattern(longArrayOf(100, 200, 300, 400, 500, 400, 300, 200, 400))

            // Creating an existing channel id again only updates its name and description; the
            // lights and vibration here take effect only on first creation.
            notificationManager.createNotificationChannel(mChannel)

            val mChannel2 =
                NotificationChannel("high_system", "服务提醒", NotificationManager.IMPORTANCE_HIGH)
            mChannel2.setDescription("订单、财务、待办、动态")
            mChannel2.enableLights(true)
            mChannel2.setLightColor(Color.RED)
            mChannel2.enableVibration(true)
            mChannel2.setVibrationPattern(longArrayOf(100, 200, 300, 400, 500, 400, 300, 200, 400))
            notificationManager.createNotificationChannel(mChannel2)
        }
    }


    /**
     * 隐私合规
     */
    private fun initAMapPrivacy() {
        // Marks privacy as shown and agreed for all three AMap entry points, the maps, search
        // services and location, each of which checks its own flags.
        MapsInitializer.updatePrivacyShow(applicationContext, true, true)
        MapsInitializer.updatePrivacyAgree(applicationContext, true)
        ServiceSettings.updatePrivacyShow(applicationContext, true, true)
        ServiceSettings.updatePrivacyAgree(applicationContext, true)
        AMapLocationClient.updatePrivacyShow(applicationContext, true, true)
        AMapLocationClient.updatePrivacyAgree(applicationContext, true)
    }

    /**
     * 加入白名单
     */
    private fun intoWhiteList() {
        // On API 23+, if the app is not yet exempt from battery optimization, the system request
        // screen is opened. A failure to start it, such as no activity handling the intent, is
        // caught.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { // 6.0
            val packageName: String = RunFastApplication.getAppInstance().packageName
            val pm: PowerManager = getSystemService(Context.POWER_SERVICE) as PowerManager
            if (!pm.isIgnoringBatteryOptimizations(packageName)) {
                val intent: Intent = Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS)
                intent.setData(Uri.parse("package:$packageName"))
                try {
                    startActivity(intent)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }


    /**
     * Redraws the header from GlobalVariables.user: the centre button and its title, the
     * work-state text, the location service, and whether the scan and chat icons appear.
     */
    private fun loadUserInfo() {
        // 用户信息未加载好，直接退出不再加载数据
        if (GlobalVariables.user == null) {
            return
        }

        // With a user loaded, the centre button gets its icon and 3 dp margins above the icon and
        // below the title.
        binding.btnCenter.setImageResource(R.drawable.center)
        val btnCenterLayoutParams = binding.btnCenter.getLayoutParams() as LinearLayout.LayoutParams
        btnCenterLayoutParams.topMargin = dp2px(3)
        binding.btnCenter.setLayoutParams(btnCenterLayoutParams)

        val tvCenterLayoutParams = binding.tvCenter.getLayoutParams() as LinearLayout.LayoutParams
        tvCenterLayoutParams.bottomMargin = dp2px(3)
        binding.tvCenter.setLayoutParams(tvCenterLayoutParams)

        binding.tvCenter.text = GlobalVariables.user?.insure_title

        val insureStatus = GlobalVariables.user?.insure_status ?: ""
        // The title is white when insure_status equals InsureEnum.INSURED.key and red for every
        // other status.
        if (insureStatus == InsureEnum.INSURED.key) {
            binding.tvCenter.setTextColor(this@NormalModeActivity.getResources().getColor(R.color.color_ffffff))
        } else {
            binding.tvCenter.setTextColor(this@NormalModeActivity.getResources().getColor(R.color.red))
        }

        // A stored "state" of "0" reads as taking orders; any other stored value reads as resting.
        if (SharedPreferenceUtil.getString("state") == "0") {
            binding.tvChangeState.text = "您当前在接单中"
        } else {
            binding.tvChangeState.text = "您当前在休息中"
        }

        // A courier_position_upload of "0" starts LocationService five seconds later and "-1"
        // stops it; any other value leaves the service as it is.
        if (GlobalVariables.user!!.courier_position_upload == "0") {
            mHandler!!.postDelayed({ startLocationService() }, 5000)
        } else if (GlobalVariables.user!!.courier_position_upload == "-1") {
            mHandler!!.postDelayed({ stopLocationService() }, 5000)
        }

        // Each optional icon appears only when its user flag is exactly 1.
        if (GlobalVariables.user!!.scan_collect_mode == 1) {
            binding.ivScan.visibility = View.VISIBLE
        } else {
            binding.ivScan.visibility = View.GONE
        }

        if (GlobalVariables.user!!.open_chat_func == 1) {
            binding.ivChat.visibility = View.VISIBLE
        } else {
            binding.ivChat.visibility = View.GONE
        }
    }

    override fun fetchData() {
        // lastShowFragment is already 0 here, so switchFragment(0) returns at once; the header is
        // set for the open-orders tab by the next lines.
        switchFragment(0)
        lastShowFragment = 0

        binding.flChangeState.visibility = View.VISIBLE
        binding.tvSearch.visibility = View.GONE

        // Asks for the unread notice count; onHttpRequest turns the reply into the red dot.
        doHttp<Any?>(GET_NO_READ_NOTICE_COUNT, HttpMethod.POST, UrlConstants.GET_NO_READ_NOTICE_COUNT, null, NormalModeActivity::class.java)

        // With no user, GET_INFO is requested. A user with an empty address is sent to
        // PersonalInfoActivity instead and no GET_INFO is sent here. Otherwise the user is
        // refreshed by GET_INFO.
        if (GlobalVariables.user == null) {
            doHttp<Any?>(GET_INFO, HttpMethod.GET, UrlConstants.GET_INFO, null, NormalModeActivity::class.java)
        } else if (GlobalVariables.user!!.address.isNullOrEmpty()) {
            startActivity(Intent(this, PersonalInfoActivity::class.java))
        } else {
            doHttp<Any?>(GET_INFO, HttpMethod.GET, UrlConstants.GET_INFO, null, NormalModeActivity::class.java)
        }

        // false sends is_connect "1" in getAgreement.
        getAgreement(false)
    }

    override fun onResume() {
        super.onResume()

        // Each return to the foreground refreshes the three hint sources and re-runs the
        // blacklisted-app check. The subscriber methods are called directly with locally built
        // events.
        getAuthInfo(MessageEvent("auditInfo"))
        getInsureInfo(MessageEvent("insure"))
        getFailNotifyNum(MessageEvent("getFailNotifyNum"))
        checkCheat()
    }

    /**
     * 获取实名认证信息
     *
     * @param messageEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getAuthInfo(messageEvent: MessageEvent) {
        // Owns hint 0. Any 200 reply first calls removeHint(0), so a passed check drops the old
        // hint and repeated calls do not stack it. A new hint is added only when auth_status is
        // not "1"; its button re-queries this check and refreshes the user through getInfo.
        if (messageEvent.action == "auditInfo") {
            OkHttpUtils.get().url(UrlConstants.COURIER_GET_AUTH_INFO).headers(CommonUtils.getHeader())
                .build().execute(object : JSONCallBack() {
                    override fun onResponse(response: JSONObject?, id: Int) {
                        if (response != null && response.getIntValue("code") == 200) {
                            viewModel.removeHint(0)
                            try {
                                val data: JSONObject = response.getJSONObject("data")
                                val real_name_auth: JSONObject = data.getJSONObject("real_name_auth")
                                val auth_status = real_name_auth.getString("auth_status")
                                val desc = real_name_auth.getString("desc")
                                val is_force = real_name_auth.getString("is_force")
                                if (auth_status != "1") {
                                    binding.tvStateConnect.setText("未完成实名认证通知")
                                    viewModel.addHint(MainHint(0, "未完成实名认证通知", desc, "去设置",
                                        View.OnClickListener {
                                            getAuthInfo(MessageEvent("auditInfo"))
                                            getInfo(AuthInfoRefreshAction(this@NormalModeActivity))
                                        }))
                                }
                            } catch (e: Exception) {
                            }
                        }
                    }

                    // Network errors are ignored, and whatever hint already exists stays.
                    override fun onError(call: Call, e: Exception, id: Int) {
                    }
                })
        }
    }

    /**
     * Fetches the abnormal-order count and re-posts itself every 120,000 ms (two minutes). The
     * chain ends when onDestroy removes all handler callbacks.
     */
    private fun notifyNum() {
        getFailNotifyNum(MessageEvent("getFailNotifyNum"))
        if (mHandler != null) {
            mHandler!!.postDelayed({ this.notifyNum() }, 120000)
        }
    }

    /**
     * 获取待办消息条数
     *
     * @param messageEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getFailNotifyNum(messageEvent: MessageEvent) {
        // Owns hint 2. The text fail_num is parsed as an Int; "3" adds a hint titled with 3
        // abnormal orders, while "0" leaves no hint. A value that does not parse throws, is
        // swallowed, and leaves the hint removed.
        if (messageEvent.action == "getFailNotifyNum") {
            OkHttpUtils.get().url(UrlConstants.GET_FAIL_NOTIFY_NUM).headers(CommonUtils.getHeader())
                .build().execute(object : JSONCallBack() {
                    override fun onResponse(response: JSONObject?, id: Int) {
                        if (response != null && response.getIntValue("code") == 200) {
                            viewModel.removeHint(2)
                            try {
                                val data: JSONObject = response.getJSONObject("data")
                                val fail_num: String = data.getString("fail_num")
                                val num: Int = fail_num.toInt()
                                if (num > 0) {
                                    viewModel.addHint(MainHint(2,
                                        "有" + num + "条订单状态异常，请及时处理",
                                        "请尽快处理订单",
                                        "去查看",
                                        View.OnClickListener {
                                            startActivity(Intent(this@NormalModeActivity, WarningActivity::class.java))
                                        })
                                    )
                                }
                            } catch (e: Exception) {
                            }
                        }
                    }

                    override fun onError(call: Call, e: Exception, id: Int) {
                    }
                })
        }
    }

    /**
     * Removes hint 1, the insurance-failure hint; the midnight timer also calls this.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun clearHint(messageEvent: MessageEvent) {
        if (messageEvent.action == "clearHint") {
            viewModel.removeHint(1)
        }
    }

    /**
     * Public and nullable; onDestroy cancels it. Its TimerTask runs on the Timer's own thread and
     * calls clearHint directly, so ThreadMode.MAIN does not apply to that call.
     */
    var midnightTimer: Timer? = null

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getInsureInfo(messageEvent: MessageEvent) {
        if (messageEvent.action == "insure") {
            // Only the first call schedules the timer, and midnightTimer stays set after it fires,
            // so later "insure" events never schedule another one. The delay runs to the next local
            // midnight: at 22:30:15 it is 1 h 29 min 45 s, about 5,385,000 ms. Then hint 1 is
            // cleared.
            if (midnightTimer == null) {
                val currentTimeMillis: Long = System.currentTimeMillis()
                val calendar: Calendar = Calendar.getInstance()
                calendar.setTimeInMillis(currentTimeMillis)
                calendar.add(Calendar.DAY_OF_MONTH, 1)
                calendar.set(Calendar.HOUR_OF_DAY, 0)
                calendar.set(Calendar.MINUTE, 0)
                calendar.set(Calendar.SECOND, 0)
                val delay: Long = calendar.getTimeInMillis() - currentTimeMillis
                val timer: Timer = Timer()
                timer.schedule(object : TimerTask() {
                    override fun run() {
                        clearHint(MessageEvent("clearHint"))
                    }
                }, delay)
                midnightTimer = timer
            }

            // Owns hint 1. On a 200 reply the old hint is removed, and a new one is added unless
            // fail_insure is "0". Its button opens a phone prompt with the team contact number,
            // which may be null if the user or team is missing.
            OkHttpUtils.get().url(UrlConstants.CHECK_COURIER_INSURE_FAIL)
                .headers(CommonUtils.getHeader()).build().execute(object : JSONCallBack() {
                    override fun onResponse(response: JSONObject?, id: Int) {
                        if (response != null && response.getIntValue("code") == 200) {
                            viewModel.removeHint(1)
                            val data: JSONObject = response.getJSONObject("data")
                            val fail_insure = data.getString("fail_insure")
                            val desc = data.getString("desc")
                            if (fail_insure != "0") {
                                viewModel.addHint(MainHint(1,
                                    "保障计划投保失败通知",
                                    desc,
                                    "联系团队",
                                    View.OnClickListener {
                                        DialogUtils.telBottomPop(
                                            this@NormalModeActivity,
                                            GlobalVariables.user?.team?.team_contact_tel
                                        )
                                    })
                                )
                            }
                        }
                    }

                    override fun onError(call: Call, e: Exception, id: Int) {
                    }
                })
        }
    }

    /**
     * With need_attendance 1, a single high-accuracy fix with mock locations disabled is taken
     * first. It is sent as "longitude,latitude", e.g. "120.15,30.28"; a failed fix sends nothing.
     * Without it, the tag is sent empty.
     */
    private fun changeState(allow_courier_state: Int, need_attendance: Int, reason: String) {
        // The old client is destroyed before a new one is built, so only one location listener is
        // active. The progress dialog shown after startLocation is dismissed in the failure
        // branch, or by the reply handling in updateState.
        if (need_attendance == 1) { // 需要验证地址
            try {
                if (::mLocationClient.isInitialized) mLocationClient.onDestroy()
                mLocationClient = AMapLocationClient(this)
                mLocationOption = AMapLocationClientOption().also {
                    // Mock locations are refused, and a single fresh high-accuracy fix without an
                    // address lookup is requested.
                    it.isMockEnable = false
                    it.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
                    it.isOnceLocation = true
                    it.isOnceLocationLatest = true
                    it.isNeedAddress = false
                    mLocationClient.setLocationOption(it)
                    mLocationClient.setLocationListener { amapLocation ->
                        if (amapLocation.errorCode == 0) {
                            updateState(allow_courier_state, "" + amapLocation.longitude + "," + amapLocation.latitude, "0", reason)
                        } else {
                            dismissProgressDialog()
                            CommonUtils.toast("定位失败，请稍后重试")
                        }
                    }
                    mLocationClient.startLocation()
                    showProgressDialog()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            updateState(allow_courier_state, "", "0", reason)
        }
    }

    /**
     * Sends the opposite of the user's current work state. force_check "0" lets the server reject
     * the change with code 214 for an off-site change; confirming that dialog resends the same
     * request with force_check "1". The tag lets onDestroy cancel the request.
     */
    private fun updateState(allow_courier_state: Int, tag: String, force_check: String, reason: String) {
        showProgressDialog()

        // The new state is computed from GlobalVariables.user, not from preferences: a user.state
        // of "0" (taking orders) sends "-1", and any other value sends "0".
        val state = if (GlobalVariables.user!!.state == "0") "-1" else "0"
        OkHttpUtils.post().url(UrlConstants.UPDATE_STATE).headers(CommonUtils.getHeader())
            .tag(NormalModeActivity::class.java).addParams("state", state)
            .addParams("reason", reason).addParams("tag", tag)
            .addParams("force_check", force_check).build().execute(object : JSONCallBack() {
                override fun onError(call: Call, e: Exception, id: Int) {
                    dismissProgressDialog()
                    CommonUtils.toast("网络异常")
                }

                override fun onResponse(response: JSONObject?, id: Int) {
                    dismissProgressDialog()
                    if (response == null) {
                        CommonUtils.toast("网络异常")
                        return
                    }

                    if (response.getIntValue("code") == 214) {
                        AlertDialog.Builder(this@NormalModeActivity)
                            .setTitle("切换状态异常")
                            .setMessage(
                                """
                                您未在规定地点进行操作
                                ${if (GlobalVariables.user!!.state == "0") "是否确认进入休息状态" else "是否确认进入接单状态"}
                                """.trimIndent()
                            )
                            .setPositiveButton("确认") { dialog, which ->
                                updateState(allow_courier_state, tag, "1", reason)
                                dialog.dismiss()
                            }
                            .setNegativeButton("取消") { dialog, which -> dialog.dismiss() }
                            .show()
                    } else if (response.getIntValue("code") == 200) {
                        // With allow_courier_state 1, the change applies at once: the new state is
                        // stored, ChangeState is posted, and the user is reloaded. With 0, the
                        // server only records a request, so the courier is told the application
                        // was sent.
                        if (allow_courier_state == 1) {
                            SharedPreferenceUtil.putString("state", state)
                            EventBus.getDefault().post(MessageEvent("ChangeState"))
                            getInfo()
                        } else {
                            CommonUtils.toast("已发送申请")
                        }
                    } else {
                        CommonUtils.toast(response.getString("message"))
                    }
                }
            })
    }

    /**
     * Tagged with MsgRingSettingActivity's class, so the cancelTag call in onDestroy does not
     * cover this request. PushConfigCallback handles the reply.
     */
    private fun getPushConfig() {
        OkHttpUtils.get().url(UrlConstants.GET_COURIER_PUSH_CONFIG).headers(CommonUtils.getHeader())
            .tag(MsgRingSettingActivity::class.java).build().execute(PushConfigCallback())
    }

    /**
     * Reloads the user and stores it in the same places as the GET_INFO branch of onHttpRequest,
     * without the team and dialog checks. The success callback runs only after a 200 and after
     * loadUserInfo, so it sees the fresh GlobalVariables.user. A null reply, a non-200 reply or an
     * error never calls it.
     */
    private fun getInfo(success: (() -> Unit)? = null) {
        OkHttpUtils.get().url(UrlConstants.GET_INFO).headers(CommonUtils.getHeader())
            .tag(NormalModeActivity::class.java).build().execute(object : JSONCallBack() {

                override fun onResponse(response: JSONObject?, id: Int) {
                    if (response == null) {
                        return
                    }

                    if (response.getIntValue("code") == 200) {
                        GlobalVariables.user = JSON.parseObject(response.getString("data"), User::class.java)
                        GlobalVariables.userTel = GlobalVariables.user?.tel
                        SharedPreferenceUtil.putString("user", response.getString("data"))
                        SharedPreferenceUtil.putString("state", GlobalVariables.user?.state)
                        loadUserInfo()
                        success?.invoke()
                    }

                }

                override fun onError(call: Call, e: Exception, id: Int) {
                }
            })
    }

    /**
     * Uses team!!, so it is called only from onHttpRequest after team_id was found to be other
     * than "0".
     */
    private fun getPartnerModule() {
        OkHttpUtils.get().url(UrlConstants.GET_PARTNER_MODULE).headers(CommonUtils.getHeader())
            .tag(NormalModeActivity::class.java)
            .addParams("team_id", GlobalVariables.user!!.team!!.team_id).build()
            .execute(PartnerModuleCallback())
    }


    /**
     * Shows the hints passed in, the list value at tap time, in a bottom sheet. The sheet is not
     * refreshed if hints change while it is open.
     */
    private fun showHint(mainHints: List<MainHint>) {
        val dialog = BottomSheetDialog(this)
        val binding: DialogBottomMainHintBinding = DialogBottomMainHintBinding.inflate(dialog.layoutInflater)
        dialog.setContentView(binding.getRoot())

        // 设置 RecyclerView
        binding.recyclerView.layoutManager = LinearLayoutManager(this)

        binding.ivClose.setOnClickListener { dialog.dismiss() }

        // 设置对话框的背景样式
        val window = dialog.window
        if (window != null) {
            // The sheet container is found by the design_bottom_sheet id; if it is not found, the
            // sheet keeps its default background.
            val bottomSheet = window.findViewById<FrameLayout?>(com.lxj.xpopup.R.id.design_bottom_sheet)
            if (bottomSheet != null) {
                bottomSheet.setBackgroundResource(R.drawable.bg_corner_top_4dp_white)
            }
        }

        val adapter = HintAdapter(mainHints, dialog)
        binding.recyclerView.adapter = adapter

        dialog.show()
    }

    /**
     * Handles replies to doHttp. A null reply or a non-200 reply only shows a toast; otherwise the
     * flag chooses the branch.
     */
    override fun onHttpRequest(flag: Int, res: JSONObject?) {
        if (res == null) {
            CommonUtils.toast("网络异常")
            return
        }

        if (res.getIntValue("code") != 200) {
            CommonUtils.toast(res.getString("message"))
            return
        }

        if (flag == GET_INFO) {
            // Stores the user as getInfo does, then redraws the header before the checks below
            // read GlobalVariables.user.
            GlobalVariables.user = JSON.parseObject(res.getString("data"), User::class.java)
            GlobalVariables.userTel = GlobalVariables.user?.tel
            SharedPreferenceUtil.putString("user", res.getString("data"))
            SharedPreferenceUtil.putString("state", GlobalVariables.user?.state)

            loadUserInfo()

            // A team_id of "0" means no team. Then a spread_id of "0" opens
            // CooperationTeamActivity, and any other value opens NoTeamSpreadActivity. With a
            // team, the partner modules are requested. Both team and spread are read with !!.
            if (GlobalVariables.user!!.team!!.team_id == "0") {
                if (GlobalVariables.user!!.spread!!.spread_id == "0") {
                    startActivity(Intent(this@NormalModeActivity, CooperationTeamActivity::class.java))
                } else {
                    startActivity(Intent(this@NormalModeActivity, NoTeamSpreadActivity::class.java))
                }
            } else {
                getPartnerModule()
            }

            // 档案信息完善通知
            if (GlobalVariables.user?.is_set_addition_info == 1) {
                AlertDialog.Builder(this)
                    .setTitle("档案信息完善通知")
                    .setMessage("团队配置的档案资料还未完善，请尽快前往个人资料中完善信息。")
                    .setPositiveButton("去设置") { dialog, which ->
                        startActivity(Intent(this@NormalModeActivity, PersonalInfoActivity::class.java))
                        dialog.dismiss()
                    }
                    .setNegativeButton("暂不设置") { dialog, which -> dialog.dismiss() }
                    .show()
            } else if (GlobalVariables.user?.is_set_addition_info == 2) {
                AlertDialog.Builder(this)
                    .setTitle("档案信息驳回通知")
                    .setMessage("您上传的档案信息有误，已被团队驳回。请尽快前往个人资料中重新上传。")
                    .setPositiveButton("去设置") { dialog, which ->
                        startActivity(Intent(this@NormalModeActivity, PersonalInfoActivity::class.java))
                        dialog.dismiss()
                    }
                    .setNegativeButton("暂不设置") { dialog, which -> dialog.dismiss() }
                    .show()
            }

            // 强制实名认证
            if (GlobalVariables.user!!.real_name_auth!!.is_force == 1) {
                val builder: AlertDialog.Builder = AlertDialog.Builder(this)
                builder.setTitle("提示")
                builder.setCancelable(false)
                val onClickListener = DialogInterface.OnClickListener { dialog, which ->
                    startActivity(Intent(this@NormalModeActivity, VerifiedActivity::class.java))
                    dialog.dismiss()
                }
                when (GlobalVariables.user!!.real_name_auth!!.auth_status) {
                    2 -> showStateBar()

                    3 -> showStateBar()

                    4 -> showStateBar()
                }
            }

            // 校园配送模式通知
            if (GlobalVariables.user!!.focus_status == 1 && !GlobalVariables.isGoToCenter) {
                AlertDialog.Builder(this)
                    .setTitle("提示")
                    .setMessage("团队已开启校园配送模式，请切换到校园配送操作订单")
                    .setPositiveButton("立即前往") { dialog, which ->
                        dialog.dismiss()
                        val intent = Intent(this@NormalModeActivity, CenterMainActivity::class.java)
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                        startActivity(intent)
                        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
                    }
                    .setNegativeButton("暂不前往") { dialog, which -> dialog.dismiss() }
                    .show()
                GlobalVariables.isGoToCenter = true
            }
        } else if (flag == GET_NO_READ_NOTICE_COUNT) {
            // Only the exact text "0" hides the red dot; any other count, or a missing one, shows
            // it.
            val count: String? = JSON.parseObject(res.getString("data")).getString("count")
            if (count != "0") {
                binding.redPoint.visibility = View.VISIBLE
            } else {
                binding.redPoint.visibility = View.GONE
            }
        }
    }

    /**
     * Only reveals the bar; its title and count come from the hints observer in initView.
     */
    private fun showStateBar() {
        binding.llState.visibility = View.VISIBLE
    }

    /**
     * Going from tab 0 to 1, fragment 0 is hidden, fragment 1 is added if needed, and then shown.
     * Calling it with the current index does nothing. commitAllowingStateLoss lets the transaction
     * run after state is saved without throwing.
     */
    private fun switchFragment(index: Int) {
        if (lastShowFragment == index) {
            return
        }
        val fm = supportFragmentManager
        val ft = fm.beginTransaction()
        ft.hide(fragments[lastShowFragment])

        if (!fragments[index].isAdded) {
            ft.add(R.id.fl_content, fragments[index])
        }
        ft.show(fragments[index]).commitAllowingStateLoss()

        // lastShowFragment must be updated before changeBottomBadge, which decides badge
        // visibility from it.
        lastShowFragment = index
        changeBottomBadge()
    }

    override fun onClick(v: View) {

        when (v.id) {
            // Opens the personal centre with mode 0.
            R.id.ll_center, R.id.btn_center -> startActivity(
                Intent(this, MineCenterActivity::class.java).apply {
                    putExtra("mode", 0)
                }
            )

            R.id.iv_scan -> {

                // Reloads the user first, so the scan gate uses the server's current
                // scan_collect_mode. The camera permission is asked for only when scanning is
                // allowed; if it is refused, a guide to grant it is shown.
                getInfo {
                    if (GlobalVariables.user!!.scan_collect_mode == 0) {
                        CommonUtils.toast("您的团队未对您开放收单权限")
                    } else {
                        AndPermission.with(this)
                            .runtime()
                            .permission("android.permission.CAMERA")
                            .onGranted { data: MutableList<String?>? ->
                                startActivity(
                                    Intent(
                                        this@NormalModeActivity,
                                        ScanGetOrdersActivity::class.java
                                    )
                                )
                            }
                            .onDenied { data: MutableList<String> ->
                                PermissionDetailGuide.showGuide("拍照", this@NormalModeActivity)
                            }
                            .start()
                    }
                }
            }

            // The work-state toggle first asks the server what is allowed. need_deposit 1 shows
            // DepositDialog and stops there. allow_courier_state 0 asks for a reason and files a
            // request. Any other value asks for a plain confirmation and changes the state,
            // passing that value and need_attendance to changeState.
            R.id.ll_change_state -> {
                showProgressDialog()
                OkHttpUtils.get().url(UrlConstants.GET_STATE_CHECK).headers(CommonUtils.getHeader())
                    .tag(NormalModeActivity::class.java).build().execute(object : JSONCallBack() {
                        override fun onError(call: Call, e: Exception, id: Int) {
                            dismissProgressDialog()
                            CommonUtils.toast("网络异常")
                        }

                        override fun onResponse(response: JSONObject?, id: Int) {
                            dismissProgressDialog()
                            if (response == null) {
                                CommonUtils.toast("网络异常")
                                return
                            }
                            if (response.getIntValue("code") != 200) {
                                CommonUtils.toast(response.getString("message"))
                            } else {
                                val data: JSONObject = response.getJSONObject("data")

                                if (data.getIntValue("need_deposit") == 1) {
                                    // 提示暂不满足条件
                                    val depositDialog: DepositDialog = DepositDialog()
                                    depositDialog.show(
                                        supportFragmentManager,
                                        "DepositDialog"
                                    )
                                    return
                                }

                                if (data.getIntValue("allow_courier_state") == 0) {
                                    // The visibility check keeps a second tap from showing the
                                    // shared dialog twice. The reason callback is replaced on
                                    // every show, so it always carries this reply's
                                    // need_attendance.
                                    if (changeStateDialog != null && !changeStateDialog!!.isVisible()) {
                                        changeStateDialog!!.show(
                                            supportFragmentManager,
                                            "ChangeStateDialog"
                                        )
                                        changeStateDialog!!.setIChangeState(
                                            ChangeStateDialog.IChangeState { reason ->
                                                changeState(
                                                    0,
                                                    data.getIntValue("need_attendance"),
                                                    reason
                                                )
                                            })
                                    }
                                } else {
                                    AlertDialog.Builder(this@NormalModeActivity)
                                        .setTitle("切换工作状态")
                                        .setMessage(if (GlobalVariables.user!!.state == "0") "是否确认进入休息状态" else "是否确认进入接单状态")
                                        .setPositiveButton("确认") { dialog, which ->
                                            changeState(
                                                data.getIntValue("allow_courier_state"),
                                                data.getIntValue("need_attendance"),
                                                ""
                                            )
                                            dialog.dismiss()
                                        }
                                        .setNegativeButton("取消") { dialog, which -> dialog.dismiss() }
                                        .show()
                                }
                            }
                        }
                    })
            }

            R.id.ll_my_order -> {
                if (lastShowFragment != 1) {
                    switchFragment(1)
                    lastShowFragment = 1
                }

                // The my-orders tab hides the state switch, shows search, and swaps the two tabs'
                // text colours, icons and tints.
                binding.flChangeState.visibility = View.GONE
                binding.tvSearch.visibility = View.VISIBLE
                binding.tvOpenOrder.setTextColor(resources.getColor(R.color.text_grey2))
                binding.tvMyOrder.setTextColor(resources.getColor(R.color.text_blue))
                binding.ivOpenOrder.setImageDrawable(resources.getDrawable(R.drawable.open_order_off))
                binding.ivMyOrder.setImageDrawable(resources.getDrawable(R.drawable.my_order_on))
                binding.ivOpenOrder.setImageTintList(resources.getColorStateList(R.color.text_grey2))
                binding.ivMyOrder.setImageTintList(resources.getColorStateList(R.color.main))
            }

            R.id.ll_open_order -> {
                if (lastShowFragment != 0) {
                    switchFragment(0)
                    lastShowFragment = 0
                }

                // The open-orders tab mirrors the my-orders branch: state switch shown, search
                // hidden, and this tab highlighted.
                binding.flChangeState.visibility = View.VISIBLE
                binding.tvSearch.visibility = View.GONE
                binding.tvOpenOrder.setTextColor(resources.getColor(R.color.text_blue))
                binding.tvMyOrder.setTextColor(resources.getColor(R.color.text_grey2))
                binding.ivOpenOrder.setImageDrawable(resources.getDrawable(R.drawable.open_order_on))
                binding.ivMyOrder.setImageDrawable(resources.getDrawable(R.drawable.my_order_off))
                binding.ivOpenOrder.setImageTintList(resources.getColorStateList(R.color.main))
                binding.ivMyOrder.setImageTintList(resources.getColorStateList(R.color.text_grey2))
            }

            R.id.rl_notifications ->
                startActivity(Intent(this@NormalModeActivity, NotificationActivity::class.java))

            R.id.tvCancelPath -> {
                // Clearing the selection lets the observer in initView bring back the tab bar. The
                // notifyOrderList event lets fragments redraw their lists without selection marks.
                viewModel.clearSelectOrderId()
                // 通知fragment刷新订单列表
                EventBus.getDefault().post(MessageEvent("notifyOrderList"))
            }

            R.id.tvPath -> {
                showProgressDialog()
                // Sends the selected ids joined by commas; ["12", "15"] becomes "12,15".
                OkHttpUtils.post().url(UrlConstants.GET_ROUTE_PATH).headers(CommonUtils.getHeader())
                    .tag(NormalModeActivity::class.java)
                    .addParams(
                        "order_ids",
                        viewModel.getSelectOrderIds().getValue()?.joinToString(",")
                    ).build().execute(object : JSONCallBack() {
                        override fun onError(call: Call, e: Exception, id: Int) {
                            dismissProgressDialog()
                        }

                        override fun onResponse(res: JSONObject?, i: Int) {
                            dismissProgressDialog()

                            if (res != null && res.getIntValue("code") == 200) {
                                val optimized_route: JSONArray = res.getJSONArray("data")
                                startActivity(
                                    Intent(this@NormalModeActivity, PathActivity::class.java)
                                        .apply {
                                            // The ids are read again for PathActivity before
                                            // clearSelectOrderId runs, so the intent still carries
                                            // the same list that was sent.
                                            putExtra("data", optimized_route.toJSONString())
                                            putExtra(
                                                "ids",
                                                viewModel.getSelectOrderIds().getValue()?.joinToString(
                                                    ","
                                                )
                                            )
                                        }
                                )
                                viewModel.clearSelectOrderId()
                            } else if (res != null && res.getIntValue("code") != 200) {
                                // A non-200 reply shows the server message in a dialog; a network
                                // error only closes the progress dialog.
                                SimpleDialog.Builder()
                                    .setTitle("提示")
                                    .setMessage(res.getString("message"))
                                    .setNegativeButton("确定") { dialog ->
                                        dialog!!.dismiss()
                                    }
                                    .show(this@NormalModeActivity)
                            }
                        }
                    })

            }
        }
    }


    private fun startLocationService() {
        try {
            // Started and stopped through the application context, so the service call is not tied
            // to this activity's context; any exception is only printed.
            this@NormalModeActivity.applicationContext.startService(
                Intent(
                    this@NormalModeActivity,
                    LocationService::class.java
                )
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun stopLocationService() {
        try {
            this@NormalModeActivity.applicationContext.stopService(
                Intent(
                    this@NormalModeActivity,
                    LocationService::class.java
                )
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onDestroy() {
        // Undoes the setup from initView and initVariables: the bus registrations, receiver, wake
        // lock, Rx subscription, requests tagged with this class, location and monitor services,
        // screen listener, job scheduler, handler tasks, midnight timer and location client.
        AliLogSaveUtil.saveLog("NormalModeActivity onDestroy")
        EventBus.getDefault().unregister(this)
        unregisterBatteryReceiver()
        releaseWakeLock()
        com.evsatro.util.EventBus.getInstance().unRegister(refreshMessageNumEvent)

        OkHttpUtils.getInstance().cancelTag(NormalModeActivity::class.java)
        stopLocationService()

        if (CommonUtils.isServiceRunning("com.evsatro.services.MonitorService")) {
            val monitor = Intent(this@NormalModeActivity.applicationContext, MonitorService::class.java)
            stopService(monitor)
        }

        mScreenListener!!.stopScreenReceiverListener()

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mJobManager!!.stopJobScheduler()
        }

        // Removing every callback also ends the two-minute notifyNum chain and any delayed push,
        // location or log task still pending.
        mHandler!!.removeCallbacksAndMessages(null)
        midnightTimer?.cancel()
        if (::mLocationClient.isInitialized) mLocationClient.onDestroy()

        super.onDestroy()
    }

    /**
     * @param messageEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun fetchUser(messageEvent: MessageEvent) {
        // Reloads the user when another screen posts "getUserInfo".
        if ("getUserInfo" == messageEvent.action) {
            getInfo()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun showNotification(messageEvent: MessageEvent) {
        if ("showNotification" == messageEvent.action) {
            // Shows the red dot on the notifications entry without fetching a count.
            binding.redPoint.visibility = View.VISIBLE
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun chatNewMsg(event: MessageEvent) {
        if (event.action == "chatNewMsg") {
            // The new-message icon stays until the chat icon is tapped.
            binding.ivChat.setImageResource(R.drawable.ic_chat_new_msg)
        }
    }


    //是否退入后台
    val isBackground: Boolean
        get() {
            // Gives true only when a running process named after this package has an importance
            // other than IMPORTANCE_FOREGROUND, or when the lookup throws. If no entry matches,
            // the result is false.
            var isBackground = true
            try {
                val am: ActivityManager = getSystemService(ACTIVITY_SERVICE) as ActivityManager
                @Suppress("DEPRECATION")
                val runningAppProcesses = am.runningAppProcesses
                var foundBackground = false
                for (runningAppProcess in runningAppProcesses) {
                    if (runningAppProcess.processName == this.getPackageName()) {
                        if (runningAppProcess.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                            foundBackground = true
                        }
                    }
                }
                isBackground = foundBackground
            } catch (e: java.lang.Exception) {
            }
            return isBackground
        }

    /**
     * 申请电源锁
     */
    @SuppressLint("WakelockTimeout", "InvalidWakeLockTag")
    private fun acquireWakeLock() {
        // Created only once. Because the lock is not reference counted, one release frees it
        // however many acquire calls came before. It is acquired without a timeout and held until
        // releaseWakeLock.
        if (wakeLock == null) {
            val powerManager = getSystemService(Context.POWER_SERVICE) as PowerManager
            wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, this.javaClass.canonicalName)
            if (wakeLock != null) {
                wakeLock!!.setReferenceCounted(false)
                wakeLock!!.acquire()
            }
        }
    }

    /**
     * 销毁电源锁
     */
    private fun releaseWakeLock() {
        // The reference is cleared only after a held lock has been released.
        if (wakeLock != null) {
            if (wakeLock!!.isHeld()) {
                wakeLock!!.release()
                wakeLock = null
            }
        }
    }

    /**
     * 注册广播接收
     */
    private fun registerBatteryReceiver() {
        mBatteryReceiver = BatteryReceiver()
        val intentFilter = IntentFilter()
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so registering delivers the current
        // battery state to the receiver at once.
        intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED)
        registerReceiver(mBatteryReceiver, intentFilter)
    }

    /**
     * 销毁广播
     */
    private fun unregisterBatteryReceiver() {
        // Skipped when registerBatteryReceiver never ran.
        if (mBatteryReceiver != null) {
            unregisterReceiver(mBatteryReceiver)
        }
    }

    private fun openGPSHint() {
        if (!CommonUtils.isLocationProviderEnabled()) {
            PermissionDetailGuide.showLocationGuide(this@NormalModeActivity)
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Back does not finish the activity. It sends the user to the home screen, so this
        // activity, its services and its wake lock keep running in the background.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            val intent = Intent(Intent.ACTION_MAIN)

            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            //设置为主界面的category
            intent.addCategory(Intent.CATEGORY_HOME)
            startActivity(intent)
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    private fun deleteLogs() {
        try {
            // Keeps only LogEvent rows whose date equals CommonUtils.getDate(); failures are
            // swallowed.
            LitePal.deleteAll(LogEvent::class.java, "date != ?", CommonUtils.getDate())
        } catch (e: java.lang.Exception) {
        }
    }

    /**
     * 刷作弊检查
     */
    private fun checkCheat() {
        // Fetches the list of banned app process names and compares it with the running processes.
        // Errors are ignored.
        OkHttpUtils.get().url(UrlConstants.GET_BLACK_APPS).headers(CommonUtils.getHeader()).build()
            .execute(object : JSONCallBack() {
                override fun onResponse(res: JSONObject, i: Int) {
                    var isBlackAppExist = false
                    // blackApps keeps the raw data string, and a running process matches if its
                    // whole name is one of the names in it.
                    if (res.getIntValue("code") == 200) {
                        GlobalVariables.blackApps = res.getString("data")
                        for (processName in CommonUtils.getRunningApp()!!) {
                            // The list is split on runs of characters other than word characters,
                            // dots and colons. Thus "a.b, c.d:x" gives "a.b" and "c.d:x", and only
                            // a running name equal to one of them matches.
                            if (GlobalVariables.blackApps!!.split(Regex("[^\\w.:]+")).contains(processName)) {
                                isBlackAppExist = true
                                AliLogSaveUtil.saveLog("Find BlackApp $processName")
                                CommonUtils.toast("检测到作弊软件，APP即将退出……")
                                break
                            }
                        }
                        if (isBlackAppExist) {
                            // After the first match is logged and a toast shown, the whole app
                            // exits three seconds later.
                            mHandler!!.postDelayed({ RunFastApplication.getAppInstance().exit() }, 3000)
                        }
                    }
                }

                override fun onError(call: Call, e: Exception, i: Int) {
                }
            })
    }

    /**
     * 获取协议
     */
    fun getAgreement(isShowConnect: Boolean) {
        // Requests agreement type "1". is_connect is the inverse of the flag: false sends "1" and
        // true sends "0". With no user loaded, team_id is sent as the text "null".
        // AgreementCallback gets the flag and this activity.
        OkHttpUtils.get().url(UrlConstants.GET_AGREEMENTS).headers(CommonUtils.getHeader()).params(
            mapOf(
                "type" to "1",
                "is_connect" to if (isShowConnect) "0" else "1",
                "team_id" to (GlobalVariables.user?.team_id.toString())
            )
        ).build().execute(AgreementCallback(isShowConnect, this))
    }
}
