/*
 * Holds the parameters of one request: an image string, a book name, hand-detection and finger
 * flags, a scale, a maximum width and an optional WarpInfo. WarpInfo fills its three arrays at
 * construction by reading Task.engine(): which camera is in use, the current screen orientation
 * and any configured override strings. It can therefore only be created once the engine and its
 * context are available. The outer fields default to scaledst 0.5, maxwidth 300 and detecthand 0.
 */
package com.lannezo.robot.sdk.phone.business.data.catoonbook;

import android.content.res.Configuration;
import android.text.TextUtils;

import com.lannezo.robot.sdk.phone.core.Task;
import com.lannezo.robot.utils.Log;

import java.util.Arrays;

public class SeriesBookCartoonRequest {
    public String bookname;
    int detecthand;
    String image;
    WarpInfo warp_info;
    public int finger_flag;
    double scaledst = 0.5;
    int maxwidth = 300;

    public int getMaxwidth() {
        return maxwidth;
    }

    public void setMaxwidth(int maxwidth) {
        this.maxwidth = maxwidth;
    }

    public SeriesBookCartoonRequest() {
        detecthand = 0;
    }

    /**
     * Leaves out bookname and finger_flag.
     */
    @Override
    public String toString() {
        return "SeriesBookCartoonRequest{" +
                "detecthand=" + detecthand +
                ", image='" + image + '\'' +
                ", warp_info=" + warp_info +
                ", scaledst=" + scaledst +
                ", maxwidth=" + maxwidth +
                '}';
    }

    public double getScaledst() {
        return scaledst;
    }

    public void setScaledst(double scaledst) {
        this.scaledst = scaledst;
    }

    public int getDetecthand() {
        return detecthand;
    }

    public void setDetecthand(int detecthand) {
        this.detecthand = detecthand;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public WarpInfo getWarp_info() {
        return warp_info;
    }

    public void setWarp_info(WarpInfo warp_info) {
        this.warp_info = warp_info;
    }


    /**
     * The field initializers call the getters once, at construction. Each getter recomputes from
     * the engine on every call and never returns its field. A value passed to a setter therefore
     * shows up in the field and in toString, but not in a later getter call.
     */
    public static class WarpInfo {
        Double[] homomat = getHomomat();
        Double[] expandratio = getExpandratio();
        int[] outsize = getOutsize();

        /**
         * isuseFrontCamera 0 selects the first nine-value set. Any other value selects by
         * orientation: ORIENTATION_PORTRAIT uses the second set, and every other orientation uses
         * the third.
         */
        public Double[] getHomomat() {
            Double[] homMat;
            int isUseFrontCamera = Task.engine().getIsuseFrontCamera();
            if (isUseFrontCamera == 0) {
                homMat = new Double[]{0.21960207337602466, -0.14804131329181364, 57.90849684745135, -0.00018156436101563053, 0.21009076294085807, -7.302507040392005, -3.1017550042939504e-05, -0.00139485222459368, 1.1793427850657479};
            } else {
                boolean isPortrait = Task.engine().getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
                if (isPortrait) {
                    homMat = new Double[]{0.3938119393370899, -0.24366819370545167, 104.58377152647826, 0.0005924427517269705, 0.37401323876061143, 2.354287030098341, -3.509489510592874e-05, -0.0012287811559510658, 1.1600873610770641};
                } else {
                    homMat = new Double[]{0.3760149425446819, -0.20518342957856378, 122.20708413852854, 0.005550274483734477, 0.3252567423550604, 90.72816708669379, -7.934672897234753e-06, -0.0007147342018562124, 0.9807916417705546};
                }
            }

            // a configured value overrides the defaults
            String homomat = Task.engine().getHomomat();
            if (!TextUtils.isEmpty(homomat)) {
                try {
                    // The comma-separated list replaces the defaults as is; its length is not
                    // checked against the nine defaults. A parse error is logged and keeps the
                    // defaults.
                    String[] strs = homomat.split(",");
                    Double[] parsed = new Double[strs.length];
                    for (int i = 0; i < strs.length; i++) {
                        parsed[i] = Double.parseDouble(strs[i]);
                    }
                    homMat = parsed;
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("fengmian", "配置参数homomat出错" + e.getMessage() + "   homomat==" + Task.engine().getHomomat());
                }
            }
            return homMat;
        }

        public void setHomomat(Double[] homomat) {
            this.homomat = homomat;
        }

        /**
         * Selects between three four-value defaults the same way getHomomat does. A configured
         * string replaces them with however many values it holds, so '0.1,0,-0.5' gives three. A
         * parse error keeps the defaults.
         */
        public Double[] getExpandratio() {
            Double[] expandRatio;
            int isUseFrontCamera = Task.engine().getIsuseFrontCamera();
            if (isUseFrontCamera == 0) {
                expandRatio = new Double[]{0.0, 0.0, -0.7, -0.6};
            } else {
                boolean isPortrait = Task.engine().getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
                if (isPortrait) {
                    expandRatio = new Double[]{0.05, 0.0, -0.45, 0.3};
                } else {
                    expandRatio = new Double[]{-0.02, -0.15, -0.35, -0.15};
                }
            }
            String extendRatio = Task.engine().getExpandratio();
            if (!TextUtils.isEmpty(extendRatio)) {
                try {
                    String[] strs = extendRatio.split(",");
                    Double[] parsed = new Double[strs.length];
                    for (int i = 0; i < strs.length; i++) {
                        parsed[i] = Double.parseDouble(strs[i]);
                    }
                    expandRatio = parsed;
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("fengmian", "配置参数expandratio出错" + e.getMessage() + "   expandratio==" + Task.engine().getExpandratio());
                }
            }
            return expandRatio;
        }

        public void setExpandratio(Double[] expandratio) {
            this.expandratio = expandratio;
        }

        public int[] getOutsize() {
            // Defaults to 600 by 800. Integer.parseInt does not trim, so "600, 800" fails on "
            // 800" and keeps the defaults, while Double.parseDouble in the methods above accepts
            // such spaces.
            int[] outSize = new int[]{600, 800};
            String size = Task.engine().getSize();
            if (!TextUtils.isEmpty(size)) {
                try {
                    // split drops trailing empty entries, so '600,800,' still gives two values.
                    // '600,,800' fails on the empty entry and keeps the defaults.
                    String[] strs = size.split(",");
                    int[] parsed = new int[strs.length];
                    for (int i = 0; i < strs.length; i++) {
                        parsed[i] = Integer.parseInt(strs[i]);
                    }
                    outSize = parsed;
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("fengmian", "配置参数size出错" + e.getMessage() + "   size==" + Task.engine().getSize());
                }
            }
            return outSize;
        }

        public void setOutsize(int[] outsize) {
            this.outsize = outsize;
        }

        /**
         * Prints the fields, meaning the values fixed at construction or by a setter, not what the
         * getters would return now.
         */
        @Override
        public String toString() {
            return "WarpInfo{" +
                    "homomat=" + Arrays.toString(homomat) +
                    ", expandratio=" + Arrays.toString(expandratio) +
                    ", outsize=" + Arrays.toString(outsize) +
                    '}';
        }
    }

}
