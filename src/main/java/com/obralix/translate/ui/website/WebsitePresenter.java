package com.obralix.translate.ui.website;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebView;

import com.obralix.translate.data.models.TranslationItem;
import com.obralix.translate.data.task.translate.TranslateTask;
import com.obralix.translate.ui.base.BasePresenter;
import com.utility.MessageUtils;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * Translates the page shown in the web view. The detector script hands the visible texts not yet
 * translated to the `_translator` interface (ElementDetectorJavascriptInterface), which passes them
 * to translateElements; their translations are written back into the same text nodes.
 */
public class WebsitePresenter<V extends WebsiteView> extends BasePresenter<V> {

    /**
     * Keeps each new visible text node in window._trNodes and sends their indexes and trimmed
     * texts to the interface. A node is sent once per page.
     */
    private static final String DETECT_SCRIPT = "(function(){var w=window,a=w._trNodes=w._trNodes||[],ids=[],t=[],"
            + "k=document.createTreeWalker(document.body,4),n,s,r;"
            + "while(n=k.nextNode()){s=n.nodeValue.trim();"
            + "if(n._tr||!s||/^(SCRIPT|STYLE|NOSCRIPT|TEXTAREA)$/.test(n.parentNode.nodeName))continue;"
            + "r=n.parentNode.getBoundingClientRect();if(!r.height||r.bottom<0||r.top>innerHeight)continue;"
            + "n._tr=1;ids.push(a.length);a.push(n);t.push(s);}"
            + "if(t.length)_translator.onElementsDetected(JSON.stringify(ids),JSON.stringify(t));})()";

    /**
     * Puts each translation in place of its node's text, keeping the spaces around it.
     */
    private static final String WRITE_SCRIPT = "(function(a,t){var n=window._trNodes||[];"
            + "for(var i=0;i<a.length;i++)if(n[a[i]]&&t[i]!=null)"
            + "n[a[i]].nodeValue=n[a[i]].nodeValue.replace(/^(\\s*)[\\s\\S]*?(\\s*)$/,function(m,b,e){return b+t[i]+e});})(%s,%s)";

    private WebView webView;
    private String targetLanguage;
    /** The translations running for the current page. */
    private final List<TranslateTask> tasks = new ArrayList<>();

    public WebsitePresenter(Context context) {
        super(context);
    }

    public void setWebView(WebView webView) {
        this.webView = webView;
    }

    /**
     * The language the page's texts are translated into from now on.
     */
    public void setTargetLanguage(WebView webView, String languageCode) {
        this.targetLanguage = languageCode;
    }

    public void onPageTitleReceived(WebView webView) {
        if (getView() != null) {
            getView().showTranslation(webView.getTitle());
        }
    }

    /**
     * Asks the page for its visible texts that are not translated yet.
     */
    public void translatePage(WebView webView) {
        if (webView == null || TextUtils.isEmpty(targetLanguage)) {
            return;
        }
        webView.evaluateJavascript(DETECT_SCRIPT, null);
    }

    /**
     * Translates the texts the page handed over; ids are their places in the page's node list.
     */
    public void translateElements(List<Integer> ids, List<String> texts) {
        if (getView() == null || ids.isEmpty() || TextUtils.isEmpty(targetLanguage)) {
            return;
        }
        if (tasks.isEmpty()) {
            getView().showTranslateProgress();
        }
        new PageTexts(ids).translate(texts);
    }

    /**
     * Drops the running translations: their results belong to a page that is gone.
     */
    public void resetTranslation() {
        for (TranslateTask task : tasks) {
            task.cancel();
        }
        tasks.clear();
        if (getView() != null) {
            getView().hideTranslateProgress();
        }
    }

    @Override
    public void onDetach() {
        resetTranslation();
    }

    private void writeTranslations(List<Integer> ids, List<TranslationItem> items) {
        if (webView == null) {
            return;
        }
        List<String> texts = new ArrayList<>();
        for (TranslationItem item : items) {
            texts.add(item.getTargetText());
        }
        webView.evaluateJavascript(String.format(WRITE_SCRIPT, new JSONArray(ids), new JSONArray(texts)), null);
    }

    private void onTaskEnded() {
        if (tasks.isEmpty() && getView() != null) {
            getView().hideTranslateProgress();
        }
    }

    /**
     * One batch of the page's texts on its way through the translation service.
     */
    private class PageTexts implements TranslateTask.TranslateListener {
        private final List<Integer> ids;
        private final TranslateTask task;

        PageTexts(List<Integer> ids) {
            this.ids = ids;
            this.task = new TranslateTask(context, this);
        }

        void translate(List<String> texts) {
            tasks.add(task);
            task.translate("auto", targetLanguage, texts.toArray(new String[0]));
        }

        @Override
        public void onDataLoaded(List<TranslationItem> items) {
            // A batch no longer listed was dropped by resetTranslation.
            if (!tasks.remove(task)) {
                return;
            }
            writeTranslations(ids, items);
            onTaskEnded();
        }

        @Override
        public void showMessage(String message) {
            if (!tasks.remove(task)) {
                return;
            }
            MessageUtils.showToast(context, message);
            onTaskEnded();
        }
    }
}
