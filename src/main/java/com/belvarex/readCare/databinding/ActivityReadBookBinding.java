/*
 * Declares typed fields for the reading screen: book info texts, cover and background images,
 * replay and switch controls, speed text, a vertical seek bar, a circular progress bar, and
 * several hit views and a group named for the off-screen state. Each field is final and assigned
 * once in the constructor, which the concrete subclass calls with views it has already looked up.
 * No field is a nested binding, so every view is reached directly from this class.
 */
package com.belvarex.readCare.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.belvarex.readCare.view.CircleProgressBar;
import com.belvarex.readCare.view.VerticalSeekBar;

public abstract class ActivityReadBookBinding extends ViewDataBinding {
  @NonNull
  public final TextView author;

  @NonNull
  public final LinearLayout bookContentLinear;

  @NonNull
  public final TextView bookName;

  @NonNull
  public final TextView findCoverHit;

  /**
   * Declared as a TextView despite its name, so it offers TextView methods, not ImageView ones.
   */
  @NonNull
  public final TextView leftCenterImage;

  /**
   * Typed as a plain View, so only View methods such as listeners and visibility are available
   * without a cast.
   */
  @NonNull
  public final View leftOffScreenCenterHit;

  @NonNull
  public final View leftOffScreenCenterHit2;

  @NonNull
  public final TextView offScreen;

  /**
   * A ConstraintLayout Group: changing its visibility changes every view the group references in
   * the layout.
   */
  @NonNull
  public final Group offScreenGroup;

  /**
   * CircleProgressBar and VerticalSeekBar are the app's own view classes rather than framework
   * widgets.
   */
  @NonNull
  public final CircleProgressBar progressBar;

  @NonNull
  public final ImageView rePlay;

  @NonNull
  public final TextView readBack;

  @NonNull
  public final ImageView readBg;

  @NonNull
  public final ImageView readCircle;

  @NonNull
  public final ImageView readCover;

  @NonNull
  public final TextView rightCenterImage;

  @NonNull
  public final View rightOffScreenCenterHit;

  @NonNull
  public final View rightOffScreenCenterHit2;

  @NonNull
  public final TextView speed;

  @NonNull
  public final ImageView switchBook;

  @NonNull
  public final TextView tvRePlay;

  @NonNull
  public final TextView tvSwitchBook;

  @NonNull
  public final VerticalSeekBar verticalSeekBar;

  /**
   * The count is followed by 23 view parameters, sorted by field name. Many share a type
   * (TextView, ImageView, View), so a swapped argument would still compile but bind the wrong
   * view.
   */
  protected ActivityReadBookBinding(@Nullable DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount,
      TextView author,
      LinearLayout bookContentLinear,
      TextView bookName,
      TextView findCoverHit,
      TextView leftCenterImage,
      View leftOffScreenCenterHit,
      View leftOffScreenCenterHit2,
      TextView offScreen,
      Group offScreenGroup,
      CircleProgressBar progressBar,
      ImageView rePlay,
      TextView readBack,
      ImageView readBg,
      ImageView readCircle,
      ImageView readCover,
      TextView rightCenterImage,
      View rightOffScreenCenterHit,
      View rightOffScreenCenterHit2,
      TextView speed,
      ImageView switchBook,
      TextView tvRePlay,
      TextView tvSwitchBook,
      VerticalSeekBar verticalSeekBar) {
    // The base class is set up first; after that each field is assigned exactly once and never
    // changes.
    super(_bindingComponent, _root, _localFieldCount);
    this.author = author;
    this.bookContentLinear = bookContentLinear;
    this.bookName = bookName;
    this.findCoverHit = findCoverHit;
    this.leftCenterImage = leftCenterImage;
    this.leftOffScreenCenterHit = leftOffScreenCenterHit;
    this.leftOffScreenCenterHit2 = leftOffScreenCenterHit2;
    this.offScreen = offScreen;
    this.offScreenGroup = offScreenGroup;
    this.progressBar = progressBar;
    this.rePlay = rePlay;
    this.readBack = readBack;
    this.readBg = readBg;
    this.readCircle = readCircle;
    this.readCover = readCover;
    this.rightCenterImage = rightCenterImage;
    this.rightOffScreenCenterHit = rightOffScreenCenterHit;
    this.rightOffScreenCenterHit2 = rightOffScreenCenterHit2;
    this.speed = speed;
    this.switchBook = switchBook;
    this.tvRePlay = tvRePlay;
    this.tvSwitchBook = tvSwitchBook;
    this.verticalSeekBar = verticalSeekBar;
  }
}
