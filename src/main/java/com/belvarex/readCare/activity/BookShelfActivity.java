/*
 * Shows the user's books as a paged three-column grid and lets the user search for a book by name
 * before starting a reading session. Pull-to-refresh and load-more both end in getDataInner, which
 * fills the grid wrapper from getMyBookByTag pages. A search turns the matches into a
 * BookListDialog, and the picked name goes through startReadBookActivity. When the stored camera
 * setting asks for it, the view model fetches identification configs first, and the observers in
 * createObserver then call startRead with the saved bookName. startRead builds the global
 * ReadBookOption and then opens either a one-time guide page for the active camera or
 * ReadBookActivity.
 */
package com.belvarex.readCare.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.elvishew.xlog.XLog;
import com.lannezo.robot.sdk.ReadBookInterface;
import com.lannezo.robot.sdk.ReadBookOption;
import com.lannezo.robot.sdk.app.appbean.base.Request;
import com.lannezo.robot.sdk.app.appbean.base.Response;
import com.lannezo.robot.sdk.app.appbean.cartoon.CardRecommendResult;
import com.lannezo.robot.sdk.app.appbean.cartoon.MyBookResult;
import com.lannezo.robot.sdk.app.biz.CartoonManager;
import com.lannezo.robot.sdk.phone.business.data.catoonbook.ImageFengmianInfo;
import com.lannezo.robot.sdk.phone.core.Task;
import com.lannezo.robot.sdk.phone.core.utils.JsonTricks;
import com.lannezo.robot.utils.Dooba2HandlerCfg;
import com.belvarex.readCare.R;
import com.belvarex.readCare.base.activity.BaseActivity;
import com.belvarex.readCare.base.viewmodel.SelectDistortionViewModel;
import com.belvarex.readCare.databinding.ActivityBookShelfBinding;
import com.belvarex.readCare.dialog.BookListDialog;
import com.belvarex.readCare.mmkv.MmkvManager;
import com.belvarex.readCare.recyclerview.RecyclerViewWraper;
import com.belvarex.readCare.utils.ToastUtils;
import com.belvarex.readCare.utils.ViewColorUtils;

import java.util.ArrayList;
import java.util.List;

public class BookShelfActivity extends BaseActivity<ActivityBookShelfBinding,SelectDistortionViewModel>  {
    /**
     * When non-empty, every onResume of any instance shows loading and starts reading this name
     * after a delay, because the field is static; this class only reads it.
     */
    public static String ceShiBookName;
    private ImageView ivBack;
    /**
     * Name of the book being started, kept here because the asynchronous observers in
     * createObserver receive only configs or a failure reason, not the name.
     */
    String bookName;
    private MyRecyclerViewWraper wraper;

    @Override
    public int getLayoutId() {
        return R.layout.activity_book_shelf;
    }

    @Override
    public void initView() {
        ivBack = findViewById(R.id.title_back);
        ivBack.setVisibility(View.VISIBLE);



        ViewColorUtils.setShape180( mDatabinding.searchLayout, ViewColorUtils.getColor(R.color.white));
        ViewColorUtils.setShape180( mDatabinding.search, ViewColorUtils.getColor(R.color.color_006EE2));
        ViewColorUtils.setShape180( mDatabinding.scanImage, ViewColorUtils.getColor(R.color.white));
        mDatabinding.searchImage.setImageResource(R.drawable.icon_search);

        mDatabinding.titleBar.titleText.setTextColor(ViewColorUtils.getColor(R.color.white));
        mDatabinding.titleBar.titleText.setText("手动搜索");

        // Must be assigned before any page load, since getDataInner does nothing at all while
        // manager is null.
        manager = CartoonManager.getInstance(BookShelfActivity.this);
        wraper = new MyRecyclerViewWraper(this, mDatabinding.rvCartoonGrid, new GridLayoutManager(this, 3));
        // Refresh always reloads page 0 with a page size of 20, while load-more passes the
        // wrapper's own page size and page number to getData.
        mDatabinding.swCartoonGrid.setOnRefreshListener(this::refrasheView);
        wraper.regLoaderMoreListener(this::getData);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The start is posted 1000 ms later on the back button's queue; the loading indicator
        // shown here is dismissed inside startRead.
        if (!TextUtils.isEmpty(ceShiBookName)){
            mViewModel.showLoading("");
            ivBack.postDelayed(()->{
                startReadBookActivity(ceShiBookName);
            },1000);
        }

    }



