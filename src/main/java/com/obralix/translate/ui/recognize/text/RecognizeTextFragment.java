/*
 * Loads the picture from its URI argument with Glide, and once the bitmap is ready passes it to
 * the parent RecognizeFragment for text recognition. The recognized lines come back through
 * showResults and are drawn with unsure words coloured. They are then sent to one TranslateTask,
 * whose result fills the second text view. updateResult redraws and retranslates with the current
 * languages, cancelling any running task first, and resetResult clears both texts. Calls made
 * before the views exist, or with no lines, do nothing.
 */
package com.obralix.translate.ui.recognize.text;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.obralix.translate.data.models.TranslationItem;
import com.obralix.translate.data.task.translate.TranslateTask;
import com.obralix.translate.pro.R;
import com.obralix.translate.ui.base.BaseFragment;
import com.obralix.translate.ui.base.BasePresenter;
import com.obralix.translate.ui.recognize.RecognizeFragment;
import com.obralix.translate.utils.CollectionUtils;
import com.utility.MessageUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a picture, the lines of text recognized in it and their translation into the main
 * language pair. Words the recognizer was unsure of are marked.
 */
public class RecognizeTextFragment extends BaseFragment<BasePresenter> implements TranslateTask.TranslateListener {

    private static final String ARG_IMAGE_URI = "image_uri";
    // Words recognized with a lower confidence (0-100) are marked
    private static final int LOW_CONFIDENCE = 60;

    private ImageView ivImage;
    private TextView tvSourceText;
    private TextView tvTargetText;

    /**
     * Recognized lines and their word confidences, kept so a language change can redraw and
     * retranslate them; null after resetResult.
     */
    private String[] lines;
    private List<List<Integer>> confidences;
    private TranslateTask translateTask;

    public static RecognizeTextFragment newInstance(Uri imageUri) {
        RecognizeTextFragment fragment = new RecognizeTextFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_IMAGE_URI, imageUri);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recognize_text, container, false);
        ivImage = view.findViewById(R.id.iv_image);
        tvSourceText = view.findViewById(R.id.tv_source_text);
        tvTargetText = view.findViewById(R.id.tv_target_text);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Uri imageUri = getArguments().getParcelable(ARG_IMAGE_URI);
        // The picture is recognized once it has loaded
        CollectionUtils.loadImageWithListener(getBaseActivity(), imageUri, 0, ivImage, new RequestListener<Bitmap>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                // A failed load ends the loading state with a long toast; returning false lets
                // Glide go on with its own failure handling on the target.
                hideLoading();
                MessageUtils.showToast(context, R.string.msg_error_load_image, Toast.LENGTH_LONG);
                return false;
            }

            @Override
            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource,
                                           boolean isFirstResource) {
                // Recognition runs only under a RecognizeFragment parent; returning false lets
                // Glide still set the bitmap on ivImage.
                if (getParentFragment() instanceof RecognizeFragment) {
                    ((RecognizeFragment) getParentFragment()).recognizeBitmap(resource);
                }
                return false;
            }
        });
    }

    @Override
    public void onDestroyView() {
        // A translation still running is cancelled along with the view.
        if (translateTask != null) {
            translateTask.cancel();
        }
        super.onDestroyView();
    }

    /**
     * Shows the recognized lines, each with the confidences of its words, and translates them.
     */
    public void showResults(List<List<Integer>> confidences, String... lines) {
        this.confidences = confidences;
        this.lines = lines;
        updateResult();
    }

    /**
     * Shows the recognized lines again and translates them into the current language pair.
     */
    public void updateResult() {
        // Nothing to do until lines arrive, or before onCreateView has set the views.
        if (lines == null || tvSourceText == null) {
            return;
        }
        tvSourceText.setText(markUnsureWords());
        // The old translation is cleared at once so it is not shown beside the new lines.
        tvTargetText.setText("");
        if (translateTask != null) {
            translateTask.cancel();
        }
        translateTask = new TranslateTask(context, this);
        // All lines go in one request, and onDataLoaded joins the items back with newlines.
        translateTask.translate(preferencesHelper.getSourceLanguage(), preferencesHelper.getTargetLanguage(), lines);
    }

    /**
     * Clears the result, as when nothing was recognized.
     */
    public void resetResult() {
        lines = null;
        confidences = null;
        if (tvSourceText != null) {
            tvSourceText.setText("");
            tvTargetText.setText("");
        }
    }

    public void onLanguagesChanged() {
        updateResult();
    }

    private CharSequence markUnsureWords() {
        SpannableStringBuilder text = new SpannableStringBuilder();
        int color = ContextCompat.getColor(context, R.color.colorAccent);
        for (int i = 0; i < lines.length; i++) {
            if (i > 0) {
                text.append('\n');
            }
            // Words are split on runs of whitespace as in the presenter's result, so word j lines
            // up with confidence j of the same line.
            String[] words = lines[i].split("\\s+");
            for (int j = 0; j < words.length; j++) {
                if (j > 0) {
                    text.append(' ');
                }
                int start = text.length();
                text.append(words[j]);
                List<Integer> lineConfidences = confidences != null && i < confidences.size() ? confidences.get(i) : null;
                // A missing confidence list or entry leaves the word unmarked. For "Hello world"
                // with [90, 40], only "world" is coloured, since 40 is below 60 and 90 is not.
                if (lineConfidences != null && j < lineConfidences.size() && lineConfidences.get(j) < LOW_CONFIDENCE) {
                    // The exclusive span covers just this word, not the space appended before the
                    // next one.
                    text.setSpan(new ForegroundColorSpan(color), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        return text;
    }

    @Override
    public void onDataLoaded(List<TranslationItem> items) {
        if (tvTargetText == null) {
            return;
        }
        List<String> translations = new ArrayList<>();
        for (TranslationItem item : items) {
            translations.add(item.getTargetText());
        }
        // Translations are shown one per line, in the order of the items.
        tvTargetText.setText(TextUtils.join("\n", translations));
    }

    @Override
    public void showMessage(String message) {
        MessageUtils.showToast(context, message);
    }
}
