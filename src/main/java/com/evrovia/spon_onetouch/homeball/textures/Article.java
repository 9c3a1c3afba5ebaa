/*
 * Builds one homeball article tile for a competition: it picks a header or headerless layout,
 * scales paddings, margins and text by the inherited scaleFactor, and fills the header, headline,
 * optional picture and teaser. Text and picture come from the competition's homeball article at
 * articlePosition, or from its fallback text when useFallbackFlag is set or that index is out of
 * range. The headline box is sized through calculateLayout, and the resulting line count (capped
 * at 3) chooses how many teaser lines fit. The teaser is then hyphenated with IPHyphenator,
 * measured with Paints that copy the teaser view's size and scale. All of this, including a
 * synchronous download when the bitmap is missing from the level-1 cache, runs inside the
 * constructor.
 */
package com.evrovia.spon_onetouch.homeball.textures;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Spanned;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrovia.spon_onetouch.data.HTMLParser;
import com.evrovia.spon_onetouch.data.ImageManager;
import com.evrovia.spon_onetouch.dto.BallArticle;
import com.evrovia.spon_onetouch.dto.Continent;
import com.evrovia.spon_onetouch.gui.LayoutManager;
import com.evrovia.spon_onetouch.homeball.IPHyphenator;
import com.evrovia.spon_onetouch.homeball.dto.HeaderVariables;
import com.evrovia.spon_onetouch.homeball.dto.LayoutLoader;

