/*
 * Runs a camera screen that captures a photo or takes a picked image and hands it to the presenter
 * for text recognition (tab 0) or object recognition (tab 1), then shows the results in child
 * fragments. onViewCreated starts the permission request and either shows a first-run guide or
 * asks for the missing languages. The camera is opened through CameraView.start, and a shutter
 * click passes language, recognizer and network checks before presenter.runAction triggers
 * takePicture, whose bytes come back through onPictureTaken. Picked images arrive through
 * onActivityResult and showImage. Three flags (cameraStopping, cameraReattachPending,
 * pendingRecognition) tie the asynchronous camera and image callbacks to the lifecycle, and many
 * steps run after fixed Handler delays.
 */
package com.obralix.translate.ui.recognize;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.blankj.utilcode.util.FragmentUtils;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.utility.AppLog;
import com.utility.MessageUtils;
import com.google.android.cameraview.CameraView;
import com.google.android.material.tabs.TabLayout;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.obralix.translate.data.DataManager;
import com.obralix.translate.pro.R;
import com.obralix.translate.ui.base.BaseFragment;
import com.obralix.translate.ui.base.BasePresenter;
import com.obralix.translate.ui.languages.ListLanguagesFragment;
import com.obralix.translate.ui.main.MainActivity;
import com.obralix.translate.ui.recognize.object.RecognizeObjectDialogFragment;
import com.obralix.translate.ui.recognize.text.RecognizeTextFragment;
import com.obralix.translate.ui.views.SwitchLanguagesView;
import com.obralix.translate.utils.CollectionUtils;
import com.obralix.translate.utils.DialogUtils;
import com.obralix.translate.utils.PermissionUtils;
import com.obralix.translate.utils.ads.AdsManager;

import java.util.List;

/**
 * Implements RecognizeView so the presenter can push flash state, language changes and recognition
 * results back; presenter, preferencesHelper and context are not declared here and are inherited.
 */
public class RecognizeFragment extends BaseFragment<RecognizePresenter> implements RecognizeView {
    @BindView(R.id.iv_flash)
    ImageView ivFlash;
    @BindView(R.id.iv_pick_image)
    ImageView ivPickImage;
    @BindView(R.id.camera_kit_view)
    CameraView cameraView;
    @BindView(R.id.fl_container_camera)
    FrameLayout flCameraView;
    @BindView(R.id.tab_layout)
    TabLayout tabLayout;
    @BindView(R.id.ll_guide_recognize_text)
    LinearLayout llGuideRecognizeText;
    @BindView(R.id.tv_camera_guide)
    TextView tvCameraGuide;
    @BindView(R.id.iv_image)
    ImageView ivImage;
    @BindView(R.id.ll_image)
    LinearLayout llImage;
    @BindView(R.id.switch_languages)
    SwitchLanguagesView switchLanguagesView;

    /**
     * Keeps the ButterKnife binding made in onCreateView so onDestroyView can release the bound
     * views.
     */
    private Unbinder unbinder;
    // 0 - tab text, 1- tab object
    private int selectedTab = 0;

