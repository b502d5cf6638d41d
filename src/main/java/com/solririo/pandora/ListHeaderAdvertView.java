/*
 * A list header that pages through advert images in a ViewPager with a row of dot indicators. init
 * inflates the layout, shows adverts cached under "Adverts", fetches fresh ones from ApiClient and
 * starts a handler loop that advances the pager every 5 seconds. setAdverts rebuilds the
 * indicators and the pager pages together, so indicator i belongs to page i, which onPageSelected
 * relies on. Tapping an image opens WebViewActivity with the advert's URL, and the owner must call
 * onDestroy to end the timer loop.
 */
package com.solririo.pandora;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.loopj.android.http.TextHttpResponseHandler;
import com.solririo.pandora.activity.WebViewActivity;
import com.solririo.pandora.domain.Advert;
import com.solririo.pandora.utils.ACache;
import com.solririo.pandora.utils.ApiClient;
import com.solririo.pandora.utils.ScreenUtils;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ListHeaderAdvertView extends RelativeLayout implements ViewPager.OnPageChangeListener {
    private TalkHeaderViewPagerAdapter mAdapter;
    private ViewPager mViewPager;
    /**
     * Kept in the same order as the pager's pages.
     */
    private List<RadioButton> mIndicatorViews=new ArrayList<>();
    private LinearLayout mIndicatorLayout;

    /**
     * Bound to the looper of the thread that builds the view; it runs the auto-advance loop and
     * delivers fresh advert data back to that thread.
     */
    private Handler mHandler=new Handler();
    public ListHeaderAdvertView(Context context) {
        super(context);
        init(null, 0);
    }

    public ListHeaderAdvertView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public ListHeaderAdvertView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    public void onDestroy(){
        // A null token removes every pending callback, including the self-rescheduling advance
        // runnable, which ends the loop.
        mHandler.removeCallbacksAndMessages(null);
    }

    private void init(AttributeSet attrs, int defStyle){
        // Inflated without a parent and then added, so the root gets default layout params from
        // this RelativeLayout.
        View view=LayoutInflater.from(getContext()).inflate(R.layout.list_header_advert_view,null);
        addView(view);
        mViewPager=(ViewPager)findViewById(R.id.viewPager);
        mViewPager.addOnPageChangeListener(this);
        mAdapter=new TalkHeaderViewPagerAdapter();
        mViewPager.setAdapter(mAdapter);
        mIndicatorLayout=(LinearLayout) findViewById(R.id.indicatorLayout);
        // Clears any indicator views declared in the layout before they are built from data.
        mIndicatorLayout.removeAllViews();
        String jsonString=ACache.get(getContext()).getAsString("Adverts");
        // Cached adverts are shown at once; update then replaces them when the network replies.
        if (jsonString!=null) parse(jsonString);
        update();
        // auto-advance the pager every 5 seconds
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // With zero or one page nothing moves. Example: with 3 pages at index 2, 2+1
                // equals 3, so the pager wraps to page 0.
                if (mAdapter.getCount()>1) {
                    if (mViewPager.getCurrentItem() + 1 == mAdapter.getCount()) {
                        mViewPager.setCurrentItem(0);
                    } else {
                        mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
                    }
                }
                if (mHandler!=null) {
                    // The runnable reschedules itself, so only onDestroy ends the loop.
                    mHandler.postDelayed(this, 5000);
                }
            }
        },5000);
    }

    private void update(){
        ApiClient.adverts(new TextHttpResponseHandler() {
            // Failures are ignored; whatever adverts are already shown stay.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, final String responseString) {
                // The raw reply is cached before parsing, so the next init shows it.
                ACache.get(getContext()).put("Adverts",responseString);
                if (mHandler!=null) {
                    // Parsing and view rebuilding are posted to the handler's thread because they
                    // change views.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            parse(responseString);
                        }
                    });
                }
            }
        });
    }

    private void parse(String jsonString){
        List<Advert> adverts = JSON.parseArray(jsonString,Advert.class);
        setAdverts(adverts);
    }

    /**
     * 先清空所有，然后重新建立并添加
     * @param adverts
     */
    private void setAdverts(List<Advert> adverts){
        mIndicatorViews.clear();
        mIndicatorLayout.removeAllViews();
        mAdapter.getItems().clear();
        for (int i=0;i<adverts.size();++i){
            // Only the first indicator starts checked.
            mIndicatorViews.add(createIndicatorView(i==0));
            mAdapter.getItems().add(createImageView(adverts.get(i)));
        }
        mAdapter.notifyDataSetChanged();
    }

    private View createImageView(final Advert advert){
        ImageView imageView=new ImageView(getContext());
        // Glide loads the cover asynchronously into the view.
        Glide.with(getContext())
                .load(advert.getCover())
                .into(imageView);
        // The URL is kept as the view's tag and is also captured by the click listener below.
        imageView.setTag(advert.getUrl());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                getContext().startActivity(
                        new Intent(getContext(),WebViewActivity.class)
                                .putExtra("url",advert.getUrl()));

            }
        });

        return imageView;
    }

    private RadioButton createIndicatorView(boolean checked){
        RadioButton radioButton=new RadioButton(getContext());
        radioButton.setChecked(checked);
        // Removes the radio circle so the background selector alone draws the dot.
        radioButton.setButtonDrawable(0);
        radioButton.setBackgroundResource(R.drawable.item_talk_category_top_selector);
        // Indicators are square with a right gap of half their size; integer division means a 15
        // px dot gets a 7 px gap.
        int size = ScreenUtils.dpToPx(5.0F);
        // A random id, so indicators may collide; they are placed in the layout's RadioGroup, so
        // checking one unchecks the others.
        radioButton.setId(new Random().nextInt(100000));
        RadioGroup.LayoutParams param= new RadioGroup.LayoutParams(size,size);
        param.rightMargin=size/2;
        mIndicatorLayout.addView(radioButton,param);
        return radioButton;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // The page position indexes the indicator list; checking a button in the RadioGroup
        // unchecks the previous one.
        mIndicatorViews.get(position).setChecked(true);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