import de.spiegel.android.app.sponfussball.R;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class Article extends TextureGenerator {

	private static final String TAG = null;
	
	/**
	 * Also read by getTeaserSearchString, where it takes precedence over singleFlag.
	 */
	boolean mainFlag;
	
	boolean threadFinished=false;
	public View view;
	final Context context;
	URL url;
	volatile int wait;
	/**
	 * Chooses the IPHyphenator teaser path over plain topic-plus-teaser HTML; it starts true and
	 * nothing shown changes it.
	 */
	boolean hyphenationMode = true;
	
	/**
	 * Inner container whose top padding is scaled; calculateLayout subtracts its left and right
	 * padding from the texture width.
	 */
	RelativeLayout layout;
	private TextView txtTeaser;
	private TextView txtHeadline;
	private ImageView imgArticle;
	private RelativeLayout layHexagonHeader;
	private TextView txtHexagonHeader;
	private ImageView imgHexagonHeader;
	
	/**
	 * Requires a non-null competition whose fallback text is non-null whenever it is used.
	 * use_layout_small_pic only asks for a picture and is switched off if loading fails, which
	 * then changes the teaser line budget.
	 */
	public Article(Context con, int ID, Continent competition, int articlePosition, String leaguename, boolean singlecontinent, boolean mainFlag, boolean useFallbackFlag, boolean use_layout_small_pic) {
		
		super(con, null, ID, singlecontinent);

		context = con;
		this.mainFlag = mainFlag;
		
		// The header layout is used for single-continent or main tiles; only then are the header
		// fields below assigned, otherwise they stay null.
		if (singlecontinent || mainFlag) this.view = View.inflate(this.context, R.layout.viw_homeball_article_header, this);
		else this.view = View.inflate(this.context, R.layout.viw_homeball_article_noheader, this);
		
		layout = (RelativeLayout) this.view.findViewById(R.id.layArticle);
		
		// Only the top padding is kept and scaled; the other three are forced to 0. A failure
		// leaves the padding as inflated.
		try {
			layout.setPadding(0, (int)(layout.getPaddingTop()*this.scaleFactor), 0,0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// These are looked up on this, not on view; inflation attached the layout to this
		// instance, so both lookups reach the same children.
		txtTeaser = (TextView) this.findViewById(R.id.txtTeaser);
		txtHeadline = (TextView) this.findViewById(R.id.txtHeadline);
		imgArticle = (ImageView) this.findViewById(R.id.imgArticle);
		
		try {
			applyScaleFaktor(txtHeadline);
			applyScaleFaktor(txtTeaser);
		} catch (Exception e) {
			e.printStackTrace();
		}

		
		try {
			RelativeLayout.LayoutParams layp 	= (RelativeLayout.LayoutParams)imgArticle.getLayoutParams();
			// Scaled image bottom margin; it is reset to 0 further down when no picture is shown.
			layp.bottomMargin = (int)((layp.bottomMargin)*scaleFactor);
			imgArticle.setLayoutParams(layp);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		int resourceID = 0;

		String setWabe = setWabeBackground(leaguename);
		// The league name is turned into a drawable name and resolved at runtime, so it must match
		// an existing drawable; getIdentifier yields 0 otherwise.
		resourceID = getResources().getIdentifier(setWabe, "drawable", getContext().getPackageName());
		this.view.findViewById(R.id.layArticle).setBackgroundDrawable(this.getResources().getDrawable(resourceID));

		// Header
		if (singlecontinent || mainFlag) {
			layHexagonHeader 	=	(RelativeLayout) this.view.findViewById(R.id.layHexagonHeader);
			txtHexagonHeader 	= 	(TextView) layHexagonHeader.findViewById(R.id.txtHexagonHeader);
			imgHexagonHeader 	= 	(ImageView) layHexagonHeader.findViewById(R.id.imgHexagonHeader);
			
			// Per-league header settings (title and logo margins, font size), keyed by competition
			// id.
			HeaderVariables headerVal = LayoutLoader.getHeaderValForLeague(competition.getId());
			
			txtHexagonHeader.setPadding((int)(headerVal.getMarginLeftTitle()*scaleFactor), 0, 0, 0);
			
			// A font size of 0 keeps the layout's text size; any other value is applied in raw
			// pixels without scaleFactor.
			if(headerVal.getFontSize() != 0){
				txtHexagonHeader.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)headerVal.getFontSize());
				
				// Only at size 26 is the title also pulled up, by 2 scaled pixels; with
				// scaleFactor 1.5 the top margin becomes -3.
				if(headerVal.getFontSize() == 26){
					RelativeLayout.LayoutParams layp = (RelativeLayout.LayoutParams) txtHexagonHeader.getLayoutParams();
					layp.setMargins(0, (int) (-2*scaleFactor), 0, 0);
					txtHexagonHeader.setLayoutParams(layp);
				}
			}
			
			// Long names are squeezed and short ones stretched: a 15-character cut name gets
			// scaleX 0.95, a 14-character one gets 1.1.
			if(getCutLeague(competition.getId()).length() > 14)
				txtHexagonHeader.setTextScaleX(0.95f);
			else
				txtHexagonHeader.setTextScaleX(1.1f);
			
			txtHexagonHeader.setText(getCutLeague(competition.getId()));
		
			imgHexagonHeader.setPadding((int)(headerVal.getMarginLeftLogo()*scaleFactor), 0, 0, 0);
			
			try {
				ViewGroup.LayoutParams layp 	= layHexagonHeader.getLayoutParams();
				// This changes the shared params object without setLayoutParams; the
				// setLayoutParams call in the next block applies the height together with the
				// scaled margins.
				layp.height = ((int)(layp.height*this.scaleFactor));
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			
			try {
				RelativeLayout.LayoutParams layp 	= (RelativeLayout.LayoutParams)layHexagonHeader.getLayoutParams();
				layp.setMargins((int)(layp.leftMargin*this.scaleFactor), (int)(layp.topMargin*this.scaleFactor), (int)(layp.rightMargin*this.scaleFactor), (int)(layp.bottomMargin*this.scaleFactor));
				layHexagonHeader.setLayoutParams(layp);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			applyScaleFaktor(txtHexagonHeader);
			imgHexagonHeader.setImageResource(getLeagueLogo(competition.getId()));
		}

		
		String headline;
		
		// Fallback text is used on request or when articlePosition is past the end of the article
		// list.
		if(useFallbackFlag)
			headline = competition.getFallbackText().getHeadline();
		else{
			try{
				headline = competition.getHomeballArticles().get(articlePosition).getHeadline();
			}catch(java.lang.IndexOutOfBoundsException e1){
				headline = competition.getFallbackText().getHeadline();
			}
		}
		
		txtHeadline.setText(headline);

		// This first sizing happens before the picture is decided; if the headline has no line
		// count yet, calculateLayout assumes 3 lines.
		calculateLayout(txtHeadline, 3);

		// Image
		if (use_layout_small_pic) {
			imgArticle = (ImageView) view.findViewById(R.id.imgArticle);

			try {
				String imgUrl = "";
				
				if (!useFallbackFlag) {
					try{
						imgUrl = competition.getHomeballArticles().get(articlePosition).getTeaserImagePano261().getUrl();
					} catch(java.lang.IndexOutOfBoundsException e1){
						if(competition.getFallbackText().getTeaserImagePano300() != null)
							imgUrl = competition.getFallbackText().getTeaserImagePano300().getUrl();
					}
				} else{
					if(competition.getFallbackText().getTeaserImagePano300() != null)
						imgUrl = competition.getFallbackText().getTeaserImagePano300().getUrl();
				}
					
				// The cache key is the relative imgUrl, not the full URL built here.
				url = new URL("http://images.example" + imgUrl);
				
				// get Bitmap from cashe
				Bitmap bmImg = ImageManager.INSTANCE.getBitmapFromCacheLevel1(imgUrl);
				
				// if not in cache download bitmap
				if (bmImg == null) {

					HttpURLConnection conn = (HttpURLConnection) url.openConnection();
					conn.setDoInput(true);
					conn.connect();
					InputStream is = conn.getInputStream();
					bmImg = BitmapFactory.decodeStream(is);
					is.close();
					imgArticle.setImageBitmap(wabifyBitmapForArticle(bmImg));
					// save Bitmap to cache
					ImageManager.INSTANCE.addBitmapToLevel1Cache(imgUrl, bmImg);
					conn.disconnect();
				} else {									
					imgArticle.setImageBitmap(wabifyBitmapForArticle(bmImg));
				}

			} catch (Exception e) {
				use_layout_small_pic = false;
			}
		}
		if (!use_layout_small_pic) {
			RelativeLayout.LayoutParams layp 	= (RelativeLayout.LayoutParams)imgArticle.getLayoutParams();
			layp.bottomMargin = 0;
			imgArticle.setLayoutParams(layp);
		}

		// Sizes the headline again now that picture mode is final, before its line count is read.
		calculateLayout(txtHeadline, 3);

		int headLines = txtHeadline.getLineCount();
		
		// Capped at 3 because the table below only knows 1, 2 or 3 headline lines.
		if (headLines > 3) headLines = 3;

		int maxTeaserLines = 3;

		
		// Teaser lines depend on: singlecontinent, mainFlag, headline lines, picture
		

		if(!singlecontinent && mainFlag && headLines == 3 && !use_layout_small_pic){
			maxTeaserLines = 6;
		} else if(!singlecontinent && mainFlag && headLines == 2 && !use_layout_small_pic){
			maxTeaserLines = 7;
		} else if(singlecontinent && mainFlag && headLines == 3 && !use_layout_small_pic){
			maxTeaserLines = 6;
		}  else if(singlecontinent && mainFlag && headLines == 2 && use_layout_small_pic){
			maxTeaserLines = 3;
		} else if(singlecontinent && mainFlag && headLines == 3 && use_layout_small_pic){
			maxTeaserLines = 2;
		} else if(singlecontinent && mainFlag && headLines == 2 && !use_layout_small_pic){
			maxTeaserLines = 7;
		} else if(!singlecontinent && mainFlag && headLines == 3 && use_layout_small_pic){
			maxTeaserLines = 2;
		} else if(singlecontinent && !mainFlag && headLines == 2 && use_layout_small_pic){
			maxTeaserLines = 3;
		} else if(singlecontinent && !mainFlag && headLines == 3 && use_layout_small_pic){
			maxTeaserLines = 2;
		} else if(singlecontinent && !mainFlag && headLines == 3 && !use_layout_small_pic){
			maxTeaserLines = 6;
		} else if(!singlecontinent && !mainFlag && headLines == 3 && use_layout_small_pic){
			maxTeaserLines = 3;
		} else if(!singlecontinent && !mainFlag && headLines == 2 && use_layout_small_pic){
			maxTeaserLines = 4;
		} else if(!singlecontinent && mainFlag && headLines == 1 && !use_layout_small_pic){
			maxTeaserLines = 8;
		} else if(singlecontinent && mainFlag && headLines == 1 && use_layout_small_pic){
			maxTeaserLines = 4;
		} else if(singlecontinent && mainFlag && headLines == 1 && !use_layout_small_pic){
			maxTeaserLines = 8;
		} else if(singlecontinent && !mainFlag && headLines == 1 && use_layout_small_pic){
			maxTeaserLines = 4;
		} else if(!singlecontinent && !mainFlag && headLines == 1 && use_layout_small_pic){
			maxTeaserLines = 6;
		} else if(singlecontinent && !mainFlag && headLines == 1 && !use_layout_small_pic){
			maxTeaserLines = 6;
		} else if(!singlecontinent && !mainFlag && headLines == 3 && !use_layout_small_pic){
			maxTeaserLines = 7;
		} else {
			maxTeaserLines = 3;
		}
		
		
		//Teaser padding (only with picture)
		if (use_layout_small_pic) {
			
			// A picture tile gets 3 scaled pixels of top padding (6 at scaleFactor 2). Header or
			// main tiles with a 3-line headline get only 1.
			if (!singlecontinent && !mainFlag) {
				txtTeaser.setPadding(txtTeaser.getPaddingLeft(), (int)(3 * scaleFactor), txtTeaser.getPaddingRight(), txtTeaser.getPaddingBottom());
			} else if (headLines == 3) {
				txtTeaser.setPadding(txtTeaser.getPaddingLeft(), (int)(1 * scaleFactor), txtTeaser.getPaddingRight(), txtTeaser.getPaddingBottom());
			} else {
				txtTeaser.setPadding(txtTeaser.getPaddingLeft(), (int)(3 * scaleFactor), txtTeaser.getPaddingRight(), txtTeaser.getPaddingBottom());
			}

		}
		
		txtTeaser.setMaxLines(maxTeaserLines);
		// Final headline sizing with the capped count, so the box height matches the lines the
		// teaser budget assumed.
		calculateLayout(txtHeadline, headLines);

		String orgTeaserTextString;

		if(useFallbackFlag)
			orgTeaserTextString = competition.getFallbackText().getTeaser();
		else{
			try{
				orgTeaserTextString =  competition.getHomeballArticles().get(articlePosition).getTeaser();
			} catch(java.lang.IndexOutOfBoundsException e1){
				// The flag is also set here so that an out-of-range index takes the plain fallback
				// branch below, which does not index the article list again.
				orgTeaserTextString =  competition.getFallbackText().getTeaser();
				useFallbackFlag = true;
			}
		}
		
		if(!useFallbackFlag){
			if(hyphenationMode){
				String topicString = "";
				try {
					// Topic and teaser are joined with "$" as a marker, so the hyphenated result
					// can be split back into a bold topic and plain teaser.
					topicString = competition.getHomeballArticles().get(articlePosition).getTopic().trim() + " - $" + competition.getHomeballArticles().get(articlePosition).getTeaser().trim();
				} catch (IndexOutOfBoundsException e1) { 
					//Schlucken
					}
				
				// The hyphenator is set up with a per-line width decrement of 16 scaled pixels and
				// the teaser's left padding, and is marked main when there is no picture. It is
				// also given a layout key such as "Main2" with the teaser line budget. Measuring
				// uses the bold paint for the whole string.
				IPHyphenator hyphenator = new IPHyphenator();
				hyphenator.decrementWidthPerLine = (int)(16*scaleFactor);
				hyphenator.setPaddings(txtTeaser.getPaddingLeft());
				if(!use_layout_small_pic)
					hyphenator.setMain();
				
				hyphenator.setTeaserSearchString(getTeaserSearchString(headLines), maxTeaserLines);
				String hyphendTopicString = hyphenator.getHyphenatedStringForString(topicString, getTeaserBoldPaint());	// $ ist Trennstring für Topic
				
				int res; 
				String topicStringCut = "";
				// The split is at the first "$". If none is found, res is -1, the topic stays
				// empty and substring(0) keeps the whole string as teaser.
				if((res = hyphendTopicString.indexOf("$")) != -1){
				
					try {
						topicStringCut =  hyphendTopicString.substring(0, res);
					} catch (StringIndexOutOfBoundsException e) {
						//Schlucken
					}
				} 
				String teaserStringCut = hyphendTopicString.substring(res+1, hyphendTopicString.length());
				
				topicStringCut =  topicStringCut.replace("\n", "<br />");
				// Line breaks become HTML breaks in both parts, and <white> markers in the teaser
				// become non-breaking spaces.
				teaserStringCut =  teaserStringCut.replace("\n", "<br />").replace("<white>", "&nbsp;");

				// A single root element wraps the bold topic and the teaser so HTMLParser gets one
				// well-formed fragment.
				Spanned fullArticle = HTMLParser.parseHTML(String.format("<test><b>%s</b>%s</test>", topicStringCut, teaserStringCut));
				
				txtTeaser.setText(fullArticle);
			} else {				
				Spanned fullArticle = HTMLParser.parseHTML(String.format("<test><b>%s</b>%s</test>", competition.getHomeballArticles().get(articlePosition).getTopic(), orgTeaserTextString));
				txtTeaser.setText(fullArticle);
			}

		} else {
			// The fallback teaser uses a fixed decrement of 10 unscaled pixels, both side
			// paddings, and the regular paint, and it is set as plain text without HTML.
			IPHyphenator hyphenator = new IPHyphenator();
			hyphenator.decrementWidthPerLine = 10;		//Fester Wert
			hyphenator.setPaddings(txtTeaser.getPaddingLeft()+txtTeaser.getPaddingRight());
			String hypenatedSQRT = hyphenator.getHyphenatedStringForString(orgTeaserTextString, getTeaserPaint());
			
			txtTeaser.setText(hypenatedSQRT);
		}
	}
	
	/**
	 * Creates the teaser string identifier for the string map.
	 * @param headLines number of lines of the headline
	 */
	private String getTeaserSearchString(int headLines){
		String retStr = "";
		if(mainFlag)
			retStr += "Main" + headLines;
		else if(singleFlag)
			retStr += "Head" + headLines;
		else
			retStr += "noHead" + headLines;
		
		return retStr;
	}
	
	/**
	 * Creates a Paint object with the teasers TextSize, Typeface, Scalfactor and Subpixelfeatures.
	 * @return Teaser Paint.
	 */
	public Paint getTeaserPaint(){
		Paint tpp = new Paint();
		Typeface tp = Typeface.createFromAsset(context.getAssets(),"fonts/verdana.ttf"); 
		tpp.setTypeface(tp);
		tpp.setTextSize(txtTeaser.getTextSize());
		tpp.setSubpixelText(true);
		tpp.setAntiAlias(true);
		
		tpp.setTextScaleX(txtTeaser.getTextScaleX());
		return tpp;
	}
	
	/**
	 * Creates a Paint object with the teasers TextSize, bold Typeface, Scalfactor and Subpixelfeatures.
	 * 
	 */
	public Paint getTeaserBoldPaint(){
		Paint tfb = new Paint();
		Typeface tpb = Typeface.createFromAsset(context.getAssets(),"fonts/verdanab.ttf"); 
		tfb.setTypeface(tpb);
		tfb.setTextSize(txtTeaser.getTextSize());
		tfb.setAntiAlias(true);
		tfb.setSubpixelText(true);
		tfb.setTextScaleX(txtTeaser.getTextScaleX());
		return tfb;
	}
	
	/**
	 * Creates a Paint Object with the headlines TextSize, bold Typeface, Scalfactor and Subpixelfeatures.
	 * 
	 */
	
	public Paint getHeadlineBoldPaint(){
		Paint hpp = new Paint();
		Typeface tph = Typeface.createFromAsset(context.getAssets(),"fonts/verdanab.ttf"); 
		hpp.setTypeface(tph);
		hpp.setTextSize(txtHeadline.getTextSize());
		hpp.setAntiAlias(true);
		hpp.setSubpixelText(true);
		hpp.setTextScaleX(txtHeadline.getTextScaleX());
		return hpp;
	}
	
	/**
	 * Builds a new teaser text from result entry 1 and the rest of the original teaser after result entry 2.
	 * @param result
	 * @param orgTeaserTextString
	 * @return the new teaser text, or an empty string if result has not three entries
	 */
	
	public String getNewTeaserText(List<String> result, String orgTeaserTextString){
		String newTeaserString;
		if(result.size() == 3){
			int pos = orgTeaserTextString.indexOf(result.get(2));
			if(pos < 0)
				pos = 0;
			
			newTeaserString = result.get(1) + orgTeaserTextString.substring(pos + result.get(2).length(), orgTeaserTextString.length());
		} else {
			newTeaserString = "";
		}
		
		return newTeaserString;
	}
	
	/**
	 * Calculates the textHeight of a textview. It uses paintLineHeight and the maxHeadlineLinesCount to generate the maximum headline textHeight.
	 * @param headline TextView whichs height is to be calculated
	 * @param maxHeadlineLinesCount allowed size of headlines for this level of depth of this wabe
	 */
	public void calculateLayout(TextView headline, int maxHeadlineLinesCount){
		// Measuring updates the line count, so the second pass sizes the height for the lines
		// produced at the new width.
		for(int i = 0; i != 2; i++){		//Runs twice
			
			float paintLineHeight = headline.getTextSize();
			
			int headLines = headline.getLineCount();
			// No line count yet means the text has not been laid out, so the maximum is assumed.
			// Counts above the maximum are clipped so the box never grows past it.
			if(headLines == 0){
				headLines = maxHeadlineLinesCount;
			} else if(headLines > maxHeadlineLinesCount){
				headLines = maxHeadlineLinesCount;
			}
			
			float paprFactor = headLines-0.91f;
			int height = (int) (paintLineHeight*(float)headLines+paprFactor+(float)headline.getPaddingTop()+(float)(12*this.scaleFactor));	//12 = Puffer
			
			int width = LayoutManager.INSTANCE.getTextureWidth() -layout.getPaddingLeft() -layout.getPaddingRight();
			
			RelativeLayout.LayoutParams layp = (RelativeLayout.LayoutParams) headline.getLayoutParams();
			layp.width = width;
			layp.height = height;
			// The layout params are mutated in place and then measured EXACTLY, so the TextView
			// takes exactly this size.
			headline.measure(View.MeasureSpec.makeMeasureSpec(headline.getLayoutParams().width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(headline.getLayoutParams().height, View.MeasureSpec.EXACTLY));
		}
	}
}
