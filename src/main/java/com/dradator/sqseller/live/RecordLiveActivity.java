/*
 * Runs the host side of a live broadcast: it previews the camera, pushes the stream to the live's
 * push address through the Tencent pusher, and joins the live's chat group so that viewer
 * messages, like counts, notices, rankings and flash-sale prompts update the overlay. The static
 * open methods validate a live entity, fetching it by id first when needed, then decrypt its push
 * URL and start this screen for a result. onCreate reads the entity, builds the views and the
 * pusher, logs into chat, and only then asks for permissions; the grant path starts the preview.
 * The int field flag is shared state: -1 before pushing starts, 1 while pushing, and 0 while
 * paused by onStop, and lifecycle, phone-call and back handling all branch on it. Closing the
 * live, SDK errors and the exit broadcast all stop pushing and log out before finishing.
 */
package com.dradator.sqseller.live;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dradator.sqseller.LivePlugin;
import com.dradator.sqseller.R;
import com.dradator.sqseller.YmtApp;
import com.dradator.sqseller.common.BaseActivity;
import com.dradator.sqseller.common.Call;
import com.dradator.sqseller.common.OnInteractionListener;
import com.dradator.sqseller.common.YmatouEnvironment;
import com.dradator.sqseller.common.http.JsonCallback;
import com.dradator.sqseller.live.manager.InteractiveHttpManager;
import com.dradator.sqseller.live.manager.LiveChatRoomManager;
import com.dradator.sqseller.live.manager.TXIMManager;
import com.dradator.sqseller.live.models.InteractiveLiveEntity;
import com.dradator.sqseller.live.models.Rank;
import com.dradator.sqseller.live.models.SimpleUserEntity;
import com.dradator.sqseller.live.models.WrapSystemProtocol;
import com.dradator.sqseller.live.utils.TCConstants;
import com.dradator.sqseller.live.utils.TCSwipeAnimationController;
import com.dradator.sqseller.live.widget.BeautyDialog;
import com.dradator.sqseller.live.widget.FloatLiveRankView;
import com.dradator.sqseller.live.widget.FloatSeckillView;
import com.dradator.sqseller.live.widget.LiveDrawer;
import com.dradator.sqseller.live.widget.LiveExpandLayout;
import com.dradator.sqseller.live.widget.LiveRoomChatView;
import com.dradator.sqseller.live.widget.LiveRoomHeader;
import com.dradator.sqseller.live.widget.LiveRoomNotice;
import com.dradator.sqseller.utils.CommonUtils;
import com.dradator.sqseller.utils.DesUtils;
import com.dradator.sqseller.utils.GlobalUtil;
import com.dradator.sqseller.widgets.LoadingDialog;
import com.dradator.sqseller.widgets.YmatouDialog;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.rtmp.ITXLivePushListener;
import com.tencent.rtmp.TXLivePushConfig;
import com.tencent.rtmp.TXLivePusher;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.lang.ref.WeakReference;

/**
 * Acts as both the pusher's event listener and the chat room's listener, so SDK push events and
 * chat callbacks arrive directly in the methods below.
 */
public class RecordLiveActivity extends BaseActivity implements ITXLivePushListener, LiveChatRoomManager.ChatRoomListener {
    //界面UI
    private DrawerLayout mDrawerLayout;
    /**
     * Side drawer fragment. It stays locked closed until pushing starts, then is unlocked and
     * shows its guide layer.
     */
    private LiveDrawer mLiveDrawer;
    private TXCloudVideoView mVideoView;//预览UI对象
    private RelativeLayout mInteractLayer;
    private TCSwipeAnimationController mSwipeAnimation;//管理互动层的View的滑入滑出动画的辅助类
    private LocalBroadcastManager mBroadcatManager;
    private BroadcastReceiver mExitBroadcastReceiver;
    private LiveRoomHeader mLiveRoomHeader;
    private LiveRoomChatView mLiveRoomChat;
    private LiveRoomNotice mLiveRoomNotice;
    private FloatLiveRankView mFloatLiveRankView;
    private FloatSeckillView mFloatSeckillView;
    private LiveExpandLayout mExpandLayout;
    /**
     * Enabled in the login success callback, so pushing cannot be started from the button before
     * the chat room is built.
     */
    private View mStartRecordButton;
    //数据类
    private InteractiveLiveEntity mLiveEntity;
    /**
     * Created in initView from the live's groupId with this activity as listener. Login success
     * calls build on it, and onDestroy removes its message listener.
     */
    private LiveChatRoomManager mLiveRoomManager;