    /**
     * Upper zoom bound used by ZoomListener, read each time the camera opens; while it is still 0,
     * a pinch-out cannot raise a zoom that is already at or above 0.
     */
    private float maxZoom;
    /**
     * Created in onCreateView and fed every touch on the preview by onCameraTouch.
     */
    private ScaleGestureDetector scaleDetector;
    //Camera is being stopped, the preview is hidden once it has closed
    private boolean cameraStopping = false;
    /**
     * Set in onPause only after a real stop, and consumed by onResume, which clears it only on the
     * device model it checks for.
     */
    private boolean cameraReattachPending = false;
    //Recognition will be called after ImageView.load callback is received
    private boolean pendingRecognition = false;
    /**
     * Registered in onViewCreated; these events drive preview visibility, the zoom range and the
     * capture result.
     */
    private CameraView.Callback cameraCallback = new CameraView.Callback() {
        @Override
        public void onCameraOpened(CameraView cameraView) {
            super.onCameraOpened(cameraView);
            // Show the preview and read the zoom range
            cameraView.setVisibility(View.VISIBLE);
            Handler handler = new Handler();
            // Keeps the loading indicator up for one more second after the preview becomes
            // visible.
            handler.postDelayed(() -> hideLoading(), 1000);
            maxZoom = cameraView.getMaxZoom();
        }

        @Override
        public void onCameraClosed(CameraView cameraView) {
            super.onCameraClosed(cameraView);
            // Hide the preview once a requested stop has completed
            if (cameraStopping) {
                // Cleared here so a later close that nobody requested leaves the preview visible.
                cameraStopping = false;
                cameraView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onPictureTaken(CameraView cameraView, byte[] bytes) {
            super.onPictureTaken(cameraView, bytes);
            // The recognition mode comes from selectedTab at the moment the picture arrives;
            // takePicture disables the tabs so it cannot change between the shutter press and this
            // call.
            if (presenter != null) {
                presenter.recognize(bytes, selectedTab);
            }
        }
    };

    public static RecognizeFragment newInstance() {
        return new RecognizeFragment();
    }

    @Override
    protected BasePresenter createPresenter() {
        // Gives the presenter the hosting activity it needs.
        return new RecognizePresenterImpl<>(getBaseActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_recognize, container, false);
        // Binding must happen before any @BindView field is touched, so it comes first; after
        // unbind those fields are null again.
        unbinder = ButterKnife.bind(this, view);
        scaleDetector = new ScaleGestureDetector(getBaseActivity(), new ZoomListener());
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Only onTabSelected matters: it stores the position that later chooses between text and
        // object recognition.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                selectedTab = tab.getPosition();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        switchLanguagesView.setOnClickListener(this::onLanguageSwitchClick);

        // The presenter is initialised before the permission request, whose grant callback may
        // start the camera.
        presenter.init();
        requestCameraPermissions();
        // On first run the guide replaces the camera: a background image fills the screen, flash
        // and pick buttons are hidden and tabs are locked, and the permission callback skips
        // opening the camera. Otherwise a source of "auto" asks for a concrete source language, an
        // empty target asks for a target, and in the remaining case loading is shown until
        // onCameraOpened hides it.
        if (preferencesHelper.isShowRecognizeGuide()) {
            ivImage.setVisibility(View.VISIBLE);
            CollectionUtils.loadImage(getBaseActivity(), R.drawable.img_bg, R.drawable.img_bg, ivImage);
            ivFlash.setVisibility(View.INVISIBLE);
            ivPickImage.setVisibility(View.INVISIBLE);
            String guide = getString(R.string.txt_camera_guide_1) + "\n" + getString
                    (R.string.txt_camera_guide_2);
            tvCameraGuide.setText(guide);
            llGuideRecognizeText.setVisibility(View.VISIBLE);
            setTabsEnabled(false);
        } else if ("auto".equals(preferencesHelper.getSourceLanguage())) {
            //Source language is set to auto-detect
            presenter.requestSourceLanguage();
        } else if (CollectionUtils.isEmpty(preferencesHelper.getTargetLanguage())) {
            presenter.requestTargetLanguage();
        } else {
            showLoading();
        }

        // Even when permission is already held, the camera starts only after a 500 ms post, so
        // this callback is in place before the first open event.
        cameraView.addCallback(cameraCallback);
        cameraView.setOnTouchListener(this::onCameraTouch);
    }

    /**
     * Both language buttons open ListLanguagesFragment over the activity container, with the
     * boolean argument choosing source (true) or target (false); the text tab uses the
     * CONTEXT_RECOGNIZE overload and the object tab the plain overload.
     */
    private void onLanguageSwitchClick(View view) {
        if (!isClickAllowed())
            return;
        switch (view.getId()) {
            case R.id.iv_source:
                //Open list languages fragment. Select source language
                if (selectedTab == 0) {
                    FragmentUtils.add(getBaseActivity().getSupportFragmentManager(), ListLanguagesFragment.newInstance(true, ListLanguagesFragment.CONTEXT_RECOGNIZE), R.id.container, false, true);
                }
                else {//Selected tab == 1
                    FragmentUtils.add(getBaseActivity().getSupportFragmentManager(), ListLanguagesFragment.newInstance(true, false), R.id.container, false, true);
                }
                break;
            case R.id.iv_target:
                //Open list languages fragment. Select target language
                if (selectedTab == 0) {
                    FragmentUtils.add(getBaseActivity().getSupportFragmentManager(), ListLanguagesFragment.newInstance(false, ListLanguagesFragment.CONTEXT_RECOGNIZE), R.id.container, false, true);
                }
                else {//Selected tab == 1
                    FragmentUtils.add(getBaseActivity().getSupportFragmentManager(), ListLanguagesFragment.newInstance(false), R.id.container, false, true);
                }
                break;
        }
    }

    /**
     * Every touch goes to the pinch detector, and returning true consumes the event so the preview
     * handles no touches of its own.
     */
    private boolean onCameraTouch(View view, MotionEvent motionEvent) {
        scaleDetector.onTouchEvent(motionEvent);
        return true;
    }

    /**
     * The subscription result is discarded on purpose, hence the CheckResult suppression.
     */
    @SuppressLint("CheckResult")
    private void requestCameraPermissions() {
        final RxPermissions rxPermissions = new RxPermissions(getBaseActivity());
        // RxPermissions emits a single boolean here that is true only when all three permissions
        // were granted.
        rxPermissions.request(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                .subscribe(granted -> {
                    // user make choice for request
                    if (granted) {
                        // While the guide is showing the camera is not opened here; dismissing the
                        // guide restarts the preview instead.
                        if (!preferencesHelper.isShowRecognizeGuide()) {
                            openCameraDelayed();
                        }
                    } else {
                        int stringResourceId;
                        // Picks the denial message: camera and write storage both missing gives
                        // the general text, only write storage missing gives the storage text, and
                        // every other case, including only read storage denied, gives the camera
                        // text.
                        if (!rxPermissions.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE) && !rxPermissions.isGranted(Manifest.permission.CAMERA))
                            stringResourceId = R.string.message_permission_request;
                        else if (!rxPermissions.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE))
                            stringResourceId = R.string.message_permission_storage_request;
                        else
                            stringResourceId = R.string.message_permission_camera_request;

                        // The first button leaves the screen through back navigation. The second
                        // checks whether the system would still show a rationale: if not, the
                        // permission was blocked and the app settings page opens with request code
                        // 2, which onActivityResult answers by asking again; if so, the request is
                        // repeated at once.
                        DialogUtils.showPermissionDialog(getBaseActivity(), stringResourceId, (dialog, which) -> {
                            getBaseActivity().onBackPressed();
                        }, (dialog, which) -> {
                            rxPermissions.shouldShowRequestPermissionRationale(getBaseActivity(), Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE).subscribe(showRationale -> {
                                if (!showRationale) {
                                    final Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    intent.setData(Uri.fromParts("package", getBaseActivity().getPackageName(), null));
                                    startActivityForResult(intent, 2);
                                } else {
                                    requestCameraPermissions();
                                }
                            });
                        });
                    }
                });
    }

    private void openCameraDelayed() {
        // Posting to the view delays the start by 500 ms, and the start is attempted only if
        // camera permission is held by then.
        cameraView.postDelayed(this::startCameraIfPermitted, 500);
    }

    private void startCameraIfPermitted() {
        // Wait for camera is actually permitted
        if (PermissionUtils.hasCameraPermission(getBaseActivity())) {
            // The null check covers a post that runs after the views were unbound; isCameraOpened
            // prevents a second start.
            if (cameraView != null && !cameraView.isCameraOpened())
                cameraView.start();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The camera restarts only when no still image covers the screen (ivImage GONE, so neither
        // the guide nor a picked object image is showing) and no result fragment occupies
        // frame_recognize.
        if (ivImage.getVisibility() == View.GONE && getChildFragmentManager().findFragmentById(R.id.frame_recognize) == null) {
            showLoading();
            int countDownRestartCamera = 0;
            // Only after onPause really stopped the camera; on the matched model the view is
            // detached and re-added to its container and the restart waits 1000 ms instead of the
            // usual 150 ms.
            if (cameraView != null && cameraReattachPending) {
                //Reattach the camera view on SM-N950 devices
                if (Build.MODEL.contains("SM-N950")) {
                    countDownRestartCamera = 1000;         //1000 ms

                    flCameraView.removeAllViews();
                    flCameraView.addView(cameraView);
                    cameraReattachPending = false;
                }
            }
            Handler handler = new Handler();
            handler.postDelayed(this::restartCamera, countDownRestartCamera > 0 ?
                    countDownRestartCamera : 150);
        }
        // The guide's top margin shrinks while the banner is visible. Example: margin 200 px and
        // banner 50 px gives 200 - 100 = 100; margin 80 px and banner 50 px fails the check and
        // gives 80 - 50 = 30.
        if (llGuideRecognizeText.getVisibility() == View.VISIBLE) {
            //Set top margin for the guide
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)
                    llGuideRecognizeText.getLayoutParams();
            int marginTopGuide = getResources().getDimensionPixelSize(R.dimen.margin_top_guide);

            int heightBottomBanner = getResources().getDimensionPixelSize(R.dimen.height_bottom_banner);
            if (AdsManager.instance != null && AdsManager.instance.getBannerView() != null && AdsManager.instance
                    .getBannerView().getVisibility() == View.VISIBLE) {
                if (marginTopGuide > heightBottomBanner * 2) {
                    layoutParams.topMargin = marginTopGuide - heightBottomBanner * 2;
                }
                else {
                    layoutParams.topMargin = marginTopGuide - heightBottomBanner;
                }
            }
            else {
                layoutParams.topMargin = marginTopGuide;
            }
            llGuideRecognizeText.setLayoutParams(layoutParams);
        }
    }

    private void restartCamera() {
        // Starts the camera only with permission, so a denied user does not trigger an open
        // attempt.
        if (cameraView != null && PermissionUtils.hasCameraPermission(getBaseActivity())) {
            if (cameraView != null)
                cameraView.start();
        }
    }

    @Override
    public void onPause() {
        // Without camera permission the camera cannot be running, so neither flag is touched and
        // onResume will not reattach.
        if (PermissionUtils.hasCameraPermission(getBaseActivity())) {
            // The flag must be set before stopping so that onCameraClosed hides the preview. The
            // reattach flag is only set when a stop really happened.
            cameraStopping = true;
            cameraView.stop();
            cameraReattachPending = true;
        }
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // After unbinding, the bound views are null, which is why the delayed callbacks in this
        // class check them before use.
        if (unbinder != null)
            unbinder.unbind();
        // Unbinding happens first. Errors while notifying the activity or resetting the soft input
        // mode are only logged, so super.onDestroyView() always runs.
        try {
            // Notifies MainActivity and resets the soft input mode to adjust-pan; any exception is
            // logged so the super call below still runs.
            if (getActivity() instanceof MainActivity) {
                ((MainActivity) getActivity()).notifyCurrentFragment();
            }
            if (getActivity() != null) {
                getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams
                        .SOFT_INPUT_ADJUST_PAN);
            }
        } catch (Exception e) {
            AppLog.debug(Log.getStackTraceString(e));
        }
        super.onDestroyView();
    }

    /**
     * Dispatch relies on deliberate fall-through: a guide image tap becomes a "got it" tap, which
     * then continues into the shutter logic that hides the guide.
     */
    @OnClick({R.id.iv_pick_image, R.id.iv_take_picture, R.id.iv_flash, R.id.tv_got_it, R.id.iv_image})
    void onClick(View view) {
        if (presenter == null || !isClickAllowed()) return;
        switch (view.getId()) {
            case R.id.iv_flash:
                // The flash setting is persisted first and then applied to both the icon and the
                // camera.
                boolean isFlashEnabled = DataManager.getInstance().getLanguagePreferences().isFlashOn();
                DataManager.getInstance().getLanguagePreferences().setFlashOn(!isFlashEnabled);
                updateFlash(!isFlashEnabled);
                break;
            case R.id.iv_image:
                // Taps on the full-screen image act only while the guide is showing; at any other
                // time they are ignored.
                if (!preferencesHelper.isShowRecognizeGuide()) {
                    return;
                }
                // falls through
            case R.id.tv_got_it:
                // Dismissing the guide asks for a target language if none is set, otherwise for
                // the source language.
                if (CollectionUtils.isEmpty(preferencesHelper.getTargetLanguage())) {
                    presenter.requestTargetLanguage();
                }
                else {
                    presenter.requestSourceLanguage();
                }
                // falls through to hide the guide
            case R.id.iv_take_picture:
                // Guide branch: hides the image and the guide, shows loading unless the source is
                // auto, restarts the preview, and clears the preference so the guide never
                // returns. With the guide gone the checks below run in order: auto source first,
                // then a missing target (text tab only), then recognizer readiness (text tab
                // only), then the network (object tab only).
                if (preferencesHelper.isShowRecognizeGuide() && llGuideRecognizeText != null && ivImage != null) {
                    ivImage.setVisibility(View.GONE);
                    llGuideRecognizeText.setVisibility(View.GONE);
                    if (!"auto".equals(DataManager.getInstance().getLanguagePreferences().getSourceLanguage())) {
                        showLoading();
                    }
                    restartCameraPreview();
                    preferencesHelper.setShowRecognizeGuide(false);
                }
                else if ("auto".equals(preferencesHelper.getSourceLanguage())) {
                    presenter.requestSourceLanguage();
                }
                else if (CollectionUtils.isEmpty(preferencesHelper.getTargetLanguage()) && selectedTab == 0) {
                    presenter.requestTargetLanguage();
                }
                else if (selectedTab == 0 && !presenter.isTextRecognizerReady()) {
                    presenter.prepareTextRecognizer();
                }
                else if (selectedTab == 1 && !MessageUtils.isNetworkAvailable(context)) {
                    MessageUtils.showToast(context, R.string.msg_error_network_connect);
                }
                else {
                    // A hidden preview, for example after an object image was shown, is restored
                    // together with its buttons and tabs instead of taking a picture.
                    if (cameraView.getVisibility() == View.GONE) {
                        ivImage.setVisibility(View.GONE);
                        if (PermissionUtils.hasCameraPermission(getBaseActivity())) {
                            cameraView.start();
                        }
                        ivFlash.setVisibility(View.VISIBLE);
                        ivPickImage.setVisibility(View.VISIBLE);
                        setTabsEnabled(true);
                    }
                    else if (cameraView != null) {
                        // A visible but closed camera is restarted; only an opened camera
                        // captures, and the capture runs through presenter.runAction.
                        if (!cameraView.isCameraOpened()) {
                            restartCameraPreview();
                        }
                        else {
                            presenter.runAction(this::takePicture);
                        }
                    }
                }
                break;
            // Picking an image runs the same language and recognizer checks as the shutter but
            // skips the network check before asking for storage permission.
            case R.id.iv_pick_image:
                if ("auto".equals(preferencesHelper.getSourceLanguage())) {
                    presenter.requestSourceLanguage();
                }
                else if (CollectionUtils.isEmpty(preferencesHelper.getTargetLanguage())) {
                    presenter.requestTargetLanguage();
                }
                else if (selectedTab == 0 && !presenter.isTextRecognizerReady()) {
                    presenter.prepareTextRecognizer();
                }
                else {
                    requestPickImagePermission();
                }
                break;
        }
    }

    /**
     * Shows the processing state and locks the tabs so selectedTab stays fixed until
     * onPictureTaken reads it.
     */
    private void takePicture() {
        showProcessing();
        setTabsEnabled(false);
        cameraView.takePicture();
    }

    @OnClick(R.id.iv_back)
    void onBackClick() {
        if (isClickAllowed())
            getBaseActivity().onBackPressed();
    }

    /**
     * A null URI is ignored. The text tab clears the child back stack, shows the image in
     * RecognizeTextFragment and hides the camera preview after one second; the object tab loads
     * the image into ivImage with Glide and then stops the camera.
     */
    @Override
    public void showImage(Uri resultUri) {
        if (resultUri == null) {
            return;
        }
        setTabsEnabled(false);
        if (selectedTab == 0) {
            FragmentUtils.popAll(getChildFragmentManager());
            FragmentUtils.add(getChildFragmentManager(), RecognizeTextFragment.newInstance(resultUri), R.id.frame_recognize,
                    false, true);
            new Handler().postDelayed(this::hideCameraPreview, 1000);
        }
        else {
            if (ivImage == null)
                return;
            showProcessing();
            ivImage.setImageDrawable(null);
            CollectionUtils.loadImageWithListener(getBaseActivity(), resultUri, 0, ivImage, new RequestListener<Bitmap>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                    hideLoading();
                    if (selectedTab == 1) {
                        //If image could not be loaded then disable recognize, enable tabs
                        restartCameraPreview();
                        MessageUtils.showToast(context, R.string.msg_error_load_image, Toast.LENGTH_LONG);
                    }
                    return false;
                }

                @Override
                public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource
                        dataSource, boolean isFirstResource) {
                    //Run Pending Recognition
                    if (pendingRecognition && presenter != null) {
                        // The flag is cleared before recognition so that recognizeImage runs once
                        // per picked image, and only when onResultUriReceived set it; camera
                        // captures are recognized through onPictureTaken instead.
                        pendingRecognition = false;
                        presenter.recognizeImage(resource);
                    }
                    return false;
                }
            });
            ivImage.setVisibility(View.VISIBLE);
            // The flag is set before the delayed stop so onCameraClosed hides the preview once
            // the camera has stopped.
            cameraStopping = true;
            new Handler().postDelayed(this::stopCamera, 250);
            // Flash and pick buttons are hidden while the still image is on screen, and
            // showCameraPreview shows them again.
            ivFlash.setVisibility(View.INVISIBLE);
            ivPickImage.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Hides both image views and stops the camera with cameraStopping set, so the close callback
     * also hides the preview view.
     */
    private void hideCameraPreview() {
        if (ivImage != null) {
            ivImage.setVisibility(View.GONE);
        }
        if (llImage != null) {
            llImage.setVisibility(View.GONE);
        }
        if (cameraView != null) {
            cameraStopping = true;
            cameraView.stop();
        }
    }

