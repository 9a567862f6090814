/*
 * One page of the tutorial pager, showing the image Tutorial.img_Tuto holds at the page's number.
 * newInstance stores the number in the fragment's arguments and sets the static activity and
 * ImageLoader fields that all pages share. onCreate reads the number back, with 1 as the default,
 * and tapping page 2 opens MainActivity and closes the tutorial.
 */
package com.zalvifen.colombia.adapters;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zalvifen.colombia.MainActivity;
import com.zalvifen.colombia.R;
import com.zalvifen.colombia.Tutorial;
import com.zalvifen.colombia.imageloader.ImageLoader;

public class TutorialPager extends Fragment {

	
	int number;
	/**
	 * These fields are static, so each newInstance call replaces them for every page.
	 */
	private static Activity activity;
	public static ImageLoader imageLoader;	
	
	public static TutorialPager newInstance(int num, Activity actividad) {
		TutorialPager f = new TutorialPager();
		// Supply num input as an argument.
		Bundle args = new Bundle();
		args.putInt("number", num);
		f.setArguments(args);
		activity=actividad;
		imageLoader = new ImageLoader(activity.getApplicationContext());
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The number is read from the arguments, which stay with a fragment when the system
		// recreates it. Without arguments, the page is 1.
		number = getArguments() != null ? getArguments().getInt("number") : 1;
	}

	/**
	 * Shows the tutorial image for this page; the last page opens the main screen when tapped.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater
				.inflate(R.layout.tutorial_pager, container, false);
		
		ImageView imagen = (ImageView) v.findViewById(R.id.imgFotoTutorial);
		// number must be a valid index into Tutorial.img_Tuto.
		imagen.setImageResource(Tutorial.img_Tuto[number]);
		if (number==2)
			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// finish() runs after the start, so Back from the main screen does not return
					// to the tutorial.
					startActivity(new Intent(getActivity(), MainActivity.class));
					getActivity().finish();
					
				}
			});
		
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}
}
