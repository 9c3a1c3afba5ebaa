package com.evrovia.spon_onetouch;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Parcelable;

import com.evrovia.spon_onetouch.data.LiveModeManager;
import com.evrovia.spon_onetouch.data.PushArticleInfo;
import com.evrovia.spon_onetouch.data.PushMatchInfo;
import com.evrovia.spon_onetouch.data.StatisticsSource;
import com.evrovia.spon_onetouch.enums.CardsType;
import com.evrovia.spon_onetouch.events.ReloadEvent;
import com.evrovia.spon_onetouch.events.StatisticClickEvent;
import com.evrovia.spon_onetouch.events.TaskFinishEvent;
import com.evrovia.spon_onetouch.fragments.BallFragment;
import com.evrovia.spon_onetouch.fragments.CardsControllerFragment;
import com.evrovia.spon_onetouch.fragments.GeneralArticlesFragment;
import com.evrovia.spon_onetouch.fragments.HexagonsFragment;
import com.evrovia.spon_onetouch.fragments.NavigationFragment;
import com.evrovia.spon_onetouch.fragments.SponLogoFragment;
import com.evrovia.spon_onetouch.gui.ScoreSoundPlayer;
import com.evrovia.spon_onetouch.homeball.newGLSurfaceView;
import com.evrovia.spon_onetouch.listeners.OnReloadListener;
import com.evrovia.spon_onetouch.listeners.OnStatisticClickListener;
import com.evrovia.spon_onetouch.listeners.OnTaskFinishListener;
import com.evrovia.spon_onetouch.managers.FacebookManager;
import com.evrovia.spon_onetouch.tasks.HomeballTask;

import de.spiegel.android.app.sponfussball.R;

import min3d.Shared;
import min3d.core.Renderer;
import min3d.core.Scene;
import min3d.interfaces.ISceneController;

/**
 * The only activity. Every screen is a fragment in layHomeball: the ball (level 1), a
 * competition's honeycomb (level 2) and its detail screens (level 2B), and the cards (level 3).
 * It hosts the GL surface of the ball and runs its scene, and opens the match or article of a push.
 */
public class BallActivity extends Activity implements OnTaskFinishListener, OnReloadListener, OnStatisticClickListener, ISceneController {

	/** Set by every navigation button; list items clear it before their delayed clicks. */
	public static boolean isNavigationClick;
	public static boolean isDoubleTapLevel2;
	public static boolean isDoubleTapLevel2B;
	/** Set when a level-2 list item opens cards, cleared when level 2 shows again. */
	public static boolean isLinkClickLevel2;
	/** Set when a level-2B list item opens cards, cleared when a level-2B screen shows again. */
	public static boolean isLinkClickLevel2B;

	private BallFragment frmHomeball;
	private StatisticsSource currentStatisticsSource;
	private boolean isIntroGone;
	/** A push opened before the intro ended waits here. */
	private Parcelable pendingPush;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The GL surface and its scene cannot be restored, so the screens are always built anew.
		super.onCreate(null);

		Shared.context(getApplicationContext());
		ScoreSoundPlayer.getInstance().setContext(this);
		FacebookManager.INSTANCE.configureFacebook(this);

		setContentView(R.layout.act_ball);

		Scene scene = new Scene(this);
		Renderer renderer = new Renderer(scene, this);
		Shared.renderer(renderer);
		newGLSurfaceView glSurfaceView = new newGLSurfaceView(this);
		glSurfaceView.setRenderer(renderer);

		frmHomeball = new BallFragment();
		frmHomeball.setGlSurfaceView(glSurfaceView);
		frmHomeball.setScene(scene);
		LiveModeManager.INSTANCE.setBallFragment(frmHomeball);

		NavigationFragment frmNavigation = NavigationFragment.newInstance();
		SponLogoFragment frmSponLogo = SponLogoFragment.newInstance();
		StatisticsFragment frmStatistics = StatisticsFragment.newInstance();

		FragmentTransaction transaction = getFragmentManager().beginTransaction();
		transaction.add(R.id.layHomeball, frmHomeball, "frmHomeball");
		transaction.add(R.id.layStatistics, frmStatistics, StatisticsFragment.TAG);
		transaction.add(R.id.layNavigation, frmNavigation, NavigationFragment.TAG);
		transaction.add(R.id.laySponLogo, frmSponLogo, "frmSponLogo");
		// The navigation and the logo show when the intro has ended.
		transaction.hide(frmStatistics);
		transaction.hide(frmNavigation);
		transaction.hide(frmSponLogo);
		transaction.commit();

