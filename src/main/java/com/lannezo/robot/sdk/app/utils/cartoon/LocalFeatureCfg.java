/*
 * Shared instance, obtained through init, that holds the lookup state for recognising local
 * picture-book pages. It keeps two name lists loaded from JSON mapping files: the cover list
 * (fmFeaMapping) and the current book's page list (localFeaMapping). It also keeps page tables
 * built from a CartoonBookEntity. initPBPInfos stamps each page with curBookName, so
 * setCurBookName has to be called before it. Lookups then turn a recognised index into a name and
 * a page name into a page number, and give null, "" or -1 when the state they need is missing.
 */
package com.lannezo.robot.sdk.app.utils.cartoon;

import android.text.TextUtils;

import com.lannezo.robot.sdk.app.appbean.cartoon.BookQueryResult;
import com.lannezo.robot.sdk.app.biz.CartoonManager;
import com.lannezo.robot.sdk.phone.business.data.catoonbook.CartoonBookEntity;
import com.lannezo.robot.sdk.phone.business.data.catoonbook.ImageInfo;
import com.lannezo.robot.utils.Log;
import com.lannezo.robot.utils.Utils;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class LocalFeatureCfg {
    private static final String TAG = "LocalFeatureCfg";

    /**
     * Read by getLocalFeatureNameByCatoonName, which returns null for any name that has no entry.
     */
    private HashMap<String, String> feaLibs = new HashMap<String, String>();//示例：封面-绘本特征名


    private String curBookName;//当前绘本的名称
    /**
     * Page number to PageInfo for the current book; initPBPInfos clears and refills it.
     */
    private Map<Integer, ImageInfo.PageInfo> indexForIndex;
    /**
     * The reverse table, from page name to page number. When two pages share a name, the later one
     * wins.
     */
    private Map<String, Integer> indexForName;
    private LocalFeaMapping localFeaMapping;
    private LocalFeaMapping fmFeaMapping;

    /**
     * Each page's set of similar pages. It is built only when IS_USE_SIMILAR_PAGE is true and
     * otherwise stays null.
     */
    private Map<ImageInfo.PageInfo, Set<ImageInfo.PageInfo>> pbpInfoMapping;

    /**
     * Names of the pages flagged as solid colour, rebuilt with the other tables.
     */
    private Set<String> solidPageSet;

    /**
     * Every caller gets the same instance, so mappings and page tables are shared.
     */
    public static LocalFeatureCfg init(){
        if(ins==null){
            ins = new LocalFeatureCfg();
        }
        return ins;
    }

    public String getLocalFeatureNameByCatoonName(String catoonName){
        return feaLibs.get(catoonName);
    }

    public String getLocalFeaturePathByCatoonName(String catoonName){
      return CartoonManager.getFeatureFilePath(catoonName);
    }
    public String getLocalFeatureMappingPathByCatoonName(String catoonName){
        return CartoonManager.getFeatureMappingFilePath(catoonName);
    }
    private void readyLib() {
        if (feaLibs == null) {
            feaLibs = new HashMap<String, String>();
            feaLibs.put("fengmian", "fengmian4.fea");
        }
    }

    // built-in cover book names, used when no fm mapping is loaded
    private String[] feafmLibs = {"阿利的红斗篷","boxer_and_the_fish","爸爸去上班","迟到大王","彩虹色的花","chicken_licken","cook,pot,cook!",
            "dick_and_his_cat","大脚丫跳芭蕾","动物绝对不应该穿衣服", "当我想睡的时候","风到哪里去了","get_the_rabbit!",
            "好安静的蟋蟀","獾的礼物","和甘伯伯去游河","画了一匹蓝马的画家","好想马上见到你","I_will_get_you",
            "lots_of_nuts","驴小弟变石头","魔法亲亲","母鸡萝丝去散步","妈妈买绿豆","你睡不着吗","你喜欢",
            "那只深蓝色的鸟是我爸爸","跑跑镇","rabbit_and_the_run","right_for_me","run,run!","生活微百科记事情",
            "生活微百科上厕所","生活微百科做梦","山姆和大卫去挖洞","神奇变身水","是谁嗯嗯在我的头上",
            "三只小猪的真实故事","the_big_carrot","逃家小兔","the_king_and_his_wish","小黑鸟","小蜡笔大罢工",
            "小羊和蝴蝶","小猪变形记","一寸虫","一园青菜成了精","夜莺"};

    /**
     * Uses the loaded cover mapping when it is non-empty and bookNo is in range. Otherwise it
     * falls back to the built-in array, and returns "" when neither matches. With no cover file
     * loaded, bookNo 0 gives the first built-in name.
     */
    public String getBookNameFromBookId(int bookNo){
        String r = "";


        if(fmFeaMapping!=null&&
                fmFeaMapping.getPageNames()!=null&&
                fmFeaMapping.getPageNames().size()>0){


            Log.d(TAG, "getBookNameFromBookId , bookNo:"+bookNo+" ... use fm.fead ..."+fmFeaMapping);
            int size = fmFeaMapping.getPageNames().size();

            if(bookNo>=0&& bookNo<size){
                return fmFeaMapping.getPageNames().get(bookNo);
            }

        }

        if(feafmLibs!=null&&bookNo>=0&&bookNo< feafmLibs.length){

            Log.d(TAG, "getBookNameFromBookId ,use inner feafmLibs ...");
            return feafmLibs[bookNo];
        }

        return r;
    }
    /**
     * Only this one hard-coded name yields a Book, with id 3; any other name returns null.
     */
    public BookQueryResult.Book getBookByName(String name){
        if("小猪变形记".equals(name)) {
            BookQueryResult.Book book = new BookQueryResult.Book();
            book.id = 3;
            book.name = name;
            book.url = "http://cdn.example/小猪变形记160509.etcb";
            return book;
        }
        return null;
    }


    /**
     * isFM chooses which field is loaded. If load throws, the file is deleted and the field keeps
     * its earlier value. If load returns null, the field becomes null. The method returns true
     * only when the loaded list has at least one name.
     */
    public boolean initMapping(String fileName, boolean isFM) {
        boolean r = false;
        File f = new File(fileName);
        if(!f.exists()){
            Log.e(TAG, "mappingfile is not exists:"+fileName);
            return r;
        }

        if(isFM){
            try {
                fmFeaMapping = LocalFeaMapping.load(f);
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG, "fm fead file broken . will delete ..."+fileName);

                f.delete();

            }
            if(fmFeaMapping!=null&& fmFeaMapping.getPageNames()!=null&& fmFeaMapping.getPageNames().size()>0){
                return true;
            }

        }else{
            try {
                localFeaMapping = LocalFeaMapping.load(f);
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG, "fead file broken . will delete ..."+fileName);

                f.delete();

            }
            if(localFeaMapping!=null&& localFeaMapping.getPageNames()!=null&& localFeaMapping.getPageNames().size()>0){
                return true;
            }
        }


        return r;
    }

    /**
     * Returns null for a negative or too-large noID, and also when no page mapping is loaded.
     */
    public String getNameFromMapping(int noID) {
        String name = null;
        if(localFeaMapping!=null ){
            if(noID<0){
                Log.d(TAG, "getNameFromMapping:noID is small ...."+noID);
                return null;
            }

            if(noID>= localFeaMapping.getPageNames().size()){

                Log.d(TAG, "getNameFromMapping:noID is large ...."+noID+"; size:"+ localFeaMapping.getPageNames().size());
                return null;
            }
            name = localFeaMapping.getPageNames().get(noID);
            Log.d(TAG, "getNameFromMapping:noID:"+noID+",name:"+name);
        }else{
            Log.e(TAG, "localFeaMapping is null!!!!");
        }
        return name;
    }

    /**
     * Does nothing when the entity has no page list, so the tables from the previous book stay in
     * place. Otherwise every table is cleared and then refilled, and entries whose PageInfo is
     * null are skipped. A repeated page number overwrites the earlier entry.
     */
    public void initPBPInfos(CartoonBookEntity bookEntity){
        List<CartoonBookEntity.PBPInfo> pbpInfos = bookEntity.getPagebypage();
        if (pbpInfos != null && pbpInfos.size() > 0) {
            if(IS_USE_SIMILAR_PAGE) {
                if (pbpInfoMapping == null) {
                    pbpInfoMapping = new HashMap<>();
                } else {
                    pbpInfoMapping.clear();
                }
            }
            if(indexForIndex==null){
                indexForIndex = new HashMap<>();
            }else{
                indexForIndex.clear();
            }
            if(indexForName==null){
                indexForName = new HashMap<>();
            }else{
                indexForName.clear();
            }
            if(solidPageSet==null){
                solidPageSet=new HashSet<>();
            }else{
                solidPageSet.clear();
            }

            for (CartoonBookEntity.PBPInfo pages : pbpInfos) {

                // Rewrites the entity's entries in place, so calling this twice on the same entity
                // runs addBookId again on values it has already changed.
                pages.setBypage(Utils.addBookId(bookEntity.getBookId(), pages.bypage));
                pages.setBookName(curBookName);
                ImageInfo.PageInfo pageInfo = pages.getByPage();
                if(pageInfo!=null){
                    if(pages.isSolidColor()){
                        solidPageSet.add(pageInfo.getPageName());
                    }
                    indexForIndex.put(pages.getPage(),pageInfo);
                    indexForName.put(pageInfo.getPageName(),pages.getPage());
                    if(IS_USE_SIMILAR_PAGE) {
                        pbpInfoMapping.put(pageInfo, pages.getSimilar());
                    }
                }

            }
        }
    }


    /**
     * Returns null for a page number the current book does not have.
     */
    public ImageInfo.PageInfo getPageInfoByPage(int index){

        // Stays null until the first initPBPInfos with pages.
        if(indexForIndex==null){
            return null;
        }
        Log.d(TAG, "indexForIndex:"+indexForIndex+";page:"+index);
        if(indexForIndex.containsKey(index)){

            return  indexForIndex.get(index);

        }
        return null;
    }


    /**
     * Returns -1 for an empty name, before any tables exist, or for an unknown name.
     */
    public int getIndexByPageInfo(String pageName){
        if(TextUtils.isEmpty(pageName)){
            return -1;
        }
        if(indexForName==null){
            return -1;
        }
        Log.d(TAG, "indexForName:" + indexForName + ";pageInfo:"+pageName);
        Log.d(TAG, "get:"+indexForName.get(pageName));
        if(indexForName.get(pageName)!=null){
            return indexForName.get(pageName);
        }else{
            return -1;
        }
    }

    /**
     * When p1 has a similar-page set, membership in that set decides the result. Otherwise page
     * names are compared, and a null argument gives false.
     */
    public boolean isSamePage(ImageInfo.PageInfo p1, ImageInfo.PageInfo p2) {

        if(pbpInfoMapping!=null&&pbpInfoMapping.get(p1)!=null) {
            return pbpInfoMapping.get(p1).contains(p2);
        } else {


            if(p1==null||p2==null){
                Log.e("LocalSearchResult", "p1 or p2 is null...."+p1+p2);
                return false;
            }

            boolean isSame = p1.getPageName().equals(p2.getPageName());
            Log.d(TAG, "isSamePage:" + isSame);
            return isSame;
        }
    }

    /**
     * Gives false before initPBPInfos has built the set.
     */
    public boolean isSolidPage(String pageName){
       if(solidPageSet!=null){
           return solidPageSet.contains(pageName);
       }
        return false;
    }

    public String getCurBookName() {
        return curBookName;
    }

    public void setCurBookName(String curBookName) {
        this.curBookName = curBookName;
    }
    /**
     * Created when the class loads, so init returns this instance.
     */
    private static LocalFeatureCfg ins = new LocalFeatureCfg();

    /**
     * Stays false here, so pbpInfoMapping is never built and isSamePage always compares names.
     */
    private boolean IS_USE_SIMILAR_PAGE = false;


    /**
     * With isFm, builds a cover entry (page 1, content "r") and ignores index and the mappings.
     * Otherwise the name at index is appended to bookName; for example book "b" with mapping
     * [p0,p1,p2] and index 2 gives "b/p2". It returns null when index has no name.
     */
    public ImageInfo getLocalPageInfo(String bookName, int index, boolean isFm) {

        ImageInfo imageInfo = null;


        if (isFm) {

            imageInfo = new ImageInfo(bookName);
            imageInfo.setCartoonName(bookName);
            ImageInfo.PageInfo pageInfo = new ImageInfo.PageInfo();
            pageInfo.setBookName(bookName);
            pageInfo.setPageType(ImageInfo.PageInfo.PAGE_TYPE_COVER);
            pageInfo.setPageNum(1);
            pageInfo.setPageContent("r");
            imageInfo.setPageInfo(pageInfo);

        } else {
            String imageName = getNameFromMapping(index);
            if(imageName==null){

                Log.e(TAG, "image name is null ......");
                return null;
            }
            Log.d(TAG, "getLocalPageInfo imageName:"+imageName);
            imageInfo = new ImageInfo(bookName+"/"+imageName);
        }

        return imageInfo;
    }
}
