/*
 * Shows the tutorial slides in a ViewPager, one page per image in img_Tuto, and on every creation
 * stores true under the Ajustes.isFirst preference key. PagerAdapter asks TutorialPager for the
 * fragment at each position, passing the activity along.
 */
package com.zalvifen.colombia;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import com.zalvifen.colombia.adapters.TutorialPager;
import com.zalvifen.colombia.utils.Ajustes;

public class Tutorial extends FragmentActivity {

	ViewPager mViewPager;
	/**
	 * Three slides; the array length sets the page count.
	 */
	public static int[] img_Tuto = { R.drawable.slide1, R.drawable.slide2,
			R.drawable.slide3 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tutorial);
		// Runs on every onCreate, including recreation after a configuration change.
		setPreferenciasFirst(true);

		PagerAdapter myAdapter = new PagerAdapter(getSupportFragmentManager(),
				Tutorial.this);
		mViewPager = ((ViewPager) findViewById(R.id.pager));
		mViewPager.setAdapter(myAdapter);
		myAdapter.notifyDataSetChanged();
	}

	public void setPreferenciasFirst(Boolean valor) {
		SharedPreferences settingsActivity = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());

		SharedPreferences.Editor prefEditor = settingsActivity.edit();
		prefEditor.putBoolean(Ajustes.isFirst, valor);
		// commit writes synchronously and returns whether it succeeded; the result is ignored
		// here.
		prefEditor.commit();
	}

	static class PagerAdapter extends FragmentStatePagerAdapter {

		/**
		 * Held for the adapter's lifetime and passed to each page it creates.
		 */
		Activity actividad;

		public PagerAdapter(FragmentManager fm, Activity activ) {
			super(fm);
			actividad = activ;
		}

		@Override
		public Fragment getItem(int position) {
			return TutorialPager.newInstance(position, actividad);
		}

		@Override
		public int getCount() {
			return img_Tuto.length;
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager drop and rebuild its pages when notifyDataSetChanged
			// is called, instead of reusing existing fragments.
			return POSITION_NONE;
		}
	}

}