    /**
     * Sets no flag itself; showImage sets cameraStopping before posting this call.
     */
    private void stopCamera() {
        if (cameraView != null)
            cameraView.stop();
    }

    @Override
    public void setFlashEnabled(boolean isFlashSupported) {
        if (ivFlash != null)
            ivFlash.setEnabled(isFlashSupported);
    }

    @Override
    public void updateFlash(boolean isFlashOn) {
        if (ivFlash != null) {
            if (isFlashOn) {
                ivFlash.setImageResource(R.drawable.camera_flash_active);
                cameraView.setFlash(CameraView
                        .FLASH_ON);
            }
            else {
                ivFlash.setImageResource(R.drawable.camera_flash);
                cameraView.setFlash(CameraView
                        .FLASH_OFF);
            }
        }
    }

    @Override
    public void showObjectResults(List<String> results) {
        // Clears earlier child results before adding the object results, which are converted from
        // the list to an array.
        FragmentUtils.popAll(getChildFragmentManager());
        FragmentUtils.add(getChildFragmentManager(), RecognizeObjectDialogFragment.newInstance(results.toArray(new String[0])), R.id.frame_recognize, false, true);
    }

    @Override
    public void onLanguagesChanged(boolean isLanguagePairSet) {
        // Updates the language labels at once and notifies the child fragment 200 ms later.
        switchLanguagesView.updateLanguages();

        new Handler().postDelayed(() -> refreshChildFragment(isLanguagePairSet), 200);
    }

