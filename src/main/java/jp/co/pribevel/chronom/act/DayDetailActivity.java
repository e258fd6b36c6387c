/*
 * Shows one day as two swipeable pages, a DayDetailLeftView and a DayDetailRightView, inside a
 * DayDetailGallery, with two dot indicators in the custom title bar. The day comes from the
 * "whichday" extra and is written into the title. The right page also receives the session's
 * "koumutenUserNo". refreshView rebuilds both pages on every onResume. The current page index is
 * kept as the tag of the first indicator, so a rebuild selects the same page again. The add button
 * opens AddEventActivity for the same day, passing the original "whichday" string on.
 */
package jp.co.pribevel.chronom.act;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import jp.co.pribevel.android.AbstractActivity;
import jp.co.pribevel.android.MainApplication;
import jp.co.pribevel.chronom.R;
import jp.co.pribevel.chronom.utility.DateUtility;
import jp.co.pribevel.chronom.widget.DayDetailGallery;
import jp.co.pribevel.chronom.widget.DayDetailLeftView;
import jp.co.pribevel.chronom.widget.DayDetailRightView;

/**
 * 1日毎の詳細情報画面クラス
 */
public class DayDetailActivity extends AbstractActivity {

    private Button btnBack;
    private Button btnAddEvent;
    private TextView tvToday;
    private Calendar calendar;
    private List<LinearLayout> layoutList;
    private GalleryAdapter galleryAdapter;
    private DayDetailGallery dayDetaiGallery;
    private List<ImageView> imgList;
    private LinearLayout title;
    private LinearLayout llCenter;
    /**
     * Number of pages and of dot indicators; refreshView adds exactly two pages, left and right,
     * to match.
     */
    public final int PAGENUM = 2;
    /**
     * The raw "whichday" string is kept so it can be passed unchanged to AddEventActivity.
     */
    private String witchDay;
    public int showPage;

    @Override
    protected int getLayoutId() {
        return R.layout.daydetail;
    }

    @Override
    protected void setCustomTitleView() {
        // Only requests the custom title feature. initViews sets the title layout later with
        // setFeatureInt, which works only after the feature has been requested here.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
    }

