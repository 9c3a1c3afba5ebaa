package com.evrovia.spon_onetouch.gui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrovia.spon_onetouch.SPONApplication;
import com.evrovia.spon_onetouch.data.DatabaseManager;
import com.evrovia.spon_onetouch.enums.CardsType;
import com.evrovia.spon_onetouch.events.LinkClickEvent;

import de.spiegel.android.app.sponfussball.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

/**
 * A view for squad data.
 */
public class SquadAdapterView extends RelativeLayout implements StatisticsCardContainer.Level3StatisticsView {

	/**
	 * The id of the view in the middle of the layout.
	 */
	private static final int MIDDLE_ID = 474181832;

	/**
	 * The offset of the number textview on top of the image.
	 */
	private static int NUMBER_OFFSET_TOP;

	/**
	 * The vertical spacing between each player view.
	 */
	private static int VERTICAL_SPACING;

	/**
	 * The players.
	 */
	private ArrayList<SquadPlayer> players;

	/**
	 * The playeradapter.
	 */
	private PlayerAdataper adapter;

	/**
	 * The context to use.
	 */
	private Context context;

	/**
	 * Instantiates a {@link SquadAdapterView}.
	 * @param c the context to use.
	 */
	public SquadAdapterView(Context c){
		super(c);
		initView(c);
	}

	/**
	 * Instantiates a {@link SquadAdapterView}.
	 * @param c the context to use.
	 * @param attrs the attributes of the XML tag that is inflating the view.
	 */
	public SquadAdapterView(Context c, AttributeSet attrs) {
		super(c, attrs);
		initView(c);
	}

	/**
	 * Instantiates a {@link SquadAdapterView}.
	 * @param c the context to use.
	 * @param attrs the attributes of the XML tag that is inflating the view.
	 * @param defStyleAttr An attribute in the current theme that contains a reference to a style resource that supplies default values for the view. Can be 0 to not look for defaults.
	 */
	public SquadAdapterView(Context c, AttributeSet attrs, int defStyleAttr) {
		super(c, attrs, defStyleAttr);
		initView(c);
	}

	/**
	 * Initialises the view.
	 * @param c the context to use.
	 */
	public void initView(Context c){

		// These dimensions are static but computed from the display metrics of each new instance,
		// so the last view created sets them for all views.
		NUMBER_OFFSET_TOP = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
		VERTICAL_SPACING = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());

		this.context = c;
		players = new ArrayList<SquadPlayer>();

		int horizontalSpacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
		adapter = new PlayerAdataper();

