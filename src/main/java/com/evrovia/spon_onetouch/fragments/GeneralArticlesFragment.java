/*
 * Hosts the general news section and places either a single article or the article list into
 * R.id.layContent. Passing an id through newInstance(int) selects the single article; otherwise
 * the list is shown. The child is added only on first creation, since after a restore the
 * FragmentManager brings back the existing child itself.
 */
package com.evrovia.spon_onetouch.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.evrovia.spon_onetouch.managers.CensusManager;

import de.spiegel.android.app.sponfussball.R;

public class GeneralArticlesFragment extends Fragment {
	
	public static final String TAG = "frmGeneralArticles";

	public static GeneralArticlesFragment newInstance(int articleId) {
		
		Bundle arguments = new Bundle();
		arguments.putInt("com.evrovia.spon_onetouch.ARTICLE_ID", articleId);
		
		GeneralArticlesFragment frmGeneralArticles = new GeneralArticlesFragment();
		frmGeneralArticles.setArguments(arguments);
		
		return frmGeneralArticles;
	}
	
	public static GeneralArticlesFragment newInstance() {
		
		return new GeneralArticlesFragment();
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
		// super.onAttach has already set the activity, so getActivity() is not null here.
		getActivity().getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		// Clears the current continent before any census event from this section.
		CensusManager.INSTANCE.setCurrContinent(null);
		
		RelativeLayout layGeneralArticles = (RelativeLayout)inflater.inflate(
			R.layout.frm_general_articles,
			container,
			false);
		
		FragmentTransaction ft;
		Bundle arguments = getArguments();
		
		if (arguments != null && arguments.containsKey("com.evrovia.spon_onetouch.ARTICLE_ID")) {
			
			int articleId = arguments.getInt("com.evrovia.spon_onetouch.ARTICLE_ID");
			GeneralArticleFragment frmGeneralArticle = GeneralArticleFragment.newInstance(articleId);
			
			// Adding again after a restore would put a second copy into layContent.
			if (savedInstanceState == null) {
				ft = getFragmentManager().beginTransaction();
				ft.add(R.id.layContent, frmGeneralArticle, GeneralArticleFragment.TAG);
				ft.commit();
			}
		}
		else {
			
			GeneralArticlesListFragment frmGeneralArticlesList = new GeneralArticlesListFragment();
			
			if (savedInstanceState == null) {
				ft = getFragmentManager().beginTransaction();
				ft.add(R.id.layContent, frmGeneralArticlesList, "frmGeneralArticlesList");

				ft.commit();
			}
			
			// Sent with a null id for the list, and also sent on re-creation because it sits
			// outside the savedInstanceState check.
			CensusManager.INSTANCE.sendEvent(null, "GeneralNews", null);
		}
		
		return layGeneralArticles;
	}
}