    //美颜相关，用于传递和保存美颜参数
    private BeautyDialog.BeautyParams mBeautyParams = new BeautyDialog.BeautyParams();
    //----------------------推流相关------------------------
    public TXLivePusher mTXLivePusher = null;
    /**
     * A single config object that is changed in several places (touch focus, software-encoding
     * fallback). Each change only takes effect once it is passed to setConfig again.
     */
    protected TXLivePushConfig mTXPushConfig = new TXLivePushConfig();
    /**
     * Push state: -1 means pushing never started, 1 means pushing, and 0 means paused by onStop
     * and waiting for onResume. Example: start (1), app goes to background (onStop sets 0), app
     * returns (onResume sets 1).
     */
    private int flag = -1;
    //--------------------上次推流缓存的BUFF-------------------------
    private Bundle mBuriedPoint;
    /**
     * Pending event name kept by buriedPoint until a status bundle exists, and cleared once
     * handled.
     */
    private String mBuriedEvent;//事件类型
    //--------------------来电处理-------------------------
    private PhoneStateListener mPhoneListener = null;
    /**
     * Read from the COUPONENABLE extra, which defaults to true. When false, the coupon entry is
     * hidden.
     */
    private boolean couponEnable = true;//优惠券功能是否开启

    /*页面初始化*/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        flagBarTint(false);
        // The screen is turned on and kept on for the whole broadcast.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_record_live_layout);
        setStatusBarColor(Color.TRANSPARENT);

