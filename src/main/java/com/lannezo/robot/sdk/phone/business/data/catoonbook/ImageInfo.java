/*
 * Splits a path-like image name such as 'book/book_2_15_l.jpg' into a book name, an image name
 * and, when the image name has at least four underscore parts, a PageInfo. The constructor and
 * both handle methods run handleName inside a catch that reports through DocImage.lr. A malformed
 * name therefore leaves fields partly set instead of throwing. handleName sets showType to card or
 * cartoonName. Only setShowType or handle(ShowType) can give it finger.
 */
package com.lannezo.robot.sdk.phone.business.data.catoonbook;

import android.text.TextUtils;

import com.lannezo.robot.sdk.app.debug.DocImage;
import com.lannezo.robot.utils.Log;

public class ImageInfo {

    private static final String TAG = "ImageInfo";
    private String cartoonName;
    private String imgName;
    private String cartoonInfo;//可能为空
    private String name;
    private String uri;
    private EvPoint fingerPoint;
    private String resultImg;
    private float score;

    private ShowType showType;

    private PageInfo pageInfo;


    /**
     * A null or empty name leaves every field at its default, including a null showType, so
     * isCard, isCartoon and isFinger all return false.
     */
    public ImageInfo(String name) {
        try {
            handleName(name);
        } catch (Exception e) {
            e.printStackTrace();
            DocImage.lr("ImageInfo handleName crash ...imageName:" + name);
        }
    }


    public String getPathName() {
        return name;
    }