    @Override
    protected void initViews() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
                R.layout.daydetailtitlebar);

        dayDetaiGallery = new DayDetailGallery(this);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
        layoutList = new ArrayList<LinearLayout>();
        dayDetaiGallery.setLayoutParams(lp);
        galleryAdapter = new GalleryAdapter();
        dayDetaiGallery.setAdapter(galleryAdapter);
        dayDetaiGallery.setHorizontalFadingEdgeEnabled(false);
        // A spacing of -1 makes adjacent pages overlap by one pixel.
        dayDetaiGallery.setSpacing(-1);

        llCenter = (LinearLayout) findViewById(R.id.ll_daydetail_centerpart);
        setViewLayout(llCenter, llCenter.getLayoutParams());
        tvToday = (TextView) findViewById(R.id.tv_daydetail_title);
        btnBack = (Button) findViewById(R.id.btn_daydetail_back);
        btnAddEvent = (Button) findViewById(R.id.btn_daydetail_addevent);

        title = (LinearLayout) findViewById(R.id.title);
        // ImageViewをリストに入れる
        imgList = new ArrayList<ImageView>();


        // Both indicators and the spacer are squares of DAYDETAILACTIVITY_IMG_LAYOUT pixels and
        // share one LayoutParams object.
        LinearLayout.LayoutParams imgLayout = new LinearLayout.LayoutParams(
        		DayDetailActivity.this.getResources()
        		.getDimensionPixelSize(R.dimen.DAYDETAILACTIVITY_IMG_LAYOUT), 
        		DayDetailActivity.this.getResources()
        		.getDimensionPixelSize(R.dimen.DAYDETAILACTIVITY_IMG_LAYOUT)); 
        // Builds indicator, spacer, indicator in the title bar. The spacer is added only after the
        // first indicator and is never put in imgList, so an imgList index equals a page index.
        for (int i = 0; i < PAGENUM; i++) {
            ImageView img = new ImageView(this);
            img.setLayoutParams(imgLayout);
            title.addView(img);

            // １つ目ImageViewに移動先の場所をtagに保存する
            if (i == 0) {
                // The first indicator's tag holds the current page, starting at 0. refreshView
                // casts it back to Integer, so it must be set before the first onResume.
                img.setTag(0);

                // ImageViewの間
                ImageView imgOffset = new ImageView(this);
                imgOffset.setLayoutParams(imgLayout);
                title.addView(imgOffset);

            }
            imgList.add(img);
        }

        dayDetaiGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                    int position, long id) {

                // 移動先の場所をtagに保存する
                ImageView startImg = imgList.get(0);
                // The page is stored before the dots are updated, so a later refreshView selects
                // the same page; e.g. swiping to the right page stores 1 and lights the second
                // dot.
                startImg.setTag(position);
                setPage(position);

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });


        // The gallery is created in code and becomes visible only once it is added to the centre
        // container.
        llCenter.addView(dayDetaiGallery);

    }

    @Override
    protected void initValues() {
        Intent intent = getIntent();
        calendar = Calendar.getInstance();
        witchDay = intent.getStringExtra("whichday");
        // The title shows the parsed day followed by its long weekday name. calendar is also what
        // both pages are built from in refreshView.
        calendar = DateUtility.stringToCalendarYMDHMS(witchDay);
        tvToday.setText(DateUtility.calendarToStringWithCharacter(calendar) + " "
                + DateUtility.getWeekNameLong(calendar.getTime()));
    }

    @Override
    public void onSingleClick(View v) {
        switch (v.getId()) {
	        case R.id.btn_daydetail_back:
	            finish();
	            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	            break;
	
	        case R.id.btn_daydetail_addevent:
	            // 予定登録画面へ
	            Intent intent = new Intent();
	            intent.setClass(DayDetailActivity.this, AddEventActivity.class);
	            // This screen is not finished, so returning from AddEventActivity runs onResume
	            // and rebuilds both pages.
	            intent.putExtra("DayDetail", "fromDAyDetail");
	            intent.putExtra("DayDetailTime", witchDay);
	            startActivity(intent);
	            overridePendingTransition(R.anim.push_left_in,
	                    R.anim.push_left_out);
	            break;
	        default:
	            break;
        }

    }

    /**
     * スイッチャー画面作成クラス
     *
     */
    class GalleryAdapter extends BaseAdapter {

        @Override
        public int getCount() {

            // The count is zero until refreshView fills layoutList during onResume.
            return layoutList.size();
        }

        @Override
        public Object getItem(int position) {

            return null;
        }

        @Override
        public long getItemId(int position) {

            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Gallery.LayoutParams itemLayout = new Gallery.LayoutParams(
                    Gallery.LayoutParams.FILL_PARENT, Gallery.LayoutParams.FILL_PARENT);
            // Returns the stored page view itself and ignores convertView, so each of the two
            // pages is the same object until the next refresh.
            LinearLayout lg = layoutList.get(position);
            lg.setLayoutParams(itemLayout);
            return lg;
        }
    }

    @Override
    protected void setListener() {
        btnBack.setOnClickListener(this);
        btnAddEvent.setOnClickListener(this);
    }

    /**
     * viewの初期化
     */
    private void refreshView() {

        // Both pages are recreated on each resume, built anew from calendar and the session's user
        // number.
        layoutList.clear();
        int koumutenUserNo = MainApplication.getSession().getInt("koumutenUserNo");

        // 左ページ
        layoutList.add(new DayDetailLeftView(this, calendar));
        // 右ページ
        layoutList.add(new DayDetailRightView(this, koumutenUserNo,
                calendar));
        // After the data change the gallery is redrawn, and the selection is restored from the
        // first indicator's tag, which is 0 on first show.
        galleryAdapter.notifyDataSetChanged();
        dayDetaiGallery.invalidate();
        dayDetaiGallery.setSelection((Integer) imgList.get(0).getTag());
    }

    /**
     * ページング部のカスタマイズ
     *
     * @param page
     */
    public void setPage(int page) {

        // Every dot is reset to circleoff, and only the one at page gets circleon; a page outside
        // 0..1 leaves every dot off.
        for (int i = 0; i < imgList.size(); i++) {
        	imgList.get(i).setBackgroundResource(R.drawable.circleoff);
            if (i == page) {
                imgList.get(i).setBackgroundResource(R.drawable.circleon);
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshView();
    }

    /**
     * <p>
     * 概　　要：DIP値の変換
     * </p>
     * 
     * @param dipValue
     * @return
     */
    public int dipTopx(float dipValue) {
        float scale = getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds positive values to the nearest pixel; e.g. 9 dp at
        // density 1.5 gives 13.5 + 0.5 = 14.0, returned as 14.
        return (int) (dipValue * scale + 0.5f);
    }
}