    private void refreshChildFragment(boolean isLanguagePairSet) {
        // Checks the activity container first, where a RecognizeObjectDialogFragment may sit, and
        // only then the local result frame.
        Fragment childFragment = getBaseActivity().getSupportFragmentManager().findFragmentById(R.id.container);
        if (childFragment instanceof RecognizeObjectDialogFragment) {
            ((RecognizeObjectDialogFragment) childFragment).onLanguagesChanged(isLanguagePairSet);
        }
        else {
            childFragment = getChildFragmentManager().findFragmentById(R.id.frame_recognize);
            if (childFragment instanceof RecognizeTextFragment) {
                ((RecognizeTextFragment) childFragment).onLanguagesChanged();
            }
            else if (childFragment instanceof RecognizeObjectDialogFragment) {
                ((RecognizeObjectDialogFragment) childFragment).onLanguagesChanged(isLanguagePairSet);
            }
        }
    }

    @Override
    public void restartCameraPreviewDelayed() {
        // Waits 500 ms, then runs the full preview restart.
        new Handler().postDelayed(this::restartCameraPreview, 500);

    }

    @Override
    public void showTextResults(List<List<Integer>> confidences, String... lines) {
        // Text results are forwarded only while a RecognizeTextFragment fills the frame; otherwise
        // they are dropped.
        Fragment childFragment = getChildFragmentManager().findFragmentById(R.id.frame_recognize);
        if (childFragment instanceof RecognizeTextFragment) {
            ((RecognizeTextFragment) childFragment).showResults(confidences, lines);
        }
    }