		View v = new View(c);
		// The spacer's id is the anchor for the LEFT_OF and RIGHT_OF rules in positionViews, so it
		// must not clash with any other child id.
		v.setId(MIDDLE_ID);
		LayoutParams params = new LayoutParams(horizontalSpacing, LayoutParams.MATCH_PARENT);
		params.addRule(CENTER_HORIZONTAL);
		addView(v, params);
	}

	/**
	 * Adds the players to the view.
	 */
	public void positionViews(){

		// Lays each player out in two columns around the middle spacer: even indices go left of
		// it, odd indices right. The views of an earlier call are removed first; only the spacer,
		// the first child, stays.
		removeViews(1, getChildCount() - 1);
		for(int i = 0; i < adapter.getCount(); i++){
			final int index = i; 
			View v = adapter.getView(i, null, null);
			final LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

			if(i%2 == 0){
				params.addRule(LEFT_OF, MIDDLE_ID);
				params.addRule(ALIGN_PARENT_LEFT);

			} else {
				params.addRule(RIGHT_OF, MIDDLE_ID);
				params.addRule(ALIGN_PARENT_RIGHT);
			}

			final View view = v;
			v.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				
				@Override
				public void onGlobalLayout() {
					view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					// The row offset needs the measured height, which is only known after the
					// first layout pass, so it is set here and the listener removes itself to run
					// once. Worked example: index 5 is row 2, so with a height of 100 px and a
					// spacing of 10 px the top margin is 2 * (100 + 10) = 220 px.
					params.topMargin = (index/2) * (view.getHeight() + VERTICAL_SPACING);
					view.setLayoutParams(params);
				}
			});
			
			addView(v, params);

			view.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The player view may be nested below the card container, so this walks up at
					// most six parents looking for it. If the top of the view tree is reached
					// first, getParent returns a non-View and the cast throws.
					View parent = (View) v.getParent();

					if(!(parent instanceof StatisticsCardContainer)){
						for(int i = 0; i < 5; i++){
							parent = (View) parent.getParent();
							if(parent instanceof StatisticsCardContainer){
								break;
							}
						}
					}

					if(parent instanceof StatisticsCardContainer){
						// Index is captured per view at creation time; setData replaces the views
						// along with the list, so it stays within the list.
						SquadPlayer player = players.get(index);

						// Players without a position send no click event at all. "T" and "TRAINER"
						// pick their own card types; any other value opens the generic player
						// card.
						if(player.position != null){
							if(player.position.equals("T")){
								((StatisticsCardContainer) parent).notifyLinkClicked(new LinkClickEvent(v, CardsType.PLAYER_GK, SquadAdapterView.this.players.get(index).id));
							} else if(player.position.equals("TRAINER")){
								((StatisticsCardContainer) parent).notifyLinkClicked(new LinkClickEvent(v, CardsType.PLAYER_COACH, SquadAdapterView.this.players.get(index).id));
							} else {
								((StatisticsCardContainer) parent).notifyLinkClicked(new LinkClickEvent(v, CardsType.PLAYER, SquadAdapterView.this.players.get(index).id));
							}
						}
					}
				}
			});
		}
	}

	/**
	 * Refreshes the UI with the current lists.
	 */
	public void notifyDataSetChanged(){
		positionViews();
	}

	@Override
	public void setData(Map<String, Object> subnode) {
		// The list is replaced rather than cleared, so it starts empty when the node has no
		// "resultlist" or an empty one. Every value is cast to String, and any other type throws a
		// ClassCastException.
		players = new ArrayList<SquadPlayer>();
		@SuppressWarnings("unchecked")
		ArrayList<Map<String, Object>> resultlist = ((ArrayList<Map<String, Object>>)subnode.get("resultlist"));

		if(resultlist != null && !resultlist.isEmpty()){

			for(Map<String, Object> result: resultlist){
				String firstname = null;
				String lastname = null;
				String number = null;
				String portrait = null;
				String position = null;
				String id = null;

				if(result.containsKey("firstname")){
					firstname = (String) result.get("firstname");
				}
				if(result.containsKey("lastname")){
					lastname = (String) result.get("lastname");
				}
				if(result.containsKey("number")){
					number = (String) result.get("number");
				}
				if(result.containsKey("portrait")){
					portrait = (String) result.get("portrait");
				}
				if(result.containsKey("playerid")){
					id = (String) result.get("playerid");
				}
				if(result.containsKey("playerposition")){
					position = (String) result.get("playerposition");
				}

				// A missing last name gives an empty name even when a first name is present.
				String name = "";

				if(lastname != null){
					if(firstname != null){
						name = firstname + " " + lastname;
					} else {
						name = lastname;
					}
				}

				int playerid = 0;

				try{
					// A missing or non-numeric playerid leaves the id at 0. A null id reaches
					// Integer.valueOf as "null" text and throws NumberFormatException, which is
					// caught here.
					playerid = Integer.valueOf(id);
				} catch(NumberFormatException e){
					if(!SPONApplication.isReleaseVersion()){
						e.printStackTrace();
					}
				}

				SquadPlayer player = new SquadPlayer(name, number, portrait, playerid, position);
				players.add(player);
			}
		}

		adapter.notifyDataSetChanged();
	}

	@Override
	public void setAnimationStarted(boolean started) {
		invalidate();	
	}

	/**
	 * Holds player data.
	 */
	private class SquadPlayer {

		/**
		 * The name of the player.
		 */
		private String name;

		/**
		 * The playernumber at the team.
		 */
		private String number;

		/**
		 * The bitmap to display as a thumbnail for the player.
		 */
		private Bitmap img;

		/**
		 * The imageview which displays the thumbnail.
		 */
		private ImageView imageView;

		/**
		 * The id of the player.
		 */
		private int id;

		/**
		 * The position of the player as string. Can be a goalkeeper or a coach.
		 */
		private String position;

		/**
		 * Instantiates a {@link SquadPlayer}.
		 * @param name the name.
		 * @param number the number
		 * @param portrait the picture path. May be null.
		 * @param id the id of the player.
		 * @param position the position.
		 */
		public SquadPlayer(String name, String number, String portrait, int id, String position){
			
			// Break up to two spaces of the name into line breaks
			for(int i = 0; i < 2; i++){
				// Replaces the first two spaces with line breaks, one per pass. For example, "Anna
				// Maria Lopez" becomes three lines; a fourth word would stay on the third line.
				if(name.contains(" ")){
					name = (name.substring(0, name.indexOf(" ")) + "\n" + name.substring(name.indexOf(" ")+1, name.length()));
					
				}
			}
						
			this.name = name;
			this.number = number;
			this.id = id;
			this.position = position;

			if(portrait != null){
				new AsyncTask<Void, Void, Void>(){

					@Override
					protected Void doInBackground(Void... params) {
						try {
							// This runs on a background thread and writes img without
							// synchronisation. The result is only pushed to the view in
							// onPostExecute, on the UI thread.
							img = DatabaseManager.INSTANCE.mapBitmap(portrait, true);
						} catch (IOException e) {
							if(!SPONApplication.isReleaseVersion()){
								e.printStackTrace();
							}
						}
						return null;
					}

					@Override
					protected void onPostExecute(Void result) {
						// The image view may not exist yet if the load finishes before getView
						// runs. getView then reads img itself, so the loaded bitmap is still
						// shown.
						if(imageView != null){
							imageView.setImageBitmap(SquadPlayer.this.getBitmap());
						}
					};
				}.execute();
			}

		}

		/**
		 * Returns the bitmap to display at the player as a thumbnail. This may be a placeholder if the bitmap is null.
		 * @return the bitmap to display at the player.
		 */
		public Bitmap getBitmap(){

			if(this.img != null){
				return this.img;
			} else {
				// The placeholder is decoded again on every call and is not cached.
				return BitmapFactory.decodeResource(getResources(), R.drawable.player_50x56);
			}
		}

		/**
		 * Sets the imageview that receives the thumbnail once it is loaded.
		 * @param view the imageview to display the Bitmap in.
		 */
		public void setImageView(ImageView view){
			this.imageView = view;
		}
	}

	/**
	 * Implements a {@link BaseAdapter} to manage the player views.
	 */
	public class PlayerAdataper extends BaseAdapter{

		@Override
		public int getCount() {
			return players.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			SquadPlayer player = players.get(position);
			// A new view is always inflated and convertView is ignored, so every call builds a
			// fresh layout.
			View playerView = View.inflate(context, R.layout.viw_squad_player, null);

			if(player.name != null){
				TextView name = (TextView) playerView.findViewById(R.id.squad_player_name);
				name.setText(player.name);
			}

			if(player.number != null){
				TextView number = (TextView) playerView.findViewById(R.id.squad_player_number);
				number.setText(player.number);
				// This shifts the number upward relative to its laid-out position at inflation
				// time. The position before layout is usually 0, so in effect this is an offset of
				// -NUMBER_OFFSET_TOP.
				number.setY(number.getY() - NUMBER_OFFSET_TOP);
			}

			ImageView rec = (ImageView) playerView.findViewById(R.id.squad_player_img);
			rec.setImageBitmap(player.getBitmap());
			// Only the last ImageView handed out for this player receives the asynchronously
			// loaded bitmap.
			player.setImageView(rec);

			return playerView;
		}

		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
			// Forwarding to the outer view rebuilds the child views, because this container is not
			// an AdapterView and does not observe the adapter.
			SquadAdapterView.this.notifyDataSetChanged();
		}

	}

}
