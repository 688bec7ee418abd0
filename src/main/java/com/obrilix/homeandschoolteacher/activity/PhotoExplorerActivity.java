/*
 * Shows a swipeable gallery of the image URLs passed in the launching intent's "LIST" extra,
 * opening on the page given by the "position" extra. A text counter shows "current/total".
 * initLocalData builds a ViewPager adapter over a lazily filled array of ZoomImageView pages, one
 * slot per URL, and each image is loaded through ILoader only the first time its page is created.
 * A page-change listener keeps the counter in step with the selected page.
 */
package com.obrilix.homeandschoolteacher.activity;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obrilix.homeandschoolteacher.R;
import com.cloud.common.util.ILoader;
import com.obrilix.homeandschoolteacher.view.ZoomImageView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

public class PhotoExplorerActivity extends BaseActivity {

	@ViewInject(R.id.photo_explorer_pager)
	ViewPager photo_explorer_pager;

	private PagerAdapter pagerAdapter;

	private int mPosition;
	private int mLocationX;
	private int mLocationY;
	private int mWidth;
	private int mHeight;


	private TextView text;

	ArrayList<String> urls;

	/**
	 * Positional format for the counter: on the third of five images it yields "3/5".
	 */
	String formatStr = "%1$s/%2$s";

	private int maxWidth;

	private int maxHeight;
	ILoader iloader;

	/**
	 * Page cache indexed by URL position. destroyItem only detaches a view, so the slot keeps it,
	 * and revisiting a page re-adds the already loaded view instead of downloading it again.
	 */
	ZoomImageView[] ivs;
	@Override
	protected int getLayoutId() {
		return R.layout.photo_explorer_activity;
	}

	@Override
	protected String getToolBarTitle() {
		return getString(R.string.photo_browse);
	}

	@Override
	protected void initLocalData()
	{
		super.initLocalData();

		// The "LIST" extra must be present, because its size is used right away to size the view
		// array and as the page count.
		urls = getIntent().getStringArrayListExtra("LIST");
		ivs = new ZoomImageView[urls.size()];
		iloader = ILoader.getInstance();
		text = (TextView) findViewById(R.id.text);

		// Falls back to a direct lookup when annotation injection has not bound the field.
		if (photo_explorer_pager == null)
		{
			photo_explorer_pager = (ViewPager) findViewById(R.id.photo_explorer_pager);
		}


		pagerAdapter = new PagerAdapter() {
			@Override
			public int getCount() {
				return urls.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// Each page object is its view, so identity comparison is enough.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// Only the first instantiation of a position creates the view and starts the image
				// load. Later calls reuse the cached instance.
				if (ivs[position] == null)
				{
					ZoomImageView ziv = new ZoomImageView(PhotoExplorerActivity.this);
					ziv.setWidthHeight(maxWidth,maxHeight);
					ivs[position] = ziv;
					iloader.display(ivs[position], urls.get(position));
				}

				// When the requested start page is instantiated, its position, screen location and
				// size extras are copied into fields. Missing extras default to 0.
				if (position == getIntent().getIntExtra("position", 0)) {
					mPosition = getIntent().getIntExtra("position", 0);
					mLocationX = getIntent().getIntExtra("locationX", 0);
					mLocationY = getIntent().getIntExtra("locationY", 0);
					mWidth = getIntent().getIntExtra("width", 0);
					mHeight = getIntent().getIntExtra("height", 0);
				}
				container.addView(ivs[position]);

				return ivs[position];
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				// Detaches the cached view but leaves it in ivs for reuse.
				container.removeView(ivs[position]);
			}
		};
		photo_explorer_pager.setAdapter(pagerAdapter);
		// Must come after setAdapter so the requested index can be applied to a pager that has
		// pages.
		photo_explorer_pager.setCurrentItem(getIntent().getIntExtra("position", 0));

		// getCurrentItem is zero-based, hence the +1. Selecting index 0 of 4 shows "1/4".
		text.setText(String.format(formatStr, photo_explorer_pager.getCurrentItem() + 1, urls.size()));

		photo_explorer_pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				text.setText(String.format(formatStr, position + 1, urls.size()));
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

	}

	@Override
	protected void initView() {
		super.initView();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