    @Override
    public void updateTextResult() {
        Fragment childFragment = getChildFragmentManager().findFragmentById(R.id.frame_recognize);
        if (childFragment instanceof RecognizeTextFragment) {
            ((RecognizeTextFragment) childFragment).updateResult();
        }
    }

    @Override
    public void resetTextResult() {
        Fragment childFragment = getChildFragmentManager().findFragmentById(R.id.frame_recognize);
        if (childFragment instanceof RecognizeTextFragment) {
            ((RecognizeTextFragment) childFragment).resetResult();
        }
    }

    @Override
    public void openLanguageList(boolean isPortraitMode) {
        // Opens the language list over the activity container in recognize context, with the
        // orientation flag supplied by the presenter.
        FragmentUtils.add(getBaseActivity().getSupportFragmentManager(), ListLanguagesFragment.newInstance(isPortraitMode, ListLanguagesFragment.CONTEXT_RECOGNIZE, false), R.id
                .container, false, true);
    }

    /**
     * TabLayout.setEnabled alone does not stop taps on the tabs, so each tab view in the strip
     * (child 0 of the layout) gets a touch listener that consumes events while disabled; the
     * lambda keeps the isEnable value from this call. The grey colours only mark the state.
     */
    private void setTabsEnabled(boolean isEnable) {
        if (tabLayout != null) {
            tabLayout.setEnabled(isEnable);
            if (isEnable) {
                tabLayout.setTabTextColors(ContextCompat.getColorStateList(getBaseActivity(), R.color.white));
                tabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(getBaseActivity(), R.color.white));
            }
            else {
                tabLayout.setTabTextColors(ContextCompat.getColorStateList(getBaseActivity(), R.color.white_white_gray));
                tabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(getBaseActivity(), R.color.white_white_gray));
            }
            // Swallow touches on the tabs while they are disabled
            LinearLayout tabStrip = (LinearLayout) tabLayout.getChildAt(0);
            for (int i = 0; i < tabStrip.getChildCount(); i++) {
                tabStrip.getChildAt(i).setOnTouchListener((v, event) -> !isEnable);
            }
        }


    }

    @Override
    public boolean onBackPressed() {
        // With child results open, back clears them and returns to the live camera, and true
        // reports the press as handled; false lets the caller handle it.
        if (getChildFragmentManager().getBackStackEntryCount() > 0) {
            AppLog.debug("onBackPress - FragmentUtils.popAll");
            FragmentUtils.popAll(getChildFragmentManager());
            restartCameraPreview();
            return true;
        }
        return false;
    }

    @Override
    public void restartCameraPreview() {
        // Timeline: loading, flag reset and tabs enabled happen at once, the camera starts at 250
        // ms, and the camera controls reappear at 600 ms. Clearing cameraStopping first keeps a
        // pending close from hiding the preview that is being restarted.
        showLoading();
        new Handler().postDelayed(this::showCameraPreview, 600);
        cameraStopping = false;
        if (cameraView != null) {
            new Handler().postDelayed(this::resumeCameraPreview, 250);
        }
        setTabsEnabled(true);
    }

    private void showCameraPreview() {
        if (ivImage != null && ivFlash != null && ivPickImage != null) {
            ivImage.setVisibility(View.GONE);
            ivFlash.setVisibility(View.VISIBLE);
            ivPickImage.setVisibility(View.VISIBLE);
        }
        if (llImage != null) {
            llImage.setVisibility(View.VISIBLE);
        }
    }

    private void resumeCameraPreview() {
        if (cameraView != null && PermissionUtils.hasCameraPermission(getBaseActivity())) {
            cameraView.start();
        }
    }

    @SuppressLint("CheckResult")
    private void requestPickImagePermission() {
        // Goes through presenter.runAction like the shutter does, so the picker opens only when
        // the presenter runs it.
        presenter.runAction(this::requestStoragePermissionForPick);
    }

    private void requestStoragePermissionForPick() {
        RxPermissions rxPermissions = new RxPermissions(getActivity());
        // After write storage is granted, a chooser for any MIME type opens with request code 114,
        // which onActivityResult matches; a denial or an error shows a toast.
        rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(result -> {
                    if (result) {
                        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                        intent.setType("*/*");
                        startActivityForResult(Intent.createChooser(intent, getString(R.string
                                .lbl_file_chooser)), 114);
                    }
                    else {
                        MessageUtils.showToast(getContext(), R.string
                                .msg_alert_storage_permission_denied, Toast.LENGTH_LONG);
                    }
                }, throwable -> {
                    AppLog.debug(throwable.getMessage());
                    MessageUtils.showToast(getContext(), throwable.getMessage());
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 2 is the return from app settings, so permissions are asked again; code 114 carries
        // a picked image URI only when the result is OK and data is present.
        if (requestCode == 2) {
            requestCameraPermissions();
        } else if (requestCode == 114) {
            Uri resultUri = (data != null && resultCode == Activity.RESULT_OK) ?
                    data.getData() : null;
            if (resultUri != null) {
                presenter.runAction(() -> onResultUriReceived(resultUri));
            }
        }
    }

    private void onResultUriReceived(Uri resultUri) {
        AppLog.debug("resultUri: " + resultUri);
        // Set before showImage so the Glide listener recognizes the bitmap once it has loaded.
        pendingRecognition = true;
        showImage(resultUri);
    }

    /**
     * Public entry point that passes a bitmap straight to the presenter.
     */
    public void recognizeBitmap(Bitmap bitmap) {
        presenter.recognizeBitmap(bitmap);
    }

    /**
     * The empty handler makes the guide overlay clickable, so taps on it are consumed and do not
     * reach the views underneath.
     */
    @OnClick(R.id.ll_guide_recognize_text)
    void fakeClick() {

    }

    /**
     * Multi-touch zooming class
     */
    public class ZoomListener extends ScaleGestureDetector
            .SimpleOnScaleGestureListener {
        /**
         * The scale factor of the previous event, used to skip near-identical consecutive events.
         */
        private float lastScaleFactor = 0;

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // The factor is relative to the previous event, so above 1 means the fingers are
            // spreading. Example: zoom 1.0 with a factor of 1.02 after 1.0 differs by 0.02, so
            // zoom becomes 1.075; a factor below 1 lowers zoom by 0.1 only while it is above 1.
            float scale = detector.getScaleFactor();
            AppLog.log(scale);
            if (Math.abs(scale - lastScaleFactor) > 0.0025f) {        //Ignore tiny changes
                float zoom = cameraView.getZoom();
                if (scale > 1) {
                    if (zoom < maxZoom) {
                        zoom += 0.075f;
                    }
                } else {
                    if (zoom > 1) {
                        zoom -= 0.1f;
                    }
                }
                cameraView.setZoom(zoom);
            }

            lastScaleFactor = scale;
            return true;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            //Disable autofocus while pinching
            cameraView.setAutoFocus(false);
            // Returning true accepts the gesture so that onScale events follow.
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            // Autofocus stays off for 1.5 seconds after the pinch ends so the new zoom can settle
            // first.
            new Handler().postDelayed(() -> {
                //after 1.5 seconds has passed after the gesture, enable autofocus again
                enableAutoFocus();
            }, 1500);
        }

        private void enableAutoFocus() {
            // The camera view may already be unbound when the delayed call runs.
            if (cameraView != null)
                cameraView.setAutoFocus(true);
        }
    }
}