		pendingPush = getIntent().getParcelableExtra(GcmBroadcastReceiver.EXTRA_PUSH_INFO);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		pendingPush = intent.getParcelableExtra(GcmBroadcastReceiver.EXTRA_PUSH_INFO);
		openPendingPush();
	}

	@Override
	protected void onResume() {
		super.onResume();
		SPONApplication.onActivityResumed();
		FacebookManager.INSTANCE.onResume(this);
	}

	@Override
	protected void onPause() {
		SPONApplication.onActivityPaused();
		super.onPause();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		FacebookManager.INSTANCE.onActivityResult(this, requestCode, resultCode, data);
	}

	/** Back closes the top cards of a stack first, then pops the back stack. */
	@Override
	public void onBackPressed() {
		Fragment fragment = getFragmentManager().findFragmentById(R.id.layHomeball);
		if (fragment instanceof CardsControllerFragment && ((CardsControllerFragment) fragment).showLastFragment()) {
			return;
		}
		super.onBackPressed();
	}

	// The scene runs on the GL thread and hands its work to the ball.

	@Override
	public void initScene() {
		frmHomeball.initScene();
	}

	@Override
	public void onInitScene() {
		frmHomeball.onInitScene();
	}

	@Override
	public void updateScene() {
		frmHomeball.updateScene();
	}

	/**
	 * The intro's end comes as an event without result from the ball; a push that arrived
	 * before is opened then.
	 */
	@Override
	public void onTaskFinish(TaskFinishEvent event) {
		if (event.getSource() instanceof HomeballTask) {
			return;
		}
		if (event.getSource() != null && event.getResult() == null && !isIntroGone) {
			isIntroGone = true;
			runOnUiThread(new Runnable() {
				public void run() {
					openPendingPush();
				}
			});
		}
	}

	@Override
	public void onReload(ReloadEvent event) {
	}

	/** Statistics rows that lead to the tables or the matches are handled by the honeycomb. */
	@Override
	public void onStatisticClick(StatisticClickEvent event) {
		Fragment frmHoneycombs = getFragmentManager().findFragmentByTag("frmHoneycombs");
		if (frmHoneycombs instanceof HexagonsFragment) {
			((HexagonsFragment) frmHoneycombs).onStatisticClick(event);
		}
	}

	public StatisticsSource getCurrentStatisticsSource() {
		return currentStatisticsSource;
	}

	public void setCurrentStatisticsSource(StatisticsSource source) {
		currentStatisticsSource = source;
	}

	/** The sound of cards opening, when sound effects are on. */
	public void playOpenSound() {
		if (getSharedPreferences("settings", MODE_PRIVATE).getBoolean("isSoundEffectsActive", true)) {
			MediaPlayer player = MediaPlayer.create(this, R.raw.spieler_animation);
			if (player != null) {
				player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					public void onCompletion(MediaPlayer mp) {
						mp.release();
					}
				});
				player.start();
			}
		}
	}

	/**
	 * Opens the cards of a pushed match or the pushed article over the current screen, once the
	 * intro has ended.
	 */
	private void openPendingPush() {
		if (pendingPush == null || !isIntroGone) {
			return;
		}
		Fragment fragment;
		String tag;
		if (pendingPush instanceof PushMatchInfo) {
			PushMatchInfo match = (PushMatchInfo) pendingPush;
			fragment = CardsControllerFragment.newInstance(CardsType.MATCH, match.getCompetitionId(), match.getSeasonId(),
					match.getMatchdayNr(), match.getMatchId(), match.getMatchdayNr() + ". Spieltag", true);
			tag = "frmCardsController";
		} else {
			fragment = GeneralArticlesFragment.newInstance(Integer.parseInt(((PushArticleInfo) pendingPush).getArticleId()));
			tag = "frmGeneralArticles";
		}
		pendingPush = null;

		FragmentManager manager = getFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();
		transaction.hide(manager.findFragmentByTag("frmSponLogo"));
		transaction.hide(manager.findFragmentByTag(NavigationFragment.TAG));
		transaction.hide(manager.findFragmentById(R.id.layHomeball));
		transaction.add(R.id.layHomeball, fragment, tag);
		transaction.addToBackStack("STACK_PUSH_NOTIFICATION");
		// The intro can end after the state was saved; a saved state is never restored here.
		transaction.commitAllowingStateLoss();
	}
}