    public void setPathName(String name) {
        this.name = name;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getCartoonName() {
        return cartoonName;
    }

    public void setCartoonName(String cartoonName) {
        this.cartoonName = cartoonName;
    }

    public String getImgName() {
        return imgName;
    }

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public void setResultImg(String resultImg) {
        this.resultImg = resultImg;
    }

    public EvPoint getFingerPoint() {
        return fingerPoint;
    }

    public void setFingerPoint(EvPoint fingerPoint) {
        this.fingerPoint = fingerPoint;
    }

    public PageInfo getPageInfo() {
        return pageInfo;
    }

    public void setPageInfo(PageInfo pageInfo) {
        this.pageInfo = pageInfo;
    }

    public boolean isCard() {
        return showType == ShowType.card;
    }

    public boolean isCartoon() {
        return showType == ShowType.cartoonName;
    }

    public boolean isFinger() {
        return showType == ShowType.finger;
    }

    public enum ShowType {
        cartoonName,
        card,
        finger,
    }

    public void setShowType(ShowType showType) {
        this.showType = showType;
    }

    //handle name
    private void handleName(String name) {
        Log.d(TAG, "handleName:" + name);
        if (TextUtils.isEmpty(name)) {
            return;
        }

        cartoonInfo = name;
        this.name = name;

        String[] items = name.split("/");

        if (items == null || items.length < 2) {
            cartoonName = name;
        } else {

            if (items.length >= 2) {
                cartoonName = items[0];
                imgName = items[1];
            }
        }

        if ("card".equals(cartoonName)) {
            showType = ShowType.card;
        } else {
            //处理书的图
            showType = ShowType.cartoonName;
        }

        if (TextUtils.isEmpty(imgName)) {
            return;
        }
        // Keeps only the text before the first dot, and only when a dot exists: 'p_1_2_r.v2.jpg'
        // becomes 'p_1_2_r'.
        String[] fileNames = imgName.split("\\.");
        String fs = fileNames[0];
        Log.d("LocalFeatureCfg", "fs:" + fs);
        if (fileNames != null && fileNames.length >= 2) {
            imgName = fileNames[0];
        }

        // image name parts: book_pageType_pageNum_pageContent
        String[] parts = imgName.split("_");
        try {
            if (parts != null && parts.length >= 4) {

                // pageInfo is attached before its numbers are parsed. A NumberFormatException on
                // the type or the number therefore leaves a partly filled PageInfo in place. Parts
                // after the fourth are ignored.
                PageInfo pageInfo = new PageInfo();
                this.pageInfo = pageInfo;

                pageInfo.pageName = imgName;
                pageInfo.setBookName(cartoonName);
                pageInfo.setPageType(Integer.valueOf(parts[1]));
                pageInfo.setPageNum(Integer.valueOf(parts[2]));
                pageInfo.setPageContent(parts[3]);
            } else {
                Log.e(TAG, "page info is less 4...:" + imgName);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

    }

    //handle name
    public void handle() {
        if (TextUtils.isEmpty(this.name)) {
            return;
        }
        cartoonInfo = this.name;
        if (TextUtils.isEmpty(cartoonInfo)) {
            return;
        }
        try {
            handleName(this.name);
        } catch (Exception e) {
            e.printStackTrace();
            DocImage.lr("ImageInfo handleName crash ...imageName:" + name);
        }
    }

    //handle name
    public void handle(ShowType showType) {
        cartoonInfo = this.name;
        if (TextUtils.isEmpty(cartoonInfo)) {
            Log.d(TAG, "handle... name is empty...");
            return;
        }

        try {
            handleName(this.name);
        } catch (Exception e) {
            e.printStackTrace();
            DocImage.lr("ImageInfo handleName crash ...imageName:" + name);
        }
        this.showType = showType;
    }

    @Override
    public String toString() {
        return "ImageInfo{" +
                "cartoonName='" + cartoonName + '\'' +
                ", imgName='" + imgName + '\'' +
                ", cartoonInfo='" + cartoonInfo + '\'' +
                ", name='" + name + '\'' +
                ", uri='" + uri + '\'' +
                ", fingerPoint=" + fingerPoint +
                ", resultImg='" + resultImg + '\'' +
                ", score=" + score +
                ", showType=" + showType +
                ", pageInfo=" + pageInfo +
                '}';
    }

    /**
     * Page data parsed from the image name: pageContent 'l', 'r' or 'a', and pageType 1, 2 or 3.
     * The checks below unbox the Integer fields, so both the type and the number must have been
     * parsed.
     */
    public static class PageInfo {

        public static final String PAGE_CONTENT_TYPE_LEFT = "l";
        public static final String PAGE_CONTENT_TYPE_RIGHT = "r";
        public static final String PAGE_CONTENT_TYPE_ALL = "a";

        public static final int PAGE_TYPE_COVER = 1;
        public static final int PAGE_TYPE_CONTENT = 2;
        public static final int PAGE_TYPE_OTHER = 3;
        private String bookName;
        private Integer pageType;
        private Integer pageNum;
        private String pageContent;
        private String pageName;
        private String bulge;

        public String getBookName() {
            return bookName;
        }

        public void setBookName(String bookName) {
            this.bookName = bookName;
        }

        public Integer getPageType() {
            return pageType;
        }

        public void setPageType(Integer pageType) {
            this.pageType = pageType;
        }

        public Integer getPageNum() {
            return pageNum;
        }

        public boolean isRightPage() {
            return PAGE_CONTENT_TYPE_RIGHT.equals(pageContent);
        }

        public boolean isLeftPage() {
            return PAGE_CONTENT_TYPE_LEFT.equals(pageContent);
        }

        public boolean isAllPage() {
            return PAGE_CONTENT_TYPE_ALL.equals(pageContent);
        }

        /**
         * A cover needs side 'r' and type 1, and a back cover needs side 'l' and type 1. So
         * 'book_1_0_r' is a cover and 'book_1_0_l' is a back cover.
         */
        public boolean isCoverPage() {
            return isRightPage() && getPageType() == PageInfo.PAGE_TYPE_COVER;
        }

        public boolean isContentPage() {
            Log.d(TAG, "getPageType..." + getPageType());
            return getPageType() == PageInfo.PAGE_TYPE_CONTENT;
        }

        public boolean isBackCoverPage() {
            return isLeftPage() && getPageType() == PageInfo.PAGE_TYPE_COVER;
        }


        /**
         * Page numbers above 1000 count as pages without content; 1000 itself does not.
         */
        public static final int OTHER_PAGE_BASE_NUM = 1000;

        public boolean isNoContentPage() {
            return getPageNum() > OTHER_PAGE_BASE_NUM;
        }

        public void setPageNum(Integer pageNum) {
            this.pageNum = pageNum;
        }

        public String getPageContent() {
            return pageContent;
        }

        public void setPageContent(String pageContent) {
            this.pageContent = pageContent;
        }

        private void setPageBulge(String pageBulge) {
            this.bulge = pageBulge;
        }

        public boolean isPageBulge() {
            return !TextUtils.isEmpty(bulge);
        }

        @Override
        public String toString() {
            return "PageInfo{" +
                    "bookName='" + bookName + '\'' +
                    ", pageType=" + pageType +
                    ", pageNum=" + pageNum +
                    ", pageContent='" + pageContent + '\'' +
                    '}';
        }

        @Override
        public boolean equals(Object obj) {
            // Equality uses pageName alone, so PageInfo objects parsed from the same image name
            // are equal whatever their other fields hold. A null pageName is never equal to
            // anything, not even to itself.
            if (getPageName() == null || obj == null || !(obj instanceof PageInfo)) {
                return false;
            }

            return getPageName().equals(((PageInfo)obj).getPageName());
        }

        public String getPageName() {
            return pageName;
        }

    }


}
