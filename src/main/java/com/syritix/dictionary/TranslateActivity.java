/*
 * Screen that shows the web translator set to English-to-Tamil in a WebView from the data-bound
 * activity_translate layout. The nested Companion supplies createIntent for launching it.
 */
package com.syritix.dictionary;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.syritix.dictionary.databinding.WebViewBinding;
import com.syritix.dictionary.tamil.R;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class TranslateActivity extends BaseActivity {
    /**
     * Single shared Companion, reached as TranslateActivity.Companion.createIntent(context).
     */
    public static final Companion Companion = new Companion(null);


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewDataBinding binding = DataBindingUtil.setContentView(this, R.layout.activity_translate);
        // The binder maps activity_translate to WebViewBindingImpl, so this cast holds for this
        // layout.
        WebViewBinding webViewBinding = (WebViewBinding)binding;
        WebView webView = webViewBinding.webView;
        WebSettings webSettings = webView.getSettings();
        // Scripts are enabled before loadUrl so the setting applies to the page being loaded.
        webSettings.setJavaScriptEnabled(true);
        webViewBinding.webView.loadUrl("https://translate.google.com/#view=home&op=translate&sl=en&tl=ta");
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Public constructor taking an unused marker argument; it only delegates to the private
         * one.
         */
        public Companion(DefaultConstructorMarker constructorMarker) {
            this();
        }

        public final Intent createIntent(Context context) {
            return new Intent(context, TranslateActivity.class);
        }


    }

}