        // The order matters. initView reads mLiveEntity. login uses mLiveRoomManager, which
        // initView creates. checkPermission comes last because its grant path uses both the pusher
        // and mVideoView.
        initParams();//初始化参数
        initView();//初始化V层控件
        buildPusher();
        login();//登录聊天室
        registeExitBrodcast();//注册退出广播
        checkPermission();
    }

    @Override
    public String[] requestPermissions() {
        return new String[]{
                Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
    }

    @Override
    protected void acceptPermissions() {
        mTXLivePusher.startCameraPreview(mVideoView);// 启动预览
        // A liveStatus of 2 or 3 starts pushing right away, without waiting for the start button.
        // Any other value leaves the start layout showing.
        if (mLiveEntity.liveStatus == 2 || mLiveEntity.liveStatus == 3) {
            startPublish();
        }
    }

    private void login() {
        mLoadingDialog.setText("正在加载...");
        mLoadingDialog.show();
        // A loading dialog covers the IM login with the live id. On success the chat room is built
        // and the start button enabled; on failure the SDK's message is offered in a retry-or-exit
        // dialog.
        TXIMManager.login(mLiveEntity.id, new TIMCallBack() {
            @Override
            public void onError(int i, String s) {
                mLoadingDialog.dismiss();
                relogin(s);
            }

            @Override
            public void onSuccess() {
                mLoadingDialog.dismiss();
                mLiveRoomManager.build();
                mStartRecordButton.setEnabled(true);
            }
        });
    }

    private void relogin(String message) {
        // The dialog cannot be cancelled, so the user must choose. Confirm loops back into login;
        // cancel finishes with the live id as the result.
        YmatouDialog.createBuilder(this)
                .setTitle(getResources().getString(R.string.app_name))
                .setMessage(message)
                .setSubmitName("重新登录")
                .setCancelName("退出")
                .setCancelable(false)
                .setListener(new YmatouDialog.Listener() {
                    @Override
                    public void onClick(View v, YmatouDialog.ClickType type) {
                        if (type == YmatouDialog.ClickType.CONFIRM) {
                            login();
                        } else {
                            finishActivity();
                        }
                    }
                })
                .show();
    }

    private void initParams() {
        Intent intent = getIntent();
        // A missing entity is replaced by an empty one so that later field reads are not made on
        // null.
        mLiveEntity = (InteractiveLiveEntity) intent.getSerializableExtra("data://RESULT_DATA");
        if (mLiveEntity == null) {
            mLiveEntity = new InteractiveLiveEntity();
        }
        couponEnable = intent.getBooleanExtra("COUPONENABLE", true);
    }

    private void registeExitBrodcast() {
        mBroadcatManager = LocalBroadcastManager.getInstance(this);
        // Listens on the local bus for EXIT_LIVE. Any such broadcast runs errorHandle, which stops
        // pushing, logs out and makes the user leave. The receiver is kept in a field so onDestroy
        // can unregister it.
        mBroadcatManager.registerReceiver(mExitBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                errorHandle("您的账号已在其它地方登录");
            }
        }, new IntentFilter(TCConstants.EXIT_LIVE));
    }

    /*页面UI初始化*/

    protected void initView() {
        findViewById(R.id.record_live_root_layout).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent ev) {
                // A touch outside the expanded panel's bounds closes it; touches inside leave it
                // open.
                if (mExpandLayout.isExpand() && !CommonUtils.isPointInChildBounds((ViewGroup) v, mExpandLayout, (int) ev.getX(), (int) ev.getY())) {
                    mExpandLayout.close();
                }
                // Touch focus is on while a press is held and off after release or cancel, and the
                // config is re-applied each time.
                if (mTXPushConfig != null && mTXLivePusher != null) {
                    if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
                        mTXPushConfig.setTouchFocus(false);
                        mTXLivePusher.setConfig(mTXPushConfig);
                    } else if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                        mTXPushConfig.setTouchFocus(true);
                        mTXLivePusher.setConfig(mTXPushConfig);
                    }
                }
                // The result comes from the swipe controller, which slides the interaction layer
                // in and out.
                return mSwipeAnimation.processEvent(ev);
            }
        });
        mDrawerLayout = findViewById(R.id.drawerLayout);
        // The drawer is locked closed before the live begins; startPublish unlocks it.
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        mLiveDrawer = (LiveDrawer) getSupportFragmentManager().findFragmentById(R.id.liveDrawer);
        mLiveDrawer.bindDrawer(mDrawerLayout);
        mLiveDrawer.setLiveId(mLiveEntity.id);
        mVideoView = findViewById(R.id.video_view);
        mInteractLayer = findViewById(R.id.interact_layer_layout);
        mSwipeAnimation = new TCSwipeAnimationController(this);
        mSwipeAnimation.setAnimationView(mInteractLayer);
        mLiveRoomHeader = findViewById(R.id.liveRoomHeader);
        mLiveRoomHeader.apply(mLiveEntity);
        mLiveRoomNotice = findViewById(R.id.liveRoomNotice);
        mLiveRoomNotice.setNotice(mLiveEntity.liveNoticeContent);
        mFloatSeckillView = findViewById(R.id.floatSeckillView);
        mFloatSeckillView.setCallable(new OnInteractionListener<View>() {
            @Override
            public void onInteraction(View param) {
                // The flash-sale float opens the same expand panel at index 0 as the products
                // button, passing the current push state.
                mExpandLayout.setFlag(flag);
                mExpandLayout.open(0);
            }
        });
        mLiveRoomChat = findViewById(R.id.liveRoomChatView);
        // The chat view stays hidden until startPublish shows it.
        mLiveRoomChat.setVisibility(View.INVISIBLE);
        mStartRecordButton = findViewById(R.id.start_record_button);
        mExpandLayout = findViewById(R.id.live_expand_layout);
        // Callback from the expand layout: 0 shows the interaction layer, 1 hides it, and any
        // other value changes nothing. It always returns true.
        mExpandLayout.setCall(mLiveEntity.id, new Call<Integer, Boolean>() {
            @Override
            public Boolean call(Integer param) {
                if (param == 0) {
                    mInteractLayer.setVisibility(View.VISIBLE);//显示浮层区域
                } else if (param == 1) {
                    mInteractLayer.setVisibility(View.GONE);//隐藏浮层区域
                }
                return true;
            }
        });
        //热销商品信息
        mFloatLiveRankView = findViewById(R.id.floatLiveRankView);
        mFloatLiveRankView.bindData(mLiveEntity.topInfo);
        mLiveRoomManager = new LiveChatRoomManager(mLiveEntity.groupId, this);
        mLiveRoomChat.setChatRoomManager(mLiveRoomManager);
        {
            findViewById(R.id.start_record_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startPublish();
                }
            });
            findViewById(R.id.switch_camera_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mTXLivePusher.switchCamera();
                }
            });
            findViewById(R.id.beauty_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BeautyDialog.show(RecordLiveActivity.this, mBeautyParams, mTXLivePusher);
                }
            });
            findViewById(R.id.switch_mic_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The mute state is kept in the view's tag. Example: first click, tag is null,
                    // so mute is true and the tag becomes "Mute"; second click, tag is set, so
                    // mute is false and the tag is cleared.
                    boolean mute = true;
                    if (v.getTag() != null) {
                        mute = false;
                    }
                    mTXLivePusher.setMute(mute);
                    v.setTag(mute ? "Mute" : null);
                }
            });
            findViewById(R.id.open_products_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mExpandLayout.setFlag(flag);
                    mExpandLayout.open(0);
                }
            });
            findViewById(R.id.open_coupon_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Coupons open only while flag is 1. Before start, or while paused (0), only a
                    // toast is shown.
                    if (flag == 1) {
                        mExpandLayout.open(1);//优惠券
                    } else {
                        GlobalUtil.shortToast("优惠券功能在开启直播后方可使用");
                    }
                }
            });
            // When couponEnable is false, the coupon entry is removed from the layout.
            findViewById(R.id.open_coupon_layout).setVisibility(couponEnable ? View.VISIBLE : View.GONE);
            findViewById(R.id.close_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
    }

    //----------------------初始化推流相关------------------------
    private void buildPusher() {
        mTXLivePusher = new TXLivePusher(this);
        mTXLivePusher.setPushListener(this);

        // The pause image is decoded as ARGB_8888 and set on the config to be shown while pushing
        // is paused.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.pause_publish, options);
        mTXPushConfig.setPauseImg(bitmap);
        mTXPushConfig.setPauseFlag(3);//暂停时同时暂停视频和音频
        // Beauty values come from mBeautyParams, the same object later handed to BeautyDialog, so
        // the dialog starts from these settings.
        mTXPushConfig.setBeautyFilter(mBeautyParams.mBeautyProgress, mBeautyParams.mWhiteProgress, mBeautyParams.mRuddyProgress);
        mTXPushConfig.enableHighResolutionCaptureMode(true);
        mTXPushConfig.setTouchFocus(false);
        mTXPushConfig.setVideoEncodeGop(1);//视频关键帧间隔为1

        //初始化推流器插件
        mTXLivePusher.setBeautyFilter(mBeautyParams.mBeautyStyle, mBeautyParams.mBeautyProgress, mBeautyParams.mWhiteProgress, mBeautyParams.mRuddyProgress);
        mTXLivePusher.setMirror(true);
        // Bitrate and resolution come from the YmatouEnvironment helpers.
        mTXLivePusher.setVideoQuality(2, YmatouEnvironment.adjustBitrate(), YmatouEnvironment.adjustResolution());

        // The config is applied once, after all the settings above.
        mTXLivePusher.setConfig(mTXPushConfig);
    }

    public void startPublish() {
        // Pushes to the pushUrl that the entity-based open decrypted before launch.
        mTXLivePusher.startPusher(mLiveEntity.pushUrl);

        mPhoneListener = new TXPhoneStateListener(mTXLivePusher);/*建立通话状态监听器*/
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);/*获取telephonyManager*/
        // The phone listener is only created and registered here, which is why onDestroy
        // unregisters it only when it is non-null.
        tm.listen(mPhoneListener, PhoneStateListener.LISTEN_CALL_STATE);/*开始监听电话状态来改变话筒状态*/

        mLiveRoomHeader.startTimer();
        findViewById(R.id.start_record_layout).setVisibility(View.GONE);
        mLiveRoomChat.setVisibility(View.VISIBLE);
        // Setting flag to 1 enables coupons, pausing in onStop, phone-call pausing and the
        // confirmation on back.
        flag = 1;
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        mLiveDrawer.showGuideLayer(mDrawerLayout);
        // Held as pending by buriedPoint until a network status bundle has arrived.
        buriedPoint("enter");
    }

    //停止推流
    protected void stopPublish() {
        // The listener is removed before stopping, so events raised during the stop do not reach
        // onPushEvent.
        mTXLivePusher.stopCameraPreview(false);
        mTXLivePusher.setPushListener(null);
        mTXLivePusher.stopPusher();
        // Also stops the header timer started in startPublish.
        mLiveRoomHeader.stopTimer();
    }

    //腾讯云SDK的事件通知
    @Override
    public void onPushEvent(int event, Bundle param) {
        // Every event is first passed to the video view's log overlay.
        if (mVideoView != null) {
            mVideoView.setLogText(null, param, event);
        }
        // Negative events are errors. The listed codes get fixed messages, and any other negative
        // code shows the SDK's EVT_MSG text; each of them goes to errorHandle.
        if (event == -1307) {//网络断开
            buriedPoint("net_dis");
            errorHandle(TCConstants.ERROR_MSG_NET_DISCONNECTED);
        } else if (event == -1301) {
            errorHandle(TCConstants.ERROR_MSG_OPEN_CAMERA_FAIL);
        } else if (event == -1302 || event == -1311) {
            errorHandle(TCConstants.ERROR_MSG_OPEN_MIC_FAIL);
        } else if (event < 0) {
            errorHandle(param.getString("EVT_MSG"));
        }
        // On 1103 the config falls back to software encoding, turns off high-resolution capture,
        // and is re-applied.
        if (event == 1103) {//硬件编码失败，改用软编码
            mTXPushConfig.setHardwareAcceleration(0);
            mTXPushConfig.enableHighResolutionCaptureMode(false);
            mTXLivePusher.setConfig(mTXPushConfig);
        } else if (event == 1101) {//网络繁忙
            GlobalUtil.shortToast("当前网络质量很糟糕，建议您拉近离路由器的距离，避免WiFi穿墙！");
            buriedPoint("net_weak");
        }
        // When pushing starts, the live id is reported online through TXIMManager.
        if (event == 1002) {//推流开始
            buriedPoint("net_start");
            TXIMManager.liveOnline(mLiveEntity.id);
        }
    }

    //腾讯云SDK的状态通知
    @Override
    public void onNetStatus(Bundle param) {
        // The stored bundle is replaced on each status. A pending event name is then passed back
        // to buriedPoint, which clears it now that a bundle exists.
        mBuriedPoint = param;
        if (mBuriedPoint != null) {
            mBuriedPoint.putLong("occur_time", System.currentTimeMillis());
        }
        if (!TextUtils.isEmpty(mBuriedEvent)) {
            buriedPoint(mBuriedEvent);
        }
        mVideoView.setLogText(mBuriedPoint, null, 0);
    }

    /**
     * Only tracks a pending event. With a status bundle and an entity present it clears
     * mBuriedEvent; otherwise it stores the event, and only the newest one is kept. Example:
     * startPublish calls it with "enter" before any status, so "enter" is held; the next
     * onNetStatus sets the bundle and calls buriedPoint("enter"), which clears it.
     */
    private void buriedPoint(String event) {
        if ((mBuriedPoint != null && mLiveEntity != null)) {
            mBuriedEvent = null;
        } else {//等状态码回来再处理
            mBuriedEvent = event;
        }
    }

    @Override
    public void onReceiveMsg(int msgType, SimpleUserEntity user, String text) {
        // Every message goes to the chat view first. The praise, enter and exit types also update
        // the header counters.
        mLiveRoomChat.onReceiveMsg(msgType, user, text);
        switch (msgType) {
            case TCConstants.IMCMD_PRAISE://点赞
                mLiveEntity.likeNum++;
                mLiveRoomHeader.updatePraise(mLiveEntity.likeNum);
                break;
            case TCConstants.IMCMD_ENTER_LIVE://进入
                mLiveEntity.viewNum++;
                mLiveRoomHeader.updateOnlooker(mLiveEntity.viewNum);
                break;
            case TCConstants.IMCMD_EXIT_LIVE://退出
                // The viewer count never drops below zero here.
                if (mLiveEntity.viewNum > 0) {
                    mLiveEntity.viewNum--;
                }
                mLiveRoomHeader.updateOnlooker(mLiveEntity.viewNum);
                break;
        }
    }

    @Override
    public void onFocusTip(String text) {
        mLiveRoomChat.onFocusTip(text);
    }

    @Override
    public void onUpdateLiveInfor(WrapSystemProtocol.LiveInforEntity entity) {
        // Updates for another live id are ignored. Otherwise the server's view and like counts
        // overwrite the local ones.
        if (!mLiveEntity.id.equals(entity.LiveId)) {
            return;
        }
        mLiveEntity.viewNum = entity.ViewNum;
        mLiveRoomHeader.updateOnlooker(mLiveEntity.viewNum);
        mLiveEntity.likeNum = entity.LikeNum;
        mLiveRoomHeader.updatePraise(mLiveEntity.likeNum);
    }

    @Override
    public void onSeckill(String liveId, String activityId) {
        mFloatSeckillView.show(liveId, activityId);
    }

    @Override
    public void onUpdateNotice(String notice) {
        mLiveRoomNotice.updateNotice(notice);
    }

    @Override
    public void onChangeRank(WrapSystemProtocol.LiveInforEntity entity) {
        // Null ranking data is ignored; otherwise it is converted with Rank.swap before display.
        if (entity == null) {
            return;
        }
        mFloatLiveRankView.updateRank(Rank.swap(entity));
    }

    @Override
    public void triggerSearch(String query, Bundle appSearchData) {
        super.triggerSearch(query, appSearchData);
    }

    /*页面各种生命周期*/

    @Override
    protected void onResume() {
        super.onResume();
        mVideoView.onResume();
        // Resumes only when onStop paused the push (flag 0), then marks it as pushing again.
        if (flag == 0) {
            mTXLivePusher.resumePusher();
            flag = 1;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mVideoView.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pauses only while pushing. Before start (-1), nothing changes.
        if (flag == 1) {//开启直播状态下
            mTXLivePusher.pausePusher();
            flag = 0;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Teardown records a leave event, releases the video view, stops pushing, detaches the
        // chat listener, unregisters the phone listener if startPublish created one, and
        // unregisters the exit receiver.
        buriedPoint("leave");
        mVideoView.onDestroy();
        stopPublish();//退出推流
        mLiveRoomManager.removeMsgListener();
        if (mPhoneListener != null) {
            ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(mPhoneListener, PhoneStateListener.LISTEN_NONE);
        }
        mBroadcatManager.unregisterReceiver(mExitBroadcastReceiver);
    }

    @Override
    public void onBackPressed() {
        // Back closes the expanded panel first, then an open end drawer, and only then leaves.
        if (mExpandLayout.isExpand()) {
            mExpandLayout.close();
        } else if (mDrawerLayout.isDrawerVisible(Gravity.END)) {
            mDrawerLayout.closeDrawers();
        } else {
            // Before start, back logs out and finishes without setting a result. After start, a
            // confirmation dialog appears, and only confirm calls closeLive.
            if (flag == -1) {
                TXIMManager.logout();
                finish();
            } else {
                YmatouDialog.createBuilder(this)
                        .setTitle("确定结束直播吗？")
                        .setMessage("结束后将不可恢复")
                        .setSubmitName("关闭直播")
                        .setListener(new YmatouDialog.Listener() {
                            @Override
                            public void onClick(View v, YmatouDialog.ClickType type) {
                                if (type == YmatouDialog.ClickType.CONFIRM) {
                                    closeLive();
                                }
                            }
                        }).show();
            }
        }
    }

    private void closeLive() {
        mLoadingDialog.setText("关闭直播");
        mLoadingDialog.show();
        // The server is asked to close the live first. Only on success does it stop pushing, log
        // out, send CLOSE_LIVE app-wide and finish with the live id. On error it only shows the
        // error in a toast, and pushing continues.
        TXIMManager.closeLive(mLiveEntity.id, new JsonCallback() {
            @Override
            public void onSuccess(Object t) {
                mLoadingDialog.dismiss();
                stopPublish();
                TXIMManager.logout();
                LocalBroadcastManager.getInstance(YmtApp.instance()).sendBroadcast(new Intent(TCConstants.CLOSE_LIVE));
                finishActivity();
            }

            @Override
            public void onError(String error) {
                mLoadingDialog.dismiss();
                GlobalUtil.shortToast(error);
            }
        });
    }

    /**
     * Used for SDK errors, disconnects and the exit broadcast. It stops pushing and logs out at
     * once, then shows a dialog that cannot be cancelled or dismissed by touch, whose confirm
     * finishes with the result.
     */
    public void errorHandle(String error) {
        stopPublish();
        TXIMManager.logout();
        YmatouDialog.createBuilder(this, 1)
                .setTitle(getResources().getString(R.string.live_title))
                .setMessage(error)
                .setSubmitName("确定")
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setListener(new YmatouDialog.Listener() {
                    @Override
                    public void onClick(View v, YmatouDialog.ClickType type) {
                        if (type == YmatouDialog.ClickType.CONFIRM) {
                            finishActivity();
                        }
                    }
                })
                .show();
    }

    public static void open(Activity activity, InteractiveLiveEntity entity, boolean enableCoupon) {
        // An entity without a groupId or pushUrl is rejected with a toast. The push URL is
        // decrypted in place before launch, and a decryption failure also aborts.
        if (entity == null || TextUtils.isEmpty(entity.groupId) || TextUtils.isEmpty(entity.pushUrl)) {
            GlobalUtil.shortToast("直播信息不完整，不能开始录制");
            return;
        }
        try {
            entity.pushUrl = DesUtils.decrypt(entity.pushUrl, DesUtils.DES_KEY_STRING, DesUtils.DES_IVPARAMETER);
        } catch (Exception e) {
            GlobalUtil.shortToast("推流地址解析失败！");
            return;
        }
        Intent intent = new Intent(activity, RecordLiveActivity.class);
        intent.putExtra("data://RESULT_DATA", entity);
        intent.putExtra("COUPONENABLE", enableCoupon);
        // The screen is started for a result with LivePlugin.REQUEST_LIVE_CODE, and finishActivity
        // returns the live id.
        activity.startActivityForResult(intent, LivePlugin.REQUEST_LIVE_CODE);
    }

    public static void open(final Activity activity, String id) {
        // Coupons are enabled by default in this overload.
        open(activity, id, true);
    }

    public static void open(final Activity context, String id, final boolean couponEnable) {
        // An empty id is silently ignored. Otherwise the live detail is fetched behind a loading
        // dialog and passed to the entity overload, which does its own checks.
        if (TextUtils.isEmpty(id)) {
            return;
        }
        final LoadingDialog loadingDialog = new LoadingDialog(context);
        loadingDialog.show();
        InteractiveHttpManager.getLiveDetail(id, new JsonCallback<InteractiveLiveEntity>() {
            @Override
            public void onSuccess(InteractiveLiveEntity liveEntity) {
                loadingDialog.dismiss();
                RecordLiveActivity.open(context, liveEntity, couponEnable);
            }

            @Override
            public void onError(String error) {
                loadingDialog.dismiss();
                GlobalUtil.shortToast(error);
            }
        });
    }

    private void finishActivity() {
        Intent i = getIntent();
        i.putExtra("data://RESULT_DATA", mLiveEntity.id);
        setResult(Activity.RESULT_OK, i);
        finish();
    }

    /**
     * An inner class, so it reads the activity's flag; it holds the pusher only through a weak
     * reference.
     */
    class TXPhoneStateListener extends PhoneStateListener {
        WeakReference<TXLivePusher> mPusher;

        public TXPhoneStateListener(TXLivePusher pusher) {
            mPusher = new WeakReference<TXLivePusher>(pusher);
        }

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            TXLivePusher pusher = mPusher.get();
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    // Ringing or off-hook pauses and idle resumes, but only once pushing has
                    // started (flag not -1). It never changes flag itself.
                    if (flag != -1) {
                        pusher.resumePusher();
                    }
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    if (flag != -1) {
                        pusher.pausePusher();
                    }
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    if (flag != -1) {
                        pusher.pausePusher();
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
