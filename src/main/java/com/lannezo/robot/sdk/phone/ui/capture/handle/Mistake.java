/*
 * Data holder for a versioned configuration. It carries filler entries, OCR book entries and
 * camera settings per device model, with accessors and a toString for logging.
 */
package com.lannezo.robot.sdk.phone.ui.capture.handle;

import java.util.List;

public class Mistake {

    public int versionCode;
    /**
     * fillerList and ocrBookList share the same entry type; fillerList has a setter but no getter,
     * so readers use the public field.
     */
    public List<FillerListBean> fillerList;
    public List<FillerListBean> ocrBookList;
    /**
     * Unlike the other lists it is private and reachable only through its accessors.
     */
    private List<SpecialDevListBean> specialDevList;

    public List<FillerListBean> getOcrBookList() {
        return ocrBookList;
    }

    public void setOcrBookList(List<FillerListBean> ocrBookList) {
        this.ocrBookList = ocrBookList;
    }

    @Override
    public String toString() {
        return "Mistake{" +
                "versionCode=" + versionCode +
                ", fillerList=" + fillerList +
                ", ocrBookList=" + ocrBookList +
                ", specialDevList=" + specialDevList +
                '}';
    }

    public void setFillerList(List<FillerListBean> fillerList) {
        this.fillerList = fillerList;
    }


    public List<SpecialDevListBean> getSpecialDevList() {
        return specialDevList;
    }

    public void setSpecialDevList(List<SpecialDevListBean> specialDevList) {
        this.specialDevList = specialDevList;
    }



    /**
     * Pairs a filler name with an OCR book name; both fields are public and have no accessors.
     */
    public static class FillerListBean {
        public String fillerName;
        public String ocrBookName;


        @Override
        public String toString() {
            return "FillerListBean{" +
                    "fillerName='" + fillerName + "\'"+
                    "ocrBookName='" + ocrBookName + "'"+
                    '}';
        }

    }

    /**
     * Camera settings for one device model. The code shown only stores and returns transe, flip
     * and previewflip without interpreting them.
     */
    public static class SpecialDevListBean {

        private String model;
        private int transe;
        private int flip;
        private int previewflip;

        @Override
        public String toString() {
            return "SpecialDevListBean{" +
                    "model='" + model + '\'' +
                    ", transe=" + transe +
                    ", flip=" + flip +
                    ", previewflip=" + previewflip +
                    '}';
        }

        public String getModel() {
            return model;
        }

        public void setModel(String model) {
            this.model = model;
        }

        public int getTranse() {
            return transe;
        }

        public void setTranse(int transe) {
            this.transe = transe;
        }

        public int getFlip() {
            return flip;
        }

        public void setFlip(int flip) {
            this.flip = flip;
        }

        public int getPreviewflip() {
            return previewflip;
        }

        public void setPreviewflip(int previewflip) {
            this.previewflip = previewflip;
        }
    }
}