    @Override
    public void initData() {
    }

    @Override
    public void initClick() {
        ivBack.setOnClickListener(v -> {
            finish();
        });
        // The scan button opens DefinedActivity with the extra "state" set to 1.
        mDatabinding.scanImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BookShelfActivity.this, DefinedActivity.class);
                intent.putExtra("state", 1);
                startActivity(intent);
            }

        });
        mDatabinding.searchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is handled and consumed by returning true;
                // other actions return false so default editor handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    }
                    search();
                    return true;
                }
                return false;
            }
        });
        mDatabinding.search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });


    }


    private void search(){
        // Appending "" turns the Editable into a String, and an empty entry stops with a toast
        // before any request is sent.
        String text = mDatabinding.searchText.getText()+"";
        if (TextUtils.isEmpty(text)){
            ToastUtils.show("请输入搜索图书的名字");
            return;
        }
        // Only the typed text is set among the query filters, with 0 and 100 as the trailing
        // numeric arguments.
        CartoonManager.getInstance().queryBookByallTags(null,
                null,null,text,0,100, new Task.OnHttp<Response<CardRecommendResult>>() {
                    @Override
                    public void taskOk(String tag, Response<CardRecommendResult> response) {
                        // A null response, null result, or missing or empty list all lead to
                        // SearchBookResultActivity instead of the selection dialog.
                        if (response == null || response.result == null || response.result.booklist == null || response.result.booklist.isEmpty()) {
                            Intent intent=new Intent(BookShelfActivity.this,SearchBookResultActivity.class);
                            startActivity(intent);
                        }else {
                            // Each Recommend becomes a FengmianInfo carrying its image, name and
                            // bookid, keeping the server's order for the dialog.
                            List<ImageFengmianInfo.FengmianInfo> recommendList = new ArrayList<>();
                            for (int i = 0; i < response.result.booklist.size(); i++) {
                                CardRecommendResult.Recommend recommend = response.result.booklist.get(i);
                                ImageFengmianInfo.FengmianInfo recommendInfo = new ImageFengmianInfo.FengmianInfo();
                                recommendInfo.setImage(recommend.image);
                                recommendInfo.setName(recommend.name);
                                recommendInfo.setId(recommend.bookid);
                                recommendList.add(recommendInfo);

                            }
                            BookListDialog dialogFragment = new BookListDialog();
                            dialogFragment.setBookListDialogListener(new BookListDialog.BookListDialogListener() {
                                @Override
                                public void selectBook(int position) {

                                }

                                // Only a picked name has an effect here; selectBook by position
                                // and close are left empty.
                                @Override
                                public void selectBookName(String name) {
                                    bookName = name;
                                    startReadBookActivity(name);
                                }

                                @Override
                                public void close() {

                                }
                            });
                            dialogFragment.showSelectBookNameOrentation(1,BookShelfActivity.this,"识别到以下相似图书，请手动选择", 2, recommendList);
                        }
                    }

                    @Override
                    public void taskFail(String tag, int httpStatus, Object result) {
                        ToastUtils.show("搜索失败 httpStatus=="+httpStatus);
                    }
                });
    }


    /**
     * The name is stored before branching because the camera branch finishes later in an observer
     * that reads this.bookName.
     */
    private void startReadBookActivity(String bookName) {
        this.bookName = bookName;
        if (MmkvManager.INSTANCE.getSettingCamera()) {
            mViewModel.identifyParam();
        }else {
            startRead(bookName);
        }

    }


    private void startRead(String bookName) {
        // isFront drives the option: a value of 1 gives flipflag 0 and cameraType 1, while 0 gives
        // flipflag -1 and cameraType 0.
        final int isFront = Task.engine().getIsuseFrontCamera();
        final String distortionParams = Task.engine().getDistortionParams();

        ReadBookOption option = new ReadBookOption();
        option.setFlipflag(isFront == 1 ? 0 : -1)
                .setCameraType(isFront)
                .setContentScore(15)
                .setCoverScore(15)
                .setShowSimilarDialog(true);
        // Stored distortion params replace the option's cameraParams only when non-empty;
        // otherwise the option keeps its own value.
        if (!TextUtils.isEmpty(distortionParams)) {
            option.cameraParams = distortionParams;
        }
        option.bookName = bookName;
        // The option is set globally before any activity starts, so the reading screen opened
        // next, directly or from the guide page, can read it.
        ReadBookInterface.setReadBookOption(option);

        mViewModel.dismissLoading();

        // On the first use of each camera a guide page opens in WebViewActivity with isReadBook
        // true, the first-open flag is updated through its setter, and ReadBookActivity is not
        // started here; any isFront value other than 0 or 1 goes straight to ReadBookActivity.
        if (isFront == 1) {
            if (Task.engine().getFirstOpenBeforeCamera()) {
                Intent intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("webUrl", "https://www.readapp.example/new_14/41.html");
                intent.putExtra("isReadBook", true);
                startActivity(intent);
                Task.engine().setFirstOpenBeforeCamera();
                return;
            }
        } else if (isFront == 0) {
            if (Task.engine().getFirstOpenBackCamera()) {
                Intent intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("webUrl", "https://www.readapp.example/new_14/42.html");
                intent.putExtra("isReadBook", true);
                startActivity(intent);
                Task.engine().setFirstOpenBackCamera();
                return;
            }
        }
        startActivity(new Intent(this, ReadBookActivity.class));
    }

    @Override
    public void createObserver() {
        // Once configs arrive the camera setting is written, then every non-null config whose
        // model equals this device's BRAND_MODEL and whose isForce is true is stored as JSON
        // distortion params; if several match, the last one wins.
        mViewModel.getIdentifyParam().observe(this, dooba2HandlerCfgs -> {
            MmkvManager.INSTANCE.setSettingCamera();
            for (int i = 0; i < dooba2HandlerCfgs.size(); i++) {
                Dooba2HandlerCfg dooba2Handler = dooba2HandlerCfgs.get(i);
                if (dooba2Handler == null)
                    continue;
                // For example, brand "Acme" and model "X1" give "Acme_X1", which must match the
                // config's model exactly.
                String model = Build.BRAND + "_" + Build.MODEL;
               XLog.i("手机型号=="+model+"dooba2Handler.isForce=="+dooba2Handler.isForce);
                if (TextUtils.equals(model, dooba2Handler.model) && dooba2Handler.isForce) {
                    String json = JsonTricks.getSimpleString(dooba2Handler);
                    XLog.i("json=="+json);
                    Task.engine().setDistortionParams(json);
                }
            }
            // Reading starts even when no config matched, using whatever distortion params were
            // already stored.
            startRead(bookName);
        });

        // A failed identification request does not block reading; startRead runs with the
        // previously stored params.
        mViewModel.getRequestFailed().observe(this, reason -> {
            startRead(bookName);
        });
    }


    private CartoonManager manager;

    /**
     * The wrapper is cleared before the spinner shows, so old items disappear immediately instead
     * of when the first page arrives.
     */
    public void refrasheView() {
        wraper.clear();
        mDatabinding.swCartoonGrid.setRefreshing(true);
        getDataInner(20, 0);
    }

    /**
     * Page 0 from load-more both clears and resets the wrapper, so paging state such as the
     * no-more-content mark starts over.
     */
    private void getData(final int pageSize, final int page) {
        if (page == 0) {
            wraper.clear();
            wraper.reset();
        }
        getDataInner(pageSize, page);
    }
    public void getDataInner(final int pageSize, final int page) {
        if (manager != null) {
            manager.getMyBookByTag(null, page, pageSize, new Task.OnHttp2<Request, Response<MyBookResult>>() {
                @Override
                public void taskOk(String tag, Request request, Response<MyBookResult> response) {

                    // The spinner stops and the grid replaces the empty view on every successful
                    // callback, before isSuccess is even checked.
                    mDatabinding.swCartoonGrid.setRefreshing(false);
                    mDatabinding.swCartoonGrid.setVisibility(View.VISIBLE);
                    mDatabinding.noBooks.setVisibility(View.GONE);
                    if (response.isSuccess()) {
                        List<MyBookResult.Book> books = new ArrayList<>();
                        if (response.result != null && response.result.booklist != null) {
                            books.addAll(response.result.booklist);
                            // A page 0 result replaces the items, while later pages are appended.
                            wraper.addItems(books, page == 0);
                        }
                        // A page shorter than pageSize ends paging: with pageSize 20, 12 books
                        // sets no more content, 20 books allows another load, and an empty list
                        // also counts as short.
                        if(response.result != null
                                && response.result.booklist != null
                                && response.result.booklist.size() < pageSize){
                            wraper.setNoMoreContent(true);
                        }
                    }
                }

                @Override
                public void taskFail(String tag, Request request, int httpStatus, Object result) {
                    // A network error shows the shared string resource, other failures show the
                    // server's result text when it is not empty, and the refresh spinner stops in
                    // both cases.
                    if (httpStatus == Task.ERROR_NETWORK) {
                        Toast.makeText(BookShelfActivity.this, R.string.error_net, Toast.LENGTH_SHORT).show();
                    } else if (!TextUtils.isEmpty(result.toString())) {
                        Toast.makeText(BookShelfActivity.this, result.toString(), Toast.LENGTH_SHORT).show();
                    }
                    mDatabinding.swCartoonGrid.setRefreshing(false);
                }
            });
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The keyboard is hidden whenever the screen loses focus, using the search field's window
        // token.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(mDatabinding.searchText.getApplicationWindowToken(), 0); //强制隐藏键盘
        }
    }

    /**
     * Grid adapter wrapper for shelf books; it inflates one item layout per book, fills the name,
     * read time and cover, and opens the detail screen on a cover tap.
     */
    public class MyRecyclerViewWraper extends RecyclerViewWraper<MyBookResult.Book> {


        public MyRecyclerViewWraper(Context cxt, RecyclerView mRvItemContent, RecyclerView.LayoutManager layoutManager) {
            super(cxt, mRvItemContent, layoutManager);
            // The footer flag is fixed on for this shelf grid when the wrapper is built.
            isFooterConstant = true;
        }

        @Override
        protected RecyclerView.ViewHolder getViewHolder(ViewGroup parent) {
            View view = LayoutInflater.from(cxt).inflate(R.layout.item_book_shelf, parent, false);
            return new ViewHolder(view);
        }

        @Override
        protected void fillData(RecyclerView.ViewHolder holder, MyBookResult.Book data) {
            ViewHolder viewHolder = (ViewHolder) holder;
            setImage(data, viewHolder);
            // Missing names and read times show as empty text rather than keeping text from a
            // recycled holder.
            viewHolder.tvNameItem.setText(TextUtils.isEmpty(data.name) ? "" : data.name);
            viewHolder.tvTime.setText(TextUtils.isEmpty(data.readtime)?"":data.readtime);
            viewHolder.ivImgItem.setOnClickListener(v -> {
                Intent intent = new Intent(BookShelfActivity.this, BookShelfDetailActivity.class);
                // Cover addresses starting with "http" get the same query suffix used for the grid
                // thumbnail; other values, including empty ones, are passed unchanged.
                intent.putExtra("fengmianUrl", !TextUtils.isEmpty(data.image) && data.image.startsWith("http") ? data.image + "?imageView2/0/w/240" : data.image);
                intent.putExtra("bookName", TextUtils.isEmpty(data.name) ? "" : data.name);
                startActivity(intent);
            });


        }
        class ViewHolder extends RecyclerView.ViewHolder {

            public TextView tvNameItem, tvTime;

            public ImageView ivImgItem;

            ViewHolder(View itemView) {
                super(itemView);

                ivImgItem = itemView.findViewById(R.id.iv_img_item);
                tvNameItem = itemView.findViewById(R.id.tv_name_item);
                tvTime = itemView.findViewById(R.id.tv_time);
            }
        }
        /**
         * Loads a cover with Glide using memory and full disk caching and a placeholder; when the
         * image string is empty no load is made and the ImageView is left as it was.
         */
        private void setImage(MyBookResult.Book book, ViewHolder holder) {
            if (!TextUtils.isEmpty(book.image)) {
                // Remote images starting with "http" get rounded corners of 7 pixels, while any
                // other source gets 15.
                RequestOptions cornerOptions = RequestOptions.bitmapTransform(new RoundedCorners(book.image.startsWith("http") ? 7 : 15));
                Glide.with(cxt)
                        .load(book.image.startsWith("http") ? book.image + "?imageView2/0/w/240" : book.image)
                        .apply(cornerOptions)
                        .skipMemoryCache(false)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.drawable.bg_cartoon_real_demo)
                        .into(holder.ivImgItem);
            }
        }

    }
}
