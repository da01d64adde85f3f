/*
 * Abstract binding for a word list row. It holds final references to the row layout, the title
 * text, the favourite and share buttons, the detail container, and an ad view inside a frame. The
 * generated subclass finds these views and passes them in through the constructor in the fixed
 * order shown.
 */
package com.syritix.dictionary.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.google.android.gms.ads.AdView;

public abstract class WordItemBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout adFrame;

  @NonNull
  public final AdView adView;

  @NonNull
  public final ImageView favoriteButton;

  @NonNull
  public final LinearLayout detailLayout;

  @NonNull
  public final TextView mainWord;

  @NonNull
  public final ImageView shareButton;

  @NonNull
  public final RelativeLayout wordLayout;

  /**
   * Arguments are assigned by position. favoriteButton and shareButton have the same type, so
   * passing them in swapped order would compile and go unnoticed.
   */
  protected WordItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout adFrame, AdView adView, ImageView favoriteButton, LinearLayout detailLayout,
      TextView mainWord, ImageView shareButton, RelativeLayout wordLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.adFrame = adFrame;
    this.adView = adView;
    this.favoriteButton = favoriteButton;
    this.detailLayout = detailLayout;
    this.mainWord = mainWord;
    this.shareButton = shareButton;
    this.wordLayout = wordLayout;
  }
}
