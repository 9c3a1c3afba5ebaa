package com.evrovia.spon_onetouch.gui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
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
public class SquadView extends GridView implements StatisticsCardContainer.Level3StatisticsView {

	/**
	 * The offset of the number textview on top of the image.
	 */
	private static int NUMBER_OFFSET_TOP;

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
	 * Instantiates a {@link SquadView}.
	 * @param c the context to use.
	 */
	public SquadView(Context c){
		super(c);
		initView(c);
	}

	/**
	 * Instantiates a {@link SquadView}.
	 * @param c the context to use.
	 * @param attrs the attributes of the XML tag that is inflating the view.
	 */
	public SquadView(Context c, AttributeSet attrs) {
		super(c, attrs);
		initView(c);
	}

	/**
	 * Instantiates a {@link SquadView}.
	 * @param c the context to use.
	 * @param attrs the attributes of the XML tag that is inflating the view.
	 * @param defStyleAttr An attribute in the current theme that contains a reference to a style resource that supplies default values for the view. Can be 0 to not look for defaults.
	 */
	public SquadView(Context c, AttributeSet attrs, int defStyleAttr) {
		super(c, attrs, defStyleAttr);
		initView(c);
	}

	/**
	 * Initialises the view.
	 * @param c the context to use.
	 */
	public void initView(Context c){

		NUMBER_OFFSET_TOP = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());

		this.context = c;
		players = new ArrayList<SquadPlayer>();

		// The grid has two columns, with a horizontal gap of 2 dp between them and a vertical gap
		// of 5 dp between rows.
		this.setNumColumns(2);
		int horizontalSpacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
		this.setHorizontalSpacing(horizontalSpacing);

		int verticalSpacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
		this.setVerticalSpacing(verticalSpacing);

		adapter = new PlayerAdataper();
		this.setAdapter(adapter);

		this.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View v,
					int position, long arg3) {
				// The clicked cell's parent is this grid, so the search goes up at most six levels
				// for the card container. If the top of the view tree is reached first, getParent
				// returns a non-View and the cast throws.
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
					// Position comes from the grid and indexes the current players list, so it
					// stays consistent with what is displayed.
					SquadPlayer player = players.get(position);

					// Players without a position send no event. "T" and "TRAINER" select the
					// goalkeeper and coach cards; any other value opens the generic player card.
					if(player.position != null){
						if(player.position.equals("T")){
							((StatisticsCardContainer) parent).notifyLinkClicked(new LinkClickEvent(v, CardsType.PLAYER_GK, SquadView.this.players.get(position).id));
						} else if(player.position.equals("TRAINER")){
							((StatisticsCardContainer) parent).notifyLinkClicked(new LinkClickEvent(v, CardsType.PLAYER_COACH, SquadView.this.players.get(position).id));
						} else {
							((StatisticsCardContainer) parent).notifyLinkClicked(new LinkClickEvent(v, CardsType.PLAYER, SquadView.this.players.get(position).id));
						}
					}

				}
			}
		});
	}

	@Override
	public void setData(Map<String, Object> subnode) {

		// The list is replaced before parsing; an absent or empty "resultlist" leaves the grid
		// empty. Values that are not Strings throw a ClassCastException.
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

				String name = "";

				// A missing last name gives an empty name even when a first name exists. Unlike
				// the other squad view, spaces are kept here and not turned into line breaks.
				if(lastname != null){
					if(firstname != null){
						name = firstname + " " + lastname;
					} else {
						name = lastname;
					}
				}

				int playerid = 0;

				try{
					// A missing or non-numeric playerid falls back to 0. A null id also throws
					// NumberFormatException, which is caught here.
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

		// This tells the grid to rebuild its cells from the new list.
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
			this.name = name;
			this.number = number;
			this.id = id;
			this.position = position;

			if(portrait != null){
				new AsyncTask<Void, Void, Void>(){

					@Override
					protected Void doInBackground(Void... params) {
						try {
							// This runs off the UI thread. img is read later by getBitmap on the
							// UI thread, after onPostExecute.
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
						// The cell may not be created yet. getView then reads img directly, so the
						// loaded bitmap is not lost.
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
				// The placeholder is decoded again on every call while no portrait is loaded.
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
	private class PlayerAdataper extends BaseAdapter{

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
			// convertView is ignored, so each call inflates a new cell even when the grid offers
			// one for reuse.
			View playerView = View.inflate(context, R.layout.viw_squad_player, null);

			if(player.name != null){
				TextView name = (TextView) playerView.findViewById(R.id.squad_player_name);
				name.setText(player.name);
			}

			if(player.number != null){
				TextView number = (TextView) playerView.findViewById(R.id.squad_player_number);
				number.setText(player.number);
				// This moves the number up by 5 dp from its position at inflation time.
				number.setY(number.getY() - NUMBER_OFFSET_TOP);
			}

			ImageView rec = (ImageView) playerView.findViewById(R.id.squad_player_img);
			rec.setImageBitmap(player.getBitmap());
			// A recycled or repeated getView call rebinds the player to the newest ImageView.
			// Earlier image views no longer receive the loaded bitmap.
			player.setImageView(rec);

			return playerView;
		}
	}
}
