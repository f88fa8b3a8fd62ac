/*
 * Holds the settings screen's binding, with one final field per view the screen uses. The
 * constructor sets each field once from views the subclass has already found and cast. Many rows
 * appear as an ImageView field paired with a TextView field of the same prefix. The rest include a
 * camera group, a scroll container, a back image and a version text. The class binds no data of
 * its own.
 */
package com.belvarex.readCare.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.core.widget.NestedScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Abstract with a protected constructor, so instances come only from a subclass that supplies the
 * views.
 */
public abstract class ActivitySettingBinding extends ViewDataBinding {
  @NonNull
  public final ImageView activationCodeImage;

  @NonNull
  public final TextView activationCodeText;

  @NonNull
  public final ImageView backCameraImage;

  @NonNull
  public final LinearLayout cameraGroup;

  @NonNull
  public final ImageView changjianwentiImage;

  @NonNull
  public final TextView changjianwentiText;

  /**
   * Both clearData and clearDataText are TextViews, unlike most pairs here, which pair an
   * ImageView with a TextView.
   */
  @NonNull
  public final TextView clearData;

  @NonNull
  public final TextView clearDataText;

  @NonNull
  public final ImageView commonProblemImage;

  @NonNull
  public final TextView commonProblemText;

  @NonNull
  public final TextView companyHitText;

  @NonNull
  public final ImageView companyImage;

  @NonNull
  public final ImageView privacyAgreementImage;

  @NonNull
  public final TextView privacyAgreementText;

  @NonNull
  public final NestedScrollView robotNested;

  @NonNull
  public final ImageView selectDistortionImage;

  @NonNull
  public final TextView selectDistortionText;

  @NonNull
  public final ImageView serviceAgreementImage;

  @NonNull
  public final TextView serviceAgreementText;

  @NonNull
  public final ImageView titleBack;

  @NonNull
  public final TextView versionText;

  /**
   * Arguments are matched by position, and many neighbours share a type. If the order here and the
   * subclass's super call drift apart, the code can still compile but assign views to the wrong
   * fields.
   */
  protected ActivitySettingBinding(@Nullable DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount,
      ImageView activationCodeImage,
      TextView activationCodeText,
      ImageView backCameraImage,
      LinearLayout cameraGroup,
      ImageView changjianwentiImage,
      TextView changjianwentiText,
      TextView clearData,
      TextView clearDataText,
      ImageView commonProblemImage,
      TextView commonProblemText,
      TextView companyHitText,
      ImageView companyImage,
      ImageView privacyAgreementImage,
      TextView privacyAgreementText,
      NestedScrollView robotNested,
      ImageView selectDistortionImage,
      TextView selectDistortionText,
      ImageView serviceAgreementImage,
      TextView serviceAgreementText,
      ImageView titleBack,
      TextView versionText) {
    // _localFieldCount tells the base class how many observable variables to track; the subclass
    // passes 0.
    super(_bindingComponent, _root, _localFieldCount);
    this.activationCodeImage = activationCodeImage;
    this.activationCodeText = activationCodeText;
    this.backCameraImage = backCameraImage;
    this.cameraGroup = cameraGroup;
    this.changjianwentiImage = changjianwentiImage;
    this.changjianwentiText = changjianwentiText;
    this.clearData = clearData;
    this.clearDataText = clearDataText;
    this.commonProblemImage = commonProblemImage;
    this.commonProblemText = commonProblemText;
    this.companyHitText = companyHitText;
    this.companyImage = companyImage;
    this.privacyAgreementImage = privacyAgreementImage;
    this.privacyAgreementText = privacyAgreementText;
    this.robotNested = robotNested;
    this.selectDistortionImage = selectDistortionImage;
    this.selectDistortionText = selectDistortionText;
    this.serviceAgreementImage = serviceAgreementImage;
    this.serviceAgreementText = serviceAgreementText;
    this.titleBack = titleBack;
    this.versionText = versionText;
  }
}
