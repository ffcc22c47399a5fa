/*
 * Connects a RecognizeFragment to its inflated layout. The constructor looks up each required view
 * by id and stores ten of them in the fragment's fields. It also puts a debouncing click listener
 * on seven views, which forward to the fragment's onClick, fakeClick or onBackClick. The clicked
 * views are kept in this object's own fields so unbind can detach their listeners after the
 * fragment's fields are nulled. The second call to unbind finds target null and throws.
 */
package com.obralix.translate.ui.recognize;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.cameraview.CameraView;
import com.google.android.material.tabs.TabLayout;
import com.obralix.translate.pro.R;
import com.obralix.translate.ui.views.SwitchLanguagesView;

/**
 * Fills RecognizeFragment's bound view fields and wires its clicks. unbind may run only once per
 * binding.
 */
public class RecognizeFragment_ViewBinding implements Unbinder {
    /**
     * The fragment being filled. unbind sets it to null, which is how a second unbind is detected.
     */
    private RecognizeFragment target;

    /**
     * Clicked views are held here rather than in the fragment so their listeners can be removed in
     * unbind; take-picture, got-it and back have no fragment field at all.
     */
    private View flashView;
    private View pickImageView;
    private View imageView;
    private View guideView;
    private View takePictureView;
    private View gotItView;
    private View backView;

    public RecognizeFragment_ViewBinding(RecognizeFragment target, View source) {
        this.target = target;
        View view;
        // findRequiredView fails with the quoted description when the id is missing from the
        // layout, so every id looked up below must exist in the inflated layout.
        view = Utils.findRequiredView(source, R.id.iv_flash, "field 'ivFlash' and method 'onClick'");
        target.ivFlash = Utils.castView(view, R.id.iv_flash, "field 'ivFlash'", ImageView.class);
        flashView = view;
        // ButterKnife's debouncing listener ignores further clicks until the main thread has run
        // its posted reset, so a rapid double tap reaches the fragment once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                // The clicked view is passed on so the single onClick can tell the buttons apart
                // by their ids.
                target.onClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_pick_image, "field 'ivPickImage' and method 'onClick'");
        target.ivPickImage = Utils.castView(view, R.id.iv_pick_image, "field 'ivPickImage'", ImageView.class);
        pickImageView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        // Views that the fragment only reads get no listener and no reference held by the binding.
        target.cameraView = Utils.findRequiredViewAsType(source, R.id.camera_kit_view, "field 'cameraView'", CameraView.class);
        target.flCameraView = Utils.findRequiredViewAsType(source, R.id.fl_container_camera, "field 'flCameraView'", FrameLayout.class);
        target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", TabLayout.class);
        view = Utils.findRequiredView(source, R.id.ll_guide_recognize_text, "field 'llGuideRecognizeText' and method 'fakeClick'");
        target.llGuideRecognizeText = Utils.castView(view, R.id.ll_guide_recognize_text, "field 'llGuideRecognizeText'", LinearLayout.class);
        guideView = view;
        // Taps on the guide are swallowed so they do not reach the preview below it.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.fakeClick();
            }
        });
        target.tvCameraGuide = Utils.findRequiredViewAsType(source, R.id.tv_camera_guide, "field 'tvCameraGuide'", TextView.class);
        view = Utils.findRequiredView(source, R.id.iv_image, "field 'ivImage' and method 'onClick'");
        target.ivImage = Utils.castView(view, R.id.iv_image, "field 'ivImage'", ImageView.class);
        imageView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        target.llImage = Utils.findRequiredViewAsType(source, R.id.ll_image, "field 'llImage'", LinearLayout.class);
        target.switchLanguagesView = Utils.findRequiredViewAsType(source, R.id.switch_languages, "field 'switchLanguagesView'", SwitchLanguagesView.class);
        // Take-picture and got-it are bound only for their click, so the fragment has no field for
        // them.
        view = Utils.findRequiredView(source, R.id.iv_take_picture, "method 'onClick'");
        takePictureView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_got_it, "method 'onClick'");
        gotItView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        // Back goes to its own handler, which takes no view argument.
        view = Utils.findRequiredView(source, R.id.iv_back, "method 'onBackClick'");
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onBackClick();
            }
        });
    }

    @Override
    public void unbind() {
        // The field is copied to a local and cleared first, so a second call throws before any
        // view is touched.
        RecognizeFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // The fragment fields are cleared so the fragment keeps no references to this layout's
        // views.
        target.ivFlash = null;
        target.ivPickImage = null;
        target.cameraView = null;
        target.flCameraView = null;
        target.tabLayout = null;
        target.llGuideRecognizeText = null;
        target.tvCameraGuide = null;
        target.ivImage = null;
        target.llImage = null;
        target.switchLanguagesView = null;

        // Removing each listener breaks the link from the views back to the fragment through the
        // anonymous listeners.
        flashView.setOnClickListener(null);
        flashView = null;
        pickImageView.setOnClickListener(null);
        pickImageView = null;
        guideView.setOnClickListener(null);
        guideView = null;
        imageView.setOnClickListener(null);
        imageView = null;
        takePictureView.setOnClickListener(null);
        takePictureView = null;
        gotItView.setOnClickListener(null);
        gotItView = null;
        backView.setOnClickListener(null);
        backView = null;
    }
}
